// Stand-in for the app's backend server (see BackendServer): profiles and people: a role's profile
// page, follows and fans, friend requests and friends, remark names, people nearby, the likers of
// an item, and the role info update (PersonalProfileActivity and its fragments, FollowerList,
// FansList, NearbyUsers, NewFriends, FriendApplyVerify, FriendAdd, Remark, UserInfoEdit,
// CommonLike).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The profile and people endpoints, all on host "api", for the calling role (token + rid headers).
 * <p>
 * Relations are between roles: A follows B; A and B are friends (both ways). A follow of a role
 * that follows back makes the two friends. A friend request to a role that follows the caller, or
 * that has asked the caller already, makes the two friends at once; otherwise the request waits
 * and the caller follows the role. A role cannot follow or befriend itself.
 * <ul>
 * <li>/v1/roles/profile1000: a role's page by rid or by nickname in interestId: roles (with follow,
 * follower, friend as seen by the caller) and dynamic (followNum, fansNum)</li>
 * <li>/v1/friendships/create, /destroy: the caller follows / stops following rid</li>
 * <li>/v1/friendships/follow/list: whom rid follows, or the caller's follows whose nickname
 * contains nickname; /followers/list: rid's fans; newest first, number at a time, older than
 * queryTimestamp (0 = from the newest)</li>
 * <li>/v1/friends/apply: the caller asks applyId to be friends, with message</li>
 * <li>/v1/users/add/remark: the caller's remark for target (type, targetId); empty removes it</li>
 * <li>/v1/users/get/remarks: all remarks of the caller's role rid</li>
 * <li>/v1/lbs/nearby_users/list: roles of the caller's interest with a reported position, nearest
 * to lat/lng first, by sex (0 all), pageNo (from 0) of pageSize; /destroy forgets the caller's
 * position</li>
 * <li>/v1/roles/info/update: the caller's own role rid: nickname, sex, signature,
 * backgroundImgPath (those sent)</li>
 * <li>/api/praise/getList: the likers of keyPoint, newest first, pages of 10 (pageNum from 1)</li>
 * </ul>
 */
public class ProfileEndpoints implements Endpoints {

    /** Likers shown per page of /api/praise/getList. */
    public static final int PRAISE_PAGE_SIZE = 10;

    /** A like of an item (keyPoint) by a role. */
    public static class Praise {
        public final long rid;
        public final long time;

        Praise(long rid, long time) {
            this.rid = rid;
            this.time = time;
        }
    }

    /** A friend request waiting for the other role. */
    public static class Apply {
        public final long fromRid;
        public final long toRid;
        public final String message;
        public final long time;

        Apply(long fromRid, long toRid, String message, long time) {
            this.fromRid = fromRid;
            this.toRid = toRid;
            this.message = message;
            this.time = time;
        }
    }

    /** The relations between roles, the remarks and the likes. */
    public static class Data {
        /** follower rid -> (followed rid -> time of the follow), in follow order. */
        private final Map<Long, Map<Long, Long>> follows = new LinkedHashMap<>();
        /** rid -> its friends' rids. */
        private final Map<Long, List<Long>> friends = new LinkedHashMap<>();
        public final List<Apply> applies = new ArrayList<>();
        /** owner rid -> ("type/targetId" -> remark). */
        private final Map<Long, Map<String, String>> remarks = new LinkedHashMap<>();
        /** keyPoint -> likes in the order made. */
        private final Map<String, List<Praise>> praises = new LinkedHashMap<>();
        private long lastTime;

        /** A strictly increasing time, so follows made in one millisecond still page apart. */
        long now() {
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            return lastTime;
        }

        public boolean isFollowing(long from, long to) {
            Map<Long, Long> m = follows.get(from);
            return m != null && m.containsKey(to);
        }

        public void follow(long from, long to) {
            Map<Long, Long> m = follows.get(from);
            if (m == null) {
                m = new LinkedHashMap<>();
                follows.put(from, m);
            }
            if (!m.containsKey(to)) {
                m.put(to, now());
            }
        }

        public void unfollow(long from, long to) {
            Map<Long, Long> m = follows.get(from);
            if (m != null) {
                m.remove(to);
            }
        }

