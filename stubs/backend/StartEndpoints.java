// Stand-in for the app's backend server (see BackendServer): the endpoints of the app's start:
// guest registration, login, config sync, start ad, version check, location report.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The start path's endpoints, all on host "api":
 * <ul>
 * <li>/v1/registerV2/login/guest: a new guest user with a role in each configured interest</li>
 * <li>/v1/registerV2/login: login by loginName + passWord</li>
 * <li>/v1/config/getV2: the interest config when apiTimestamp is older than the server's</li>
 * <li>/v1/interest/ad/get: the newest start ad of interest iid</li>
 * <li>/v1/app/version_check: whether a version newer than the version header exists</li>
 * <li>/v1/lbs/nearby_users/create: stores the calling role's lat/lng</li>
 * </ul>
 */
public class StartEndpoints implements Endpoints {

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/registerV2/login/guest", StartEndpoints::registerGuest);
        server.route("api", "/v1/registerV2/login", StartEndpoints::login);
        server.route("api", "/v1/config/getV2", StartEndpoints::configGet);
        server.route("api", "/v1/interest/ad/get", StartEndpoints::startAd);
        server.route("api", "/v1/app/version_check", StartEndpoints::versionCheck);
        server.route("api", "/v1/lbs/nearby_users/create", StartEndpoints::reportLocation);
    }

    /**
     * A guest: new uid, login name "guest<uid>", a role "游客<uid>" in each configured interest with
     * an avatar, a fresh token; the first interest's role is the last used one.
     */
    static JsonObject registerGuest(Call call) {
        BackendState state = call.state();
        if (state.isRefuseGuests()) {
            return Api.error(Api.ERR_REFUSED, "暂不支持游客登录");
        }
        BackendState.User user = state.createUser(null, null, true);
        state.setLoginName(user, "guest" + user.uid);
        for (BackendState.Interest interest : state.interests()) {
            state.addRole(user, interest.id, "游客" + user.uid, 0, "");
        }
        return session(state, user, state.issueToken(user));
    }

    /** Login by name and password (as the app sends it); a fresh token on success. */
    static JsonObject login(Call call) {
        BackendState state = call.state();
        String loginName = call.param("loginName");
        String password = call.param("passWord");
        if (loginName == null || loginName.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入账号");
        }
        BackendState.User user = state.userByLoginName(loginName);
        if (user == null || user.guest) {
            return Api.error(Api.ERR_NO_SUCH_USER, "账号不存在");
        }
        if (password == null || user.password == null || !user.password.equals(password)) {
            return Api.error(Api.ERR_WRONG_PASSWORD, "密码错误");
        }
        return session(state, user, state.issueToken(user));
    }

    /**
     * The answer of guest registration and login: uid, accessToken, loginName, discoverType,
     * lastUsedRole, roles (each with its interest's config) and avatars.
     */
    static JsonObject session(BackendState state, BackendState.User user, String token) {
        JsonObject o = Api.ok();
        o.addProperty("uid", user.uid);
        o.addProperty("accessToken", token);
        o.addProperty("loginName", user.loginName);
        o.addProperty("discoverType", user.discoverType);
        o.addProperty("lastUsedRole", user.lastUsedRole);
        JsonArray roles = new JsonArray();
        for (BackendState.Role r : user.roles) {
            roles.add(state.roleJson(r));
        }
        o.add("roles", roles);
        JsonArray avatars = new JsonArray();
        for (BackendState.Avatar a : user.avatars) {
            avatars.add(state.avatarJson(a));
        }
        o.add("avatars", avatars);
        return o;
    }

    /**
     * update and the config map (as a JSON string) when the sent apiTimestamp is older than the
     * server's config timestamp; update false otherwise. timestamp is always the server's.
     */
    static JsonObject configGet(Call call) {
        BackendState state = call.state();
        long sent = call.longParam("apiTimestamp", 0L);
        long current = state.getConfigTimestamp();
        JsonObject o = Api.ok();
        o.addProperty("timestamp", current);
        if (sent < current) {
            o.addProperty("update", true);
            o.addProperty("confMapJsonStr", Api.GSON.toJson(state.configMapJson()));
        } else {
            o.addProperty("update", false);
        }
        return o;
    }

    /** data: the interest's newest start ad {id, image, proto}; no data when it has none. */
    static JsonObject startAd(Call call) {
        BackendState state = call.state();
        long iid = call.longParam("iid", 0L);
        if (state.interest(iid) == null) {
            return Api.error(Api.ERR_PARAM, "兴趣不存在");
        }
        JsonObject o = Api.ok();
        BackendState.StartAd ad = state.startAd(iid);
        if (ad != null) {
            JsonObject data = new JsonObject();
            data.addProperty("id", ad.id);
            data.addProperty("image", ad.image);
            data.addProperty("proto", ad.proto);
            o.add("data", data);
        }
        return o;
    }

    /**
     * update: whether the latest published version's code is above the version header (an app
     * that sends none counts as code 0); appNewVersion describes the latest version.
     */
    static JsonObject versionCheck(Call call) {
        BackendState state = call.state();
        long sent = Call.parseLong(call.header("version"), 0L);
        BackendState.AppVersion latest = state.getLatestVersion();
        JsonObject o = Api.ok();
        o.addProperty("update", latest != null && latest.versionCode > sent);
        if (latest != null) {
            JsonObject v = new JsonObject();
            v.addProperty("versionCode", latest.versionCode);
            v.addProperty("description", latest.description);
            v.addProperty("download", latest.download);
            o.add("appNewVersion", v);
        }
        return o;
    }

    /** Stores lat/lng on the calling role (token + rid headers). */
    static JsonObject reportLocation(Call call) {
        if (call.user() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        double lat = call.doubleParam("lat", Double.NaN);
        double lng = call.doubleParam("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            return Api.error(Api.ERR_PARAM, "位置无效");
        }
        role.lat = lat;
        role.lng = lng;
        role.locationTime = System.currentTimeMillis();
        return Api.ok();
    }
}
