// Stand-in for the app's backend server (see BackendServer): the mall (host "mall", paths under
// /api): little stores and their distribution teams, commission bills and payout accounts, and the
// buyer's goods, flash sales, likes, footprints, orders, coupons and delivery addresses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mall endpoints, on host "mall" under /api, for a logged-in caller (token + rid headers).
 * The role a request is about is its form field rid, which must be one of the caller's roles.
 * <ul>
 * <li>/shop/little/shop/add: opens a store for rid (role flag bit 15); refused when it has one</li>
 * <li>/distributor/team/list: rid's totals and a page of its first-level members</li>
 * <li>/distributor/team1/list: the totals and a page of the members of queryRid, who must be a
 * first-level member of rid</li>
 * <li>/distributor/commission/bill/list: a page of rid's commission bills, newest first</li>
 * <li>/distributor/account/get, /account/bind, /account/unbind: rid's payout account (payType 1
 * Alipay, 2 WeChat); a bind is refused while one is bound, or when a field is empty, the mobile
 * is not 11 digits or the account is longer than 20 characters; an unbind when none is bound</li>
 * <li>/shop/goods/list: a page of the goods on sale in iid</li>
 * <li>/shop/list/seckill/goods: a page of the flash-sale entries of iid (of discountId when one is
 * sent), by time slot; status 3 before the slot, 1 during it, 4 after it</li>
 * <li>/shop/goods/praise/list: a page (10) of the likes of goods key, newest first</li>
 * <li>/shop/footprints/list, /shop/footprints/clear: the goods rid has looked at, latest first</li>
 * <li>/order/list: a page of rid's orders, all (status -1) or of one status</li>
 * <li>/coupon/list: a page of rid's coupons of status 1 unused, 2 expired, 3 used</li>
 * <li>/address/list, /address/add: rid's delivery addresses; an add with an empty field is
 * refused</li>
 * </ul>
 * What the app cannot do itself (stock goods, look at a goods page, buy and pay, hand out a coupon,
 * join a team) is done through Data's methods.
 */
public class ShoppingEndpoints implements Endpoints {

    /** The role flag bit of a store owner. */
    public static final int STORE_FLAG_BIT = 15;

    /** A goods item of an interest's mall. */
    public static class Goods {
        public long id;
        public long iid;
        public String name;
        public String image = "";
        public double price;
        public double realPrice;
        /** What the store owner whose store sold it earns per piece. */
        public double commission;
        /** What that owner's team leader earns per piece. */
        public double teamBonus;
        /** 1 on sale, 2 sold out. */
        public int status = 1;
        /** 1 plain, 2 flash sale, 4 group buy. */
        public int type = 1;
        public int saleCount;
    }

    /** A goods item offered in a flash-sale time slot. */
    public static class SecKill {
        public long id;
        public long iid;
        public long discountId;
        public long goodsId;
        public double sellPrice;
        public int goodsNum;
        public int saleCount;
        public long startTime;
        public long endTime;
    }

    /** A store owner: its team leader (0: none) and payout account. */
    public static class Distributor {
        public long rid;
        public long iid;
        public long parentRid;
        public String account;
        public int accountType;
        public String accountName;
        public String accountMobile;
    }

    /** A commission bill of owner rid, earned from a sale by fromRid's store. */
    public static class Bill {
        public long id;
        public long rid;
        public long fromRid;
        public long orderId;
        public long goodsId;
        public double commission;
        public long orderTime;
        /** 0 waiting, 1 paid out, 2 processing, 3 no payout account, 4 refunded. */
        public int status;
    }

    /** A buyer's order of one goods item, sold through sellerRid's store (0: none). */
    public static class Order {
        public long id;
        public String orderNo;
        public long rid;
        public long iid;
        public long goodsId;
        public long sellerRid;
        public int count;
        public double totalPrice;
        /** 1 waiting for payment, 2 waiting for delivery, 3 waiting for receipt, 4 waiting for a
         * review, 5 done. */
        public int status = 1;
        public long createTime;
    }

