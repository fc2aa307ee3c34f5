// Stand-in for the app's backend server (see BackendServer): signing up, the first role, linked
// accounts, codes sent to a phone or an email address, passwords, a role's extra profile and
// interest tags, the city list, feedback, and the user agreement page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account endpoints, on host "api" unless said otherwise:
 * <ul>
 * <li>/v1/registerV2/send_code, /v1/code/send, /v1/users/bindmobile/send, /v1/forgetV2/send_code:
 * a six-digit code for the account (loginName or mobile); the last one sent is kept
 * ({@link Data#codeSentTo}) and is used up by the step it checks. The forgotten-password one
 * needs an existing account.</li>
 * <li>/v1/registerV2/create_user: a new account by loginName (11-digit phone or email) and
 * password; a verifyCode sent along must be the one sent; a taken name is refused with subCode
 * "login_name_not_unique"</li>
 * <li>/v1/registerV2/create_wxuser, create_qquser, create_weibouser: the account linked to the
 * third-party id (code, openId, weiboUid), made on first use</li>
 * <li>/v1/rolesV2/create: the caller's role in interestIds (0: the first interest) with nickname,
 * sex and imgPath; one role per interest</li>
 * <li>/v1/users/accounts/get/v2, /v1/users/account/bind, /v1/users/account/unbind,
 * /v1/users/mobile/bind: the caller's main account and linked logins (1 phone, 2 email, 3 Weibo,
 * 4 QQ, 5 WeChat); the main account cannot be unbound, a login bound to another user cannot be
 * bound again</li>
 * <li>/v1/password_forget/update: a new password, checked by the code sent to the account</li>
 * <li>/v1/user/role/ext/get, /v1/user/role/ext/update: a role's extra profile (student 2, worker
 * 1)</li>
 * <li>/v1/interest/interest/get/tags, /v1/interest/interest/get/tags/with/role/v3,
 * /v1/interest/role/tags/update: an interest's tags, per module type or with the tags a role chose
 * among them</li>
 * <li>/v1/city/listByLevel: the cities of a level (1 provinces, 2 cities)</li>
 * <li>/v1/app/report: feedback text, kept with its sender</li>
 * <li>host "m" /info/protocol/: the user agreement page</li>
 * </ul>
 */
public class AccountEndpoints implements Endpoints {

    /** The logins linked to one user besides the main account. */
    public static class Linked {
        public String mobile;
        public String email;
        public String weibo;
        public String qq;
        public String wx;
    }

    /** One piece of feedback. */
    public static class Feedback {
        public final long uid;
        public final String content;
        public final long time;

        Feedback(long uid, String content, long time) {
            this.uid = uid;
            this.content = content;
            this.time = time;
        }
    }

    /** A city of the city list. */
    public static class City {
        public final long cityId;
        public final String name;
        public final int level;

        public City(long cityId, String name, int level) {
            this.cityId = cityId;
            this.name = name;
            this.level = level;
        }
    }

    /** The account data: codes sent, linked logins, extra profiles, tags, feedback, cities. */
    public static class Data {
        /** The last code sent to each account (phone number or email address). */
        public final Map<String, String> codes = new LinkedHashMap<>();
        public final Map<Long, Linked> linked = new LinkedHashMap<>();
        /** Extra profiles by role id. */
        public final Map<Long, JsonObject> extraProfiles = new LinkedHashMap<>();
        /** The tags an interest offers its roles, by interest id. */
        public final Map<Long, List<String>> interestTags = new LinkedHashMap<>();
        /** The tags of an interest's module type, by "iid:moduleType". */
        public final Map<String, List<String>> moduleTags = new LinkedHashMap<>();
        /** The tags each role chose, by role id. */
        public final Map<Long, List<String>> roleTags = new LinkedHashMap<>();
        public final List<Feedback> feedback = new ArrayList<>();
        public final List<City> cities = new ArrayList<>();
        private final SecureRandom random = new SecureRandom();

