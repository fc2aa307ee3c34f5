// Stand-in for the app's backend server (see BackendServer): the feeds (short posts of text,
// images, a video or a shared card), their likes and comments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed endpoints, on host "api", for the calling role (token and rid headers):
 * <ul>
 * <li>/v1/feeds/create: a feed of feedType (1 text, 2 images, 3 video, 8 card) with its content
 * (a JSON object: text; images; videoUrl, videoImage, duration; type, title, descr, image,
 * click), into club cid (0: none; only its members may) and under topic subject; answers the
 * feed</li>
 * <li>/v1/feeds/list: one page (pageNo from 0, pageSize, 20 when not sent) of feeds, newest
 * first: type 1 those of role rid, type 2 those in club cid (0: in no club), other types all;
 * hasNext when more follow</li>
 * <li>/v1/feeds/bySubject: the same for topic subject (and club cid when not 0)</li>
 * <li>/v1/feeds/profile: feed fid</li>
 * <li>/v1/feeds/cheer: likes feed feedId; a second like by the same role is refused</li>
 * <li>/v1/feeds/cheers/list: the likes of feed feedId, newest first, 20 a page</li>
 * <li>/v1/feeds/comment: a comment on feed feedId, optionally replying to role
 * replayUserId; answers its commentId</li>
 * <li>/v1/feeds/comments/list: the comments of feed feedId, oldest first, a page of pageSize</li>
 * <li>/v1/feeds/comments/destroy: deletes comment commentId of feed feedId (its sender only)</li>
 * <li>/v1/feeds/user_destroy: deletes feed feedId with its comments (its sender only)</li>
 * </ul>
 * A like or comment by another role tells the feed's sender (ChatEndpoints.notice).
 * A feed answers as the app's Feed reads it, for the calling role (praiseByMe, the likers as
 * roles), with feedBelongId its club.
 */
public class FeedEndpoints implements Endpoints {

    /** One like: who and when. */
    public static class Like {
        public final long roleId;
        public final long time;

        Like(long roleId, long time) {
            this.roleId = roleId;
            this.time = time;
        }
    }

    /** One feed. */
    public static class Feed {
        public final long id;
        public final long senderId;
        public final int type;
        public final String content;
        public final long cid;
        public final String subject;
        public final long time;
        /** Oldest first. */
        public final List<Like> likes = new ArrayList<>();

        Feed(long id, long senderId, int type, String content, long cid, String subject, long time) {
            this.id = id;
            this.senderId = senderId;
            this.type = type;
            this.content = content;
            this.cid = cid;
            this.subject = subject;
            this.time = time;
        }

        public Like like(long roleId) {
            for (Like l : likes) {
                if (l.roleId == roleId) {
                    return l;
                }
            }
            return null;
        }
    }

    /** One comment on a feed. */
    public static class Comment {
        public final long id;
        public final long feedId;
        public final long roleId;
        public final String content;
        public final long replyRoleId;
        public final String replyName;
        public final long time;

        Comment(long id, long feedId, long roleId, String content, long replyRoleId, String replyName, long time) {
            this.id = id;
            this.feedId = feedId;
            this.roleId = roleId;
            this.content = content;
            this.replyRoleId = replyRoleId;
            this.replyName = replyName;
            this.time = time;
        }
    }

    /** The feeds and comments, oldest first. */
    public static class Data {
        public final List<Feed> feeds = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        private long nextFeedId = 70001;
        private long nextCommentId = 80001;
        private long lastTime;

        /** Times are strictly increasing, so that the newest-first order is the order of adding. */
        synchronized long now() {
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            return lastTime;
        }

        public synchronized Feed add(long senderId, int type, String content, long cid, String subject) {
            Feed f = new Feed(nextFeedId++, senderId, type, content, cid, subject, now());
            feeds.add(f);
            return f;
        }

        public synchronized Comment comment(long feedId, long roleId, String content, long replyRoleId, String replyName) {
            Comment c = new Comment(nextCommentId++, feedId, roleId, content, replyRoleId, replyName, now());
            comments.add(c);
            return c;
        }

        public synchronized Feed feed(long id) {
            for (Feed f : feeds) {
                if (f.id == id) {
                    return f;
                }
            }
            return null;
        }