        /** Whom rid follows, with the follow times. */
        public Map<Long, Long> followsOf(long rid) {
            Map<Long, Long> m = follows.get(rid);
            return m == null ? Collections.<Long, Long>emptyMap() : m;
        }

        /** Who follows rid, with the follow times. */
        public Map<Long, Long> fansOf(long rid) {
            Map<Long, Long> fans = new LinkedHashMap<>();
            for (Map.Entry<Long, Map<Long, Long>> e : follows.entrySet()) {
                Long t = e.getValue().get(rid);
                if (t != null) {
                    fans.put(e.getKey(), t);
                }
            }
            return fans;
        }

        public boolean isFriend(long a, long b) {
            List<Long> l = friends.get(a);
            return l != null && l.contains(b);
        }

        /** Makes a and b friends and drops the requests between them. */
        public void befriend(long a, long b) {
            addFriend(a, b);
            addFriend(b, a);
            for (Iterator<Apply> it = applies.iterator(); it.hasNext(); ) {
                Apply ap = it.next();
                if ((ap.fromRid == a && ap.toRid == b) || (ap.fromRid == b && ap.toRid == a)) {
                    it.remove();
                }
            }
        }

        private void addFriend(long a, long b) {
            List<Long> l = friends.get(a);
            if (l == null) {
                l = new ArrayList<>();
                friends.put(a, l);
            }
            if (!l.contains(b)) {
                l.add(b);
            }
        }

        public boolean hasApplied(long from, long to) {
            for (Apply ap : applies) {
                if (ap.fromRid == from && ap.toRid == to) {
                    return true;
                }
            }
            return false;
        }

        /** The waiting requests to rid. */
        public List<Apply> appliesTo(long rid) {
            List<Apply> l = new ArrayList<>();
            for (Apply ap : applies) {
                if (ap.toRid == rid) {
                    l.add(ap);
                }
            }
            return l;
        }

        public String remark(long owner, int type, String targetId) {
            Map<String, String> m = remarks.get(owner);
            return m == null ? null : m.get(type + "/" + targetId);
        }

        public void setRemark(long owner, int type, String targetId, String remark) {
            Map<String, String> m = remarks.get(owner);
            if (m == null) {
                m = new LinkedHashMap<>();
                remarks.put(owner, m);
            }
            if (remark == null || remark.isEmpty()) {
                m.remove(type + "/" + targetId);
            } else {
                m.put(type + "/" + targetId, remark);
            }
        }

        /** Role rid likes the item keyPoint (once; a second like is ignored: false). */
        public boolean addPraise(String keyPoint, long rid) {
            List<Praise> l = praises.get(keyPoint);
            if (l == null) {
                l = new ArrayList<>();
                praises.put(keyPoint, l);
            }
            for (Praise p : l) {
                if (p.rid == rid) {
                    return false;
                }
            }
            return l.add(new Praise(rid, now()));
        }

        public List<Praise> praisesOf(String keyPoint) {
            List<Praise> l = praises.get(keyPoint);
            return l == null ? Collections.<Praise>emptyList() : l;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/roles/profile1000", ProfileEndpoints::profile);
        server.route("api", "/v1/friendships/create", ProfileEndpoints::follow);
        server.route("api", "/v1/friendships/destroy", ProfileEndpoints::unfollow);
        server.route("api", "/v1/friendships/follow/list", ProfileEndpoints::followList);
        server.route("api", "/v1/friendships/followers/list", ProfileEndpoints::fansList);
        server.route("api", "/v1/friends/apply", ProfileEndpoints::apply);
        server.route("api", "/v1/users/add/remark", ProfileEndpoints::addRemark);
        server.route("api", "/v1/users/get/remarks", ProfileEndpoints::remarks);
        server.route("api", "/v1/lbs/nearby_users/list", ProfileEndpoints::nearbyList);
        server.route("api", "/v1/lbs/nearby_users/destroy", ProfileEndpoints::nearbyDestroy);
        server.route("api", "/v1/roles/info/update", ProfileEndpoints::infoUpdate);
        server.route("api", "/api/praise/getList", ProfileEndpoints::praiseList);
    }

