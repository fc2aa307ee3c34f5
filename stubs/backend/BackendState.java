// Stand-in for the app's backend server (see BackendServer): its in-memory data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's data: users with their roles and avatars, access tokens, the interest config with
 * its timestamp, start ads, the latest app version. The server runs each handler while holding
 * this object's lock; code outside a handler (a test's setters) goes through the synchronized
 * methods.
 */
public class BackendState {

    /** A user: a guest (no password) or an account with a login name and password. */
    public static class User {
        public final long uid;
        public String loginName;
        /** The password as the app sends it (the app encrypts it before sending). */
        public String password;
        public boolean guest;
        public int discoverType;
        public long lastUsedRole;
        public final List<Role> roles = new ArrayList<>();
        public final List<Avatar> avatars = new ArrayList<>();

        User(long uid) {
            this.uid = uid;
        }

        public Role role(long id) {
            for (Role r : roles) {
                if (r.id == id) {
                    return r;
                }
            }
            return null;
        }

        public Role roleByInterest(long interestId) {
            for (Role r : roles) {
                if (r.interestId == interestId) {
                    return r;
                }
            }
            return null;
        }
    }

    /** A user's identity in one interest. */
    public static class Role {
        public final long id;
        public final long uid;
        public final long interestId;
        public String nickname;
        public String imgPath = "";
        public int sex;
        public long birthdate;
        public int level;
        public String label = "";
        public String signature = "";
        public String backgroundImgPath = "";
        public int flag;
        /** The last reported position; 0 until one is reported. */
        public double lat;
        public double lng;
        public long locationTime;

        Role(long id, long uid, long interestId) {
            this.id = id;
            this.uid = uid;
            this.interestId = interestId;
        }
    }

    /** The avatar a user has in one interest. */
    public static class Avatar {
        public final long id;
        public final long uid;
        public final long interestId;
        public String imgPath = "";

        Avatar(long id, long uid, long interestId) {
            this.id = id;
            this.uid = uid;
            this.interestId = interestId;
        }
    }

    /** One bottom-tab entry of an interest's menu. */
    public static class MenuItem {
        public final long id;
        public final int type;
        public final String title;

        public MenuItem(long id, int type, String title) {
            this.id = id;
            this.type = type;
            this.title = title;
        }
    }

    /** An article module (content section) of an interest. */
    public static class Module {
        public final int id;
        public final String name;
        public final int type;
        public String p = "";
        public final List<String> tags = new ArrayList<>();

