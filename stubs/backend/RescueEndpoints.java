// Stand-in for the app's backend server (see BackendServer): the emergency numbers (SosActivity)
// and rescue requests with the state machine the rescue screens move on (RescueRequestActivity,
// WaitRescueActivity, RescueListFragment, RescueTaskActivity and its fragments).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SOS and rescue endpoints, all on host "api", for the calling role (token + rid headers).
 * <p>
 * A rescue moves on as the screens call: 1 waiting for a dispatch centre (a role with flag bit 10)
 * → confirm op 1 → 3 confirmed, rescuers of the interest may accept (member status 1) → group
 * (leader and members among those who accepted, tools to carry) → 4 grouped (member status 3) →
 * a grouped rescuer's position report → 5 under way → a rescuer arrives (member status 5) → 7 →
 * the centre finishes, or every grouped rescuer reports done (member status 6) → 8 finished. The
 * centre may cancel a waiting rescue (op 2) → 2 cancelled. A sender has one open rescue at a time.
 * <ul>
 * <li>/v1/sos/list: t1 the emergency numbers, t2 the safety phrases of interest iid</li>
 * <li>/v1/rescue/last/get: the caller's open rescue, or (id 0) the last one's personal details</li>
 * <li>/v1/rescue/create: a new rescue of senderRid (the caller); data is its id</li>
 * <li>/v1/rescue/get: one rescue as the caller sees it</li>
 * <li>/v1/rescue/myList: type 1 the caller's requests, 2 the rescues a dispatch centre handles,
 * 3 those the caller may accept or is on; paged</li>
 * <li>/v1/rescue/center/confirm, /center/group, /center/finish: the dispatch centre's steps</li>
 * <li>/v1/rescue/member/update/status: a rescuer accepts (1), arrives (5), is done (6)</li>
 * <li>/v1/rescue/group/members: the rescuers who accepted, to group</li>
 * <li>/v1/rescue/tools: the items a team can carry</li>
 * <li>/v1/rescue/saved/pos/report, /member/pos/report: the sender's and a rescuer's position;
 * data is the other people on the rescue with theirs</li>
 * </ul>
 */
public class RescueEndpoints implements Endpoints {

    public static final int WAITING = 1;
    public static final int CANCELLED = 2;
    public static final int CONFIRMED = 3;
    public static final int GROUPED = 4;
    public static final int UNDER_WAY = 5;
    public static final int ARRIVED = 7;
    public static final int FINISHED = 8;

    /** The role flag bit of a dispatch centre. */
    public static final int CENTRE_FLAG_BIT = 10;

    /** An emergency number. */
    public static class SosPhone {
        public final String title;
        public final String image;
        public final String phone;

        public SosPhone(String title, String image, String phone) {
            this.title = title;
            this.image = image;
            this.phone = phone;
        }
    }

    /** A rescuer on a rescue: accepted (1), grouped (3), arrived (5), done (6). */
    public static class Member {
        public final long rid;
        public int status;
        public boolean leader;
        public String loc = "";
        public String lnglat = "";

        Member(long rid) {
            this.rid = rid;
        }
    }

    /** A rescue request and its progress. */
    public static class Rescue {
        public long id;
        public long iid;
        public long senderRid;
        public long centerRid;
        public int status = WAITING;
        public String name = "";
        public int sex;
        public String phone = "";
        public String idCode = "";
        public int age;
        public String ename = "";
        public String ephone = "";
        public String desc = "";
        public int rescueNum;
        public String ext = "";
        public String loc = "";
        /** The accident site as "longitude,latitude", moved on by the sender's reports. */
        public String lnglat = "";
        public String remark = "";
        public String tools = "";
        public long createTime;
        public long confirmTime;
        public long groupTime;
        public long arriveTime;
        public long finishTime;
        public final Map<Long, Member> members = new LinkedHashMap<>();

        public boolean isOpen() {
            return status != CANCELLED && status != FINISHED;
        }
    }

    /** The rescues, the emergency numbers and phrases, and the items a team can carry. */
    public static class Data {
        private long nextId = 50001;
        public final List<Rescue> rescues = new ArrayList<>();
        public final List<SosPhone> sosPhones = new ArrayList<>();
        /** Safety phrase → what it means. */
        public final Map<String, String> sosWords = new LinkedHashMap<>();
        public final List<String> tools = new ArrayList<>();