    /** The calling role, or an error answer in the holder. */
    private static BackendState.Role caller(Call call, JsonObject[] error) {
        if (call.user() == null) {
            error[0] = Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
            return null;
        }
        BackendState.Role role = call.role();
        if (role == null) {
            error[0] = Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        return role;
    }

    /** A role as the app's UserRole reads it, with its relation to the viewer. */
    static JsonObject roleJson(BackendState state, BackendState.Role r, BackendState.Role viewer) {
        JsonObject o = state.roleJson(r);
        Data d = state.profiles;
        o.addProperty("follow", d.isFollowing(viewer.id, r.id));
        o.addProperty("follower", d.isFollowing(r.id, viewer.id));
        o.addProperty("friend", d.isFriend(viewer.id, r.id));
        return o;
    }

    /** The page of a role by rid, or by nickname within interestId (the caller's by default). */
    static JsonObject profile(Call call) {
        JsonObject[] error = new JsonObject[1];
        BackendState.Role me = caller(call, error);
        if (me == null) {
            return error[0];
        }
        BackendState state = call.state();
        BackendState.Role target = null;
        long rid = call.longParam("rid", 0L);
        if (rid > 0) {
            target = state.role(rid);
        } else {
            String nickname = call.param("nickname", "");
            long iid = call.longParam("interestId", me.interestId);
            for (BackendState.User u : state.users()) {
                for (BackendState.Role r : u.roles) {
                    if (r.interestId == iid && nickname.equals(r.nickname)) {
                        target = r;
                    }
                }
            }
        }
        if (target == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "用户不存在");
        }
        JsonObject o = Api.ok();
        o.add("roles", roleJson(state, target, me));
        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("followNum", state.profiles.followsOf(target.id).size());
        dynamic.addProperty("fansNum", state.profiles.fansOf(target.id).size());
        o.add("dynamic", dynamic);
        return o;
    }

    /** The role rid of the call, or an error answer: unknown or the caller itself. */
    private static BackendState.Role other(Call call, String name, BackendState.Role me, JsonObject[] error) {
        // The video room sends the role to follow under "" (a blank key), taken when name is absent.
        BackendState.Role target = call.state().role(call.longParam(name, call.longParam("", 0L)));
        if (target == null) {
            error[0] = Api.error(Api.ERR_NO_SUCH_ROLE, "用户不存在");
            return null;
        }
        if (target.id == me.id) {
            error[0] = Api.error(Api.ERR_REFUSED, "不能对自己操作");
            return null;
        }
        return target;
    }

    /** The caller follows rid; friend when rid follows back (the two become friends). */
    static JsonObject follow(Call call) {
        JsonObject[] error = new JsonObject[1];
        BackendState.Role me = caller(call, error);
        BackendState.Role target = me == null ? null : other(call, "rid", me, error);
        if (target == null) {
            return error[0];
        }
        Data d = call.state().profiles;
        d.follow(me.id, target.id);
        if (d.isFollowing(target.id, me.id)) {
            d.befriend(me.id, target.id);
        }
        JsonObject o = Api.ok();
        o.addProperty("friend", d.isFriend(me.id, target.id));
        return o;
    }

    static JsonObject unfollow(Call call) {
        JsonObject[] error = new JsonObject[1];
        BackendState.Role me = caller(call, error);
        BackendState.Role target = me == null ? null : other(call, "rid", me, error);
        if (target == null) {
            return error[0];
        }
        call.state().profiles.unfollow(me.id, target.id);
        return Api.ok();
    }

    /**
     * The caller asks applyId to be friends. Already friends, or applyId follows the caller or
     * has asked the caller: friends now (friend true). Otherwise the request waits (a repeated
     * request replaces the earlier one), goes to applyId's inbox, and the caller follows applyId.
     */
    static JsonObject apply(Call call) {
        JsonObject[] error = new JsonObject[1];
        BackendState.Role me = caller(call, error);
        BackendState.Role target = me == null ? null : other(call, "applyId", me, error);
        if (target == null) {
            return error[0];
        }
        Data d = call.state().profiles;
        JsonObject o = Api.ok();
        if (d.isFriend(me.id, target.id) || d.isFollowing(target.id, me.id) || d.hasApplied(target.id, me.id)) {
            d.befriend(me.id, target.id);
            o.addProperty("friend", true);
            return o;
        }
        for (Iterator<Apply> it = d.applies.iterator(); it.hasNext(); ) {
            Apply ap = it.next();
            if (ap.fromRid == me.id && ap.toRid == target.id) {
                it.remove();
            }
        }
        d.applies.add(new Apply(me.id, target.id, call.param("message", ""), d.now()));
        d.follow(me.id, target.id);
        // target's app stores it as a new friend request (ApplyFriend's fields)
        JsonObject request = new JsonObject();
        request.addProperty("userId", target.id);
        request.addProperty("userRoleId", me.id);
        request.addProperty("entityUserId", me.uid);
        request.addProperty("rid", me.id);
        request.addProperty("message", call.param("message", ""));
        request.addProperty("nickName", me.nickname);
        request.addProperty("headImg", me.imgPath);
        ChatEndpoints.post(call.state(), target.id, "friend_apply", request);
        o.addProperty("friend", false);
        return o;
    }