        public Data() {
            interestTags.put(1001L, new ArrayList<>(Arrays.asList("徒步", "登山", "骑行", "露营", "摄影", "自驾")));
            moduleTags.put("1001:202", new ArrayList<>(Arrays.asList("周末", "亲子", "夜跑#新", "公益", "长线", "短途", "户外课堂")));
            // The city list holds only two provinces (level 1) and six cities (level 2), so cities
            // answers with just these rows. A real province or city list would cover the whole
            // country.
            cities.add(new City(440000, "广东", 1));
            cities.add(new City(110000, "北京", 1));
            cities.add(new City(440300, "深圳", 2));
            cities.add(new City(440100, "广州", 2));
            cities.add(new City(110100, "北京", 2));
            cities.add(new City(310100, "上海", 2));
            cities.add(new City(330100, "杭州", 2));
            cities.add(new City(510100, "成都", 2));
        }

        /** The code last sent to the account, or null: what a phone or mailbox would show. */
        public synchronized String codeSentTo(String account) {
            return codes.get(account);
        }

        /**
         * No text message or email goes out here. The six-digit code (100000 + nextInt(900000), so
         * 100000 to 999999) is only stored in codes, replacing any earlier code for that account,
         * and read back through codeSentTo, whereas a send-code endpoint of a real server delivers
         * it to the phone or mailbox.
         */
        synchronized String sendCode(String account) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(account, code);
            return code;
        }

        /** Whether code is the one sent to the account; a matching code is used up. */
        synchronized boolean useCode(String account, String code) {
            String sent = codes.get(account);
            if (sent == null || code == null || !sent.equals(code.trim())) {
                return false;
            }
            codes.remove(account);
            return true;
        }

        Linked linked(long uid) {
            Linked l = linked.get(uid);
            if (l == null) {
                l = new Linked();
                linked.put(uid, l);
            }
            return l;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/registerV2/send_code", AccountEndpoints::sendCode);
        server.route("api", "/v1/code/send", AccountEndpoints::sendCode);
        server.route("api", "/v1/users/bindmobile/send", AccountEndpoints::sendBindCode);
        server.route("api", "/v1/forgetV2/send_code", AccountEndpoints::sendForgetCode);
        server.route("api", "/v1/registerV2/create_user", AccountEndpoints::createUser);
        // This stub uses the "code" parameter itself as the linked WeChat id and never contacts
        // WeChat. In WeChat's login flow the app receives a one-time authorization code, which a
        // server exchanges for the user's openid.
        server.route("api", "/v1/registerV2/create_wxuser", call -> createThirdUser(call, "code", 5));
        server.route("api", "/v1/registerV2/create_qquser", call -> createThirdUser(call, "openId", 4));
        server.route("api", "/v1/registerV2/create_weibouser", call -> createThirdUser(call, "weiboUid", 3));
        server.route("api", "/v1/rolesV2/create", AccountEndpoints::createRole);
        server.route("api", "/v1/users/accounts/get/v2", AccountEndpoints::accounts);
        server.route("api", "/v1/users/account/bind", AccountEndpoints::bind);
        server.route("api", "/v1/users/account/unbind", AccountEndpoints::unbind);
        server.route("api", "/v1/users/mobile/bind", AccountEndpoints::bindMobile);
        server.route("api", "/v1/password_forget/update", AccountEndpoints::updatePassword);
        server.route("api", "/v1/user/role/ext/get", AccountEndpoints::extraProfileGet);
        server.route("api", "/v1/user/role/ext/update", AccountEndpoints::extraProfileUpdate);
        server.route("api", "/v1/interest/interest/get/tags", AccountEndpoints::moduleTags);
        server.route("api", "/v1/interest/interest/get/tags/with/role/v3", AccountEndpoints::tagsWithRole);
        server.route("api", "/v1/interest/role/tags/update", AccountEndpoints::updateRoleTags);
        server.route("api", "/v1/city/listByLevel", AccountEndpoints::cities);
        server.route("api", "/v1/app/report", AccountEndpoints::report);
        server.rawRoute(AccountEndpoints::agreementPage);
    }