        public Data() {
            sosPhones.add(new SosPhone("报警", "", "110"));
            sosPhones.add(new SosPhone("急救", "", "120"));
            sosPhones.add(new SosPhone("火警", "", "119"));
            sosWords.put("SOS", "国际通用求救信号");
            sosWords.put("三短三长三短", "用哨子或手电发出的求救信号");
            tools.add("绳索");
            tools.add("担架");
            tools.add("急救包");
            tools.add("头灯");
            tools.add("对讲机");
        }

        public Rescue find(long id) {
            for (Rescue r : rescues) {
                if (r.id == id) {
                    return r;
                }
            }
            return null;
        }

        Rescue add(Rescue r) {
            r.id = nextId++;
            rescues.add(r);
            return r;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/sos/list", RescueEndpoints::sosList);
        server.route("api", "/v1/rescue/last/get", RescueEndpoints::lastGet);
        server.route("api", "/v1/rescue/create", RescueEndpoints::create);
        server.route("api", "/v1/rescue/get", RescueEndpoints::get);
        server.route("api", "/v1/rescue/myList", RescueEndpoints::myList);
        server.route("api", "/v1/rescue/center/confirm", RescueEndpoints::centerConfirm);
        server.route("api", "/v1/rescue/center/group", RescueEndpoints::centerGroup);
        server.route("api", "/v1/rescue/center/finish", RescueEndpoints::centerFinish);
        server.route("api", "/v1/rescue/member/update/status", RescueEndpoints::memberUpdateStatus);
        server.route("api", "/v1/rescue/group/members", RescueEndpoints::groupMembers);
        server.route("api", "/v1/rescue/tools", RescueEndpoints::tools);
        server.route("api", "/v1/rescue/saved/pos/report", RescueEndpoints::savedPosReport);
        server.route("api", "/v1/rescue/member/pos/report", RescueEndpoints::memberPosReport);
    }

    static boolean isCentre(BackendState.Role role) {
        return (role.flag & (1 << CENTRE_FLAG_BIT)) != 0;
    }

    static JsonObject sosList(Call call) {
        BackendState state = call.state();
        if (state.interest(call.longParam("iid", 0)) == null) {
            return Api.error(Api.ERR_PARAM, "兴趣不存在");
        }
        JsonArray phones = new JsonArray();
        for (SosPhone p : state.rescue.sosPhones) {
            JsonObject o = new JsonObject();
            o.addProperty("title", p.title);
            o.addProperty("image", p.image);
            o.addProperty("phone", p.phone);
            phones.add(o);
        }
        JsonArray words = new JsonArray();
        for (Map.Entry<String, String> w : state.rescue.sosWords.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("word", w.getKey());
            o.addProperty("value", w.getValue());
            words.add(o);
        }
        JsonObject o = Api.ok();
        o.add("t1", phones);
        o.add("t2", words);
        return o;
    }

    static JsonObject lastGet(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Rescue last = null;
        for (Rescue r : call.state().rescue.rescues) {
            if (r.senderRid == role.id) {
                last = r;
            }
        }
        JsonObject data;
        if (last != null && last.isOpen()) {
            data = json(call.state(), last, role);
        } else {
            data = new JsonObject();
            data.addProperty("id", 0);
            if (last != null) {
                data.addProperty("name", last.name);
                data.addProperty("sex", last.sex);
                data.addProperty("phone", last.phone);
                data.addProperty("idCode", last.idCode);
                data.addProperty("age", last.age);
                data.addProperty("ename", last.ename);
                data.addProperty("ephone", last.ephone);
            }
        }
        return okData(data);
    }

    static JsonObject create(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        if (call.longParam("senderRid", 0) != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能为自己求救");
        }
        Data data = call.state().rescue;
        for (Rescue r : data.rescues) {
            if (r.senderRid == role.id && r.isOpen()) {
                return Api.error(Api.ERR_REFUSED, "已有进行中的救援");
            }
        }
        String name = call.param("name", "").trim();
        String phone = call.param("phone", "").trim();
        String lnglat = call.param("lnglat", "");
        if (name.isEmpty() || phone.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请填写姓名和电话");
        }
        if (parseLngLat(lnglat) == null) {
            return Api.error(Api.ERR_PARAM, "位置无效");
        }
        Rescue r = new Rescue();
        r.iid = role.interestId;
        r.senderRid = role.id;
        r.name = name;
        r.phone = phone;
        r.idCode = call.param("idCode", "");
        r.age = (int) call.longParam("age", 0);
        r.ename = call.param("ename", "");
        r.ephone = call.param("ephone", "");
        r.desc = call.param("desc", "");
        r.rescueNum = (int) call.longParam("rescueNum", 0);
        r.lnglat = lnglat;
        r.createTime = System.currentTimeMillis();
        data.add(r);
        JsonObject o = Api.ok();
        o.addProperty("data", r.id);
        return o;
    }