    public static class Coupon {
        public long id;
        public long rid;
        public long iid;
        public String name;
        public String desc = "";
        public double minusPrice;
        public double fullPrice;
        public long startTime;
        public long endTime;
        public boolean used;
    }

    public static class Address {
        public long id;
        public long rid;
        public String name;
        public String mobile;
        public String address;
    }

    /** One look at a goods item, or one like. */
    public static class Mark {
        public long rid;
        public long goodsId;
        public long time;

        Mark(long rid, long goodsId, long time) {
            this.rid = rid;
            this.goodsId = goodsId;
            this.time = time;
        }
    }

    /**
     * The mall's data. Its methods (a test's setters) hold the server state's lock, as the
     * handlers do.
     */
    public static class Data {
        private final Object lock;
        private long nextId = 80001;
        public final Map<Long, Goods> goods = new LinkedHashMap<>();
        public final List<SecKill> secKills = new ArrayList<>();
        public final Map<Long, Distributor> distributors = new LinkedHashMap<>();
        public final List<Bill> bills = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        /** Goods looks, oldest first; one per role and goods (a new look moves it to the end). */
        public final List<Mark> footprints = new ArrayList<>();
        /** Likes, oldest first; one per role and goods. */
        public final List<Mark> likes = new ArrayList<>();

        Data(Object lock) {
            this.lock = lock;
            Goods g = addGoods(1001, "户外双肩登山包", 299, 199, 20, 5);
            g.saleCount = 36;
            addGoods(1001, "轻量化折叠登山杖", 128, 99, 10, 2).saleCount = 12;
            addGoods(1001, "防风防水冲锋衣", 699, 459, 45, 10).saleCount = 8;
        }

        public Goods addGoods(long iid, String name, double price, double realPrice,
                              double commission, double teamBonus) {
            synchronized (lock) {
                Goods g = new Goods();
                g.id = nextId++;
                g.iid = iid;
                g.name = name;
                g.price = price;
                g.realPrice = realPrice;
                g.commission = commission;
                g.teamBonus = teamBonus;
                goods.put(g.id, g);
                return g;
            }
        }

        /** Offers goods goodsId in a flash-sale slot; the goods becomes a flash-sale item. */
        public SecKill addSecKill(long goodsId, long discountId, double sellPrice, int goodsNum,
                                  long startTime, long endTime) {
            synchronized (lock) {
                Goods g = goods.get(goodsId);
                g.type = 2;
                SecKill s = new SecKill();
                s.id = nextId++;
                s.iid = g.iid;
                s.discountId = discountId;
                s.goodsId = goodsId;
                s.sellPrice = sellPrice;
                s.goodsNum = goodsNum;
                s.startTime = startTime;
                s.endTime = endTime;
                secKills.add(s);
                return s;
            }
        }

        /** Role rid looks at goods goodsId (its goods page). */
        public void viewGoods(long rid, long goodsId) {
            synchronized (lock) {
                removeMark(footprints, rid, goodsId);
                footprints.add(new Mark(rid, goodsId, System.currentTimeMillis()));
            }
        }

        /** Role rid likes goods goodsId. */
        public void likeGoods(long rid, long goodsId) {
            synchronized (lock) {
                removeMark(likes, rid, goodsId);
                likes.add(new Mark(rid, goodsId, System.currentTimeMillis()));
            }
        }

        /** Makes store owner rid a member of leader parentRid's team. */
        public void joinTeam(long rid, long parentRid) {
            synchronized (lock) {
                Distributor d = distributors.get(rid);
                if (d == null || !distributors.containsKey(parentRid) || rid == parentRid) {
                    throw new IllegalStateException("both must run stores");
                }
                d.parentRid = parentRid;
            }
        }