    static boolean isPhone(String name) {
        return name != null && name.matches("\\d{11}");
    }

    static boolean isEmail(String name) {
        return name != null && name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** 1 when the main account is a phone number, 2 an email address, 0 none (guest, third party). */
    static int mainType(BackendState.User user) {
        if (user.guest || user.loginName == null) {
            return 0;
        }
        return isPhone(user.loginName) ? 1 : isEmail(user.loginName) ? 2 : 0;
    }

    /** The user owning a login name, as main account or as a linked login of that type. */
    static BackendState.User owner(BackendState state, int type, String name) {
        BackendState.User u = state.userByLoginName(name);
        if (u != null && !u.guest) {
            return u;
        }
        for (Map.Entry<Long, Linked> e : state.account.linked.entrySet()) {
            Linked l = e.getValue();
            String v = type == 1 ? l.mobile : type == 2 ? l.email : type == 3 ? l.weibo : type == 4 ? l.qq : l.wx;
            if (name.equals(v)) {
                return state.user(e.getKey());
            }
        }
        return null;
    }

    /** The token's user, when the uid sent (if any) is that user's; null otherwise. */
    static BackendState.User caller(Call call) {
        BackendState.User user = call.user();
        long uid = call.longParam("uid", 0L);
        if (user == null || (uid != 0 && uid != user.uid)) {
            return null;
        }
        return user;
    }

    // ---- codes

    static JsonObject sendCode(Call call) {
        String name = call.param("loginName", "").trim();
        if (!isPhone(name) && !isEmail(name)) {
            return Api.error(Api.ERR_PARAM, "请输入正确的手机号或邮箱");
        }
        call.state().account.sendCode(name);
        return Api.ok();
    }

    static JsonObject sendBindCode(Call call) {
        String mobile = call.param("mobile", "").trim();
        if (!isPhone(mobile)) {
            return Api.error(Api.ERR_PARAM, "请输入正确的手机号");
        }
        call.state().account.sendCode(mobile);
        return Api.ok();
    }

    static JsonObject sendForgetCode(Call call) {
        String name = call.param("loginName", "").trim();
        if (owner(call.state(), isPhone(name) ? 1 : 2, name) == null) {
            return Api.error(Api.ERR_NO_SUCH_USER, "账号不存在");
        }
        call.state().account.sendCode(name);
        return Api.ok();
    }

    // ---- sign-up

    static JsonObject createUser(Call call) {
        BackendState state = call.state();
        String name = call.param("loginName", "").trim();
        String password = call.param("password", "");
        String code = call.param("verifyCode", "");
        if (!isPhone(name) && !isEmail(name)) {
            return Api.error(Api.ERR_PARAM, "请输入正确的手机号或邮箱");
        }
        if (password.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入密码");
        }
        if (owner(state, isPhone(name) ? 1 : 2, name) != null) {
            JsonObject o = Api.error(Api.ERR_REFUSED, "该账号已注册");
            o.addProperty("subCode", "login_name_not_unique");
            return o;
        }
        if (!code.isEmpty() && !state.account.useCode(name, code)) {
            return Api.error(Api.ERR_PARAM, "验证码错误");
        }
        BackendState.User user = state.createUser(name, password, false);
        return created(state, user);
    }

    /** The answer of a new (or found) account: uid, its session token, login name, no interest. */
    static JsonObject created(BackendState state, BackendState.User user) {
        JsonObject o = Api.ok();
        o.addProperty("uid", user.uid);
        o.addProperty("token", state.issueToken(user));
        o.addProperty("loginName", user.loginName);
        o.addProperty("discoverType", user.discoverType);
        o.addProperty("iid", 0);
        o.addProperty("interestName", "");
        return o;
    }

    static JsonObject createThirdUser(Call call, String field, int type) {
        BackendState state = call.state();
        String id = call.param(field, "").trim();
        if (id.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "授权失败");
        }
        BackendState.User user = owner(state, type, id);
        if (user == null) {
            user = state.createUser(null, null, false);
            Linked l = state.account.linked(user.uid);
            if (type == 3) {
                l.weibo = id;
            } else if (type == 4) {
                l.qq = id;
            } else {
                l.wx = id;
            }
        }
        return created(state, user);
    }