    /** Entries {role, addTime} of the map, newest first, older than queryTimestamp, number at most. */
    private static JsonArray page(BackendState state, BackendState.Role viewer, Map<Long, Long> entries,
                                  long queryTimestamp, int number, String nickname) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(entries.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, Long>>() {
            @Override
            public int compare(Map.Entry<Long, Long> a, Map.Entry<Long, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        JsonArray a = new JsonArray();
        for (Map.Entry<Long, Long> e : list) {
            if (a.size() >= number) {
                break;
            }
            if (queryTimestamp > 0 && e.getValue() >= queryTimestamp) {
                continue;
            }
            BackendState.Role r = state.role(e.getKey());
            if (r == null || (nickname != null && (r.nickname == null || !r.nickname.contains(nickname)))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("role", roleJson(state, r, viewer));
            item.addProperty("addTime", e.getValue());
            a.add(item);
        }
        return a;
    }

    static JsonObject followList(Call call) {
        JsonObject[] error = new JsonObject[1];
        BackendState.Role me = caller(call, error);
        if (me == null) {
            return error[0];
        }
        String nickname = call.param("nickname");
        long rid = nickname != null ? me.id : call.longParam("rid", 0L);
        if (call.state().role(rid) == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "用户不存在");
        }
        JsonObject o = Api.ok();
        o.add("follows", page(call.state(), me, call.state().profiles.followsOf(rid),
                call.longParam("queryTimestamp", 0L), (int) call.longParam("number", 20L), nickname));
        return o;
    }

    static JsonObject fansList(Call call) {
        JsonObject[] error = new JsonObject[1];
        BackendState.Role me = caller(call, error);
        if (me == null) {
            return error[0];
        }
        long rid = call.longParam("rid", 0L);
        if (call.state().role(rid) == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "用户不存在");
        }
        JsonObject o = Api.ok();
        o.add("followers", page(call.state(), me, call.state().profiles.fansOf(rid),
                call.longParam("queryTimestamp", 0L), (int) call.longParam("number", 20L), null));
        return o;
    }

    static JsonObject addRemark(Call call) {
        JsonObject[] error = new JsonObject[1];
        BackendState.Role me = caller(call, error);
        if (me == null) {
            return error[0];
        }
        String targetId = call.param("targetId");
        if (targetId == null || targetId.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "备注对象无效");
        }
        String remark = call.param("remark", "").trim();
        if (remark.length() > 20) {
            return Api.error(Api.ERR_PARAM, "备注太长");
        }
        call.state().profiles.setRemark(me.id, (int) call.longParam("type", 1L), targetId, remark);
        return Api.ok();
    }