    static JsonObject get(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Rescue r = call.state().rescue.find(call.longParam("id", 0));
        if (r == null || !visible(r, role)) {
            return Api.error(Api.ERR_NOT_FOUND, "救援不存在");
        }
        return okData(json(call.state(), r, role));
    }

    /** Whether the role may see the rescue: its sender, a centre or rescuer of its interest. */
    static boolean visible(Rescue r, BackendState.Role role) {
        return r.senderRid == role.id || r.members.containsKey(role.id)
                || (r.iid == role.interestId && (isCentre(role) || r.status >= CONFIRMED));
    }

    static JsonObject myList(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        int type = (int) call.longParam("type", 1);
        if (type == 2 && !isCentre(role)) {
            return Api.error(Api.ERR_REFUSED, "不是救援调度中心");
        }
        int pageSize = (int) Math.max(1, call.longParam("pageSize", 10));
        int pageNumber = (int) Math.max(1, call.longParam("pageNumber", 1));
        List<Rescue> matching = new ArrayList<>();
        List<Rescue> rescues = call.state().rescue.rescues;
        for (int i = rescues.size() - 1; i >= 0; i--) {
            Rescue r = rescues.get(i);
            boolean shown;
            if (type == 2) {
                shown = r.iid == role.interestId;
            } else if (type == 3) {
                shown = r.members.containsKey(role.id) || (r.status == CONFIRMED
                        && r.iid == role.interestId && r.senderRid != role.id);
            } else {
                shown = r.senderRid == role.id;
            }
            if (shown) {
                matching.add(r);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i < matching.size() && i < pageNumber * pageSize; i++) {
            page.add(json(call.state(), matching.get(i), role));
        }
        return okData(page);
    }

    static JsonObject centerConfirm(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Rescue r = call.state().rescue.find(call.longParam("id", 0));
        if (r == null) {
            return Api.error(Api.ERR_NOT_FOUND, "救援不存在");
        }
        if (!isCentre(role) || r.iid != role.interestId) {
            return Api.error(Api.ERR_REFUSED, "不是救援调度中心");
        }
        if (r.status != WAITING) {
            return Api.error(Api.ERR_REFUSED, "救援已处理");
        }
        int op = (int) call.longParam("op", 0);
        if (op == 1) {
            r.status = CONFIRMED;
            r.confirmTime = System.currentTimeMillis();
        } else if (op == 2) {
            r.status = CANCELLED;
            r.finishTime = System.currentTimeMillis();
        } else {
            return Api.error(Api.ERR_PARAM, "操作无效");
        }
        r.centerRid = role.id;
        r.remark = call.param("remark", "");
        return Api.ok();
    }

    /** The rescue named by "id" when the caller is its dispatch centre; else null, error[0] saying why. */
    private static Rescue centersRescue(Call call, JsonObject[] error) {
        BackendState.Role role = call.role();
        Rescue r = role == null ? null : call.state().rescue.find(call.longParam("id", 0));
        if (role == null) {
            error[0] = Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        } else if (r == null) {
            error[0] = Api.error(Api.ERR_NOT_FOUND, "救援不存在");
        } else if (r.centerRid != role.id) {
            error[0] = Api.error(Api.ERR_REFUSED, "不是该救援的调度中心");
            return null;
        }
        return error[0] == null ? r : null;
    }

    static JsonObject centerGroup(Call call) {
        JsonObject[] err = new JsonObject[1];
        Rescue r = centersRescue(call, err);
        if (r == null) {
            return err[0];
        }
        if (r.status != CONFIRMED) {
            return Api.error(Api.ERR_REFUSED, "救援不在组队阶段");
        }
        Member leader = r.members.get(call.longParam("leaderRid", 0));
        if (leader == null) {
            return Api.error(Api.ERR_PARAM, "请选择领队");
        }
        List<Member> team = new ArrayList<>();
        team.add(leader);
        for (String rid : call.param("memberRids", "").split(",")) {
            if (rid.trim().isEmpty()) {
                continue;
            }
            Member m = r.members.get(Call.parseLong(rid, 0));
            if (m == null) {
                return Api.error(Api.ERR_PARAM, "救援人员未接受任务");
            }
            if (!team.contains(m)) {
                team.add(m);
            }
        }
        for (Member m : team) {
            m.status = 3;
        }
        leader.leader = true;
        r.tools = call.param("tools", "");
        r.status = GROUPED;
        r.groupTime = System.currentTimeMillis();
        return Api.ok();
    }

    static JsonObject centerFinish(Call call) {
        JsonObject[] err = new JsonObject[1];
        Rescue r = centersRescue(call, err);
        if (r == null) {
            return err[0];
        }
        if (r.status < GROUPED || r.status >= FINISHED) {
            return Api.error(Api.ERR_REFUSED, "救援不能完成");
        }
        r.status = FINISHED;
        r.finishTime = System.currentTimeMillis();
        return Api.ok();
    }

    static JsonObject memberUpdateStatus(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Rescue r = call.state().rescue.find(call.longParam("id", 0));
        if (r == null) {
            return Api.error(Api.ERR_NOT_FOUND, "救援不存在");
        }
        int status = (int) call.longParam("status", 0);
        Member m = r.members.get(role.id);
        long now = System.currentTimeMillis();
        if (status == 1) {
            if (r.status != CONFIRMED || r.iid != role.interestId || r.senderRid == role.id) {
                return Api.error(Api.ERR_REFUSED, "不能接受该任务");
            }
            if (m == null) {
                m = new Member(role.id);
                r.members.put(role.id, m);
            }
            m.status = 1;
        } else if (status == 5) {
            if (m == null || (m.status != 3 && m.status != 4) || r.status < GROUPED || !r.isOpen()) {
                return Api.error(Api.ERR_REFUSED, "不在救援队中");
            }
            m.status = 5;
            if (r.status < ARRIVED) {
                r.status = ARRIVED;
                r.arriveTime = now;
            }
        } else if (status == 6) {
            if (m == null || m.status != 5 || !r.isOpen()) {
                return Api.error(Api.ERR_REFUSED, "尚未到达");
            }
            m.status = 6;
            boolean allDone = true;
            for (Member other : r.members.values()) {
                allDone &= other.status == 1 || other.status == 6;
            }
            if (allDone) {
                r.status = FINISHED;
                r.finishTime = now;
            }
        } else {
            return Api.error(Api.ERR_PARAM, "状态无效");
        }
        String lnglat = call.param("lnglat", "");
        if (parseLngLat(lnglat) != null) {
            m.lnglat = lnglat;
            m.loc = call.param("loc", "");
        }
        return Api.ok();
    }

    static JsonObject groupMembers(Call call) {
        JsonObject[] err = new JsonObject[1];
        Rescue r = centersRescue(call, err);
        if (r == null) {
            return err[0];
        }
        JsonArray list = new JsonArray();
        for (Member m : r.members.values()) {
            BackendState.Role mr = call.state().role(m.rid);
            JsonObject o = new JsonObject();
            o.addProperty("id", m.rid);
            o.addProperty("rid", m.rid);
            o.addProperty("nickname", mr == null ? "" : mr.nickname);
            o.addProperty("imgPath", mr == null ? "" : mr.imgPath);
            o.addProperty("label", mr == null || mr.label.isEmpty() ? "救援队员" : mr.label);
            list.add(o);
        }
        return okData(list);
    }

    static JsonObject tools(Call call) {
        if (call.role() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        for (String name : call.state().rescue.tools) {
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            list.add(o);
        }
        return okData(list);
    }

    /** The sender's position: it moves the accident site while the rescue is open. */
    static JsonObject savedPosReport(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Rescue r = call.state().rescue.find(call.longParam("id", 0));
        if (r == null) {
            return Api.error(Api.ERR_NOT_FOUND, "救援不存在");
        }
        if (r.senderRid != role.id) {
            return Api.error(Api.ERR_REFUSED, "不是求救人");
        }
        if (!r.isOpen()) {
            return Api.error(Api.ERR_REFUSED, "救援已结束");
        }
        String lnglat = call.param("lnglat", "");
        if (parseLngLat(lnglat) == null) {
            return Api.error(Api.ERR_PARAM, "位置无效");
        }
        r.lnglat = lnglat;
        r.loc = call.param("loc", r.loc);
        return people(call.state(), r, role.id);
    }

    /**
     * A grouped rescuer's position; the first one after grouping puts the team under way. Others
     * who follow the rescue (the centre, rescuers not grouped) only get the people's positions.
     */
    static JsonObject memberPosReport(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Rescue r = call.state().rescue.find(call.longParam("id", 0));
        if (r == null || !visible(r, role)) {
            return Api.error(Api.ERR_NOT_FOUND, "救援不存在");
        }
        Member m = r.members.get(role.id);
        if (m != null && m.status >= 3 && r.status >= GROUPED && r.isOpen()) {
            String lnglat = call.param("lnglat", "");
            if (parseLngLat(lnglat) == null) {
                return Api.error(Api.ERR_PARAM, "位置无效");
            }
            m.lnglat = lnglat;
            m.loc = call.param("loc", m.loc);
            if (m.status == 3) {
                m.status = 4;
            }
            if (r.status == GROUPED) {
                r.status = UNDER_WAY;
            }
        }
        return people(call.state(), r, role.id);
    }

    /**
     * The people on the rescue other than the caller, with their last positions: the leader
     * (type 1), the grouped rescuers (type 2), the sender at the accident site (type 3).
     */
    static JsonObject people(BackendState state, Rescue r, long callerRid) {
        JsonArray list = new JsonArray();
        for (Member m : r.members.values()) {
            if (m.leader && m.rid != callerRid && !m.lnglat.isEmpty()) {
                list.add(person(state, m.rid, 1, m.lnglat));
            }
        }
        for (Member m : r.members.values()) {
            if (!m.leader && m.status >= 3 && m.rid != callerRid && !m.lnglat.isEmpty()) {
                list.add(person(state, m.rid, 2, m.lnglat));
            }
        }
        if (r.senderRid != callerRid) {
            list.add(person(state, r.senderRid, 3, r.lnglat));
        }
        return okData(list);
    }

    static JsonObject person(BackendState state, long rid, int type, String lnglat) {
        BackendState.Role role = state.role(rid);
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("uid", role == null ? 0 : role.uid);
        o.addProperty("rid", rid);
        o.addProperty("nickname", role == null ? "" : role.nickname);
        o.addProperty("imgPath", role == null ? "" : role.imgPath);
        o.addProperty("label", role == null ? "" : role.label);
        o.addProperty("lnglat", lnglat);
        return o;
    }

    /** A rescue as the app's RescueDetail reads it, for the viewing role. */
    static JsonObject json(BackendState state, Rescue r, BackendState.Role viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("senderRid", r.senderRid);
        o.addProperty("centerRid", r.centerRid);
        o.addProperty("name", r.name);
        o.addProperty("sex", r.sex);
        o.addProperty("phone", r.phone);
        o.addProperty("idCode", r.idCode);
        o.addProperty("age", r.age);
        o.addProperty("ename", r.ename);
        o.addProperty("ephone", r.ephone);
        o.addProperty("desc", r.desc);
        o.addProperty("rescueNum", r.rescueNum);
        o.addProperty("ext", r.ext);
        o.addProperty("image", "");
        o.addProperty("loc", r.loc);
        o.addProperty("lnglat", r.lnglat);
        o.addProperty("status", r.status);
        o.addProperty("statusName", statusName(r.status));
        Member m = r.members.get(viewer.id);
        o.addProperty("memberStatus", m == null ? 0 : m.status);
        o.addProperty("leader", m != null && m.leader);
        o.addProperty("remark", r.remark);
        o.addProperty("tools", r.tools);
        o.addProperty("createTime", r.createTime);
        o.addProperty("confirmTime", r.confirmTime);
        o.addProperty("groupTime", r.groupTime);
        o.addProperty("arriveTime", r.arriveTime);
        o.addProperty("finishTime", r.finishTime);
        return o;
    }

    static String statusName(int status) {
        switch (status) {
            case WAITING:
                return "待确认";
            case CANCELLED:
                return "已取消";
            case CONFIRMED:
                return "待组队";
            case GROUPED:
                return "已组队";
            case UNDER_WAY:
                return "救援中";
            case ARRIVED:
                return "已到达";
            case FINISHED:
                return "已完成";
            default:
                return "";
        }
    }

    /** "longitude,latitude" as {lng, lat}, or null when it is not a valid position. */
    static double[] parseLngLat(String lnglat) {
        if (lnglat == null) {
            return null;
        }
        String[] parts = lnglat.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180 || (lat == 0 && lng == 0)) {
                return null;
            }
            return new double[]{lng, lat};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A success answer carrying data. */
    private static JsonObject okData(JsonElement data) {
        JsonObject answer = Api.ok();
        answer.add("data", data);
        return answer;
    }
}