    static JsonObject createRole(Call call) {
        BackendState state = call.state();
        BackendState.User user = caller(call);
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long iid = 0;
        String ids = call.param("interestIds", "0");
        try {
            iid = Long.parseLong(ids.split(",")[0].trim());
        } catch (NumberFormatException e) {
            return Api.error(Api.ERR_PARAM, "兴趣不存在");
        }
        if (iid == 0 && !state.interests().isEmpty()) {
            iid = state.interests().get(0).id;
        }
        if (state.interest(iid) == null) {
            return Api.error(Api.ERR_PARAM, "兴趣不存在");
        }
        String nickname = call.param("nickname", "").trim();
        if (nickname.isEmpty() || nickname.length() > 20) {
            return Api.error(Api.ERR_PARAM, "昵称输入不规范");
        }
        if (user.roleByInterest(iid) != null) {
            return Api.error(Api.ERR_REFUSED, "该兴趣下已有角色");
        }
        int sex = (int) call.longParam("sex", 1);
        BackendState.Role role = state.addRole(user, iid, nickname, sex == 2 ? 2 : 1, call.param("imgPath", ""));
        user.lastUsedRole = role.id;
        JsonObject o = Api.ok();
        JsonArray roles = new JsonArray();
        roles.add(state.roleJson(role));
        o.add("rolesList", roles);
        JsonArray avatars = new JsonArray();
        for (BackendState.Avatar a : user.avatars) {
            avatars.add(state.avatarJson(a));
        }
        o.add("avatars", avatars);
        return o;
    }

    // ---- linked accounts

    static JsonObject accounts(Call call) {
        BackendState state = call.state();
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        int main = mainType(user);
        Linked l = state.account.linked(user.uid);
        JsonObject o = Api.ok();
        o.addProperty("t1", main == 0 ? "" : user.loginName);
        JsonArray rows = new JsonArray();
        String phone = main == 1 ? user.loginName : l.mobile;
        String email = main == 2 ? user.loginName : l.email;
        rows.add(accountRow(1, phone, phone == null ? 1 : 3));
        rows.add(accountRow(2, email, email == null ? 1 : main == 2 ? 3 : 2));
        rows.add(accountRow(3, l.weibo, l.weibo == null ? 1 : 2));
        rows.add(accountRow(4, l.qq, l.qq == null ? 1 : 2));
        rows.add(accountRow(5, l.wx, l.wx == null ? 1 : 2));
        o.add("t2", rows);
        return o;
    }

    private static JsonObject accountRow(int type, String loginName, int bindType) {
        JsonObject o = new JsonObject();
        o.addProperty("accountType", type);
        o.addProperty("bindType", bindType);
        if (loginName != null) {
            o.addProperty("loginName", loginName);
        }
        return o;
    }

