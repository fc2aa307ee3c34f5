// Stand-in for the app's backend server (see BackendServer): the outdoors endpoints - the home page,
// the interest modules' lists, search, meet-ups and activities (publish, edit, delete, sign up,
// contacts), notes, and the orders of activities with their payment and voucher check.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The outdoors endpoints, for the calling role (token + rid headers).
 * <ul>
 * <li>api /v1/pageContent/list: the home page blocks of interest iid, made from its modules, its
 * newest activities and meet-ups and its newest note</li>
 * <li>api /v1/module/content/list: a page of a module's entries (activity modules: the interest's
 * activities and meet-ups; note modules: its notes; others: the module's own entries), narrowed by
 * keyword, tag, level and days</li>
 * <li>api /v1/search/all: hits of a keyword by kind (1 activity, 2 meet-up, 3 note, 4 information,
 * 6 circle, 7 trip); type 0 all kinds unpaged, another type that kind paged; an empty keyword hits
 * nothing</li>
 * <li>api /v1/mate/create, /v1/mate/update/app, /v1/mate/delete, /v1/simpleAct/create,
 * /v1/simpleAct/update, /v1/simpleAct/get: meet-ups and activities; only the leader edits or
 * deletes</li>
 * <li>api /v1/activity/note/del/app, /v1/activity/note/update/app: a note, by its author only</li>
 * <li>api /v1/activity/getContacts, /addContact, /updateContact: the user's sign-up contacts</li>
 * <li>api /v1/activity/join, /v1/mate/join: signs the caller up (once) with its attendees; a priced
 * one is refused (its paid order joins)</li>
 * <li>api /v1/activity/getJoinList: type 1 what role rid published, 2 what it joined</li>
 * <li>order /v1/order/calculate, /v1/order/createV2: the quote of an activity and its order
 * (coupon, points at 0.01 each, insurance); an order due 0 is paid at once</li>
 * <li>order /v1/order/list, /v1/order/detail: the caller's orders; /v1/order/update/status: 3
 * cancels a waiting order, 2 reports it paid (refused unless the payment stand-in was set paid),
 * 4 asks a refund of a paid one</li>
 * <li>order /v1/order/detail2, /v1/order/used/set: an organizer (the activity's leader, or a role
 * with flag bit 11) reads a customer's order and marks it used; an unknown, unpaid or used order is
 * refused</li>
 * <li>api /v1/collect/add, /v1/collect/del: a role's favorites, one per uniqKey (a second add of
 * the same key, or removing a key not there, is refused)</li>
 * <li>mall /api/order.alipay.create, /api/order.wechat.create: what paying a waiting order needs</li>
 * </ul>
 */
public class OutdoorsEndpoints implements Endpoints {

    /** The role flag bit of an organizer who may check vouchers. */
    public static final int CHECKER_FLAG_BIT = 11;
    public static final double COIN_RATE = 0.01;

    public static final int WAITING = 1;
    public static final int PAID_REPORTED = 2;
    public static final int CANCELLED = 3;
    public static final int REFUND_ASKED = 4;
    public static final int VALID = 11;

    /** An activity (activityType 1) or a meet-up (3). */
    public static class Act {
        public long id;
        public int activityType;
        public long iid;
        public long leaderRid;
        public long leaderUid;
        public String leaderName = "";
        public String leaderHead = "";
        public String leaderPhone = "";
        public String title = "";
        public String poster = "";
        public String address = "";
        public String tags = "";
        public String introduce = "";
        public String registNotice = "";
        public long startTime;
        public double cost;
        public int feeType = 1;
        public String lat = "";
        public String lng = "";
        public int costType;
        public int mateType;
        public int mateNum;
        public int dataType;
        public int subType = 1;
        public int level;
        public int days;
        public double insuranceFee;
        public int isNeedIdCode;
        public String needInfos = "";
        public String assembleInfo = "";
        public String eventGroupInfo = "";
        public int joinNumber;
        public final List<Long> joined = new ArrayList<>();
        public boolean deleted;
        public long createTime;
    }

    /** A note (travel notes). */
    public static class Note {
        public String noteId;
        public long iid;
        public long rid;
        public String title = "";
        public String desc = "";
        public String image = "";
        public String content = "";
        public String tags = "";
        public int tripDur;
        public int readNum;
        public boolean deleted;
    }

    /** An entry of another module (topic, vote, notice, information, homestay, video). */
    public static class Item {
        public String id;
        public long iid;
        public int moduleId;
        public int moduleType;
        public String title = "";
        public String desc = "";
        public String image = "";
        public String tags = "";
        public long time;
    }

    /** A sign-up contact of a user. */
    public static class Contact {
        public long id;
        public long uid;
        public String nickName = "";
        public String mobile = "";
        public String identifyId = "";
        public String infos = "";
        public int sex;
    }

    /** A coupon of a role. */
    public static class Coupon {
        public long id;
        public long rid;
        public String name = "";
        public String desc = "";
        public double minusPrice;
        public double fullPrice;
        public boolean used;
    }

    /** An order of an activity or meet-up. */
    public static class Order {
        public long id;
        public long iid;
        public long rid;
        public int orderType;
        public String keys = "";
        public String title = "";
        public int status;
        public double totalPrice;
        public double payPrice;
        public double couponPrice;
        public double coinPrice;
        public double insurance;
        public int payType;
        public long createTime;
        public long payTime;
        public long invalidTime;
        public String tradeNo = "";
        public String name = "";
        public String phone = "";
        public String remark = "";
        public int isUsed;
    }

