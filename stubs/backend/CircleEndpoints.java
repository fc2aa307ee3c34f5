// Stand-in for the app's backend server (see BackendServer): circles (clubs): a role's circles,
// creating one, recommended, searched and nearby circles, a circle's page, joining and leaving,
// editing it, its join type, its members, managers and muted members (CircleListActivity,
// CircleCreateActivity, CirclesRecommendActivity, CircleSearchActivity, NearbyCirclesActivity,
// CircleInfoActivity, CircleInfoEditActivity, CircleDescEditActivity, CircleAdPublishActivity,
// CircleSettingActivity, CircleMembersActivity, CircleSettingManagerActivity,
// CircleSettingForbidActivity).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The circle endpoints, all on host "api", for the calling role (token + rid headers).
 * <p>
 * A circle belongs to an interest and has members, each with a place: 1 owner (its creator), 2
 * manager, 3 member. A role may own at most {@link #MAX_OWNED} circles, and a guest may create
 * none. A circle's name (at most 10 characters) is unique in its interest. Its join type: 1 anyone
 * may join, 2 joining needs the owner's approval (refused here, as there is nobody to approve),
 * 3 nobody may join. Owner and managers edit the circle and its join type and mute members (not
 * the owner; a manager not another manager); only the owner names managers. The owner cannot
 * leave.
 * <ul>
 * <li>/v1/roles/clubs/list: the circles of role rid, newest joined first, number at a time, joined
 * before queryTimestamp (0 = from the newest); createClubMessage tells a guest he may not create</li>
 * <li>/v1/users/create_club/verify: flag whether the caller may create; otherwise role, whom to
 * ask (the interest's first role)</li>
 * <li>/v1/clubs/create: a new circle (clubName, clubDesc, imgPath, loc, lat, lng) owned by the
 * caller; data is the circle</li>
 * <li>/v1/club/list: recommended: circles of interest iid that role rid is not in, most members
 * first, pageNumber (from 1) of pageSize</li>
 * <li>/v1/clubs/name/search: circles of interestId whose name contains clubName, pageNo (from 0)
 * of pageSize</li>
 * <li>/v1/lbs/nearby_clubs/list: circles of interestId with a place, nearest to lat/lng first, with
 * their distance in metres, pageNo (from 0) of pageSize</li>
 * <li>/v1/clubs/profile: circle cid as the caller sees it (useRoleClubRole: the caller's place, 0
 * not a member)</li>
 * <li>/v1/clubs/members/join, /leave: the caller joins / leaves circle cid</li>
 * <li>/v1/clubs/type/get, /v1/clubs/update_type: the join type (intoType) of cid</li>
 * <li>/v1/clubs/update: the fields sent (clubName, imgPath, lat, lng, loc, clubDesc, announcement,
 * tags, noticeImg); /v1/clubs/update/desc (isCleanClubDesc clears), /img, /name, /location</li>
 * <li>/v1/clubs/members/list: members of cid, newest joined first, number at a time, joined before
 * queryTimestamp; roleNickname (contains) and clubRole filter</li>
 * <li>/v1/clubs/members/role/update: the owner makes member rid a manager (clubRole 2) or a plain
 * member again (3)</li>
 * <li>/v1/clubs/members/forbid: mutes (forbid true) or unmutes member rid; a muted member cannot
 * send into the circle's chat</li>
 * </ul>
 */
public class CircleEndpoints implements Endpoints {

    public static final int OWNER = 1;
    public static final int MANAGER = 2;
    public static final int MEMBER = 3;

    /** Circles one role may own. */
    public static final int MAX_OWNED = 3;

    public static final int INTO_FREE = 1;
    public static final int INTO_APPROVAL = 2;
    public static final int INTO_NOBODY = 3;

    /** A role in a circle. */
    public static class Member {
        public final long rid;
        public int clubRole;
        public final long addTime;
        public boolean forbidden;

        Member(long rid, int clubRole, long addTime) {
            this.rid = rid;
            this.clubRole = clubRole;
            this.addTime = addTime;
        }
    }

    /** A circle. */
    public static class Club {
        public long id;
        public long iid;
        public String clubName;
        public String clubCode;
        public String clubDesc = "";
        public String announcement = "";
        public String imgPath = "";
        public String loc = "";
        public double lat;
        public double lng;
        public int type = 1;
        public int status = 1;
        public int intoType = INTO_FREE;
        public String tags = "";
        public String noticeImg = "";
        public int feedNum;
        public long createDate;
        public final List<Member> members = new ArrayList<>();

        public Member member(long rid) {
            for (Member m : members) {
                if (m.rid == rid) {
                    return m;
                }
            }
            return null;
        }
    }

    /** The circles, in creation order. */
    public static class Data {
        private long nextId = 70001;
        private long lastTime;
        public final List<Club> clubs = new ArrayList<>();

        public Club club(long id) {
            for (Club c : clubs) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }

        /** A new circle of interest iid owned by role owner. */
        public Club addClub(long iid, long owner, String name, double lat, double lng, String loc) {
            Club c = new Club();
            c.id = nextId++;
            c.iid = iid;
            c.clubName = name;
            c.clubCode = String.valueOf(c.id);
            c.lat = lat;
            c.lng = lng;
            c.loc = loc == null ? "" : loc;
            c.createDate = now();
            c.members.add(new Member(owner, OWNER, c.createDate));
            clubs.add(c);
            return c;
        }

        /** Role rid joins circle c as a plain member (no change when it is in already). */
        public Member join(Club c, long rid) {
            Member m = c.member(rid);
            if (m == null) {
                m = new Member(rid, MEMBER, now());
                c.members.add(m);
            }
            return m;
        }

        public int ownedBy(long rid) {
            int n = 0;
            for (Club c : clubs) {
                Member m = c.member(rid);
                if (m != null && m.clubRole == OWNER) {
                    n++;
                }
            }
            return n;
        }

        /** Strictly increasing times, so joins made in one millisecond keep their order. */
        long now() {
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            return lastTime;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/roles/clubs/list", CircleEndpoints::rolesClubs);
        server.route("api", "/v1/users/create_club/verify", CircleEndpoints::createVerify);
        server.route("api", "/v1/clubs/create", CircleEndpoints::create);
        server.route("api", "/v1/club/list", CircleEndpoints::recommend);
        server.route("api", "/v1/clubs/name/search", CircleEndpoints::search);
        server.route("api", "/v1/lbs/nearby_clubs/list", CircleEndpoints::nearby);
        server.route("api", "/v1/clubs/profile", CircleEndpoints::profile);
        server.route("api", "/v1/clubs/members/join", CircleEndpoints::join);
        server.route("api", "/v1/clubs/members/leave", CircleEndpoints::leave);
        server.route("api", "/v1/clubs/type/get", CircleEndpoints::typeGet);
        server.route("api", "/v1/clubs/update_type", CircleEndpoints::typeUpdate);
        server.route("api", "/v1/clubs/update", CircleEndpoints::update);
        server.route("api", "/v1/clubs/update/desc", CircleEndpoints::updateDesc);
        server.route("api", "/v1/clubs/update/img", CircleEndpoints::updateImg);
        server.route("api", "/v1/clubs/update/name", CircleEndpoints::updateName);
        server.route("api", "/v1/clubs/update/location", CircleEndpoints::updateLocation);
        server.route("api", "/v1/clubs/members/list", CircleEndpoints::members);
        server.route("api", "/v1/clubs/members/role/update", CircleEndpoints::memberRole);
        server.route("api", "/v1/clubs/members/forbid", CircleEndpoints::forbid);
    }

    // ---- helpers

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

    /** Circle cid, or an error answer in the holder. */
    private static Club club(Call call, JsonObject[] error) {
        Club c = call.state().circles.club(call.longParam("cid", 0));
        if (c == null) {
            error[0] = Api.error(Api.ERR_NOT_FOUND, "圈子不存在");
        }
        return c;
    }

    /** Circle cid if the caller is its owner or a manager, or an error answer in the holder. */
    private static Club managed(Call call, BackendState.Role role, JsonObject[] error) {
        Club c = club(call, error);
        if (c == null) {
            return null;
        }
        Member m = c.member(role.id);
        if (m == null || m.clubRole > MANAGER) {
            error[0] = Api.error(Api.ERR_REFUSED, "只有圈主和管理员可以修改");
            return null;
        }
        return c;
    }

    /** Circle cid if the logged-in caller is its owner or a manager, or an error answer in the holder. */
    private static Club managedByCaller(Call call, JsonObject[] error) {
        BackendState.Role role = caller(call, error);
        return role == null ? null : managed(call, role, error);
    }

    /** Why name may not be circle self's name in interest iid, or null when it may. */
    private static String nameError(Data d, Club self, long iid, String name) {
        if (name == null || name.trim().isEmpty()) {
            return "请输入圈子名称";
        }
        if (name.length() > 10) {
            return "圈子名称最多10个字";
        }
        for (Club c : d.clubs) {
            if (c != self && c.iid == iid && c.clubName.equals(name)) {
                return "圈子名称已被使用";
            }
        }
        return null;
    }

    static JsonObject clubJson(Club c, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("clubName", c.clubName);
        o.addProperty("clubCode", c.clubCode);
        o.addProperty("clubDesc", c.clubDesc);
        o.addProperty("announcement", c.announcement);
        o.addProperty("imgPath", c.imgPath);
        o.addProperty("loc", c.loc);
        o.addProperty("latitude", c.lat);
        o.addProperty("longitude", c.lng);
        o.addProperty("memberNum", c.members.size());
        o.addProperty("feedNum", c.feedNum);
        o.addProperty("type", c.type);
        o.addProperty("status", c.status);
        o.addProperty("intoType", c.intoType);
        o.addProperty("tags", c.tags);
        o.addProperty("noticeImg", c.noticeImg);
        o.addProperty("createDate", c.createDate);
        Member m = c.member(viewer);
        o.addProperty("useRoleClubRole", m == null ? 0 : m.clubRole);
        return o;
    }

    private static JsonObject memberJson(BackendState state, Member m) {
        JsonObject o = new JsonObject();
        BackendState.Role r = state.role(m.rid);
        o.add("role", r == null ? new JsonObject() : state.roleJson(r));
        o.addProperty("addTime", m.addTime);
        o.addProperty("clubRole", m.clubRole);
        o.addProperty("forbidden", m.forbidden);
        return o;
    }

    private static JsonArray page(List<Club> list, int from, int size, long viewer) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < list.size() && i < from + size; i++) {
            a.add(clubJson(list.get(i), viewer));
        }
        return a;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- endpoints

    static JsonObject rolesClubs(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        final long rid = call.longParam("rid", role.id);
        int number = (int) Math.max(1, call.longParam("number", 20));
        long before = call.longParam("queryTimestamp", 0);
        List<Club> mine = new ArrayList<>();
        for (Club c : call.state().circles.clubs) {
            Member m = c.member(rid);
            if (m != null && (before == 0 || m.addTime < before)) {
                mine.add(c);
            }
        }
        Collections.sort(mine, new Comparator<Club>() {
            @Override
            public int compare(Club a, Club b) {
                return Long.compare(b.member(rid).addTime, a.member(rid).addTime);
            }
        });
        JsonArray list = new JsonArray();
        for (int i = 0; i < mine.size() && i < number; i++) {
            Club c = mine.get(i);
            Member m = c.member(rid);
            JsonObject o = new JsonObject();
            o.add("club", clubJson(c, role.id));
            o.addProperty("addTime", m.addTime);
            o.addProperty("clubRole", m.clubRole);
            list.add(o);
        }
        JsonObject o = Api.ok();
        o.add("rolesClubs", list);
        o.addProperty("createClubMessage", call.user().guest ? "游客不能创建圈子，请先注册" : "");
        return o;
    }

    static JsonObject createVerify(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        boolean flag = !call.user().guest && call.state().circles.ownedBy(role.id) < MAX_OWNED;
        JsonObject o = Api.ok();
        o.addProperty("flag", flag);
        if (!flag) {
            BackendState.Role admin = null;
            for (BackendState.User u : call.state().users()) {
                BackendState.Role r = u.roleByInterest(role.interestId);
                if (r != null && (admin == null || r.id < admin.id)) {
                    admin = r;
                }
            }
            o.add("role", call.state().roleJson(admin));
        }
        return o;
    }

    static JsonObject create(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        Data d = call.state().circles;
        if (call.user().guest || d.ownedBy(role.id) >= MAX_OWNED) {
            return Api.error(Api.ERR_REFUSED, "你不能再创建圈子了");
        }
        String name = call.param("clubName", "");
        String bad = nameError(d, null, role.interestId, name);
        if (bad != null) {
            return Api.error(Api.ERR_PARAM, bad);
        }
        Club c = d.addClub(role.interestId, role.id, name, call.doubleParam("lat", 0),
                call.doubleParam("lng", 0), call.param("loc", ""));
        c.clubDesc = call.param("clubDesc", "");
        c.imgPath = call.param("imgPath", "");
        JsonObject o = Api.ok();
        o.add("club", clubJson(c, role.id));
        return o;
    }

    static JsonObject recommend(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        long iid = call.longParam("iid", role.interestId);
        long rid = call.longParam("rid", role.id);
        int size = (int) Math.max(1, call.longParam("pageSize", 10));
        int number = (int) Math.max(1, call.longParam("pageNumber", 1));
        List<Club> list = new ArrayList<>();
        for (Club c : call.state().circles.clubs) {
            if (c.iid == iid && c.member(rid) == null) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Club>() {
            @Override
            public int compare(Club a, Club b) {
                return Integer.compare(b.members.size(), a.members.size());
            }
        });
        JsonObject o = Api.ok();
        o.add("clubs", page(list, (number - 1) * size, size, role.id));
        return o;
    }

    static JsonObject search(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        long iid = call.longParam("interestId", role.interestId);
        String name = call.param("clubName", "");
        int size = (int) Math.max(1, call.longParam("pageSize", 20));
        int pageNo = (int) Math.max(0, call.longParam("pageNo", 0));
        List<Club> list = new ArrayList<>();
        for (Club c : call.state().circles.clubs) {
            if (c.iid == iid && c.clubName.contains(name)) {
                list.add(c);
            }
        }
        JsonObject o = Api.ok();
        o.add("clubs", page(list, pageNo * size, size, role.id));
        return o;
    }

    static JsonObject nearby(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        final double lat = call.doubleParam("lat", 0);
        final double lng = call.doubleParam("lng", 0);
        if (lat == 0 && lng == 0) {
            return Api.error(Api.ERR_PARAM, "位置无效");
        }
        long iid = call.longParam("interestId", role.interestId);
        int size = (int) Math.max(1, call.longParam("pageSize", 20));
        int pageNo = (int) Math.max(0, call.longParam("pageNo", 0));
        List<Club> list = new ArrayList<>();
        for (Club c : call.state().circles.clubs) {
            if (c.iid == iid && (c.lat != 0 || c.lng != 0)) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Club>() {
            @Override
            public int compare(Club a, Club b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
        JsonArray a = new JsonArray();
        for (int i = pageNo * size; i < list.size() && i < (pageNo + 1) * size; i++) {
            Club c = list.get(i);
            JsonObject o = new JsonObject();
            o.add("club", clubJson(c, role.id));
            o.addProperty("distance", distance(lat, lng, c.lat, c.lng));
            a.add(o);
        }
        JsonObject o = Api.ok();
        o.add("locations", a);
        return o;
    }

    static JsonObject profile(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        Club c = role == null ? null : club(call, err);
        if (c == null) {
            return err[0];
        }
        JsonObject o = Api.ok();
        o.add("club", clubJson(c, role.id));
        return o;
    }

    static JsonObject join(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        Club c = role == null ? null : club(call, err);
        if (c == null) {
            return err[0];
        }
        if (c.member(role.id) != null) {
            return Api.error(Api.ERR_REFUSED, "你已经在圈子里了");
        }
        if (c.iid != role.interestId) {
            return Api.error(Api.ERR_REFUSED, "不能加入其他兴趣的圈子");
        }
        if (c.intoType == INTO_APPROVAL) {
            return Api.error(Api.ERR_REFUSED, "加入需要身份验证，请联系圈主");
        }
        if (c.intoType == INTO_NOBODY) {
            return Api.error(Api.ERR_REFUSED, "该圈子不允许任何人加入");
        }
        call.state().circles.join(c, role.id);
        JsonObject o = Api.ok();
        o.add("club", clubJson(c, role.id));
        return o;
    }

    static JsonObject leave(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        Club c = role == null ? null : club(call, err);
        if (c == null) {
            return err[0];
        }
        Member m = c.member(role.id);
        if (m == null) {
            return Api.error(Api.ERR_REFUSED, "你不在这个圈子里");
        }
        if (m.clubRole == OWNER) {
            return Api.error(Api.ERR_REFUSED, "圈主不能退出圈子");
        }
        c.members.remove(m);
        return Api.ok();
    }

    static JsonObject typeGet(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        Club c = role == null ? null : club(call, err);
        if (c == null) {
            return err[0];
        }
        JsonObject o = Api.ok();
        o.addProperty("data", c.intoType);
        return o;
    }

    static JsonObject typeUpdate(Call call) {
        JsonObject[] err = new JsonObject[1];
        Club c = managedByCaller(call, err);
        if (c == null) {
            return err[0];
        }
        int intoType = (int) call.longParam("intoType", 0);
        if (intoType < INTO_FREE || intoType > INTO_NOBODY) {
            return Api.error(Api.ERR_PARAM, "加入权限无效");
        }
        c.intoType = intoType;
        return Api.ok();
    }

    static JsonObject update(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        Club c = role == null ? null : managed(call, role, err);
        if (c == null) {
            return err[0];
        }
        String name = call.param("clubName");
        if (name != null) {
            String bad = nameError(call.state().circles, c, c.iid, name);
            if (bad != null) {
                return Api.error(Api.ERR_PARAM, bad);
            }
            c.clubName = name;
        }
        if (call.param("imgPath") != null) {
            c.imgPath = call.param("imgPath");
        }
        if (call.param("lat") != null) {
            c.lat = call.doubleParam("lat", c.lat);
        }
        if (call.param("lng") != null) {
            c.lng = call.doubleParam("lng", c.lng);
        }
        if (call.param("loc") != null) {
            c.loc = call.param("loc");
        }
        if (call.param("clubDesc") != null) {
            c.clubDesc = call.param("clubDesc");
        }
        if (call.param("announcement") != null) {
            c.announcement = call.param("announcement");
        }
        if (call.param("tags") != null) {
            c.tags = call.param("tags");
        }
        if (call.param("noticeImg") != null) {
            c.noticeImg = call.param("noticeImg");
        }
        JsonObject o = Api.ok();
        o.add("club", clubJson(c, role.id));
        return o;
    }

    static JsonObject updateDesc(Call call) {
        JsonObject[] err = new JsonObject[1];
        Club c = managedByCaller(call, err);
        if (c == null) {
            return err[0];
        }
        if ("true".equals(call.param("isCleanClubDesc"))) {
            c.clubDesc = "";
        } else {
            String desc = call.param("clubDesc", "");
            if (desc.length() > 500) {
                return Api.error(Api.ERR_PARAM, "简介最多500字");
            }
            c.clubDesc = desc;
        }
        return Api.ok();
    }

    static JsonObject updateImg(Call call) {
        JsonObject[] err = new JsonObject[1];
        Club c = managedByCaller(call, err);
        if (c == null) {
            return err[0];
        }
        String img = call.param("imgPath", "");
        if (img.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "图片无效");
        }
        c.imgPath = img;
        return Api.ok();
    }

    static JsonObject updateName(Call call) {
        JsonObject[] err = new JsonObject[1];
        Club c = managedByCaller(call, err);
        if (c == null) {
            return err[0];
        }
        String name = call.param("clubName", "");
        String bad = nameError(call.state().circles, c, c.iid, name);
        if (bad != null) {
            return Api.error(Api.ERR_PARAM, bad);
        }
        c.clubName = name;
        return Api.ok();
    }

    static JsonObject updateLocation(Call call) {
        JsonObject[] err = new JsonObject[1];
        Club c = managedByCaller(call, err);
        if (c == null) {
            return err[0];
        }
        c.loc = call.param("loc", "");
        if (call.param("lat") != null && call.param("lng") != null) {
            c.lat = call.doubleParam("lat", c.lat);
            c.lng = call.doubleParam("lng", c.lng);
        }
        return Api.ok();
    }

    static JsonObject members(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        Club c = role == null ? null : club(call, err);
        if (c == null) {
            return err[0];
        }
        int number = (int) Math.max(1, Math.min(Integer.MAX_VALUE, call.longParam("number", 20)));
        long before = call.longParam("queryTimestamp", 0);
        String nickname = call.param("roleNickname", "");
        long clubRole = call.longParam("clubRole", 0);
        List<Member> list = new ArrayList<>();
        for (Member m : c.members) {
            BackendState.Role r = call.state().role(m.rid);
            if ((before == 0 || m.addTime < before) && (clubRole == 0 || m.clubRole == clubRole)
                    && (nickname.isEmpty() || (r != null && r.nickname != null && r.nickname.contains(nickname)))) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<Member>() {
            @Override
            public int compare(Member a, Member b) {
                return Long.compare(b.addTime, a.addTime);
            }
        });
        JsonArray a = new JsonArray();
        for (int i = 0; i < list.size() && i < number; i++) {
            a.add(memberJson(call.state(), list.get(i)));
        }
        JsonObject o = Api.ok();
        o.add("members", a);
        return o;
    }

    static JsonObject memberRole(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        Club c = role == null ? null : club(call, err);
        if (c == null) {
            return err[0];
        }
        Member me = c.member(role.id);
        if (me == null || me.clubRole != OWNER) {
            return Api.error(Api.ERR_REFUSED, "只有圈主可以设置管理员");
        }
        Member m = c.member(call.longParam("rid", 0));
        int clubRole = (int) call.longParam("clubRole", 0);
        if (m == null || m == me) {
            return Api.error(Api.ERR_PARAM, "成员不存在");
        }
        if (clubRole != MANAGER && clubRole != MEMBER) {
            return Api.error(Api.ERR_PARAM, "职责无效");
        }
        m.clubRole = clubRole;
        return Api.ok();
    }

    static JsonObject forbid(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        Club c = role == null ? null : managed(call, role, err);
        if (c == null) {
            return err[0];
        }
        Member me = c.member(role.id);
        Member m = c.member(call.longParam("rid", 0));
        if (m == null || m == me) {
            return Api.error(Api.ERR_PARAM, "成员不存在");
        }
        if (m.clubRole == OWNER || (m.clubRole == MANAGER && me.clubRole != OWNER)) {
            return Api.error(Api.ERR_REFUSED, "不能禁言该成员");
        }
        m.forbidden = "true".equals(call.param("forbid"));
        return Api.ok();
    }
}
