// Stand-in for the app's backend server (see BackendServer): the recorded tracks (road-books)
// that MainRunActivity uploads and PathListActivity lists, opens and deletes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The track endpoints, all on host "api", for the calling role (token + rid headers):
 * <ul>
 * <li>/v1/track/add: stores a track (trackId, title, secrecyType 1 public / 2 private, distance,
 * spotCount, startAddress, endAddress, image, content "index,lat,lng,0|..."); the same trackId
 * sent again by its owner replaces it</li>
 * <li>/v1/track/list: with myRid the tracks of that role (private ones only to their owner),
 * otherwise the public tracks of interest iid and the caller's own; newest first, paged by
 * pageSize / pageNumber, filtered by queryKey in the title</li>
 * <li>/v1/track/get: one track with its points; a private track only to its owner</li>
 * <li>/v1/track/delete: removes a track; only its owner may</li>
 * </ul>
 */
public class TrackEndpoints implements Endpoints {

    /** One stored track. */
    public static class Track {
        public String trackId;
        public long rid;
        public long iid;
        public String title;
        public String image;
        public int secrecyType;
        public int distance;
        public int spotCount;
        public String startAddress;
        public String endAddress;
        public String content;
        public long createTime;
    }

    /** The stored tracks, oldest first. */
    public static class Data {
        public final List<Track> tracks = new ArrayList<>();

        public Track find(String trackId) {
            for (Track t : tracks) {
                if (t.trackId.equals(trackId)) {
                    return t;
                }
            }
            return null;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/track/add", TrackEndpoints::add);
        server.route("api", "/v1/track/list", TrackEndpoints::list);
        server.route("api", "/v1/track/get", TrackEndpoints::get);
        server.route("api", "/v1/track/delete", TrackEndpoints::delete);
    }

    static JsonObject add(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        String trackId = call.param("trackId", "");
        String title = call.param("title", "").trim();
        int secrecyType = (int) call.longParam("secrecyType", 0);
        if (trackId.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "轨迹无效");
        }
        if (title.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入路径名称");
        }
        if (secrecyType != 1 && secrecyType != 2) {
            return Api.error(Api.ERR_PARAM, "请选择公私有");
        }
        Data data = call.state().tracks;
        Track track = data.find(trackId);
        if (track != null && track.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "轨迹已存在");
        }
        if (track == null) {
            track = new Track();
            track.trackId = trackId;
            track.rid = role.id;
            track.createTime = System.currentTimeMillis();
            data.tracks.add(track);
        }
        track.iid = role.interestId;
        track.title = title;
        track.secrecyType = secrecyType;
        track.image = call.param("image", "");
        track.distance = (int) call.longParam("distance", 0);
        track.spotCount = (int) call.longParam("spotCount", 0);
        track.startAddress = call.param("startAddress", "");
        track.endAddress = call.param("endAddress", "");
        track.content = call.param("content", "");
        return Api.ok();
    }

    static JsonObject list(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long myRid = call.longParam("myRid", 0);
        long iid = call.longParam("iid", role.interestId);
        String queryKey = call.param("queryKey", "");
        int pageSize = (int) Math.max(1, call.longParam("pageSize", 20));
        int pageNumber = (int) Math.max(1, call.longParam("pageNumber", 1));
        List<Track> matching = new ArrayList<>();
        List<Track> tracks = call.state().tracks.tracks;
        for (int i = tracks.size() - 1; i >= 0; i--) {
            Track t = tracks.get(i);
            boolean own = t.rid == role.id;
            boolean shown;
            if (myRid != 0) {
                shown = t.rid == myRid && (own || t.secrecyType == 1);
            } else {
                shown = own || (t.iid == iid && t.secrecyType == 1);
            }
            if (shown && (queryKey.isEmpty() || t.title.contains(queryKey))) {
                matching.add(t);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i < matching.size() && i < pageNumber * pageSize; i++) {
            page.add(json(call.state(), matching.get(i), false));
        }
        JsonObject o = Api.ok();
        o.add("data", page);
        return o;
    }

    static JsonObject get(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Track track = call.state().tracks.find(call.param("trackId", ""));
        if (track == null || (track.secrecyType != 1 && track.rid != role.id)) {
            return Api.error(Api.ERR_NOT_FOUND, "轨迹不存在");
        }
        JsonObject o = Api.ok();
        o.add("data", json(call.state(), track, true));
        return o;
    }

    static JsonObject delete(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        Data data = call.state().tracks;
        Track track = data.find(call.param("trackId", ""));
        if (track == null) {
            return Api.error(Api.ERR_NOT_FOUND, "轨迹不存在");
        }
        if (track.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能删除自己的轨迹");
        }
        data.tracks.remove(track);
        return Api.ok();
    }

    /** A track as the app's TrackBean reads it; the points only when asked for. */
    static JsonObject json(BackendState state, Track t, boolean withContent) {
        JsonObject o = new JsonObject();
        o.addProperty("trackId", t.trackId);
        o.addProperty("rid", t.rid);
        BackendState.Role owner = state.role(t.rid);
        o.addProperty("nickName", owner == null ? "" : owner.nickname);
        o.addProperty("image", t.image);
        o.addProperty("title", t.title);
        o.addProperty("createTime", t.createTime);
        o.addProperty("distance", t.distance);
        o.addProperty("spotCount", t.spotCount);
        o.addProperty("startAddress", t.startAddress);
        o.addProperty("endAddress", t.endAddress);
        if (withContent) {
            o.addProperty("content", t.content);
        }
        return o;
    }
}