    /** The outdoors data: content, contacts, coupons and orders. */
    public static class Data {
        public final Map<Long, Act> acts = new LinkedHashMap<>();
        public final Map<String, Note> notes = new LinkedHashMap<>();
        public final List<Item> items = new ArrayList<>();
        public final Map<Long, Contact> contacts = new LinkedHashMap<>();
        public final Map<Long, Coupon> coupons = new LinkedHashMap<>();
        public final Map<Long, Order> orders = new LinkedHashMap<>();
        /** The favorites (collect) of each role, by their key. */
        public final Map<Long, Map<String, String>> collects = new LinkedHashMap<>();
        /** The id each favorite was given, by "rid/key" (CollectEndpoints lists them with it). */
        public final Map<String, Long> collectIds = new LinkedHashMap<>();
        /** While false (the default) no payment succeeds: the app's "paid" report is refused. */
        public boolean paymentsSucceed;
        private long nextId = 60001;

        public synchronized long nextId() {
            return nextId++;
        }

        /** An activity (activityType 1) or meet-up (3) led by role leader. */
        public synchronized Act addAct(int activityType, BackendState.Role leader, String title, double cost,
                                       long startTime, String tags) {
            Act a = new Act();
            a.id = nextId();
            a.activityType = activityType;
            a.iid = leader.interestId;
            a.leaderRid = leader.id;
            a.leaderUid = leader.uid;
            a.leaderName = leader.nickname;
            a.leaderHead = leader.imgPath;
            a.title = title;
            a.cost = cost;
            a.startTime = startTime;
            a.tags = tags == null ? "" : tags;
            a.createTime = System.currentTimeMillis();
            acts.put(a.id, a);
            return a;
        }

        public synchronized Note addNote(BackendState.Role author, String title, String desc, String tags) {
            Note n = new Note();
            n.noteId = String.valueOf(nextId());
            n.iid = author.interestId;
            n.rid = author.id;
            n.title = title;
            n.desc = desc;
            n.tags = tags == null ? "" : tags;
            notes.put(n.noteId, n);
            return n;
        }

        public synchronized Item addItem(long iid, int moduleId, int moduleType, String title, String desc, String tags) {
            Item i = new Item();
            i.id = String.valueOf(nextId());
            i.iid = iid;
            i.moduleId = moduleId;
            i.moduleType = moduleType;
            i.title = title;
            i.desc = desc;
            i.tags = tags == null ? "" : tags;
            i.time = System.currentTimeMillis();
            items.add(i);
            return i;
        }

        public synchronized Coupon addCoupon(long rid, String name, double minusPrice, double fullPrice) {
            Coupon c = new Coupon();
            c.id = nextId();
            c.rid = rid;
            c.name = name;
            c.desc = "满" + fullPrice + "减" + minusPrice;
            c.minusPrice = minusPrice;
            c.fullPrice = fullPrice;
            coupons.put(c.id, c);
            return c;
        }

        public synchronized Act act(long id) {
            Act a = acts.get(id);
            return a == null || a.deleted ? null : a;
        }

        public synchronized Order order(long id) {
            return orders.get(id);
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/pageContent/list", OutdoorsEndpoints::homePage);
        server.route("api", "/v1/module/content/list", OutdoorsEndpoints::moduleContent);
        server.route("api", "/v1/search/all", OutdoorsEndpoints::search);
        server.route("api", "/v1/mate/create", call -> saveAct(call, 3, false));
        server.route("api", "/v1/mate/update/app", call -> saveAct(call, 3, true));
        server.route("api", "/v1/mate/delete", OutdoorsEndpoints::deleteMate);
        server.route("api", "/v1/simpleAct/create", call -> saveAct(call, 1, false));
        server.route("api", "/v1/simpleAct/update", call -> saveAct(call, 1, true));
        server.route("api", "/v1/simpleAct/get", OutdoorsEndpoints::getAct);
        server.route("api", "/v1/activity/note/del/app", OutdoorsEndpoints::deleteNote);
        server.route("api", "/v1/activity/note/update/app", OutdoorsEndpoints::updateNote);
        server.route("api", "/v1/activity/getContacts", OutdoorsEndpoints::contacts);
        server.route("api", "/v1/activity/addContact", OutdoorsEndpoints::addContact);
        server.route("api", "/v1/activity/updateContact", OutdoorsEndpoints::updateContact);
        server.route("api", "/v1/activity/join", OutdoorsEndpoints::join);
        server.route("api", "/v1/mate/join", OutdoorsEndpoints::join);
        server.route("api", "/v1/activity/getJoinList", OutdoorsEndpoints::joinList);
        server.route("order", "/v1/order/calculate", OutdoorsEndpoints::calculate);
        server.route("order", "/v1/order/createV2", OutdoorsEndpoints::createOrder);
        server.route("order", "/v1/order/list", OutdoorsEndpoints::orderList);
        server.route("order", "/v1/order/detail", OutdoorsEndpoints::orderDetail);
        server.route("order", "/v1/order/detail2", OutdoorsEndpoints::orderDetailForChecker);
        server.route("order", "/v1/order/update/status", OutdoorsEndpoints::updateStatus);
        server.route("order", "/v1/order/used/set", OutdoorsEndpoints::setUsed);
        server.route("api", "/v1/collect/add", OutdoorsEndpoints::collectAdd);
        server.route("api", "/v1/collect/del", OutdoorsEndpoints::collectDel);
        server.route("mall", "/api/order.alipay.create", call -> payRequest(call, 1));
        server.route("mall", "/api/order.wechat.create", call -> payRequest(call, 2));
    }

