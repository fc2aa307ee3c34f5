// Stand-in for the app's backend server (see BackendServer): media notes (text, images, video,
// voice) attached to something by relateId, e.g. the remarks on a track's points that
// MediaPublishActivity adds and TrackRemarkListFragment lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The media note endpoints, on host "api", for the calling role (token + rid headers):
 * <ul>
 * <li>/v1/mediaContent/add: stores a note (relateId, subRelateId, type, dataType 1 text / 2
 * images / 3 video / 4 voice, dataDetail the note's JSON)</li>
 * <li>/v1/mediaContent/list: the notes of relateId and type (and subRelateId when one is sent),
 * oldest first, paged by pageSize / pageNumber</li>
 * </ul>
 */
public class MediaContentEndpoints implements Endpoints {

    /** One stored note. */
    public static class MediaContent {
        public long id;
        public long iid;
        public long rid;
        public String relateId;
        public String subRelateId;
        public int type;
        public int dataType;
        public String dataDetail;
        public long createTime;
    }

    /** The stored notes, oldest first. */
    public static class Data {
        private long nextId = 60001;
        public final List<MediaContent> contents = new ArrayList<>();
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/mediaContent/add", MediaContentEndpoints::add);
        server.route("api", "/v1/mediaContent/list", MediaContentEndpoints::list);
    }

    static JsonObject add(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        String relateId = call.param("relateId", "");
        int dataType = (int) call.longParam("dataType", 0);
        String dataDetail = call.param("dataDetail", "");
        if (relateId.isEmpty() || dataType < 1 || dataType > 4 || dataDetail.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "内容无效");
        }
        Data data = call.state().mediaContents;
        MediaContent c = new MediaContent();
        c.id = data.nextId++;
        c.iid = role.interestId;
        c.rid = role.id;
        c.relateId = relateId;
        c.subRelateId = call.param("subRelateId", "");
        c.type = (int) call.longParam("type", 0);
        c.dataType = dataType;
        c.dataDetail = dataDetail;
        c.createTime = System.currentTimeMillis();
        data.contents.add(c);
        return Api.ok();
    }

    static JsonObject list(Call call) {
        if (call.role() == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        String relateId = call.param("relateId", "");
        String subRelateId = call.param("subRelateId", "");
        long type = call.longParam("type", 0);
        int pageSize = (int) Math.max(1, call.longParam("pageSize", 20));
        int pageNumber = (int) Math.max(1, call.longParam("pageNumber", 1));
        List<MediaContent> matching = new ArrayList<>();
        for (MediaContent c : call.state().mediaContents.contents) {
            if (c.relateId.equals(relateId) && (type == 0 || c.type == type)
                    && (subRelateId.isEmpty() || c.subRelateId.equals(subRelateId))) {
                matching.add(c);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i < matching.size() && i < pageNumber * pageSize; i++) {
            MediaContent c = matching.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("iid", c.iid);
            o.addProperty("relateId", c.relateId);
            o.addProperty("subRelateId", c.subRelateId);
            o.addProperty("type", c.type);
            o.addProperty("dataType", c.dataType);
            o.addProperty("dataDetail", c.dataDetail);
            o.addProperty("createTime", c.createTime);
            page.add(o);
        }
        JsonObject o = Api.ok();
        o.add("data", page);
        return o;
    }
}