    /** The remarks of rid, which must be one of the caller's roles. */
    static JsonObject remarks(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState.Role role = user.role(call.longParam("rid", 0L));
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        JsonArray a = new JsonArray();
        Map<String, String> m = call.state().profiles.remarks.get(role.id);
        if (m != null) {
            for (Map.Entry<String, String> e : m.entrySet()) {
                int slash = e.getKey().indexOf('/');
                JsonObject item = new JsonObject();
                item.addProperty("rid", role.id);
                item.addProperty("type", Integer.parseInt(e.getKey().substring(0, slash)));
                item.addProperty("targetId", e.getKey().substring(slash + 1));
                item.addProperty("remark", e.getValue());
                a.add(item);
            }
        }
        JsonObject o = Api.ok();
        o.add("remarks", a);
        return o;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static JsonObject nearbyList(Call call) {
        JsonObject[] error = new JsonObject[1];
        final BackendState.Role me = caller(call, error);
        if (me == null) {
            return error[0];
        }
        final double lat = call.doubleParam("lat", Double.NaN);
        final double lng = call.doubleParam("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            return Api.error(Api.ERR_PARAM, "位置无效");
        }
        int sex = (int) call.longParam("sex", 0L);
        int pageNo = (int) Math.max(0L, call.longParam("pageNo", 0L));
        int pageSize = (int) Math.max(1L, call.longParam("pageSize", 20L));
        List<BackendState.Role> near = new ArrayList<>();
        for (BackendState.User u : call.state().users()) {
            for (BackendState.Role r : u.roles) {
                if (r.id != me.id && r.interestId == me.interestId && r.locationTime > 0
                        && (sex == 0 || r.sex == sex)) {
                    near.add(r);
                }
            }
        }
        Collections.sort(near, new Comparator<BackendState.Role>() {
            @Override
            public int compare(BackendState.Role a, BackendState.Role b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
        JsonArray a = new JsonArray();
        int from = pageNo * pageSize;
        for (int i = from; i < near.size() && i < from + pageSize; i++) {
            BackendState.Role r = near.get(i);
            JsonObject item = new JsonObject();
            item.add("roles", roleJson(call.state(), r, me));
            item.addProperty("distance", distance(lat, lng, r.lat, r.lng));
            item.addProperty("locTime", r.locationTime);
            a.add(item);
        }
        JsonObject o = Api.ok();
        o.addProperty("hasNext", near.size() > from + pageSize);
        o.add("locations", a);
        return o;
    }

    static JsonObject nearbyDestroy(Call call) {
        JsonObject[] error = new JsonObject[1];
        BackendState.Role me = caller(call, error);
        if (me == null) {
            return error[0];
        }
        me.lat = 0;
        me.lng = 0;
        me.locationTime = 0;
        return Api.ok();
    }

    /** Updates the fields sent of rid, which must be one of the caller's roles. */
    static JsonObject infoUpdate(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState.Role role = user.role(call.longParam("rid", 0L));
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        String nickname = call.param("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty()) {
                return Api.error(Api.ERR_PARAM, "昵称不能为空");
            }
        }
        long sex = call.longParam("sex", -1L);
        if (call.param("sex") != null && sex != 1 && sex != 2) {
            return Api.error(Api.ERR_PARAM, "性别无效");
        }
        if (nickname != null) {
            role.nickname = nickname;
        }
        if (sex != -1) {
            role.sex = (int) sex;
        }
        if (call.param("signature") != null) {
            role.signature = call.param("signature");
        }
        if (call.param("backgroundImgPath") != null) {
            role.backgroundImgPath = call.param("backgroundImgPath");
        }
        return Api.ok();
    }

    static JsonObject praiseList(Call call) {
        if (call.user() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        String keyPoint = call.param("keyPoint");
        if (keyPoint == null || keyPoint.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "参数错误");
        }
        int pageNum = (int) Math.max(1L, call.longParam("pageNum", 1L));
        BackendState state = call.state();
        List<Praise> all = new ArrayList<>(state.profiles.praisesOf(keyPoint));
        Collections.reverse(all);
        JsonArray a = new JsonArray();
        int from = (pageNum - 1) * PRAISE_PAGE_SIZE;
        for (int i = from; i < all.size() && i < from + PRAISE_PAGE_SIZE; i++) {
            BackendState.Role r = state.role(all.get(i).rid);
            if (r == null) {
                continue;
            }
            BackendState.Interest interest = state.interest(r.interestId);
            JsonObject item = new JsonObject();
            item.addProperty("id", r.id);
            item.addProperty("iid", r.interestId);
            item.addProperty("iname", interest == null ? "" : interest.name);
            item.addProperty("name", r.nickname);
            item.addProperty("imgPath", r.imgPath);
            item.addProperty("sex", r.sex);
            item.addProperty("praiseTime", all.get(i).time);
            a.add(item);
        }
        JsonObject o = Api.ok();
        o.add("praiseInfos", a);
        return o;
    }
}