    static JsonObject bind(Call call) {
        BackendState state = call.state();
        BackendState.User user = caller(call);
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        int type = (int) call.longParam("accountType", 0);
        String name = call.param("loginName", "").trim();
        if (type < 2 || type > 5 || name.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "账号类型错误");
        }
        if (type == 2 && !isEmail(name)) {
            return Api.error(Api.ERR_PARAM, "请输入正确的邮箱");
        }
        BackendState.User other = owner(state, type, name);
        if (other != null && other != user) {
            return Api.error(Api.ERR_REFUSED, "该账号已绑定其他用户");
        }
        Linked l = state.account.linked(user.uid);
        if (type == 2) {
            if (!state.account.useCode(name, call.param("verifyCode"))) {
                return Api.error(Api.ERR_PARAM, "验证码错误");
            }
            String password = call.param("passWord", "");
            if (mainType(user) == 0) {
                if (password.isEmpty()) {
                    return Api.error(Api.ERR_PARAM, "请设置密码");
                }
                becomeMain(state, user, name, password);
            } else if (mainType(user) == 2) {
                state.setLoginName(user, name);
            } else {
                l.email = name;
            }
        } else if (type == 3) {
            l.weibo = name;
        } else if (type == 4) {
            l.qq = name;
        } else {
            l.wx = name;
        }
        return Api.ok();
    }

    private static void becomeMain(BackendState state, BackendState.User user, String name, String password) {
        state.setLoginName(user, name);
        user.password = password;
        user.guest = false;
    }

    static JsonObject bindMobile(Call call) {
        BackendState state = call.state();
        BackendState.User user = caller(call);
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        String mobile = call.param("mobile", "").trim();
        if (!isPhone(mobile)) {
            return Api.error(Api.ERR_PARAM, "请输入正确的手机号");
        }
        BackendState.User other = owner(state, 1, mobile);
        if (other != null && other != user) {
            return Api.error(Api.ERR_REFUSED, "该手机号已绑定其他用户");
        }
        if (!state.account.useCode(mobile, call.param("verifyCode"))) {
            return Api.error(Api.ERR_PARAM, "验证码错误");
        }
        int main = mainType(user);
        if (main == 0) {
            String password = call.param("passWord", "");
            if (password.isEmpty()) {
                return Api.error(Api.ERR_PARAM, "请设置密码");
            }
            becomeMain(state, user, mobile, password);
        } else if (main == 1) {
            state.setLoginName(user, mobile);
        } else {
            state.account.linked(user.uid).mobile = mobile;
        }
        return Api.ok();
    }

    static JsonObject unbind(Call call) {
        BackendState state = call.state();
        BackendState.User user = caller(call);
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        int type = (int) call.longParam("accountType", 0);
        if (type == mainType(user)) {
            return Api.error(Api.ERR_REFUSED, "主账号不能解绑");
        }
        Linked l = state.account.linked(user.uid);
        String bound = type == 1 ? l.mobile : type == 2 ? l.email : type == 3 ? l.weibo : type == 4 ? l.qq
                : type == 5 ? l.wx : null;
        if (bound == null) {
            return Api.error(Api.ERR_PARAM, "尚未绑定");
        }
        if (type == 1) {
            l.mobile = null;
        } else if (type == 2) {
            l.email = null;
        } else if (type == 3) {
            l.weibo = null;
        } else if (type == 4) {
            l.qq = null;
        } else {
            l.wx = null;
        }
        return Api.ok();
    }

    static JsonObject updatePassword(Call call) {
        BackendState state = call.state();
        String name = call.param("loginName", "").trim();
        String password = call.param("passWord", "");
        BackendState.User user = owner(state, isPhone(name) ? 1 : 2, name);
        if (user == null) {
            return Api.error(Api.ERR_NO_SUCH_USER, "账号不存在");
        }
        if (password.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入新密码");
        }
        if (!state.account.useCode(name, call.param("verifyCode"))) {
            return Api.error(Api.ERR_PARAM, "验证码错误");
        }
        user.password = password;
        return Api.ok();
    }

    // ---- extra profile

    /** The role rid of the caller, or the caller's role in interest iid when rid is 0. */
    static BackendState.Role callerRole(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return null;
        }
        long rid = call.longParam("rid", 0L);
        return rid != 0 ? user.role(rid) : user.roleByInterest(call.longParam("iid", 0L));
    }

    static JsonObject extraProfileGet(Call call) {
        BackendState state = call.state();
        if (call.user() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long rid = call.longParam("rid", 0L);
        BackendState.Role role = rid != 0 ? state.role(rid) : callerRole(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        JsonObject o = Api.ok();
        JsonObject profile = state.account.extraProfiles.get(role.id);
        if (profile != null) {
            o.add("data", profile.deepCopy());
        }
        return o;
    }

    static JsonObject extraProfileUpdate(Call call) {
        BackendState state = call.state();
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        long roleType = call.longParam("roleType", 0);
        if (roleType != 1 && roleType != 2) {
            return Api.error(Api.ERR_PARAM, "请选择身份");
        }
        String mobile = call.param("mobile", "");
        if (!mobile.isEmpty() && !isPhone(mobile)) {
            return Api.error(Api.ERR_PARAM, "请输入正确的手机号");
        }
        JsonObject p = new JsonObject();
        p.addProperty("roleType", roleType);
        for (String f : new String[]{"cityName", "cityId", "realName", "mobile", "position", "profession",
                "company", "college", "degree", "major", "enterTime", "graduateTime"}) {
            String v = call.param(f);
            if (v != null) {
                p.addProperty(f, v);
            }
        }
        state.account.extraProfiles.put(role.id, p);
        return Api.ok();
    }

    // ---- tags

    static JsonObject moduleTags(Call call) {
        List<String> tags = call.state().account.moduleTags.get(
                call.longParam("iid", 0L) + ":" + call.longParam("moduleType", 0L));
        JsonObject o = Api.ok();
        o.add("tags", strings(tags == null ? new ArrayList<String>() : tags));
        return o;
    }

    static JsonObject tagsWithRole(Call call) {
        BackendState state = call.state();
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        List<String> offered = state.account.interestTags.get(role.interestId);
        List<String> chosen = state.account.roleTags.get(role.id);
        JsonObject o = Api.ok();
        o.add("t1", strings(offered == null ? new ArrayList<String>() : offered));
        o.add("t2", strings(chosen == null ? new ArrayList<String>() : chosen));
        return o;
    }

    static JsonObject updateRoleTags(Call call) {
        BackendState state = call.state();
        BackendState.Role role = callerRole(call);
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        List<String> offered = state.account.interestTags.get(role.interestId);
        List<String> chosen = new ArrayList<>();
        for (String t : call.param("tags", "").split(",")) {
            t = t.trim();
            if (t.isEmpty() || chosen.contains(t)) {
                continue;
            }
            if (offered == null || !offered.contains(t)) {
                return Api.error(Api.ERR_PARAM, "标签不存在：" + t);
            }
            chosen.add(t);
        }
        if (chosen.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请至少选择一个标签");
        }
        state.account.roleTags.put(role.id, chosen);
        return Api.ok();
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    // ---- cities, feedback, agreement

    static JsonObject cities(Call call) {
        int level = (int) call.longParam("level", 2);
        JsonArray data = new JsonArray();
        for (City c : call.state().account.cities) {
            if (c.level == level) {
                JsonObject o = new JsonObject();
                o.addProperty("cityId", c.cityId);
                o.addProperty("name", c.name);
                data.add(o);
            }
        }
        JsonObject o = Api.ok();
        o.add("data", data);
        return o;
    }

    static JsonObject report(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入您的意见");
        }
        if (content.length() > 500) {
            return Api.error(Api.ERR_PARAM, "意见不能超过500字");
        }
        call.state().account.feedback.add(new Feedback(user.uid, content, System.currentTimeMillis()));
        return Api.ok();
    }

    static boolean agreementPage(HttpExchange ex, String host, String path, BackendState state) throws IOException {
        if (!"m".equals(BackendServer.hostPrefix(host)) || !path.startsWith("/info/protocol")) {
            return false;
        }
        // The agreement page is a fixed two-line HTML text served for any path under
        // /info/protocol on host "m", not the platform's actual user agreement.
        byte[] body = ("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body>"
                + "<h3>用户协议</h3><p>注册即表示您同意遵守本平台的用户协议与隐私政策。</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        return true;
    }
}
