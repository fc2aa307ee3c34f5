// Stand-in for the app's backend server (see BackendServer): a role's points (daily sign-in,
// recharge packages, the points record), VIP membership and the orders that buy points or VIP.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The points and VIP endpoints, on host "api" for the calling role (token, and rid of one of the
 * caller's roles):
 * <ul>
 * <li>/v1/coin/accu_get: t1 the role's given and recharged coins, sign-ins in all and today; t2
 * the sign-in rules</li>
 * <li>/v1/coin/sign: today's sign-in, worth 5 points (25 on the 7th day in a row); a second one the
 * same day (Asia/Shanghai) is refused. data is the points earned.</li>
 * <li>/v1/coin/recharge_list, /v1/coin/record_list: the recharge packages; the role's points
 * record, newest first</li>
 * <li>/v1/vip/accu_get: t1 the role's membership (vipNo, updateTime, invalidTime; 0 when never a
 * member); t2 the member benefits</li>
 * <li>/v1/vip/recharge_list: the VIP plans</li>
 * <li>/v1/vip/create_code: turns a paid VIP order into membership days (an unpaid or used order is
 * refused)</li>
 * <li>host "order" /v1/order/create: an unpaid order of a package ("coin") or plan ("vip", with the
 * member's mobile); payInfo is what Alipay is handed. Only {@link Data#markPaid} (a payment
 * notice, made by a test, or at once while a test has set {@link Data#paidOnCreate}) pays it.</li>
 * </ul>
 */
public class PointsEndpoints implements Endpoints {

    /** One line of a points record. */
    public static class CoinRecord {
        public final String desc;
        public final long coin;
        public final long ctime;

        CoinRecord(String desc, long coin, long ctime) {
            this.desc = desc;
            this.coin = coin;
            this.ctime = ctime;
        }
    }

    /** A role's points. */
    public static class Coins {
        public long give;
        public long recharge;
        public long totalSignCount;
        public LocalDate lastSignDay;
        public int streak;
        public final List<CoinRecord> records = new ArrayList<>();
    }

    /** A role's membership. */
    public static class Vip {
        public String vipNo = "";
        public long updateTime;
        public long invalidTime;
    }

    /** A recharge package or a VIP plan. */
    public static class Goods {
        public final long id;
        public final String name;
        public final String price;
        /** Points of a package, days of a plan. */
        public final long amount;

        public Goods(long id, String name, String price, long amount) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.amount = amount;
        }
    }

    /** An order of a package or plan. */
    public static class Order {
        public final String id;
        public final long rid;
        public final String goodsType;
        public final Goods goods;
        public boolean paid;
        public boolean used;

        Order(String id, long rid, String goodsType, Goods goods) {
            this.id = id;
            this.rid = rid;
            this.goodsType = goodsType;
            this.goods = goods;
        }
    }

    /** Points, memberships and orders; the clock decides what "today" is. */
    public static class Data {
        public Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));
        public final Map<Long, Coins> coins = new LinkedHashMap<>();
        public final Map<Long, Vip> vips = new LinkedHashMap<>();
        public final Map<String, Order> orders = new LinkedHashMap<>();
        public final List<Goods> packages = new ArrayList<>();
        public final List<Goods> plans = new ArrayList<>();
        public final Map<String, Long> signRules = new LinkedHashMap<>();
        public final Map<String, Long> vipRules = new LinkedHashMap<>();
        /**
         * Set by a test only: the payment notice of an order arrives as soon as it is created (as
         * after a payment the test makes succeed), so the order is paid before the app goes on.
         */
        public boolean paidOnCreate;
        private long nextOrder = 1;

        public Data() {
            packages.add(new Goods(1, "100积分", "10.00", 100));
            packages.add(new Goods(2, "500积分", "45.00", 500));
            plans.add(new Goods(1, "月度会员", "15.00", 30));
            plans.add(new Goods(2, "年度会员", "128.00", 365));
            signRules.put("每日签到", 5L);
            signRules.put("连续签到7天额外奖励", 20L);
            vipRules.put("会员每日签到额外积分", 5L);
            vipRules.put("会员活动报名优惠积分", 50L);
        }

        public synchronized Coins coins(long rid) {
            Coins c = coins.get(rid);
            if (c == null) {
                c = new Coins();
                coins.put(rid, c);
            }
            return c;
        }

        public synchronized Vip vip(long rid) {
            Vip v = vips.get(rid);
            if (v == null) {
                v = new Vip();
                vips.put(rid, v);
            }
            return v;
        }

        LocalDate today() {
            return LocalDate.now(clock);
        }

        /**
         * The payment notice of an order: it is paid from now on, and a package's points are added
         * to the role's recharged points. Returns false for an unknown or already paid order.
         */
        public synchronized boolean markPaid(String orderId) {
            Order o = orders.get(orderId);
            if (o == null || o.paid) {
                return false;
            }
            o.paid = true;
            if ("coin".equals(o.goodsType)) {
                Coins c = coins(o.rid);
                c.recharge += o.goods.amount;
                c.records.add(new CoinRecord("积分充值", o.goods.amount, clock.millis()));
            }
            return true;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/coin/accu_get", PointsEndpoints::coinAccu);
        server.route("api", "/v1/coin/sign", PointsEndpoints::sign);
        server.route("api", "/v1/coin/recharge_list", call -> goodsList(call, call.state().points.packages));
        server.route("api", "/v1/coin/record_list", PointsEndpoints::records);
        server.route("api", "/v1/vip/accu_get", PointsEndpoints::vipAccu);
        server.route("api", "/v1/vip/recharge_list", call -> goodsList(call, call.state().points.plans));
        server.route("api", "/v1/vip/create_code", PointsEndpoints::vipCreateCode);
        server.route("order", "/v1/order/create", PointsEndpoints::createOrder);
    }

    /** The caller's role named by rid (or the rid header), null when it is not the caller's. */
    static BackendState.Role role(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return null;
        }
        long rid = call.longParam("rid", call.rid());
        return user.role(rid);
    }

    private static JsonArray rules(Map<String, Long> rules) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Long> e : rules.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("rule", e.getKey());
            o.addProperty("coin_num", e.getValue());
            a.add(o);
        }
        return a;
    }

    static JsonObject coinAccu(Call call) {
        BackendState.Role role = role(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        Data data = call.state().points;
        Coins c = data.coins(role.id);
        JsonObject t1 = new JsonObject();
        t1.addProperty("give_coin", c.give);
        t1.addProperty("recharge_coin", c.recharge);
        t1.addProperty("totalSignCount", c.totalSignCount);
        t1.addProperty("todaySignCount", data.today().equals(c.lastSignDay) ? 1 : 0);
        JsonObject o = Api.ok();
        o.add("t1", t1);
        o.add("t2", rules(data.signRules));
        return o;
    }

    static JsonObject sign(Call call) {
        BackendState.Role role = role(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        Data data = call.state().points;
        Coins c = data.coins(role.id);
        LocalDate today = data.today();
        if (today.equals(c.lastSignDay)) {
            return Api.error(Api.ERR_REFUSED, "今天已经签到过了");
        }
        c.streak = today.minusDays(1).equals(c.lastSignDay) ? c.streak + 1 : 1;
        c.lastSignDay = today;
        long points = data.signRules.get("每日签到");
        if (c.streak % 7 == 0) {
            points += data.signRules.get("连续签到7天额外奖励");
        }
        c.give += points;
        c.totalSignCount++;
        c.records.add(new CoinRecord("每日签到", points, data.clock.millis()));
        JsonObject o = Api.ok();
        o.addProperty("data", points);
        return o;
    }

    static JsonObject goodsList(Call call, List<Goods> goods) {
        if (role(call) == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        JsonArray list = new JsonArray();
        for (Goods g : goods) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("price", g.price);
            o.addProperty("coin", g.amount);
            o.addProperty("days", g.amount);
            list.add(o);
        }
        JsonObject o = Api.ok();
        o.add("data", list);
        return o;
    }

    static JsonObject records(Call call) {
        BackendState.Role role = role(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        List<CoinRecord> records = call.state().points.coins(role.id).records;
        JsonArray list = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject o = new JsonObject();
            o.addProperty("desc", records.get(i).desc);
            o.addProperty("coin", records.get(i).coin);
            o.addProperty("ctime", records.get(i).ctime);
            list.add(o);
        }
        JsonObject o = Api.ok();
        o.add("data", list);
        return o;
    }

    static JsonObject vipAccu(Call call) {
        BackendState.Role role = role(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        Data data = call.state().points;
        Vip v = data.vip(role.id);
        JsonObject t1 = new JsonObject();
        t1.addProperty("vipNo", v.vipNo);
        t1.addProperty("updateTime", v.updateTime);
        t1.addProperty("invalidTime", v.invalidTime);
        JsonObject o = Api.ok();
        o.add("t1", t1);
        o.add("t2", rules(data.vipRules));
        return o;
    }

    static JsonObject createOrder(Call call) {
        BackendState.Role role = role(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        Data data = call.state().points;
        String type = call.param("goodsType", "");
        List<Goods> goods = "coin".equals(type) ? data.packages : "vip".equals(type) ? data.plans : null;
        if (goods == null) {
            return Api.error(Api.ERR_PARAM, "商品类型错误");
        }
        Goods chosen = null;
        for (Goods g : goods) {
            if (g.id == call.longParam("goodsId", 0)) {
                chosen = g;
            }
        }
        if (chosen == null) {
            return Api.error(Api.ERR_PARAM, "商品不存在");
        }
        if ("vip".equals(type) && !AccountEndpoints.isPhone(call.param("mobile", "").trim())) {
            return Api.error(Api.ERR_PARAM, "请输入正确的手机号");
        }
        Order order = new Order("P" + (data.nextOrder++), role.id, type, chosen);
        data.orders.put(order.id, order);
        if (data.paidOnCreate) {
            data.markPaid(order.id);
        }
        JsonObject o = Api.ok();
        o.addProperty("orderId", order.id);
        o.addProperty("payInfo", "out_trade_no=" + order.id + "&subject=" + chosen.name
                + "&total_amount=" + chosen.price);
        return o;
    }

    static JsonObject vipCreateCode(Call call) {
        BackendState.Role role = role(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        Data data = call.state().points;
        Order order = data.orders.get(call.param("orderId", ""));
        if (order == null || order.rid != role.id || !"vip".equals(order.goodsType)) {
            return Api.error(Api.ERR_PARAM, "订单不存在");
        }
        if (!order.paid) {
            return Api.error(Api.ERR_REFUSED, "订单未支付");
        }
        if (order.used) {
            return Api.error(Api.ERR_REFUSED, "订单已使用");
        }
        order.used = true;
        long now = data.clock.millis();
        Vip v = data.vip(role.id);
        v.invalidTime = Math.max(now, v.invalidTime) + order.goods.amount * 24L * 60 * 60 * 1000;
        v.updateTime = now;
        if (v.vipNo.isEmpty()) {
            v.vipNo = String.format("VIP%08d", role.id);
        }
        return Api.ok();
    }
}