        /** Buyer rid orders count pieces of goodsId through sellerRid's store (0: none). */
        public Order placeOrder(long rid, long goodsId, int count, long sellerRid) {
            synchronized (lock) {
                Goods g = goods.get(goodsId);
                Order o = new Order();
                o.id = nextId++;
                o.orderNo = "M" + o.id;
                o.rid = rid;
                o.iid = g.iid;
                o.goodsId = goodsId;
                o.sellerRid = sellerRid;
                o.count = count;
                o.totalPrice = g.realPrice * count;
                o.createTime = System.currentTimeMillis();
                orders.add(o);
                return o;
            }
        }

        /**
         * Pays an order: it waits for delivery, the goods' sale count grows, the selling store's
         * owner gets a commission bill and its team leader a team bonus bill (status 0, or 3 for an
         * owner without a payout account).
         */
        public void payOrder(long orderId) {
            synchronized (lock) {
                Order o = order(orderId);
                if (o.status != 1) {
                    throw new IllegalStateException("not waiting for payment");
                }
                o.status = 2;
                Goods g = goods.get(o.goodsId);
                g.saleCount += o.count;
                Distributor seller = distributors.get(o.sellerRid);
                if (seller != null) {
                    addBill(seller, o.sellerRid, o, g.commission * o.count);
                    Distributor leader = distributors.get(seller.parentRid);
                    if (leader != null && g.teamBonus > 0) {
                        addBill(leader, o.sellerRid, o, g.teamBonus * o.count);
                    }
                }
            }
        }

        /** Moves a paid order on (3 delivered, 4 received, 5 reviewed). */
        public void setOrderStatus(long orderId, int status) {
            synchronized (lock) {
                order(orderId).status = status;
            }
        }

        public Coupon addCoupon(long rid, long iid, String name, double minusPrice, double fullPrice,
                                long startTime, long endTime) {
            synchronized (lock) {
                Coupon c = new Coupon();
                c.id = nextId++;
                c.rid = rid;
                c.iid = iid;
                c.name = name;
                c.desc = fullPrice > 0 ? "满" + fullPrice + "减" + minusPrice : "立减" + minusPrice;
                c.minusPrice = minusPrice;
                c.fullPrice = fullPrice;
                c.startTime = startTime;
                c.endTime = endTime;
                coupons.add(c);
                return c;
            }
        }

        public void useCoupon(long couponId) {
            synchronized (lock) {
                for (Coupon c : coupons) {
                    if (c.id == couponId) {
                        c.used = true;
                    }
                }
            }
        }

        /** The number of rid's orders. */
        public int orderCount(long rid) {
            synchronized (lock) {
                int n = 0;
                for (Order o : orders) {
                    n += o.rid == rid ? 1 : 0;
                }
                return n;
            }
        }

        private Order order(long orderId) {
            for (Order o : orders) {
                if (o.id == orderId) {
                    return o;
                }
            }
            throw new IllegalArgumentException("no order " + orderId);
        }

        private void addBill(Distributor owner, long fromRid, Order o, double commission) {
            Bill b = new Bill();
            b.id = nextId++;
            b.rid = owner.rid;
            b.fromRid = fromRid;
            b.orderId = o.id;
            b.goodsId = o.goodsId;
            b.commission = commission;
            b.orderTime = o.createTime;
            b.status = owner.account == null ? 3 : 0;
            bills.add(b);
        }