        public synchronized int commentCount(long feedId) {
            int n = 0;
            for (Comment c : comments) {
                if (c.feedId == feedId) {
                    n++;
                }
            }
            return n;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/feeds/create", FeedEndpoints::create);
        server.route("api", "/v1/feeds/list", FeedEndpoints::list);
        server.route("api", "/v1/feeds/bySubject", FeedEndpoints::bySubject);
        server.route("api", "/v1/feeds/profile", FeedEndpoints::profile);
        server.route("api", "/v1/feeds/cheer", FeedEndpoints::cheer);
        server.route("api", "/v1/feeds/cheers/list", FeedEndpoints::cheersList);
        server.route("api", "/v1/feeds/comment", FeedEndpoints::comment);
        server.route("api", "/v1/feeds/comments/list", FeedEndpoints::commentsList);
        server.route("api", "/v1/feeds/comments/destroy", FeedEndpoints::commentsDestroy);
        server.route("api", "/v1/feeds/user_destroy", FeedEndpoints::userDestroy);
    }

    private static JsonObject notLoggedIn() {
        return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
    }

    static JsonObject create(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        int type = (int) call.longParam("feedType", 0);
        JsonObject content;
        try {
            JsonElement parsed = new JsonParser().parse(call.param("feedContent", ""));
            content = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            content = null;
        }
        if (content == null) {
            return Api.error(Api.ERR_PARAM, "动态内容无效");
        }
        String text = content.has("text") && !content.get("text").isJsonNull() ? content.get("text").getAsString() : "";
        if (text.length() > 2000) {
            return Api.error(Api.ERR_PARAM, "内容过长");
        }
        switch (type) {
            case 1:
                if (text.trim().isEmpty()) {
                    return Api.error(Api.ERR_PARAM, "内容不能为空");
                }
                break;
            case 2:
                if (!content.has("images") || !content.get("images").isJsonArray()
                        || content.getAsJsonArray("images").size() == 0
                        || content.getAsJsonArray("images").size() > 9) {
                    return Api.error(Api.ERR_PARAM, "请选择1到9张图片");
                }
                break;
            case 3:
                if (!content.has("videoUrl") || content.get("videoUrl").getAsString().isEmpty()) {
                    return Api.error(Api.ERR_PARAM, "视频不存在");
                }
                break;
            case 8:
                if (!content.has("title")) {
                    return Api.error(Api.ERR_PARAM, "分享内容不存在");
                }
                break;
            default:
                return Api.error(Api.ERR_PARAM, "动态类型无效");
        }
        long cid = call.longParam("cid", 0);
        CircleEndpoints.Club club = null;
        if (cid != 0) {
            club = call.state().circles.club(cid);
            if (club == null) {
                return Api.error(Api.ERR_NOT_FOUND, "圈子不存在");
            }
            if (club.member(role.id) == null) {
                return Api.error(Api.ERR_REFUSED, "加入圈子后才能发布动态");
            }
        }
        String subject = call.param("subject", "").trim();
        Feed f = call.state().feeds.add(role.id, type, content.toString(), cid, subject);
        if (club != null) {
            club.feedNum++;
        }
        JsonObject o = Api.ok();
        o.add("feed", feedJson(call.state(), f, role.id));
        return o;
    }

    static JsonObject list(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        int type = (int) call.longParam("type", 0);
        long rid = call.longParam("rid", 0);
        long cid = call.longParam("cid", 0);
        List<Feed> matching = new ArrayList<>();
        for (Feed f : call.state().feeds.feeds) {
            if ((type == 1 && f.senderId != rid) || (type == 2 && f.cid != cid)) {
                continue;
            }
            matching.add(f);
        }
        return page(call, matching, role.id);
    }

    static JsonObject bySubject(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        String subject = call.param("subject", "").trim();
        if (subject.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "话题不存在");
        }
        long cid = call.longParam("cid", 0);
        List<Feed> matching = new ArrayList<>();
        for (Feed f : call.state().feeds.feeds) {
            if (subject.equals(f.subject) && (cid == 0 || f.cid == cid)) {
                matching.add(f);
            }
        }
        return page(call, matching, role.id);
    }

