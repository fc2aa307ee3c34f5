// Stand-in for the app's backend server (see BackendServer): comments on content (notes, meet-ups,
// trips, video rooms), each piece of content named by its key point ("note_12", "trip_7", ...).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment endpoints, on host "api" (token of the caller):
 * <ul>
 * <li>/v1/component/comment/add: a comment by roleId (one of the caller's roles) on keyPoint, with
 * the content's title ext, optionally a reply (replyname, replyroleid); answers its id and
 * time. The owner of a trip or live room hears of it (ChatEndpoints.noticeOn)</li>
 * <li>/v1/component/comment/get: the comments on keyPoint, pageSize at most (20 when not sent):
 * with lt=true those older than ctime (0: no bound), newest first; otherwise those newer than
 * ctime, oldest first</li>
 * <li>/v1/component/comment/getbyrid: the comments received by role rid (the caller's): on the
 * content it owns ({@link Data#setOwner}) or replying to it, not its own; newest first, 20 a
 * page, older than ctime when ctime is not 0</li>
 * </ul>
 */
public class CommentEndpoints implements Endpoints {

    /** One comment. */
    public static class Comment {
        public final long id;
        public final String keyPoint;
        public final long iid;
        public final long roleId;
        public final String comment;
        public final String ext;
        public final long ctime;
        public final long replyRoleId;
        public final String replyName;

        Comment(long id, String keyPoint, long iid, long roleId, String comment, String ext, long ctime,
                long replyRoleId, String replyName) {
            this.id = id;
            this.keyPoint = keyPoint;
            this.iid = iid;
            this.roleId = roleId;
            this.comment = comment;
            this.ext = ext;
            this.ctime = ctime;
            this.replyRoleId = replyRoleId;
            this.replyName = replyName;
        }
    }

    /** The comments, oldest first, and which role owns each piece of content. */
    public static class Data {
        public final List<Comment> comments = new ArrayList<>();
        public final Map<String, Long> owners = new LinkedHashMap<>();
        private long nextId = 60001;
        private long lastTime;

        /** Records that role rid owns the content keyPoint names (it receives its comments). */
        public synchronized void setOwner(String keyPoint, long rid) {
            owners.put(keyPoint, rid);
        }

        /** Stores a comment; times are strictly increasing so that they can serve as a cursor. */
        public synchronized Comment add(String keyPoint, long iid, long roleId, String text, String ext,
                                        long replyRoleId, String replyName) {
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            Comment c = new Comment(nextId++, keyPoint, iid, roleId, text, ext, lastTime, replyRoleId, replyName);
            comments.add(c);
            return c;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/component/comment/add", CommentEndpoints::add);
        server.route("api", "/v1/component/comment/get", CommentEndpoints::get);
        server.route("api", "/v1/component/comment/getbyrid", CommentEndpoints::getByRid);
    }

    static JsonObject add(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState.Role role = user.role(call.longParam("roleId", call.rid()));
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        String keyPoint = call.param("keyPoint", "").trim();
        String text = call.param("comment", "").trim();
        if (keyPoint.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "评论对象不存在");
        }
        if (text.isEmpty() || text.length() > 500) {
            return Api.error(Api.ERR_PARAM, "评论内容为空或过长");
        }
        Comment c = call.state().comments.add(keyPoint, call.longParam("iid", role.interestId), role.id, text,
                call.param("ext", ""), call.longParam("replyroleid", 0), call.param("replyname", ""));
        ChatEndpoints.noticeOn(call.state(), role, keyPoint, false, text);
        JsonObject o = Api.ok();
        o.addProperty("id", c.id);
        o.addProperty("timestamp", c.ctime);
        return o;
    }

    static JsonObject get(Call call) {
        String keyPoint = call.param("keyPoint", "");
        long ctime = call.longParam("ctime", 0);
        boolean lt = "true".equals(call.param("lt"));
        int pageSize = (int) call.longParam("pageSize", 20);
        List<Comment> all = call.state().comments.comments;
        List<Comment> page = new ArrayList<>();
        if (lt) {
            for (int i = all.size() - 1; i >= 0 && page.size() < pageSize; i--) {
                Comment c = all.get(i);
                if (c.keyPoint.equals(keyPoint) && (ctime == 0 || c.ctime < ctime)) {
                    page.add(c);
                }
            }
        } else {
            for (int i = 0; i < all.size() && page.size() < pageSize; i++) {
                Comment c = all.get(i);
                if (c.keyPoint.equals(keyPoint) && c.ctime > ctime) {
                    page.add(c);
                }
            }
        }
        return page(call.state(), page);
    }

    static JsonObject getByRid(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        BackendState.Role role = user.role(call.longParam("rid", 0));
        if (role == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "角色不存在");
        }
        long ctime = call.longParam("ctime", 0);
        Data data = call.state().comments;
        List<Comment> page = new ArrayList<>();
        for (int i = data.comments.size() - 1; i >= 0 && page.size() < 20; i--) {
            Comment c = data.comments.get(i);
            Long owner = data.owners.get(c.keyPoint);
            boolean received = (owner != null && owner == role.id) || c.replyRoleId == role.id;
            if (received && c.roleId != role.id && (ctime == 0 || c.ctime < ctime)) {
                page.add(c);
            }
        }
        return page(call.state(), page);
    }

    private static JsonObject page(BackendState state, List<Comment> comments) {
        JsonArray list = new JsonArray();
        for (Comment c : comments) {
            BackendState.Role author = state.role(c.roleId);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("iid", c.iid);
            o.addProperty("roleId", c.roleId);
            o.addProperty("nickName", author == null ? "" : author.nickname);
            o.addProperty("imgPath", author == null ? "" : author.imgPath);
            o.addProperty("comment", c.comment);
            o.addProperty("ctime", c.ctime);
            o.addProperty("replyId", c.replyRoleId);
            o.addProperty("replyname", c.replyName);
            o.addProperty("keyPoint", c.keyPoint);
            o.addProperty("ext", c.ext);
            list.add(o);
        }
        JsonObject o = Api.ok();
        o.add("comments", list);
        return o;
    }
}
