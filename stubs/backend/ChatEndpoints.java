// Stand-in for the app's chat server (R.string.chat_host; ChatLogger) and for the group chats a
// role keeps in its contacts (ChatGroupListActivity): messages are stored per channel and delivered
// to the channel's other members, who fetch them with a pull.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat endpoints, for the calling role (token + rid headers).
 * <p>
 * A channel's members: CHANNEL_CLUB_&lt;club id&gt; the circle's members (a muted member may not
 * send); CHANNEL_PRIVATE_&lt;role id&gt;_&lt;role id&gt; the two roles; any other id starting with
 * CHANNEL_GROUP_ the roles that created or joined it through /v1/group/create. Only a member may
 * send into a channel; other channel ids are refused.
 * <ul>
 * <li>chat /v1/message/send: stores the message (cid, tempID, body: the message body's JSON) in
 * its channel with the next id and the server's date, and puts it in the inbox of each other
 * member; data {id, date}</li>
 * <li>chat /v1/message/pull: empties the inboxes of the caller's roles (all the user's roles):
 * messages [{message: {myRoleId, id, date, scope, content: {cid, tempID, sender, body}},
 * channelType (1 one-to-one, 5 one-to-one across interests, 2 group, 3 circle), channelName,
 * channelLogo}], among them the other packets {type, body}: "friend_apply" (a friend request,
 * from ProfileEndpoints) and "notify" ({@link #notice})</li>
 * <li>chat /v1/group/create: the caller joins group channel cid, making it when new, and so do the
 * roles members (comma-separated ids); data {code: 200 joined, 3007 already a member, logo,
 * channel_name: the name given, else the members' nicknames}</li>
 * <li>api /v1/role/group/query: the group chats the caller is in and keeps in its contacts</li>
 * <li>api /v1/role/group/destroy: removes group chat cid from the caller's contacts</li>
 * </ul>
 */
public class ChatEndpoints implements Endpoints {

    public static final String CLUB_PREFIX = "CHANNEL_CLUB_";
    public static final String PRIVATE_PREFIX = "CHANNEL_PRIVATE_";
    public static final String GROUP_PREFIX = "CHANNEL_GROUP_";

    /** One stored message. */
    public static class Message {
        public long id;
        public long date;
        public String cid;
        public long tempID;
        public long senderRid;
        public JsonObject sender;
        public JsonObject body;
    }

    /** A group channel: its members and the members that removed it from their contacts. */
    public static class Group {
        public final String cid;
        public String name = "";
        public String logo = "";
        public final Set<Long> members = new LinkedHashSet<>();
        public final Set<Long> removed = new LinkedHashSet<>();

        Group(String cid) {
            this.cid = cid;
        }
    }

    /** The channels' messages, the groups and each role's inbox. */
    public static class Data {
        private long nextId = 80001;
        private long lastDate;
        public final Map<String, List<Message>> channels = new LinkedHashMap<>();
        public final Map<String, Group> groups = new LinkedHashMap<>();
        public final Map<Long, List<JsonObject>> inboxes = new LinkedHashMap<>();

        public List<Message> messages(String cid) {
            List<Message> l = channels.get(cid);
            return l == null ? new ArrayList<Message>() : l;
        }

        long nextDate() {
            lastDate = Math.max(System.currentTimeMillis(), lastDate + 1);
            return lastDate;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("chat", "/v1/message/send", ChatEndpoints::send);
        server.route("chat", "/v1/message/pull", ChatEndpoints::pull);
        server.route("chat", "/v1/group/create", ChatEndpoints::groupCreate);
        server.route("api", "/v1/role/group/query", ChatEndpoints::groupQuery);
        server.route("api", "/v1/role/group/destroy", ChatEndpoints::groupDestroy);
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

    /** The members of channel cid, or null when the id names no channel. */
    static List<Long> members(BackendState state, String cid) {
        List<Long> members = new ArrayList<>();
        if (cid.startsWith(CLUB_PREFIX)) {
            CircleEndpoints.Club c = state.circles.club(Call.parseLong(cid.substring(CLUB_PREFIX.length()), -1));
            if (c == null) {
                return null;
            }
            for (CircleEndpoints.Member m : c.members) {
                members.add(m.rid);
            }
        } else if (cid.startsWith(PRIVATE_PREFIX)) {
            String[] ids = cid.substring(PRIVATE_PREFIX.length()).split("_");
            if (ids.length != 2) {
                return null;
            }
            for (String id : ids) {
                BackendState.Role r = state.role(Call.parseLong(id, -1));
                if (r == null) {
                    return null;
                }
                members.add(r.id);
            }
        } else if (cid.startsWith(GROUP_PREFIX)) {
            Group g = state.chat.groups.get(cid);
            if (g == null) {
                return null;
            }
            members.addAll(g.members);
        } else {
            return null;
        }
        return members;
    }

    static JsonObject send(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        BackendState state = call.state();
        String cid = call.param("cid", "");
        List<Long> members = members(state, cid);
        if (members == null) {
            return Api.error(Api.ERR_NOT_FOUND, "会话不存在");
        }
        if (!members.contains(role.id)) {
            return Api.error(Api.ERR_REFUSED, "你不在这个会话里");
        }
        if (cid.startsWith(CLUB_PREFIX)) {
            CircleEndpoints.Club c = state.circles.club(Call.parseLong(cid.substring(CLUB_PREFIX.length()), -1));
            if (c.member(role.id).forbidden) {
                return Api.error(Api.ERR_REFUSED, "你已被禁言");
            }
        }
        JsonObject body;
        try {
            JsonElement e = new JsonParser().parse(call.param("body", ""));
            body = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            return Api.error(Api.ERR_PARAM, "消息无效");
        }
        // The sender's local flags stay with the sender.
        body.remove("isShowSendTime");
        body.remove("isShowFailureIcon");
        body.remove("isSendingSuccess");

        Data d = state.chat;
        Message m = new Message();
        m.id = d.nextId++;
        m.date = d.nextDate();
        m.cid = cid;
        m.tempID = call.longParam("tempID", 0);
        m.senderRid = role.id;
        m.sender = new JsonObject();
        m.sender.addProperty("uid", role.uid);
        m.sender.addProperty("roleID", role.id);
        m.sender.addProperty("interestID", role.interestId);
        BackendState.Interest interest = state.interest(role.interestId);
        m.sender.addProperty("interestName", interest == null ? "" : interest.name);
        m.sender.addProperty("nick_name", role.nickname);
        m.sender.addProperty("avatar", role.imgPath);
        m.sender.addProperty("label", role.label);
        m.body = body;
        List<Message> l = d.channels.get(cid);
        if (l == null) {
            l = new ArrayList<>();
            d.channels.put(cid, l);
        }
        l.add(m);

        for (long rid : members) {
            if (rid != role.id) {
                deliver(state, m, rid);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", m.id);
        data.addProperty("date", m.date);
        JsonObject o = Api.ok();
        o.add("data", data);
        return o;
    }

    /** Puts message m into the inbox of role rid, as rid's app reads it. */
    private static void deliver(BackendState state, Message m, long rid) {
        JsonObject content = new JsonObject();
        content.addProperty("cid", m.cid);
        content.addProperty("tempID", m.tempID);
        content.add("sender", m.sender.deepCopy());
        content.add("body", m.body.deepCopy());
        JsonObject message = new JsonObject();
        message.addProperty("myRoleId", rid);
        message.addProperty("id", m.id);
        message.addProperty("date", m.date);
        message.addProperty("scope", 0);
        message.add("content", content);

        JsonObject packet = new JsonObject();
        packet.add("message", message);
        if (m.cid.startsWith(CLUB_PREFIX)) {
            CircleEndpoints.Club c = state.circles.club(Call.parseLong(m.cid.substring(CLUB_PREFIX.length()), -1));
            packet.addProperty("channelType", 3);
            packet.addProperty("channelName", c.clubName);
            packet.addProperty("channelLogo", c.imgPath);
        } else if (m.cid.startsWith(GROUP_PREFIX)) {
            Group g = state.chat.groups.get(m.cid);
            packet.addProperty("channelType", 2);
            packet.addProperty("channelName", g.name.isEmpty() ? defaultName(state, g) : g.name);
            packet.addProperty("channelLogo", g.logo);
        } else {
            BackendState.Role sender = state.role(m.senderRid);
            BackendState.Role receiver = state.role(rid);
            packet.addProperty("channelType", sender.interestId == receiver.interestId ? 1 : 5);
        }
        inbox(state, rid).add(packet);
    }

    private static List<JsonObject> inbox(BackendState state, long rid) {
        List<JsonObject> inbox = state.chat.inboxes.get(rid);
        if (inbox == null) {
            inbox = new ArrayList<>();
            state.chat.inboxes.put(rid, inbox);
        }
        return inbox;
    }

    /** Puts a packet that is not a chat message, {type, body}, into the inbox of role rid. */
    static void post(BackendState state, long rid, String type, JsonObject body) {
        JsonObject packet = new JsonObject();
        packet.addProperty("type", type);
        packet.add("body", body);
        inbox(state, rid).add(packet);
    }

    /**
     * Tells role ownerRid that actor commented on (type 6 a live room, 8 a trip, 10 a feed) or liked
     * (7, 9, 11) its item actionId: a "notify" packet, a row of the app's notification centre. An
     * act on one's own item tells nobody.
     */
    static void notice(BackendState state, BackendState.Role actor, long ownerRid, int type, Object actionId,
                       String content, String image, String targetTitle) {
        BackendState.Role owner = state.role(ownerRid);
        if (owner == null || owner.id == actor.id) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("toRid", owner.id);
        body.addProperty("actionId", String.valueOf(actionId));
        body.addProperty("type", type);
        body.addProperty("senderId", actor.id);
        body.addProperty("senderImg", actor.imgPath);
        body.addProperty("senderName", actor.nickname);
        body.addProperty("content", content);
        body.addProperty("image", image);
        body.addProperty("targetTitle", targetTitle);
        body.addProperty("time", state.chat.nextDate());
        body.addProperty("sourceSenderName", owner.nickname);
        post(state, owner.id, "notify", body);
    }

    /**
     * {@link #notice} for a comment or a like (like) on the trip or live room that keyPoint names
     * ("trip_" + id; "video_" + room number for comments, "onlineVideo_" + room number for likes).
     */
    static void noticeOn(BackendState state, BackendState.Role actor, String keyPoint, boolean like, String content) {
        if (keyPoint.startsWith("trip_")) {
            TripEndpoints.Trip t = state.trips.find(Call.parseLong(keyPoint.substring(5), -1));
            if (t != null) {
                notice(state, actor, t.rid, like ? 9 : 8, t.id, content, t.image, t.title);
            }
        } else if (keyPoint.startsWith("video_") || keyPoint.startsWith("onlineVideo_")) {
            VideoEndpoints.Room r = state.videos.room(keyPoint.substring(keyPoint.indexOf('_') + 1));
            if (r != null) {
                notice(state, actor, r.rid, like ? 7 : 6, r.roomNo, content, r.cover, r.title);
            }
        }
    }

    static JsonObject pull(Call call) {
        BackendState.User user = call.user();
        if (user == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        JsonArray messages = new JsonArray();
        for (BackendState.Role r : user.roles) {
            List<JsonObject> inbox = call.state().chat.inboxes.remove(r.id);
            if (inbox != null) {
                for (JsonObject packet : inbox) {
                    messages.add(packet);
                }
            }
        }
        JsonObject o = Api.ok();
        o.add("messages", messages);
        return o;
    }

    static JsonObject groupCreate(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        String cid = call.param("cid", "");
        if (!cid.startsWith(GROUP_PREFIX)) {
            return Api.error(Api.ERR_PARAM, "群聊无效");
        }
        Data d = call.state().chat;
        Group g = d.groups.get(cid);
        if (g == null) {
            g = new Group(cid);
            d.groups.put(cid, g);
        }
        boolean joined = g.members.add(role.id);
        g.removed.remove(role.id);
        for (String id : call.param("members", "").split(",")) {
            BackendState.Role member = call.state().role(Call.parseLong(id.trim(), -1));
            if (member != null) {
                g.members.add(member.id);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", joined ? 200 : 3007);
        data.addProperty("logo", g.logo);
        data.addProperty("channel_name", g.name.isEmpty() ? defaultName(call.state(), g) : g.name);
        JsonObject o = Api.ok();
        o.add("data", data);
        return o;
    }

    /** The members' nicknames, joined by "、". */
    private static String defaultName(BackendState state, Group g) {
        StringBuilder sb = new StringBuilder();
        for (long rid : g.members) {
            BackendState.Role r = state.role(rid);
            if (r != null) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(r.nickname);
            }
        }
        return sb.toString();
    }

    static JsonObject groupQuery(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        JsonArray groups = new JsonArray();
        for (Group g : call.state().chat.groups.values()) {
            if (g.members.contains(role.id) && !g.removed.contains(role.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("cid", g.cid);
                o.addProperty("myRoleId", role.id);
                o.addProperty("rid", role.id);
                o.addProperty("groupName", g.name);
                o.addProperty("groupDefaultName", defaultName(call.state(), g));
                o.addProperty("groupImgPath", g.logo);
                groups.add(o);
            }
        }
        JsonObject o = Api.ok();
        o.add("groups", groups);
        return o;
    }

    static JsonObject groupDestroy(Call call) {
        JsonObject[] err = new JsonObject[1];
        BackendState.Role role = caller(call, err);
        if (role == null) {
            return err[0];
        }
        Group g = call.state().chat.groups.get(call.param("cid", ""));
        if (g == null || !g.members.contains(role.id)) {
            return Api.error(Api.ERR_NOT_FOUND, "群聊不存在");
        }
        if (!g.removed.add(role.id)) {
            return Api.error(Api.ERR_REFUSED, "群聊不在通讯录中");
        }
        return Api.ok();
    }
}