        public Module(int id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    /** An interest's config. */
    public static class Interest {
        public final long id;
        public String name;
        public int operateType;
        public int flag;
        public final List<MenuItem> menuInfo = new ArrayList<>();
        /** The "me" menu: a JSON list of rows {lineType, isGap, items: [{title, icon, type}]}. */
        public String profileConf = "[]";
        public final List<Module> modules = new ArrayList<>();

        public Interest(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A start ad of an interest; proto is the OperateAction (JSON) a tap dispatches. */
    public static class StartAd {
        public final long id;
        public final long iid;
        public final String image;
        public final String proto;

        StartAd(long id, long iid, String image, String proto) {
            this.id = id;
            this.iid = iid;
            this.image = image;
            this.proto = proto;
        }
    }

    /** A published app version. */
    public static class AppVersion {
        public final long versionCode;
        public final String description;
        public final String download;

        AppVersion(long versionCode, String description, String download) {
            this.versionCode = versionCode;
            this.description = description;
            this.download = download;
        }
    }

    private long nextUid = 10001;
    private long nextRoleId = 20001;
    private long nextAvatarId = 30001;
    private long nextAdId = 40001;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByLoginName = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new LinkedHashMap<>();
    private final Map<Long, Interest> interests = new LinkedHashMap<>();
    private final List<StartAd> startAds = new ArrayList<>();
    private long configTimestamp;
    private AppVersion latestVersion;
    private boolean refuseGuests;
    /** The recorded tracks (TrackEndpoints). */
    public final TrackEndpoints.Data tracks = new TrackEndpoints.Data();
    /** The emergency numbers and rescue requests (RescueEndpoints). */
    public final RescueEndpoints.Data rescue = new RescueEndpoints.Data();
    /** The media notes attached by relateId (MediaContentEndpoints). */
    public final MediaContentEndpoints.Data mediaContents = new MediaContentEndpoints.Data();
    /** Follows, friends, friend requests, remarks and likes (ProfileEndpoints). */
    public final ProfileEndpoints.Data profiles = new ProfileEndpoints.Data();
    /** Codes sent, linked logins, extra profiles, tags, feedback, cities (AccountEndpoints). */
    public final AccountEndpoints.Data account = new AccountEndpoints.Data();
    /** Points, sign-ins, VIP memberships and their orders (PointsEndpoints). */
    public final PointsEndpoints.Data points = new PointsEndpoints.Data();
    /** Comments on content and who owns the content (CommentEndpoints). */
    public final CommentEndpoints.Data comments = new CommentEndpoints.Data();
    /** Stored objects and issued storage keys (OssEndpoints). */
    public final OssEndpoints.Data oss = new OssEndpoints.Data();
    /** Album categories, albums, voice items, news audio and banners (RadioEndpoints). */
    public final RadioEndpoints.Data radio = new RadioEndpoints.Data();
    /** The mall: goods, stores and teams, orders, coupons (ShoppingEndpoints). */
    public final ShoppingEndpoints.Data shopping = new ShoppingEndpoints.Data(this);
    /** Published trips and the businesses a trip site can link to (TripEndpoints). */
    public final TripEndpoints.Data trips = new TripEndpoints.Data();
    /** The circles and their members (CircleEndpoints). */
    public final CircleEndpoints.Data circles = new CircleEndpoints.Data();
    /** The chat channels' messages, the groups and the inboxes (ChatEndpoints). */
    public final ChatEndpoints.Data chat = new ChatEndpoints.Data();
    /** Activities, meet-ups, notes, module entries, contacts, coupons and orders (OutdoorsEndpoints). */
    public final OutdoorsEndpoints.Data outdoors = new OutdoorsEndpoints.Data();
    /** The reports of content (CardShareEndpoints). */
    public final CardShareEndpoints.Data cardShare = new CardShareEndpoints.Data();
    /** The feeds, their likes and comments (FeedEndpoints). */
    public final FeedEndpoints.Data feeds = new FeedEndpoints.Data();

    /** Video rooms and the charged short videos (VideoEndpoints). */
    public final VideoEndpoints.Data videos = new VideoEndpoints.Data();

    public BackendState() {
        seed();
        configTimestamp = System.currentTimeMillis();
    }

    /** The seed config: interest 1001 "户外" with four bottom tabs and three article modules. */
    private void seed() {
        Interest outdoor = new Interest(1001, "户外");
        outdoor.operateType = 12;
        outdoor.menuInfo.add(new MenuItem(1, 1, "首页"));
        outdoor.menuInfo.add(new MenuItem(2, 2, "活动"));
        outdoor.menuInfo.add(new MenuItem(3, 3, "发现"));
        outdoor.menuInfo.add(new MenuItem(4, 4, "我的"));
        outdoor.profileConf = "["
                + "{\"lineType\":3,\"isGap\":0,\"items\":["
                + "{\"title\":\"我的积分\",\"icon\":\"\",\"type\":11},"
                + "{\"title\":\"会员\",\"icon\":\"\",\"type\":10},"
                + "{\"title\":\"收藏\",\"icon\":\"\",\"type\":3}]},"
                + "{\"lineType\":3,\"isGap\":1,\"items\":["
                + "{\"title\":\"我的路书\",\"icon\":\"\",\"type\":26},"
                + "{\"title\":\"SOS\",\"icon\":\"\",\"type\":15},"
                + "{\"title\":\"我的行程\",\"icon\":\"\",\"type\":29}]},"
                + "{\"lineType\":3,\"isGap\":1,\"items\":["
                + "{\"title\":\"我的求救\",\"icon\":\"\",\"type\":23},"
                + "{\"title\":\"救援调度\",\"icon\":\"\",\"type\":24},"
                + "{\"title\":\"救援任务\",\"icon\":\"\",\"type\":25}]}"
                + "]";
        // Flag bit 16: rescue requests open from the track screen's SOS menu (MainRunActivity).
        outdoor.flag = 1 << 16;
        Module notes = new Module(101, "游记", 8);
        notes.tags.add("徒步");
        notes.tags.add("登山");
        notes.tags.add("骑行");
        outdoor.modules.add(notes);
        outdoor.modules.add(new Module(102, "活动", 9));
        outdoor.modules.add(new Module(103, "话题", 10));
        interests.put(outdoor.id, outdoor);
    }

    // ---- users, roles, tokens

    /** A new user; a non-null login name must be free. */
    public synchronized User createUser(String loginName, String password, boolean guest) {
        if (loginName != null && usersByLoginName.containsKey(loginName)) {
            throw new IllegalStateException("login name taken: " + loginName);
        }
        User u = new User(nextUid++);
        u.loginName = loginName;
        u.password = password;
        u.guest = guest;
        users.put(u.uid, u);
        if (loginName != null) {
            usersByLoginName.put(loginName, u);
        }
        return u;
    }

    /** Gives a user a login name (e.g. a guest's generated one). */
    public synchronized void setLoginName(User u, String loginName) {
        if (u.loginName != null) {
            usersByLoginName.remove(u.loginName);
        }
        u.loginName = loginName;
        if (loginName != null) {
            usersByLoginName.put(loginName, u);
        }
    }

    /**
     * A new role of the user in the interest, and an avatar for that interest when the user has
     * none yet. The user's first role becomes the last used one.
     */
    public synchronized Role addRole(User u, long interestId, String nickname, int sex, String imgPath) {
        Role r = new Role(nextRoleId++, u.uid, interestId);
        r.nickname = nickname;
        r.sex = sex;
        r.imgPath = imgPath == null ? "" : imgPath;
        u.roles.add(r);
        boolean hasAvatar = false;
        for (Avatar a : u.avatars) {
            hasAvatar |= a.interestId == interestId;
        }
        if (!hasAvatar) {
            Avatar a = new Avatar(nextAvatarId++, u.uid, interestId);
            a.imgPath = r.imgPath;
            u.avatars.add(a);
        }
        if (u.lastUsedRole == 0) {
            u.lastUsedRole = r.id;
        }
        return r;
    }

    /** A fresh access token for the user; the user's earlier tokens stay valid. */
    public synchronized String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, u);
        return token;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public synchronized User userByLoginName(String loginName) {
        return loginName == null ? null : usersByLoginName.get(loginName);
    }

    public synchronized User user(long uid) {
        return users.get(uid);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The role with this id, whoever owns it. */
    public synchronized Role role(long rid) {
        for (User u : users.values()) {
            Role r = u.role(rid);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    public synchronized boolean isRefuseGuests() {
        return refuseGuests;
    }

    public synchronized void setRefuseGuests(boolean refuseGuests) {
        this.refuseGuests = refuseGuests;
    }

    // ---- interest config

    public synchronized Interest interest(long id) {
        return interests.get(id);
    }

    public synchronized List<Interest> interests() {
        return new ArrayList<>(interests.values());
    }

    /** Adds or replaces an interest; the config timestamp moves on. */
    public synchronized void putInterest(Interest interest) {
        interests.put(interest.id, interest);
        touchConfig();
    }

    /** Marks the config changed (after editing an Interest in place). */
    public synchronized void touchConfig() {
        configTimestamp = Math.max(System.currentTimeMillis(), configTimestamp + 1);
    }

    public synchronized long getConfigTimestamp() {
        return configTimestamp;
    }

    // ---- start ads

    public synchronized StartAd addStartAd(long iid, String image, String proto) {
        StartAd ad = new StartAd(nextAdId++, iid, image, proto);
        startAds.add(ad);
        return ad;
    }

    public synchronized void clearStartAds() {
        startAds.clear();
    }

    /** The interest's newest start ad, or null. */
    public synchronized StartAd startAd(long iid) {
        for (int i = startAds.size() - 1; i >= 0; i--) {
            if (startAds.get(i).iid == iid) {
                return startAds.get(i);
            }
        }
        return null;
    }

    // ---- app version

    public synchronized void setLatestVersion(long versionCode, String description, String download) {
        latestVersion = new AppVersion(versionCode, description, download);
    }

    /** The latest published version, or null when none was published. */
    public synchronized AppVersion getLatestVersion() {
        return latestVersion;
    }

    // ---- JSON

    /** A role as the app's UserRole reads it, with its interest's config. */
    public synchronized JsonObject roleJson(Role r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("uid", r.uid);
        o.addProperty("interestId", r.interestId);
        Interest interest = interests.get(r.interestId);
        o.addProperty("interestName", interest == null ? "" : interest.name);
        o.addProperty("nickname", r.nickname);
        o.addProperty("imgPath", r.imgPath);
        o.addProperty("sex", r.sex);
        o.addProperty("birthdate", r.birthdate);
        o.addProperty("level", r.level);
        o.addProperty("label", r.label);
        o.addProperty("signature", r.signature);
        o.addProperty("backgroundImgPath", r.backgroundImgPath);
        o.addProperty("flag", r.flag);
        if (interest != null) {
            o.add("interest", interestJson(interest));
        }
        return o;
    }

    public synchronized JsonObject avatarJson(Avatar a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("uid", a.uid);
        o.addProperty("interestId", a.interestId);
        o.addProperty("imgPath", a.imgPath);
        return o;
    }

    /** An interest as the app's Interest reads it (also carrying "id" and "name"). */
    public synchronized JsonObject interestJson(Interest i) {
        JsonObject o = interestSettingsJson(i);
        o.addProperty("iid", i.id);
        JsonArray modules = new JsonArray();
        for (Module m : i.modules) {
            JsonObject mo = new JsonObject();
            mo.addProperty("moduleId", m.id);
            mo.addProperty("moduleName", m.name);
            mo.addProperty("moduleType", m.type);
            mo.addProperty("p", m.p);
            mo.add("tags", strings(m.tags));
            modules.add(mo);
        }
        o.add("modules", modules);
        return o;
    }

    /** An interest's settings, an entry of config key "1". */
    private JsonObject interestSettingsJson(Interest i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("name", i.name);
        o.addProperty("operateType", i.operateType);
        o.addProperty("flag", i.flag);
        o.addProperty("profileConf", i.profileConf);
        JsonArray menu = new JsonArray();
        for (MenuItem m : i.menuInfo) {
            JsonObject mo = new JsonObject();
            mo.addProperty("id", m.id);
            mo.addProperty("type", m.type);
            mo.addProperty("title", m.title);
            menu.add(mo);
        }
        o.add("menuInfo", menu);
        return o;
    }

    /**
     * The config map: key "1" the interests' settings, key "3" the article modules per interest
     * ({iid, modules: [{id, moduleName, moduleType, p, tags}]}).
     */
    public synchronized JsonObject configMapJson() {
        JsonArray settings = new JsonArray();
        JsonArray modules = new JsonArray();
        for (Interest i : interests.values()) {
            settings.add(interestSettingsJson(i));
            JsonObject entry = new JsonObject();
            entry.addProperty("iid", i.id);
            JsonArray list = new JsonArray();
            for (Module m : i.modules) {
                JsonObject mo = new JsonObject();
                mo.addProperty("id", m.id);
                mo.addProperty("moduleName", m.name);
                mo.addProperty("moduleType", m.type);
                mo.addProperty("p", m.p);
                mo.add("tags", strings(m.tags));
                list.add(mo);
            }
            entry.add("modules", list);
            modules.add(entry);
        }
        JsonObject map = new JsonObject();
        map.add("1", settings);
        map.add("3", modules);
        return map;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }
}