    /** A page of the feeds given oldest first, answered newest first. */
    private static JsonObject page(Call call, List<Feed> feeds, long viewer) {
        int pageNo = (int) Math.max(0, call.longParam("pageNo", 0));
        int pageSize = (int) call.longParam("pageSize", 20);
        if (pageSize <= 0 || pageSize > 100) {
            pageSize = 20;
        }
        JsonArray list = new JsonArray();
        int from = pageNo * pageSize;
        for (int i = from; i < from + pageSize && i < feeds.size(); i++) {
            list.add(feedJson(call.state(), feeds.get(feeds.size() - 1 - i), viewer));
        }
        JsonObject o = Api.ok();
        o.add("feeds", list);
        o.addProperty("hasNext", from + pageSize < feeds.size());
        return o;
    }

    static JsonObject profile(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Feed f = call.state().feeds.feed(call.longParam("fid", 0));
        if (f == null) {
            return Api.error(Api.ERR_NOT_FOUND, "动态不存在");
        }
        JsonObject o = Api.ok();
        o.add("feed", feedJson(call.state(), f, role.id));
        return o;
    }

    static JsonObject cheer(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Feed f = call.state().feeds.feed(call.longParam("feedId", 0));
        if (f == null) {
            return Api.error(Api.ERR_NOT_FOUND, "动态不存在");
        }
        if (f.like(role.id) != null) {
            return Api.error(Api.ERR_REFUSED, "已经喜欢过了");
        }
        f.likes.add(new Like(role.id, call.state().feeds.now()));
        ChatEndpoints.notice(call.state(), role, f.senderId, 11, f.id, "赞了你", "", text(f));
        return Api.ok();
    }

    /** The feed's text. */
    private static String text(Feed f) {
        JsonElement text = new JsonParser().parse(f.content).getAsJsonObject().get("text");
        return text == null || text.isJsonNull() ? "" : text.getAsString();
    }

    static JsonObject cheersList(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Feed f = call.state().feeds.feed(call.longParam("feedId", 0));
        if (f == null) {
            return Api.error(Api.ERR_NOT_FOUND, "动态不存在");
        }
        int pageNo = (int) Math.max(0, call.longParam("pageNo", 0));
        int from = pageNo * 20;
        JsonArray actions = new JsonArray();
        for (int i = from; i < from + 20 && i < f.likes.size(); i++) {
            Like l = f.likes.get(f.likes.size() - 1 - i);
            BackendState.Role liker = call.state().role(l.roleId);
            JsonObject a = new JsonObject();
            a.addProperty("senderId", l.roleId);
            a.addProperty("senderName", liker == null ? "" : liker.nickname);
            a.addProperty("senderImg", liker == null ? "" : liker.imgPath);
            a.addProperty("senderSex", liker == null ? 0 : liker.sex);
            a.addProperty("senderSignature", liker == null ? "" : liker.signature);
            a.addProperty("actionTime", l.time);
            actions.add(a);
        }
        JsonObject o = Api.ok();
        o.add("actions", actions);
        o.addProperty("hasNext", from + 20 < f.likes.size());
        return o;
    }

    static JsonObject comment(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Feed f = call.state().feeds.feed(call.longParam("feedId", 0));
        if (f == null) {
            return Api.error(Api.ERR_NOT_FOUND, "动态不存在");
        }
        String text = call.param("comment", "").trim();
        if (text.isEmpty() || text.length() > 500) {
            return Api.error(Api.ERR_PARAM, "评论内容为空或过长");
        }
        long replyId = call.longParam("replayUserId", 0);
        String replyName = "";
        if (replyId != 0) {
            BackendState.Role replied = call.state().role(replyId);
            if (replied == null) {
                return Api.error(Api.ERR_NO_SUCH_ROLE, "回复的用户不存在");
            }
            replyName = replied.nickname;
        }
        Comment c = call.state().feeds.comment(f.id, role.id, text, replyId, replyName);
        ChatEndpoints.notice(call.state(), role, f.senderId, 10, f.id, text, "", text(f));
        JsonObject o = Api.ok();
        o.addProperty("commentId", c.id);
        return o;
    }