    // ---- helpers

    private static Data data(Call call) {
        return call.state().outdoors;
    }

    private static JsonObject notLoggedIn() {
        return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
    }

    /** The role the form's "rid" names when it is one of the caller's roles, else the caller's. */
    private static BackendState.Role callerRole(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return null;
        }
        long rid = call.longParam("rid", 0);
        BackendState.Role r = rid != 0 ? user.role(rid) : null;
        return r != null ? r : call.role();
    }

    private static boolean contains(String text, String key) {
        return text != null && key != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static boolean hasTag(String tags, String tag) {
        if (tags == null) {
            return false;
        }
        for (String t : tags.split(",")) {
            if (t.trim().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject action(int aid, String p) {
        JsonObject o = new JsonObject();
        o.addProperty("aid", aid);
        o.addProperty("p", p);
        return o;
    }

    private static String page(String kind, long iid, String id) {
        return "http://m.stand-in/app/" + kind + "/" + iid + "/detail/" + id;
    }

    private static List<Act> actsOf(Data d, long iid) {
        List<Act> list = new ArrayList<>();
        for (Act a : d.acts.values()) {
            if (!a.deleted && a.iid == iid) {
                list.add(a);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private static List<Note> notesOf(Data d, long iid) {
        List<Note> list = new ArrayList<>();
        for (Note n : d.notes.values()) {
            if (!n.deleted && n.iid == iid) {
                list.add(n);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private static <T> List<T> pageOf(List<T> all, Call call, int defSize) {
        int size = (int) Math.max(1, call.longParam("pageSize", defSize));
        int number = (int) Math.max(1, call.longParam("pageNumber", 1));
        int from = Math.min(all.size(), (number - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** An activity or meet-up as the app's ActivityInfo reads it. */
    static JsonObject actJson(BackendState state, Act a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("activityType", a.activityType);
        o.addProperty("title", a.title);
        o.addProperty("poster", a.poster);
        o.addProperty("startTime", a.startTime);
        o.addProperty("address", a.address);
        o.addProperty("tags", a.tags);
        o.addProperty("cost", a.cost);
        o.addProperty("feeType", a.feeType);
        o.addProperty("introduce", a.introduce);
        o.addProperty("leaderRid", a.leaderRid);
        o.addProperty("leaderUid", a.leaderUid);
        o.addProperty("leaderName", a.leaderName);
        o.addProperty("leaderHead", a.leaderHead);
        o.addProperty("leaderPhone", a.leaderPhone);
        o.addProperty("iid", a.iid);
        BackendState.Interest interest = state.interest(a.iid);
        o.addProperty("iname", interest == null ? "" : interest.name);
        o.addProperty("subType", a.subType);
        o.addProperty("subTag", "0");
        o.addProperty("activityStatus", a.startTime == 0 || a.startTime > System.currentTimeMillis() ? 1 : 2);
        o.addProperty("joinNumber", a.joinNumber);
        o.addProperty("mateNum", a.mateNum);
        o.addProperty("mateType", a.mateType);
        o.addProperty("costType", a.costType);
        o.addProperty("dataType", a.dataType);
        o.addProperty("lat", a.lat);
        o.addProperty("lng", a.lng);
        o.addProperty("assembleInfo", a.assembleInfo);
        o.addProperty("eventGroupInfo", a.eventGroupInfo);
        o.addProperty("needInfos", a.needInfos);
        o.addProperty("isNeedIdCode", a.isNeedIdCode);
        o.addProperty("shareDesc", a.registNotice);
        return o;
    }

    // ---- home page

    static JsonObject homePage(Call call) {
        BackendState state = call.state();
        Data d = data(call);
        long iid = call.longParam("iid", 0);
        BackendState.Interest interest = state.interest(iid);
        if (interest == null) {
            return Api.error(Api.ERR_PARAM, "兴趣不存在");
        }
        JsonArray blocks = new JsonArray();
        List<Act> acts = actsOf(d, iid);
        if (!acts.isEmpty()) {
            JsonObject banner = new JsonObject();
            banner.addProperty("type", 22);
            banner.addProperty("slide", true);
            JsonArray items = new JsonArray();
            for (Act a : acts.subList(0, Math.min(6, acts.size()))) {
                items.add(homeItem(a));
            }
            banner.add("content", items);
            blocks.add(banner);
        }
        JsonObject grid = new JsonObject();
        grid.addProperty("type", 4);
        grid.addProperty("title", interest.name);
        JsonArray cells = new JsonArray();
        for (BackendState.Module m : interest.modules) {
            JsonObject cell = new JsonObject();
            cell.addProperty("title", m.name);
            cell.add("action", action(3, String.valueOf(m.id)));
            cells.add(cell);
        }
        grid.add("content", cells);
        blocks.add(grid);
        List<Act> events = new ArrayList<>();
        for (Act a : acts) {
            if (a.activityType == 1) {
                events.add(a);
            }
        }
        if (!events.isEmpty()) {
            JsonObject rows = new JsonObject();
            rows.addProperty("type", 9);
            rows.addProperty("title", "近期活动");
            JsonArray items = new JsonArray();
            for (Act a : events.subList(0, Math.min(5, events.size()))) {
                JsonObject item = homeItem(a);
                item.addProperty("contentType", 2);
                item.addProperty("formatStartTime", a.startTime == 0 ? ""
                        : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new java.util.Date(a.startTime)));
                item.addProperty("costv2", a.cost > 0 ? "￥" + a.cost : "免费");
                items.add(item);
            }
            rows.add("content", items);
            blocks.add(rows);
        }
        List<Note> notes = notesOf(d, iid);
        if (!notes.isEmpty()) {
            Note n = notes.get(0);
            BackendState.Role author = state.role(n.rid);
            JsonObject note = new JsonObject();
            note.addProperty("type", 10);
            JsonObject item = new JsonObject();
            item.addProperty("title", n.title);
            item.addProperty("desc", n.desc);
            item.addProperty("image", n.image);
            item.addProperty("iid", n.iid);
            item.addProperty("iname", interest.name);
            item.addProperty("leaderRid", n.rid);
            item.addProperty("leaderName", author == null ? "" : author.nickname);
            item.addProperty("leaderHead", author == null ? "" : author.imgPath);
            item.addProperty("leaderLabel", author == null ? "" : author.label);
            item.add("action", action(2, page("note", n.iid, n.noteId)));
            JsonArray content = new JsonArray();
            content.add(item);
            note.add("content", content);
            blocks.add(note);
        }
        JsonObject o = Api.ok();
        o.add("list", blocks);
        return o;
    }

    private static JsonObject homeItem(Act a) {
        JsonObject item = new JsonObject();
        item.addProperty("title", a.title);
        item.addProperty("desc", a.address);
        item.addProperty("image", a.poster);
        item.add("action", action(2, page(a.activityType == 3 ? "mate" : "event", a.iid, String.valueOf(a.id))));
        return item;
    }

    // ---- module lists

    static JsonObject moduleContent(Call call) {
        Data d = data(call);
        long iid = call.longParam("iid", 0);
        int moduleType = (int) call.longParam("moduleType", 0);
        int base = moduleType > 100 ? moduleType % 100 : moduleType;
        int moduleId = (int) call.longParam("moduleId", 0);
        String keyword = call.param("keyword");
        String tag = call.param("tag");
        String level = call.param("level");
        String days = call.param("days");
        JsonArray list = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        if (base == 9) {
            for (Act a : actsOf(d, iid)) {
                if ((keyword == null || keyword.isEmpty() || contains(a.title, keyword))
                        && (tag == null || hasTag(a.tags, tag))
                        && (level == null || String.valueOf(a.level).equals(level))
                        && (days == null || String.valueOf(a.days).equals(days))) {
                    all.add(entry(a.activityType, String.valueOf(a.id), a.title, a.address, a.poster, a.tags, a.startTime));
                }
            }
        } else if (base == 8) {
            for (Note n : notesOf(d, iid)) {
                if ((keyword == null || keyword.isEmpty() || contains(n.title, keyword))
                        && (tag == null || hasTag(n.tags, tag))) {
                    all.add(entry(8, n.noteId, n.title, n.desc, n.image, n.tags, 0));
                }
            }
        } else {
            for (int i = d.items.size() - 1; i >= 0; i--) {
                Item it = d.items.get(i);
                if (it.iid == iid && it.moduleId == moduleId
                        && (keyword == null || keyword.isEmpty() || contains(it.title, keyword))
                        && (tag == null || hasTag(it.tags, tag))) {
                    all.add(entry(base, it.id, it.title, it.desc, it.image, it.tags, it.time));
                }
            }
        }
        for (JsonObject o : pageOf(all, call, 20)) {
            list.add(o);
        }
        JsonObject o = Api.ok();
        o.add("list", list);
        return o;
    }

    private static JsonObject entry(int type, String id, String title, String desc, String image, String tags, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("desc", desc);
        o.addProperty("image", image);
        o.addProperty("tags", tags);
        o.addProperty("time", time);
        return o;
    }

    // ---- search

    static JsonObject search(Call call) {
        BackendState state = call.state();
        Data d = data(call);
        String key = call.param("queryKey", "").trim();
        long iid = call.longParam("iid", 0);
        int type = (int) call.longParam("type", 0);
        List<JsonObject> hits = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Act a : actsOf(d, iid)) {
                int kind = a.activityType == 3 ? 2 : 1;
                if ((type == 0 || type == kind) && (contains(a.title, key) || contains(a.address, key))) {
                    hits.add(hit(kind, String.valueOf(a.id), a.title, a.address, a.poster));
                }
            }
            for (Note n : notesOf(d, iid)) {
                if ((type == 0 || type == 3) && (contains(n.title, key) || contains(n.desc, key))) {
                    hits.add(hit(3, n.noteId, n.title, n.desc, n.image));
                }
            }
            for (Item it : d.items) {
                int base = it.moduleType > 100 ? it.moduleType % 100 : it.moduleType;
                if (base == 14 && it.iid == iid && (type == 0 || type == 4) && contains(it.title, key)) {
                    hits.add(hit(4, it.id, it.title, it.desc, it.image));
                }
            }
            if (type == 0 || type == 6) {
                for (CircleEndpoints.Club c : state.circles.clubs) {
                    if (c.iid == iid && (contains(c.clubName, key) || contains(c.clubDesc, key))) {
                        hits.add(hit(6, String.valueOf(c.id), c.clubName, c.clubDesc, c.imgPath));
                    }
                }
            }
            if (type == 0 || type == 7) {
                for (TripEndpoints.Trip t : state.trips.trips) {
                    if (t.iid == iid && contains(t.title, key)) {
                        hits.add(hit(7, String.valueOf(t.id), t.title, "", t.image));
                    }
                }
            }
        }
        JsonArray objs = new JsonArray();
        for (JsonObject h : type == 0 ? hits : pageOf(hits, call, 10)) {
            objs.add(h);
        }
        JsonObject o = Api.ok();
        o.add("objs", objs);
        return o;
    }

    private static JsonObject hit(int type, String id, String title, String desc, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("desc", desc == null ? "" : desc);
        o.addProperty("img", img == null ? "" : img);
        return o;
    }

    // ---- meet-ups and activities

    /** Publishes (or, with edit, saves) a meet-up (activityType 3) or an activity (1). */
    static JsonObject saveAct(Call call, int activityType, boolean edit) {
        Data d = data(call);
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Act a;
        if (edit) {
            a = d.act(call.longParam(activityType == 3 ? "mateId" : "id", 0));
            if (a == null || a.activityType != activityType) {
                return Api.error(Api.ERR_NOT_FOUND, "内容不存在");
            }
            if (a.leaderRid != role.id) {
                return Api.error(Api.ERR_REFUSED, "只有发起人可以编辑");
            }
        } else {
            a = null;
        }
        String title = call.param("title", "").trim();
        if (title.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入标题");
        }
        if (a == null) {
            a = d.addAct(activityType, role, title, 0, 0, "");
        }
        a.title = title;
        a.dataType = (int) call.longParam("dataType", a.dataType);
        a.address = call.param("address", a.address);
        a.leaderName = call.param("leaderName", a.leaderName);
        a.leaderPhone = call.param("leaderPhone", a.leaderPhone);
        a.startTime = call.longParam("startTime", a.startTime);
        a.poster = call.param("poster", a.poster);
        a.tags = call.param("tags", a.tags);
        a.introduce = call.param("introduce", a.introduce);
        a.lat = call.param("lat", a.lat);
        a.lng = call.param("lng", a.lng);
        if (activityType == 3) {
            a.costType = (int) call.longParam("costType", a.costType);
            a.mateType = (int) call.longParam("mateType", a.mateType);
            a.mateNum = (int) call.longParam("mateNum", a.mateNum);
        } else {
            a.cost = call.doubleParam("cost", a.cost);
            a.feeType = (int) call.longParam("feeType", a.feeType);
            a.registNotice = call.param("registNotice", a.registNotice);
        }
        JsonObject o = Api.ok();
        o.addProperty("id", a.id);
        return o;
    }

    static JsonObject deleteMate(Call call) {
        Data d = data(call);
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Act a = d.act(call.longParam("mateId", 0));
        if (a == null) {
            return Api.error(Api.ERR_NOT_FOUND, "内容不存在");
        }
        if (a.leaderRid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只有发起人可以删除");
        }
        a.deleted = true;
        return Api.ok();
    }

    static JsonObject getAct(Call call) {
        Act a = data(call).act(call.longParam("id", 0));
        if (a == null) {
            return Api.error(Api.ERR_NOT_FOUND, "内容不存在");
        }
        JsonObject o = Api.ok();
        o.add("t", actJson(call.state(), a));
        return o;
    }

    // ---- notes

    private static Note ownNote(Call call, BackendState.Role role) {
        Note n = data(call).notes.get(call.param("noteId", ""));
        return n == null || n.deleted ? null : n;
    }

    static JsonObject deleteNote(Call call) {
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Note n = ownNote(call, role);
        if (n == null) {
            return Api.error(Api.ERR_NOT_FOUND, "内容不存在");
        }
        if (n.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只有作者可以删除");
        }
        n.deleted = true;
        return Api.ok();
    }

    static JsonObject updateNote(Call call) {
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Note n = ownNote(call, role);
        if (n == null) {
            return Api.error(Api.ERR_NOT_FOUND, "内容不存在");
        }
        if (n.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只有作者可以编辑");
        }
        String title = call.param("title", "").trim();
        if (title.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入标题");
        }
        n.title = title;
        n.desc = call.param("desc", n.desc);
        n.content = call.param("content", n.content);
        n.image = call.param("image", n.image);
        n.tags = call.param("tags", n.tags);
        n.tripDur = (int) call.longParam("tripDur", n.tripDur);
        return Api.ok();
    }

    // ---- contacts and sign-ups

    private static JsonObject contactJson(Contact c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("nickName", c.nickName);
        o.addProperty("mobile", c.mobile);
        o.addProperty("identifyId", c.identifyId);
        o.addProperty("infos", c.infos);
        o.addProperty("sex", c.sex);
        return o;
    }

    static JsonObject contacts(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonArray list = new JsonArray();
        for (Contact c : data(call).contacts.values()) {
            if (c.uid == user.uid) {
                list.add(contactJson(c));
            }
        }
        JsonObject o = Api.ok();
        o.add("contacts", list);
        return o;
    }

    private static String contactError(Call call) {
        if (call.param("nickName", "").trim().isEmpty()) {
            return "姓名不能为空";
        }
        if (call.param("mobile", "").trim().isEmpty()) {
            return "手机号码不能为空";
        }
        return null;
    }

    static JsonObject addContact(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return notLoggedIn();
        }
        String error = contactError(call);
        if (error != null) {
            return Api.error(Api.ERR_PARAM, error);
        }
        Data d = data(call);
        Contact c = new Contact();
        c.id = d.nextId();
        c.uid = user.uid;
        fillContact(c, call);
        d.contacts.put(c.id, c);
        JsonObject o = Api.ok();
        o.addProperty("id", c.id);
        return o;
    }

    static JsonObject updateContact(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return notLoggedIn();
        }
        Contact c = data(call).contacts.get(call.longParam("id", 0));
        if (c == null || c.uid != user.uid) {
            return Api.error(Api.ERR_NOT_FOUND, "联系人不存在");
        }
        String error = contactError(call);
        if (error != null) {
            return Api.error(Api.ERR_PARAM, error);
        }
        fillContact(c, call);
        return Api.ok();
    }

    private static void fillContact(Contact c, Call call) {
        c.nickName = call.param("nickName", c.nickName);
        c.mobile = call.param("mobile", c.mobile);
        c.identifyId = call.param("identifyId", c.identifyId);
        c.sex = (int) call.longParam("sex", c.sex);
        c.infos = call.param("infos", c.infos);
    }

    static JsonObject join(Call call) {
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Act a = data(call).act(call.longParam("id", 0));
        if (a == null) {
            return Api.error(Api.ERR_NOT_FOUND, "内容不存在");
        }
        if (a.joined.contains(role.id)) {
            return Api.error(Api.ERR_REFUSED, "已经报名");
        }
        // A priced activity is joined through its order: paying it joins the role (markPaid).
        if (a.cost > 0) {
            return Api.error(Api.ERR_REFUSED, "请先下单并支付");
        }
        int people = 1;
        String contacts = call.param("contacts");
        if (contacts != null && !contacts.isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(contacts);
                if (e.isJsonArray() && e.getAsJsonArray().size() > 0) {
                    people = e.getAsJsonArray().size();
                }
            } catch (RuntimeException e) {
                return Api.error(Api.ERR_PARAM, "报名人有误");
            }
        }
        a.joined.add(role.id);
        a.joinNumber += people;
        return Api.ok();
    }

    static JsonObject joinList(Call call) {
        Data d = data(call);
        long rid = call.longParam("rid", 0);
        int type = (int) call.longParam("type", 1);
        List<JsonObject> all = new ArrayList<>();
        List<Act> acts = new ArrayList<>(d.acts.values());
        Collections.reverse(acts);
        for (Act a : acts) {
            if (!a.deleted && (type == 1 ? a.leaderRid == rid : a.joined.contains(rid))) {
                all.add(actJson(call.state(), a));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : pageOf(all, call, 10)) {
            list.add(o);
        }
        JsonObject o = Api.ok();
        o.add("list", list);
        return o;
    }

    // ---- orders

    private static long coinBalance(BackendState state, long rid) {
        PointsEndpoints.Coins c = state.points.coins(rid);
        return c.give + c.recharge;
    }

    private static void spendCoins(BackendState state, long rid, long amount) {
        PointsEndpoints.Coins c = state.points.coins(rid);
        long fromGive = Math.min(c.give, amount);
        c.give -= fromGive;
        c.recharge -= amount - fromGive;
    }

    static JsonObject calculate(Call call) {
        BackendState state = call.state();
        Data d = data(call);
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Act a = d.act(Call.parseLong(call.param("keys"), 0));
        if (a == null) {
            return Api.error(Api.ERR_NOT_FOUND, "活动不存在");
        }
        JsonObject t = new JsonObject();
        t.addProperty("totalPrice", a.cost);
        t.addProperty("needPay", a.cost);
        JsonArray coupons = new JsonArray();
        for (Coupon c : d.coupons.values()) {
            if (c.rid == role.id && !c.used && c.fullPrice <= a.cost) {
                JsonObject co = new JsonObject();
                co.addProperty("id", c.id);
                co.addProperty("name", c.name);
                co.addProperty("desc", c.desc);
                co.addProperty("minusPrice", c.minusPrice);
                co.addProperty("fullPrice", c.fullPrice);
                coupons.add(co);
            }
        }
        t.add("coupons", coupons);
        t.addProperty("coin", coinBalance(state, role.id));
        t.addProperty("coinPercent", COIN_RATE);
        t.addProperty("inusrFee", a.insuranceFee);
        JsonArray disp1 = new JsonArray();
        JsonObject head = new JsonObject();
        head.addProperty("title", a.title);
        head.addProperty("desc1", a.startTime == 0 ? "" : "开始时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new java.util.Date(a.startTime)));
        head.addProperty("image", a.poster);
        disp1.add(head);
        t.add("disp1", disp1);
        JsonArray disp2 = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("title", "报名费");
        line.addProperty("price", a.cost);
        disp2.add(line);
        t.add("disp2", disp2);
        JsonObject o = Api.ok();
        o.add("t", t);
        return o;
    }

    static JsonObject createOrder(Call call) {
        BackendState state = call.state();
        Data d = data(call);
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Act a = d.act(Call.parseLong(call.param("keys"), 0));
        if (a == null) {
            return Api.error(Api.ERR_NOT_FOUND, "活动不存在");
        }
        double due = a.cost;
        Coupon coupon = null;
        if (call.param("couponId") != null) {
            coupon = d.coupons.get(call.longParam("couponId", 0));
            if (coupon == null || coupon.rid != role.id || coupon.used || coupon.fullPrice > a.cost) {
                return Api.error(Api.ERR_REFUSED, "优惠券不可用");
            }
            due -= Math.max(0, coupon.minusPrice);
        }
        due = Math.max(0, due);
        long coinsUsed = 0;
        if (call.longParam("useCoin", 0) == 1 && due > 0) {
            long needed = (long) Math.ceil(due / COIN_RATE - 1e-9);
            coinsUsed = Math.min(needed, coinBalance(state, role.id));
            due = Math.max(0, due - coinsUsed * COIN_RATE);
        }
        double insurance = call.longParam("isNeedInsur", 0) == 1 ? a.insuranceFee : 0;
        due += insurance;
        Order o = new Order();
        o.id = d.nextId();
        o.iid = a.iid;
        o.rid = role.id;
        o.orderType = (int) call.longParam("orderType", 3);
        o.keys = String.valueOf(a.id);
        o.title = a.title;
        o.totalPrice = a.cost + insurance;
        o.payPrice = Math.round(due * 100) / 100.0;
        o.couponPrice = coupon == null ? 0 : coupon.minusPrice;
        o.coinPrice = coinsUsed * COIN_RATE;
        o.insurance = insurance;
        o.payType = (int) call.longParam("payType", 1);
        o.createTime = System.currentTimeMillis();
        o.invalidTime = o.createTime + 30 * 60 * 1000L;
        o.tradeNo = "T" + o.id;
        o.name = role.nickname;
        o.remark = call.param("remark", "");
        if (coupon != null) {
            coupon.used = true;
        }
        spendCoins(state, role.id, coinsUsed);
        if (o.payPrice < 0.005) {
            markPaid(d, o);
        } else {
            o.status = WAITING;
        }
        d.orders.put(o.id, o);
        JsonObject r = payInfo(o, o.payType);
        r.addProperty("orderId", o.id);
        return r;
    }

    private static void markPaid(Data d, Order o) {
        o.status = VALID;
        o.payTime = System.currentTimeMillis();
        Act a = d.act(Call.parseLong(o.keys, 0));
        if (a != null && !a.joined.contains(o.rid)) {
            a.joined.add(o.rid);
            a.joinNumber++;
        }
    }

    /** What paying the order needs: the Alipay order text (1) or the WeChat request (2). */
    private static JsonObject payInfo(Order o, int payType) {
        JsonObject r = Api.ok();
        if (payType == 2) {
            r.addProperty("ret1", "wx-stand-in");
            r.addProperty("payInfo", "partner-stand-in");
            r.addProperty("timestamp", String.valueOf(o.createTime / 1000));
            // The sign here is only the hex of a Java hashCode of the trade number and price, set
            // beside fixed app and partner values, whereas a WeChat Pay app payment request
            // carries a signature made with the merchant's key under WeChat Pay's signing rules,
            // which the WeChat client checks before paying.
            r.addProperty("sign", Integer.toHexString((o.tradeNo + o.payPrice).hashCode()));
        } else {
            // This Alipay order text holds only the trade number, price and subject, with no sign
            // or sign_type field, whereas an Alipay app payment string must be signed with the
            // merchant's key for the Alipay client to accept it.
            r.addProperty("payInfo", "out_trade_no=\"" + o.tradeNo + "\"&total_fee=\"" + o.payPrice + "\"&subject=\"" + o.title + "\"");
        }
        return r;
    }

    static String statusName(int status) {
        switch (status) {
            case WAITING:
                return "待支付";
            case CANCELLED:
                return "已取消";
            case VALID:
                return "有效";
            case 12:
                return "申请退款";
            default:
                return "已支付";
        }
    }

    static JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("orderType", o.orderType);
        j.addProperty("keys", o.keys);
        j.addProperty("status", o.status);
        j.addProperty("statusName", statusName(o.status));
        j.addProperty("invalidTime", o.invalidTime);
        JsonArray pay = new JsonArray();
        JsonObject fee = new JsonObject();
        fee.addProperty("title", "报名费");
        fee.addProperty("desc1", "￥" + (o.totalPrice - o.insurance));
        pay.add(fee);
        if (o.insurance > 0) {
            JsonObject ins = new JsonObject();
            ins.addProperty("title", "保险");
            ins.addProperty("desc1", "￥" + o.insurance);
            pay.add(ins);
        }
        j.add("payItemList", pay);
        JsonArray discounts = new JsonArray();
        if (o.couponPrice > 0) {
            JsonObject c = new JsonObject();
            c.addProperty("title", "优惠券");
            c.addProperty("desc1", "-￥" + o.couponPrice);
            discounts.add(c);
        }
        if (o.coinPrice > 0) {
            JsonObject c = new JsonObject();
            c.addProperty("title", "积分抵扣");
            c.addProperty("desc1", "-￥" + o.coinPrice);
            discounts.add(c);
        }
        j.add("discountItemList", discounts);
        j.addProperty("payPrice", o.payPrice);
        j.addProperty("totalPrice", o.totalPrice);
        j.addProperty("createTime", o.createTime);
        j.addProperty("payTime", o.payTime);
        j.addProperty("tradeNo", o.tradeNo);
        j.addProperty("phone", o.phone);
        j.addProperty("guestRemark", o.remark);
        j.addProperty("name", o.name);
        j.addProperty("title", o.title);
        j.addProperty("isUsed", o.isUsed);
        j.addProperty("payChannel", o.payType);
        return j;
    }

    static JsonObject orderList(Call call) {
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        int type = (int) call.longParam("type", 0);
        String keys = call.param("keys");
        JsonArray list = new JsonArray();
        List<Order> orders = new ArrayList<>(data(call).orders.values());
        Collections.reverse(orders);
        for (Order o : orders) {
            if (o.rid != role.id || (keys != null && !keys.equals(o.keys))) {
                continue;
            }
            if ((type == 1 && o.status <= 10) || (type == 2 && o.status != WAITING) || (type == 3 && o.status != CANCELLED)) {
                continue;
            }
            list.add(orderJson(o));
            if (list.size() == 100) {
                break;
            }
        }
        JsonObject r = Api.ok();
        r.add("list", list);
        return r;
    }

    private static Order ownOrder(Call call, BackendState.Role role) {
        Order o = data(call).order(call.longParam("orderId", 0));
        return o == null || o.rid != role.id ? null : o;
    }

    static JsonObject orderDetail(Call call) {
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Order o = ownOrder(call, role);
        if (o == null) {
            return Api.error(Api.ERR_NOT_FOUND, "订单不存在");
        }
        JsonObject r = Api.ok();
        r.add("t", orderJson(o));
        return r;
    }

    /** Whether role may check the vouchers of order o: it leads the activity or is a checker. */
    private static boolean mayCheck(Data d, BackendState.Role role, Order o) {
        Act a = d.acts.get(Call.parseLong(o.keys, 0));
        return (a != null && a.leaderRid == role.id) || (role.flag & (1 << CHECKER_FLAG_BIT)) != 0;
    }

    static JsonObject orderDetailForChecker(Call call) {
        Data d = data(call);
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Order o = d.order(call.longParam("orderId", 0));
        if (o == null) {
            return Api.error(Api.ERR_NOT_FOUND, "订单不存在");
        }
        if (!mayCheck(d, role, o)) {
            return Api.error(Api.ERR_REFUSED, "无权查看此订单");
        }
        JsonObject r = Api.ok();
        r.add("t", orderJson(o));
        return r;
    }

    static JsonObject updateStatus(Call call) {
        Data d = data(call);
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Order o = ownOrder(call, role);
        if (o == null) {
            return Api.error(Api.ERR_NOT_FOUND, "订单不存在");
        }
        int status = (int) call.longParam("status", 0);
        if (status == CANCELLED) {
            if (o.status != WAITING) {
                return Api.error(Api.ERR_REFUSED, "订单不能取消");
            }
            o.status = CANCELLED;
        } else if (status == PAID_REPORTED) {
            if (o.status != WAITING) {
                return Api.error(Api.ERR_REFUSED, "订单不在待支付状态");
            }
            if (!d.paymentsSucceed) {
                return Api.error(Api.ERR_REFUSED, "支付未完成");
            }
            markPaid(d, o);
        } else if (status == REFUND_ASKED) {
            if (o.status != VALID) {
                return Api.error(Api.ERR_REFUSED, "订单不能退款");
            }
            o.status = 12;
        } else {
            return Api.error(Api.ERR_PARAM, "状态有误");
        }
        return Api.ok();
    }

    static JsonObject setUsed(Call call) {
        Data d = data(call);
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Order o = d.order(call.longParam("orderId", 0));
        if (o == null) {
            return Api.error(Api.ERR_NOT_FOUND, "订单不存在");
        }
        if (!mayCheck(d, role, o)) {
            return Api.error(Api.ERR_REFUSED, "无权验证此订单");
        }
        if (o.status != VALID) {
            return Api.error(Api.ERR_REFUSED, "订单未支付");
        }
        if (o.isUsed == 1) {
            return Api.error(Api.ERR_REFUSED, "订单已使用");
        }
        o.isUsed = 1;
        return Api.ok();
    }

    static JsonObject payRequest(Call call, int payType) {
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return notLoggedIn();
        }
        Order o = data(call).order(Call.parseLong(call.param("gid"), 0));
        if (o == null || o.rid != role.id) {
            return Api.error(Api.ERR_NOT_FOUND, "订单不存在");
        }
        if (o.status != WAITING) {
            return Api.error(Api.ERR_REFUSED, "订单不在待支付状态");
        }
        o.payType = payType;
        if (call.param("phone") != null) {
            o.phone = call.param("phone");
        }
        return payInfo(o, payType);
    }

    // ---- favorites

    static JsonObject collectAdd(Call call) {
        Data d = data(call);
        BackendState.User user = call.user();
        if (user == null) {
            return notLoggedIn();
        }
        BackendState.Role role = user.role(call.longParam("collectCreatorId", 0));
        if (role == null) {
            role = call.role();
        }
        if (role == null) {
            return notLoggedIn();
        }
        String key = call.param("uniqKey", "");
        if (key.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "缺少收藏标识");
        }
        Map<String, String> mine = d.collects.get(role.id);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            d.collects.put(role.id, mine);
        }
        if (mine.containsKey(key)) {
            return Api.error(Api.ERR_REFUSED, "已经收藏");
        }
        mine.put(key, call.param("collectContent", ""));
        long id = d.nextId();
        d.collectIds.put(role.id + "/" + key, id);
        JsonObject o = Api.ok();
        o.addProperty("id", id);
        return o;
    }

    static JsonObject collectDel(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Map<String, String> mine = data(call).collects.get(role.id);
        if (mine == null || mine.remove(call.param("uniqKey", "")) == null) {
            return Api.error(Api.ERR_NOT_FOUND, "没有这个收藏");
        }
        return Api.ok();
    }
}
