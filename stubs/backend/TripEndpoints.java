// Stand-in for the app's backend server (see BackendServer): trips (足迹) planned on the map and
// published by TripMapActivity, listed by TripListFragment and MyPublishTripListActivity, read,
// liked and commented in TripDetailActivity; the businesses a trip site links to; the recommended
// roles; and the friends a role syncs when it is entered (ClubDetailDialog).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The trip endpoints, all on host "api", for the calling role (token + rid headers):
 * <ul>
 * <li>/v1/trip/add: stores a trip of the caller (title, image the cover, vurl the cover video,
 * type, distance in metres, tripSiteList the JSON array of its sites with their contents); a
 * trip needs a title, a cover and at least one site. Sites and contents get ids.</li>
 * <li>/v1/trip/update: the same fields for trip id; only its author may</li>
 * <li>/v1/trip/delete: removes trip id (sent as "id", or as the one value of a blank key); only
 * its author may</li>
 * <li>/v1/trip/get: trip id with its sites, author, likes (isPraise for the caller), favourites
 * (isCollection for the caller; the favourites OutdoorsEndpoints stores) and comment count; each
 * read counts a page view</li>
 * <li>/v1/trip/list: the trips of interest iid, newest first, pageSize / pageNumber (from 1);
 * page 1 also carries data1, roles of the interest recommended to the caller</li>
 * <li>/v1/trip/myList: the trips of role rid (the caller's when not sent), newest first,
 * paged</li>
 * <li>/v1/trip/businessList: the businesses of type (1 event, 2 club, 3 homestay) a site can link
 * to, paged; the run gives them ({@link Data#addBusiness})</li>
 * <li>/v1/roles/recommend/list: roles of interestId other than the caller, most fans first, with
 * whether the caller follows them, pageSize / pageNumber</li>
 * <li>/v1/component/praise/add: the caller (role rid) likes keyPoint; once per role. The owner
 * of a trip or live room hears of it (ChatEndpoints.noticeOn)</li>
 * <li>/v1/component/comment/del: removes comment id from keyPoint; only its author (roleId, one of
 * the caller's roles) may</li>
 * <li>/v1/friends/all: every friend of role rid (one of the caller's roles)</li>
 * </ul>
 */
public class TripEndpoints implements Endpoints {

    /** One published trip; sites is the stored JSON array of its sites. */
    public static class Trip {
        public long id;
        public long iid;
        public long rid;
        public String title;
        public String image;
        public String vimg;
        public int type;
        public int distance;
        public JsonArray sites;
        public int pageViews;
        public long createTime;
        public long updateTime;
    }

    /** A business a trip site can link to. */
    public static class Business {
        public final int type;
        public final String key;
        public final String title;
        public final String desc;
        public final String image;
        public final long iid;

        Business(int type, String key, String title, String desc, String image, long iid) {
            this.type = type;
            this.key = key;
            this.title = title;
            this.desc = desc;
            this.image = image;
            this.iid = iid;
        }
    }

    /** The trips, oldest first, and the businesses. */
    public static class Data {
        public final List<Trip> trips = new ArrayList<>();
        public final List<Business> businesses = new ArrayList<>();
        private long nextTripId = 70001;
        private long nextSiteId = 1;
        private long nextContentId = 1;
        private long lastTime;

        long now() {
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            return lastTime;
        }

        public synchronized Trip find(long id) {
            for (Trip t : trips) {
                if (t.id == id) {
                    return t;
                }
            }
            return null;
        }

        /** A business of type (1 event, 2 club, 3 homestay) whose detail key is key. */
        public synchronized void addBusiness(int type, String key, String title, String desc, String image, long iid) {
            businesses.add(new Business(type, key, title, desc, image, iid));
        }
    }

    /** Test setter: role rid's trip as the app publishes it, its sites a JSON array. */
    public static Trip publish(BackendState state, long rid, String title, int distance, String sites) {
        Data data = state.trips;
        Trip trip = new Trip();
        synchronized (data) {
            trip.id = data.nextTripId++;
            trip.rid = rid;
            trip.iid = state.role(rid).interestId;
            trip.title = title;
            trip.image = "http://img.example/trip" + trip.id + ".jpg";
            trip.vimg = "";
            trip.type = 1;
            trip.distance = distance;
            trip.sites = new JsonParser().parse(sites).getAsJsonArray();
            trip.createTime = trip.updateTime = data.now();
            number(data, trip);
            data.trips.add(trip);
        }
        state.comments.setOwner("trip_" + trip.id, rid);
        return trip;
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/trip/add", TripEndpoints::add);
        server.route("api", "/v1/trip/update", TripEndpoints::update);
        server.route("api", "/v1/trip/delete", TripEndpoints::delete);
        server.route("api", "/v1/trip/get", TripEndpoints::get);
        server.route("api", "/v1/trip/list", TripEndpoints::list);
        server.route("api", "/v1/trip/myList", TripEndpoints::myList);
        server.route("api", "/v1/trip/businessList", TripEndpoints::businessList);
        server.route("api", "/v1/roles/recommend/list", TripEndpoints::recommendRoles);
        server.route("api", "/v1/component/praise/add", TripEndpoints::praise);
        server.route("api", "/v1/component/comment/del", TripEndpoints::deleteComment);
        server.route("api", "/v1/friends/all", TripEndpoints::friends);
    }

    static JsonObject add(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Trip trip = new Trip();
        JsonObject error = fill(call, trip);
        if (error != null) {
            return error;
        }
        Data data = call.state().trips;
        trip.id = data.nextTripId++;
        trip.rid = role.id;
        trip.iid = call.longParam("iid", role.interestId);
        trip.createTime = trip.updateTime = data.now();
        number(data, trip);
        data.trips.add(trip);
        call.state().comments.setOwner("trip_" + trip.id, role.id);
        JsonObject o = Api.ok();
        o.addProperty("id", trip.id);
        return o;
    }

    static JsonObject update(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Data data = call.state().trips;
        Trip trip = data.find(call.longParam("id", 0));
        if (trip == null) {
            return Api.error(Api.ERR_NOT_FOUND, "足迹不存在");
        }
        if (trip.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能修改自己的足迹");
        }
        Trip edited = new Trip();
        JsonObject error = fill(call, edited);
        if (error != null) {
            return error;
        }
        trip.title = edited.title;
        trip.image = edited.image;
        trip.vimg = edited.vimg;
        trip.type = edited.type;
        trip.distance = edited.distance;
        trip.sites = edited.sites;
        trip.updateTime = data.now();
        number(data, trip);
        JsonObject o = Api.ok();
        o.addProperty("id", trip.id);
        return o;
    }

    static JsonObject delete(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long id = call.longParam("id", call.longParam("", 0));
        Data data = call.state().trips;
        Trip trip = data.find(id);
        if (trip == null) {
            return Api.error(Api.ERR_NOT_FOUND, "足迹不存在");
        }
        if (trip.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能删除自己的足迹");
        }
        data.trips.remove(trip);
        return Api.ok();
    }

    static JsonObject get(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Trip trip = call.state().trips.find(call.longParam("id", 0));
        if (trip == null) {
            return Api.error(Api.ERR_NOT_FOUND, "足迹不存在");
        }
        trip.pageViews++;
        BackendState state = call.state();
        String keyPoint = "trip_" + trip.id;
        JsonObject o = summary(state, trip);
        boolean praised = false;
        List<ProfileEndpoints.Praise> praises = state.profiles.praisesOf(keyPoint);
        for (ProfileEndpoints.Praise p : praises) {
            praised |= p.rid == role.id;
        }
        int comments = 0;
        for (CommentEndpoints.Comment c : state.comments.comments) {
            if (c.keyPoint.equals(keyPoint)) {
                comments++;
            }
        }
        // A trip card is collected (CardShareDialog) under uniqKey "card_0_57_<id>".
        String collectKey = "card_0_57_" + trip.id;
        int collectNum = 0;
        for (java.util.Map<String, String> collected : state.outdoors.collects.values()) {
            if (collected.containsKey(collectKey)) {
                collectNum++;
            }
        }
        java.util.Map<String, String> mine = state.outdoors.collects.get(role.id);
        o.addProperty("collectNum", collectNum);
        o.addProperty("isCollection", mine != null && mine.containsKey(collectKey));
        o.addProperty("praiseNum", praises.size());
        o.addProperty("isPraise", praised);
        o.addProperty("commentNum", comments);
        o.add("tripSiteList", trip.sites.deepCopy());
        return okData(o);
    }

    static JsonObject list(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long iid = call.longParam("iid", role.interestId);
        List<Trip> matching = new ArrayList<>();
        List<Trip> trips = call.state().trips.trips;
        for (int i = trips.size() - 1; i >= 0; i--) {
            if (trips.get(i).iid == iid) {
                matching.add(trips.get(i));
            }
        }
        int pageNumber = (int) Math.max(1, call.longParam("pageNumber", 1));
        JsonArray list = new JsonArray();
        for (Trip t : page(matching, call)) {
            list.add(summary(call.state(), t));
        }
        JsonObject o = Api.ok();
        o.add("data", list);
        if (pageNumber == 1) {
            JsonArray roles = new JsonArray();
            for (BackendState.Role r : recommended(call.state(), role, iid)) {
                if (!call.state().profiles.isFollowing(role.id, r.id) && roles.size() < 10) {
                    roles.add(ProfileEndpoints.roleJson(call.state(), r, role));
                }
            }
            o.add("data1", roles);
        }
        return o;
    }

    static JsonObject myList(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long rid = call.longParam("rid", 0);
        if (rid == 0) {
            rid = role.id;
        }
        List<Trip> matching = new ArrayList<>();
        List<Trip> trips = call.state().trips.trips;
        for (int i = trips.size() - 1; i >= 0; i--) {
            if (trips.get(i).rid == rid) {
                matching.add(trips.get(i));
            }
        }
        JsonArray list = new JsonArray();
        for (Trip t : page(matching, call)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("distance", t.distance);
            o.addProperty("image", t.image);
            o.addProperty("title", t.title);
            o.addProperty("rid", t.rid);
            o.addProperty("iid", t.iid);
            o.addProperty("siteNum", t.sites.size());
            o.addProperty("createTime", t.createTime);
            o.addProperty("updateTime", t.updateTime);
            o.addProperty("pageViews", t.pageViews);
            list.add(o);
        }
        return okData(list);
    }

    static JsonObject businessList(Call call) {
        if (call.role() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        int type = (int) call.longParam("type", 1);
        List<Business> matching = new ArrayList<>();
        for (Business b : call.state().trips.businesses) {
            if (b.type == type) {
                matching.add(b);
            }
        }
        JsonArray list = new JsonArray();
        for (Business b : page(matching, call)) {
            JsonObject o = new JsonObject();
            o.addProperty("type", b.type);
            o.addProperty("key", b.key);
            o.addProperty("title", b.title);
            o.addProperty("desc", b.desc);
            o.addProperty("image", b.image);
            o.addProperty("iid", b.iid);
            list.add(o);
        }
        return okData(list);
    }

    static JsonObject recommendRoles(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        List<BackendState.Role> roles = recommended(call.state(), role, call.longParam("interestId", role.interestId));
        JsonArray list = new JsonArray();
        for (BackendState.Role r : page(roles, call)) {
            list.add(ProfileEndpoints.roleJson(call.state(), r, role));
        }
        JsonObject o = Api.ok();
        o.add("roles", list);
        return o;
    }

    static JsonObject praise(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState.Role role = user.role(call.longParam("rid", call.rid()));
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        String keyPoint = call.param("keyPoint", "").trim();
        if (keyPoint.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "点赞对象不存在");
        }
        for (ProfileEndpoints.Praise p : call.state().profiles.praisesOf(keyPoint)) {
            if (p.rid == role.id) {
                return Api.error(Api.ERR_REFUSED, "已经赞过了");
            }
        }
        call.state().profiles.addPraise(keyPoint, role.id);
        ChatEndpoints.noticeOn(call.state(), role, keyPoint, true, "赞了你");
        return Api.ok();
    }

    static JsonObject deleteComment(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState.Role role = user.role(call.longParam("roleId", call.rid()));
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        long id = call.longParam("id", 0);
        String keyPoint = call.param("keyPoint", "");
        for (Iterator<CommentEndpoints.Comment> it = call.state().comments.comments.iterator(); it.hasNext(); ) {
            CommentEndpoints.Comment c = it.next();
            if (c.id == id && c.keyPoint.equals(keyPoint)) {
                if (c.roleId != role.id) {
                    return Api.error(Api.ERR_REFUSED, "只能删除自己的评论");
                }
                it.remove();
                return Api.ok();
            }
        }
        return Api.error(Api.ERR_NOT_FOUND, "评论不存在");
    }

    static JsonObject friends(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState.Role role = user.role(call.longParam("rid", call.rid()));
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        BackendState state = call.state();
        JsonArray list = new JsonArray();
        for (BackendState.User u : state.users()) {
            for (BackendState.Role r : u.roles) {
                if (state.profiles.isFriend(role.id, r.id)) {
                    JsonObject f = new JsonObject();
                    f.add("role", ProfileEndpoints.roleJson(state, r, role));
                    Long since = state.profiles.followsOf(role.id).get(r.id);
                    f.addProperty("addTime", since == null ? 0 : since);
                    f.addProperty("source", 1);
                    list.add(f);
                }
            }
        }
        JsonObject o = Api.ok();
        o.add("friends", list);
        return o;
    }

    // ---- helpers

    /**
     * Reads title, image, vurl, type, distance and tripSiteList from the call into the trip; an
     * error answer when the title or the cover is empty or there is no site.
     */
    private static JsonObject fill(Call call, Trip trip) {
        trip.title = call.param("title", "").trim();
        trip.image = call.param("image", "");
        trip.vimg = call.param("vurl", "");
        trip.type = (int) call.longParam("type", 1);
        trip.distance = (int) Math.max(0, call.longParam("distance", 0));
        if (trip.title.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入足迹标题");
        }
        if (trip.image.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请设置足迹封面");
        }
        try {
            JsonElement sites = new JsonParser().parse(call.param("tripSiteList", ""));
            if (sites.isJsonArray() && sites.getAsJsonArray().size() > 0) {
                trip.sites = sites.getAsJsonArray();
                return null;
            }
        } catch (JsonParseException | IllegalStateException e) {
            // not a JSON array: refused below
        }
        return Api.error(Api.ERR_PARAM, "请添加足迹的点数");
    }

    /** Gives the trip's sites and their contents ids, and ties them to the trip. */
    private static void number(Data data, Trip trip) {
        for (JsonElement e : trip.sites) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject site = e.getAsJsonObject();
            long siteId = data.nextSiteId++;
            site.addProperty("id", siteId);
            site.addProperty("tripId", trip.id);
            site.addProperty("iid", trip.iid);
            JsonElement contents = site.get("tripSiteContentList");
            if (contents != null && contents.isJsonArray()) {
                for (JsonElement c : contents.getAsJsonArray()) {
                    if (c.isJsonObject()) {
                        c.getAsJsonObject().addProperty("id", data.nextContentId++);
                        c.getAsJsonObject().addProperty("tripId", trip.id);
                        c.getAsJsonObject().addProperty("tripSiteId", siteId);
                    }
                }
            }
        }
    }

    /** A trip as a list row (TripListItem), with its author's name and avatar. */
    private static JsonObject summary(BackendState state, Trip t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("iid", t.iid);
        o.addProperty("type", t.type);
        o.addProperty("rid", t.rid);
        o.addProperty("title", t.title);
        o.addProperty("image", t.image);
        o.addProperty("vimg", t.vimg);
        o.addProperty("pageViews", t.pageViews);
        o.addProperty("createTime", t.createTime);
        o.addProperty("updateTime", t.updateTime);
        BackendState.Role author = state.role(t.rid);
        o.addProperty("nickName", author == null ? "" : author.nickname);
        o.addProperty("imgPath", author == null ? "" : author.imgPath);
        if (t.sites.size() > 0 && t.sites.get(0).isJsonObject() && t.sites.get(0).getAsJsonObject().has("id")) {
            o.addProperty("tripSiteId", t.sites.get(0).getAsJsonObject().get("id").getAsLong());
        }
        return o;
    }

    /** The roles of interest iid other than me, most fans first. */
    private static List<BackendState.Role> recommended(final BackendState state, BackendState.Role me, long iid) {
        List<BackendState.Role> roles = new ArrayList<>();
        for (BackendState.User u : state.users()) {
            for (BackendState.Role r : u.roles) {
                if (r.interestId == iid && r.id != me.id && r.uid != me.uid) {
                    roles.add(r);
                }
            }
        }
        Collections.sort(roles, new Comparator<BackendState.Role>() {
            @Override
            public int compare(BackendState.Role a, BackendState.Role b) {
                int fans = state.profiles.fansOf(b.id).size() - state.profiles.fansOf(a.id).size();
                return fans != 0 ? fans : Long.compare(a.id, b.id);
            }
        });
        return roles;
    }

    /** Page pageNumber (from 1) of pageSize (20 when not sent) of the list. */
    private static <T> List<T> page(List<T> all, Call call) {
        int pageSize = (int) Math.max(1, call.longParam("pageSize", 20));
        int pageNumber = (int) Math.max(1, call.longParam("pageNumber", 1));
        long from = (long) (pageNumber - 1) * pageSize;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }

    /** A success answer carrying data. */
    private static JsonObject okData(JsonElement data) {
        JsonObject answer = Api.ok();
        answer.add("data", data);
        return answer;
    }
}
