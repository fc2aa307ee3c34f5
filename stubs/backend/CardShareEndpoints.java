// Stand-in for the app's backend server (see BackendServer): the list of a role's favorites (the
// favorites themselves are added and removed by OutdoorsEndpoints' /v1/collect/add and /del) and
// the reports of content.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The favorites list and report endpoints, on host "api", for the calling role (token + rid
 * headers):
 * <ul>
 * <li>/v1/collect/list: the role's favorites, newest first: id, uniqKey and collectContent (the
 * JSON the app stored, {"cardString": the card})</li>
 * <li>/v1/common/report: a report of content: type (what is reported), id (its id) and content
 * (the reason); refused without a type, an id or a reason</li>
 * </ul>
 */
public class CardShareEndpoints implements Endpoints {

    /** One stored report. */
    public static class Report {
        public long id;
        public long rid;
        public int type;
        public String targetId;
        public String content;
        public long createTime;
    }

    /** The stored reports, oldest first. */
    public static class Data {
        private long nextId = 90001;
        public final List<Report> reports = new ArrayList<>();
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/collect/list", CardShareEndpoints::collectList);
        server.route("api", "/v1/common/report", CardShareEndpoints::report);
    }

    static JsonObject collectList(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        OutdoorsEndpoints.Data d = call.state().outdoors;
        List<JsonObject> items = new ArrayList<>();
        Map<String, String> mine = d.collects.get(role.id);
        if (mine != null) {
            for (Map.Entry<String, String> e : mine.entrySet()) {
                JsonObject o = new JsonObject();
                Long id = d.collectIds.get(role.id + "/" + e.getKey());
                o.addProperty("id", id == null ? 0 : id);
                o.addProperty("uniqKey", e.getKey());
                o.addProperty("collectContent", e.getValue());
                items.add(0, o);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : items) {
            list.add(o);
        }
        JsonObject answer = Api.ok();
        answer.add("collects", list);
        return answer;
    }

    static JsonObject report(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        int type = (int) call.longParam("type", 0);
        String targetId = call.param("id", "");
        String content = call.param("content", "").trim();
        if (type <= 0 || targetId.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "举报对象无效");
        }
        if (content.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请选择举报原因");
        }
        Data data = call.state().cardShare;
        Report r = new Report();
        r.id = data.nextId++;
        r.rid = role.id;
        r.type = type;
        r.targetId = targetId;
        r.content = content;
        r.createTime = System.currentTimeMillis();
        data.reports.add(r);
        return Api.ok();
    }
}