        private static void removeMark(List<Mark> marks, long rid, long goodsId) {
            for (Iterator<Mark> it = marks.iterator(); it.hasNext(); ) {
                Mark m = it.next();
                if (m.rid == rid && m.goodsId == goodsId) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("mall", "/api/shop/little/shop/add", ShoppingEndpoints::openStore);
        server.route("mall", "/api/distributor/team/list", ShoppingEndpoints::team);
        server.route("mall", "/api/distributor/team1/list", ShoppingEndpoints::team1);
        server.route("mall", "/api/distributor/commission/bill/list", ShoppingEndpoints::bills);
        server.route("mall", "/api/distributor/account/get", ShoppingEndpoints::accountGet);
        server.route("mall", "/api/distributor/account/bind", ShoppingEndpoints::accountBind);
        server.route("mall", "/api/distributor/account/unbind", ShoppingEndpoints::accountUnbind);
        server.route("mall", "/api/shop/goods/list", ShoppingEndpoints::goodsList);
        server.route("mall", "/api/shop/list/seckill/goods", ShoppingEndpoints::secKillList);
        server.route("mall", "/api/shop/goods/praise/list", ShoppingEndpoints::likers);
        server.route("mall", "/api/shop/footprints/list", ShoppingEndpoints::footprints);
        server.route("mall", "/api/shop/footprints/clear", ShoppingEndpoints::clearFootprints);
        server.route("mall", "/api/order/list", ShoppingEndpoints::orders);
        server.route("mall", "/api/coupon/list", ShoppingEndpoints::coupons);
        server.route("mall", "/api/address/list", ShoppingEndpoints::addresses);
        server.route("mall", "/api/address/add", ShoppingEndpoints::addAddress);
    }

    // ---- access

    /** The caller's role named by the form field rid, or null. */
    private static BackendState.Role ownRole(Call call) {
        BackendState.User user = call.user();
        return user == null ? null : user.role(call.longParam("rid", 0L));
    }

    private static JsonObject notYours(Call call) {
        return call.user() == null ? Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录")
                : Api.error(Api.ERR_REFUSED, "无权查看");
    }

    private static int pageSize(Call call, int def) {
        return (int) Math.max(1L, call.longParam("pageSize", def));
    }

    private static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        int from = (Math.max(1, pageNumber) - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    // ---- stores and teams

    static JsonObject openStore(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Data data = call.state().shopping;
        if (data.distributors.containsKey(role.id)) {
            return Api.error(Api.ERR_REFUSED, "你已经开过店了");
        }
        Distributor d = new Distributor();
        d.rid = role.id;
        d.iid = role.interestId;
        data.distributors.put(role.id, d);
        role.flag |= 1 << STORE_FLAG_BIT;
        return Api.ok();
    }

    private static List<Distributor> members(Data data, long leaderRid) {
        List<Distributor> list = new ArrayList<>();
        for (Distributor d : data.distributors.values()) {
            if (d.parentRid == leaderRid) {
                list.add(d);
            }
        }
        return list;
    }

    /** A store owner with its team and sales totals and its payout account. */
    private static JsonObject distributorJson(BackendState state, Distributor d) {
        Data data = state.shopping;
        JsonObject o = new JsonObject();
        BackendState.Role r = state.role(d.rid);
        o.addProperty("iid", d.iid);
        o.addProperty("rid", d.rid);
        o.addProperty("nickname", r == null ? "" : r.nickname);
        o.addProperty("imgPath", r == null ? "" : r.imgPath);
        List<Distributor> level1 = members(data, d.rid);
        int teamNum = level1.size();
        for (Distributor m : level1) {
            teamNum += members(data, m.rid).size();
        }
        o.addProperty("teamNum", teamNum);
        o.addProperty("team1Num", level1.size());
        int salesNum = 0;
        double sales = 0;
        for (Order order : data.orders) {
            if (order.sellerRid == d.rid && order.status >= 2) {
                salesNum++;
                sales += order.totalPrice;
            }
        }
        o.addProperty("totalSalesNum", salesNum);
        o.addProperty("totalSales", sales);
        double bonus = 0;
        double commission = 0;
        for (Bill b : data.bills) {
            if (b.rid == d.rid && b.status != 4) {
                commission += b.commission;
                if (b.fromRid != d.rid) {
                    bonus += b.commission;
                }
            }
        }
        o.addProperty("totalBonus", bonus);
        o.addProperty("totalCommission", commission);
        if (d.account != null) {
            o.addProperty("account", d.account);
        }
        o.addProperty("accountType", d.accountType);
        return o;
    }

    private static JsonObject teamPage(Call call, Distributor owner) {
        BackendState state = call.state();
        List<Distributor> list = page(members(state.shopping, owner.rid),
                (int) call.longParam("pageNumber", 1L), pageSize(call, 10));
        JsonArray items = new JsonArray();
        for (Distributor m : list) {
            items.add(distributorJson(state, m));
        }
        JsonObject o = Api.ok();
        o.add("distributor", distributorJson(state, owner));
        o.add("distributors", items);
        return o;
    }

    static JsonObject team(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Distributor d = call.state().shopping.distributors.get(role.id);
        if (d == null) {
            return Api.error(Api.ERR_REFUSED, "你还没有开店");
        }
        return teamPage(call, d);
    }

    static JsonObject team1(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Distributor member = call.state().shopping.distributors.get(call.longParam("queryRid", 0L));
        if (member == null || member.parentRid != role.id) {
            return Api.error(Api.ERR_REFUSED, "TA不是你的团队成员");
        }
        return teamPage(call, member);
    }

    static JsonObject bills(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Data data = call.state().shopping;
        List<Bill> mine = new ArrayList<>();
        for (Bill b : data.bills) {
            if (b.rid == role.id) {
                mine.add(0, b);
            }
        }
        JsonArray items = new JsonArray();
        for (Bill b : page(mine, (int) call.longParam("pageNumber", 1L), pageSize(call, 10))) {
            Goods g = data.goods.get(b.goodsId);
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("goodsName", g.name);
            o.addProperty("image", g.image);
            o.addProperty("orderTime", b.orderTime);
            o.addProperty("commission", b.commission);
            o.addProperty("status", b.status);
            items.add(o);
        }
        JsonObject o = Api.ok();
        o.add("cBills", items);
        return o;
    }

    // ---- payout account

    static JsonObject accountGet(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Distributor d = call.state().shopping.distributors.get(role.id);
        if (d == null) {
            return Api.error(Api.ERR_REFUSED, "你还没有开店");
        }
        JsonObject o = Api.ok();
        o.add("distributor", distributorJson(call.state(), d));
        return o;
    }

    static JsonObject accountBind(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Data data = call.state().shopping;
        Distributor d = data.distributors.get(role.id);
        if (d == null) {
            return Api.error(Api.ERR_REFUSED, "你还没有开店");
        }
        if (d.account != null) {
            return Api.error(Api.ERR_REFUSED, "只能绑定一个收款账户，请先解除当前绑定");
        }
        int payType = (int) call.longParam("payType", 0L);
        String account = call.param("payAccount", "").trim();
        String name = call.param("name", "").trim();
        String mobile = call.param("contactMobile", "");
        if (payType != 1 && payType != 2) {
            return Api.error(Api.ERR_PARAM, "不支持的收款方式");
        }
        if (account.isEmpty() || name.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请填写完整信息");
        }
        if (!mobile.matches("[0-9]{11}")) {
            return Api.error(Api.ERR_PARAM, "请输入正确手机号码");
        }
        if (call.param("payAccount").length() > 20) {
            return Api.error(Api.ERR_PARAM, "账户格式错误，请重新输入");
        }
        d.account = call.param("payAccount");
        d.accountType = payType;
        d.accountName = call.param("name");
        d.accountMobile = mobile;
        // Bills held back for want of an account now wait for the payout.
        for (Bill b : data.bills) {
            if (b.rid == d.rid && b.status == 3) {
                b.status = 0;
            }
        }
        return Api.ok();
    }

    static JsonObject accountUnbind(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Distributor d = call.state().shopping.distributors.get(role.id);
        if (d == null || d.account == null) {
            return Api.error(Api.ERR_REFUSED, "没有绑定收款账户");
        }
        d.account = null;
        d.accountType = 0;
        d.accountName = null;
        d.accountMobile = null;
        return Api.ok();
    }

    // ---- the buyer's lists

    static JsonObject goodsList(Call call) {
        if (call.user() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long iid = call.longParam("iid", 0L);
        List<Goods> onSale = new ArrayList<>();
        for (Goods g : call.state().shopping.goods.values()) {
            if (g.iid == iid && g.status == 1) {
                onSale.add(g);
            }
        }
        JsonArray items = new JsonArray();
        for (Goods g : page(onSale, (int) call.longParam("pageNumber", 1L), pageSize(call, 10))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("image", g.image);
            o.addProperty("price", g.price);
            o.addProperty("realPrice", g.realPrice);
            o.addProperty("sale_count", g.saleCount);
            items.add(o);
        }
        JsonObject o = Api.ok();
        o.add("goods", items);
        return o;
    }

    static JsonObject secKillList(Call call) {
        if (call.user() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Data data = call.state().shopping;
        long iid = call.longParam("iid", 0L);
        long discountId = call.longParam("discountId", -1L);
        List<SecKill> list = new ArrayList<>();
        for (SecKill s : data.secKills) {
            if (s.iid == iid && (discountId <= 0 || s.discountId == discountId)) {
                list.add(s);
            }
        }
        list.sort((a, b) -> a.startTime != b.startTime ? Long.compare(a.startTime, b.startTime)
                : Long.compare(a.endTime, b.endTime));
        long now = System.currentTimeMillis();
        SimpleDateFormat hm = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        JsonArray items = new JsonArray();
        for (SecKill s : page(list, (int) call.longParam("pageNumber", 1L), pageSize(call, 20))) {
            Goods g = data.goods.get(s.goodsId);
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("goodsId", s.goodsId);
            o.addProperty("goodsName", g.name);
            o.addProperty("goodsImage", g.image);
            o.addProperty("goodsPrice", g.price);
            o.addProperty("sellPrice", s.sellPrice);
            o.addProperty("goodsNum", s.goodsNum);
            o.addProperty("saleCount", s.saleCount);
            o.addProperty("startTime", s.startTime);
            o.addProperty("endTime", s.endTime);
            o.addProperty("strStartTime", hm.format(new Date(s.startTime)));
            o.addProperty("strEndTime", hm.format(new Date(s.endTime)));
            o.addProperty("status", now < s.startTime ? 3 : now > s.endTime ? 4 : 1);
            items.add(o);
        }
        JsonObject o = Api.ok();
        o.add("secKillGoods", items);
        return o;
    }

    static JsonObject likers(Call call) {
        if (call.user() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState state = call.state();
        long goodsId = call.longParam("key", 0L);
        List<Mark> list = new ArrayList<>();
        for (Mark m : state.shopping.likes) {
            if (m.goodsId == goodsId) {
                list.add(0, m);
            }
        }
        JsonArray items = new JsonArray();
        for (Mark m : page(list, (int) call.longParam("pageNum", 1L), 10)) {
            BackendState.Role r = state.role(m.rid);
            JsonObject o = new JsonObject();
            o.addProperty("rid", m.rid);
            o.addProperty("nickname", r == null ? "" : r.nickname);
            o.addProperty("imgPath", r == null ? "" : r.imgPath);
            o.addProperty("createTime", m.time);
            items.add(o);
        }
        JsonObject o = Api.ok();
        o.add("praiseInfos", items);
        return o;
    }

    static JsonObject footprints(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Data data = call.state().shopping;
        List<Mark> mine = new ArrayList<>();
        for (Mark m : data.footprints) {
            if (m.rid == role.id) {
                mine.add(0, m);
            }
        }
        boolean commission = data.distributors.containsKey(role.id);
        JsonArray items = new JsonArray();
        for (Mark m : page(mine, (int) call.longParam("pageNumber", 1L), pageSize(call, 10))) {
            Goods g = data.goods.get(m.goodsId);
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("image", g.image);
            o.addProperty("price", g.price);
            o.addProperty("realPrice", g.realPrice);
            o.addProperty("commission", commission ? g.commission : 0);
            o.addProperty("sale_count", g.saleCount);
            o.addProperty("status", g.status);
            o.addProperty("type", g.type);
            items.add(o);
        }
        JsonObject o = Api.ok();
        o.add("goods_info", items);
        return o;
    }

    static JsonObject clearFootprints(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        call.state().shopping.footprints.removeIf(m -> m.rid == role.id);
        return Api.ok();
    }

    static JsonObject orders(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        Data data = call.state().shopping;
        long status = call.longParam("status", -1L);
        List<Order> mine = new ArrayList<>();
        for (Order order : data.orders) {
            if (order.rid == role.id && (status == -1 || order.status == status)) {
                mine.add(0, order);
            }
        }
        JsonArray items = new JsonArray();
        for (Order order : page(mine, (int) call.longParam("pageNumber", 1L), pageSize(call, 10))) {
            Goods g = data.goods.get(order.goodsId);
            JsonObject o = new JsonObject();
            o.addProperty("id", order.id);
            o.addProperty("orderNo", order.orderNo);
            o.addProperty("goodsId", order.goodsId);
            o.addProperty("goodsName", g.name);
            o.addProperty("image", g.image);
            o.addProperty("count", order.count);
            o.addProperty("totalPrice", order.totalPrice);
            o.addProperty("status", order.status);
            o.addProperty("createTime", order.createTime);
            items.add(o);
        }
        JsonObject o = Api.ok();
        o.add("orders", items);
        return o;
    }

    static JsonObject coupons(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        long status = call.longParam("status", 1L);
        long now = System.currentTimeMillis();
        List<JsonObject> mine = new ArrayList<>();
        for (Coupon c : call.state().shopping.coupons) {
            int s = c.used ? 3 : c.endTime < now ? 2 : 1;
            if (c.rid != role.id || s != status) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("desc", c.desc);
            o.addProperty("minusPrice", c.minusPrice);
            o.addProperty("fullPrice", c.fullPrice);
            o.addProperty("startTime", c.startTime);
            o.addProperty("endTime", c.endTime);
            o.addProperty("status", s);
            mine.add(o);
        }
        JsonArray items = new JsonArray();
        for (JsonObject c : page(mine, (int) call.longParam("pageNumber", 1L), pageSize(call, 20))) {
            items.add(c);
        }
        JsonObject o = Api.ok();
        o.add("coupon", items);
        return o;
    }

    // ---- delivery addresses

    static JsonObject addresses(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        JsonArray items = new JsonArray();
        for (Address a : call.state().shopping.addresses) {
            if (a.rid == role.id) {
                JsonObject o = new JsonObject();
                o.addProperty("id", a.id);
                o.addProperty("name", a.name);
                o.addProperty("mobile", a.mobile);
                o.addProperty("address", a.address);
                items.add(o);
            }
        }
        JsonObject o = Api.ok();
        o.add("addresses", items);
        return o;
    }

    static JsonObject addAddress(Call call) {
        BackendState.Role role = ownRole(call);
        if (role == null) {
            return notYours(call);
        }
        String name = call.param("name", "").trim();
        String mobile = call.param("mobile", "").trim();
        String address = call.param("address", "").trim();
        if (name.isEmpty() || mobile.isEmpty() || address.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请填写完整的收货信息");
        }
        Data data = call.state().shopping;
        Address a = new Address();
        a.id = data.nextId++;
        a.rid = role.id;
        a.name = name;
        a.mobile = mobile;
        a.address = address;
        data.addresses.add(a);
        return Api.ok();
    }
}