    static JsonObject commentsList(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Feed f = call.state().feeds.feed(call.longParam("feedId", 0));
        if (f == null) {
            return Api.error(Api.ERR_NOT_FOUND, "动态不存在");
        }
        int pageNo = (int) Math.max(0, call.longParam("pageNo", 0));
        long pageSize = call.longParam("pageSize", 20);
        if (pageSize <= 0) {
            pageSize = 20;
        }
        long from = pageNo * pageSize;
        long index = 0;
        JsonArray list = new JsonArray();
        for (Comment c : call.state().feeds.comments) {
            if (c.feedId != f.id) {
                continue;
            }
            if (index >= from && index < from + pageSize) {
                BackendState.Role sender = call.state().role(c.roleId);
                JsonObject o = new JsonObject();
                o.addProperty("commentId", c.id);
                o.addProperty("content", c.content);
                if (c.replyRoleId != 0) {
                    o.addProperty("replyId", c.replyRoleId);
                    o.addProperty("replyName", c.replyName);
                }
                o.addProperty("actionTime", c.time);
                o.addProperty("senderId", c.roleId);
                o.addProperty("senderName", sender == null ? "" : sender.nickname);
                o.addProperty("senderImg", sender == null ? "" : sender.imgPath);
                list.add(o);
            }
            index++;
        }
        JsonObject o = Api.ok();
        o.add("comments", list);
        return o;
    }

    static JsonObject commentsDestroy(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        long commentId = call.longParam("commentId", 0);
        long feedId = call.longParam("feedId", 0);
        List<Comment> comments = call.state().feeds.comments;
        for (int i = 0; i < comments.size(); i++) {
            Comment c = comments.get(i);
            if (c.id == commentId && c.feedId == feedId) {
                if (c.roleId != role.id) {
                    return Api.error(Api.ERR_REFUSED, "只能删除自己的评论");
                }
                comments.remove(i);
                return Api.ok();
            }
        }
        return Api.error(Api.ERR_NOT_FOUND, "评论不存在");
    }

    static JsonObject userDestroy(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().feeds;
        Feed f = data.feed(call.longParam("feedId", 0));
        if (f == null) {
            return Api.error(Api.ERR_NOT_FOUND, "动态不存在");
        }
        if (f.senderId != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能删除自己的动态");
        }
        data.feeds.remove(f);
        for (int i = data.comments.size() - 1; i >= 0; i--) {
            if (data.comments.get(i).feedId == f.id) {
                data.comments.remove(i);
            }
        }
        CircleEndpoints.Club club = f.cid == 0 ? null : call.state().circles.club(f.cid);
        if (club != null && club.feedNum > 0) {
            club.feedNum--;
        }
        return Api.ok();
    }

    /** A feed as the app's Feed / MyFeed reads it, seen by role viewer. */
    static JsonObject feedJson(BackendState state, Feed f, long viewer) {
        BackendState.Role sender = state.role(f.senderId);
        JsonObject o = new JsonObject();
        o.addProperty("feedId", f.id);
        o.addProperty("feedType", f.type);
        o.addProperty("feedContent", f.content);
        o.addProperty("senderId", f.senderId);
        o.addProperty("senderName", sender == null ? "" : sender.nickname);
        o.addProperty("senderImg", sender == null ? "" : sender.imgPath);
        o.addProperty("senderSex", sender == null ? 0 : sender.sex);
        o.addProperty("senderLabel", sender == null ? "" : sender.label);
        o.addProperty("feedTime", f.time);
        o.addProperty("relpyNum", state.feeds.commentCount(f.id));
        o.addProperty("praiseNum", f.likes.size());
        o.addProperty("praiseByMe", f.like(viewer) != null);
        o.addProperty("feedBelongId", f.cid);
        JsonArray roles = new JsonArray();
        for (int i = f.likes.size() - 1; i >= 0; i--) {
            BackendState.Role liker = state.role(f.likes.get(i).roleId);
            if (liker == null) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", liker.id);
            r.addProperty("nickname", liker.nickname);
            r.addProperty("imgPath", liker.imgPath);
            r.addProperty("sex", liker.sex);
            roles.add(r);
        }
        o.add("roles", roles);
        return o;
    }
}
