// Stand-in for the app's backend server (see BackendServer): the radio: album categories, albums
// (create, edit, delete, subscribe), voice items published into albums (publish, edit, delete,
// play), recommended items, news audio and the banners of the album list (AudioPublishActivity,
// VoiceListAdapter, MyVoiceActivity, AlbumCreateActivity, AlbumListFragment, AlbumDetailActivity,
// AudiosRecommendFragment, AudioListFragment, AudioPlayerActivity).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The radio endpoints, all on host "api", for the calling role (token + rid headers). Lists are
 * paged by pageSize (default 10) and pageNumber (from 1) and answer their page in data (listAlbum:
 * t1, with the banners of moduleId in t2).
 * <p>
 * An album belongs to the role that created it; secrecyType 1 is public, 2 private (seen and
 * played by its owner only). Only the owner edits or deletes an album or an item, and items are
 * published into the caller's own albums only. Items published from the app are type 1; news
 * audio (type 2) comes from {@link #addNewsAudio}.
 * <ul>
 * <li>/v1/radio/listType: the album categories</li>
 * <li>/v1/radio/addAlbum: a new album (title, desc, image, tags, secrecyType, typeId): data = its
 * id; /updateAlbum (id, same fields), /deleteAlbum (id; its items and subscriptions go too)</li>
 * <li>/v1/radio/listAlbum: public albums of iid, of category tyeId (0 = all) whose title contains
 * queryKey, newest first</li>
 * <li>/v1/radio/getAlbum: album id, with isSubs for the caller</li>
 * <li>/v1/radio/listMyAlbum: the caller's albums, newest first</li>
 * <li>/v1/radio/album/subs, /albumSubs/cancel: the caller subscribes to / leaves albumId;
 * /albumSubs/list: the albums the caller subscribes to, latest subscription first</li>
 * <li>/v1/radio/add: the caller publishes an item (albumId, url, size, thumb, name, desc, dur);
 * /update (id, same fields), /delete (id)</li>
 * <li>/v1/radio/get: item id (and type when sent) with its document; counts a play</li>
 * <li>/v1/radio/list: the items of albumId, oldest first</li>
 * <li>/v1/radio/listMyItem: the caller's items, newest first</li>
 * <li>/v1/radio/recommendList: the items of public albums of iid, most played first</li>
 * <li>/v1/radio/newsList: the news audio of iid (with tag when sent), newest first, older than
 * time when time &gt; 0</li>
 * </ul>
 */
public class RadioEndpoints implements Endpoints {

    public static final int TYPE_ALBUM_ITEM = 1;
    public static final int TYPE_NEWS = 2;

    /** An album category. */
    public static class AlbumType {
        public final long id;
        public final String name;
        public String image = "";

        AlbumType(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** An album of a role. */
    public static class Album {
        public long id;
        public long iid;
        public long rid;
        public long typeId;
        public String title;
        public String desc = "";
        public String image = "";
        public String tags = "";
        public int secrecyType = 1;
        public int playTimes;
        public long updateTime;
        /** Subscribing roles, in the order they subscribed. */
        public final Set<Long> subscribers = new LinkedHashSet<>();
    }

    /** A voice item (type 1, in an album) or a news audio (type 2). */
    public static class Item {
        public long id;
        public int type;
        public long iid;
        public long rid;
        public long albumId;
        public String url;
        public long size;
        public String thumb = "";
        public String name;
        public String desc = "";
        public int dur;
        public String tags = "";
        public String content = "";
        public int playTimes;
        public long updateTime;
    }

    /** A banner over the album list of an article module. */
    public static class Banner {
        public int id;
        public int moduleId;
        public String name;
        public String image;
        public String click;
    }

    /** The radio's data. */
    public static class Data {
        private long nextAlbumId = 70001;
        private long nextItemId = 80001;
        private int nextBannerId = 1;
        private long clock;
        public final List<AlbumType> types = new ArrayList<>();
        public final List<Album> albums = new ArrayList<>();
        public final List<Item> items = new ArrayList<>();
        public final List<Banner> banners = new ArrayList<>();
        /** Subscriptions, latest last: {rid, albumId}. */
        public final List<long[]> subscriptions = new ArrayList<>();

        public Data() {
            types.add(new AlbumType(1, "有声书"));
            types.add(new AlbumType(2, "音乐"));
            types.add(new AlbumType(3, "情感"));
        }

        /** A strictly increasing time, so "newest first" is stable within one millisecond. */
        long now() {
            clock = Math.max(System.currentTimeMillis(), clock + 1);
            return clock;
        }

        public Album album(long id) {
            for (Album a : albums) {
                if (a.id == id) {
                    return a;
                }
            }
            return null;
        }

        public Item item(long id) {
            for (Item i : items) {
                if (i.id == id) {
                    return i;
                }
            }
            return null;
        }

        public AlbumType type(long id) {
            for (AlbumType t : types) {
                if (t.id == id) {
                    return t;
                }
            }
            return null;
        }

        int itemCount(long albumId) {
            int n = 0;
            for (Item i : items) {
                if (i.type == TYPE_ALBUM_ITEM && i.albumId == albumId) {
                    n++;
                }
            }
            return n;
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/radio/listType", RadioEndpoints::listType);
        server.route("api", "/v1/radio/addAlbum", RadioEndpoints::addAlbum);
        server.route("api", "/v1/radio/updateAlbum", RadioEndpoints::updateAlbum);
        server.route("api", "/v1/radio/deleteAlbum", RadioEndpoints::deleteAlbum);
        server.route("api", "/v1/radio/listAlbum", RadioEndpoints::listAlbum);
        server.route("api", "/v1/radio/getAlbum", RadioEndpoints::getAlbum);
        server.route("api", "/v1/radio/listMyAlbum", RadioEndpoints::listMyAlbum);
        server.route("api", "/v1/radio/album/subs", RadioEndpoints::subscribe);
        server.route("api", "/v1/radio/albumSubs/cancel", RadioEndpoints::unsubscribe);
        server.route("api", "/v1/radio/albumSubs/list", RadioEndpoints::listSubscribed);
        server.route("api", "/v1/radio/add", RadioEndpoints::addItem);
        server.route("api", "/v1/radio/update", RadioEndpoints::updateItem);
        server.route("api", "/v1/radio/delete", RadioEndpoints::deleteItem);
        server.route("api", "/v1/radio/get", RadioEndpoints::getItem);
        server.route("api", "/v1/radio/list", RadioEndpoints::listAlbumItems);
        server.route("api", "/v1/radio/listMyItem", RadioEndpoints::listMyItems);
        server.route("api", "/v1/radio/recommendList", RadioEndpoints::listRecommended);
        server.route("api", "/v1/radio/newsList", RadioEndpoints::listNews);
    }

    // ---- setters for tests and runs

    /** A news audio of interest iid (type 2); returns its id. */
    public static long addNewsAudio(BackendServer server, long iid, String name, String url, int dur,
                                    String tags, String content) {
        BackendState state = server.getState();
        synchronized (state) {
            Data data = state.radio;
            Item i = new Item();
            i.id = data.nextItemId++;
            i.type = TYPE_NEWS;
            i.iid = iid;
            i.name = name;
            i.url = url;
            i.dur = dur;
            i.tags = tags == null ? "" : tags;
            i.content = content == null ? "" : content;
            i.updateTime = data.now();
            data.items.add(i);
            return i.id;
        }
    }

    /** A banner over the album list of module moduleId; click is the OperateAction JSON. */
    public static int addBanner(BackendServer server, int moduleId, String name, String image, String click) {
        BackendState state = server.getState();
        synchronized (state) {
            Data data = state.radio;
            Banner b = new Banner();
            b.id = data.nextBannerId++;
            b.moduleId = moduleId;
            b.name = name;
            b.image = image;
            b.click = click;
            data.banners.add(b);
            return b.id;
        }
    }

    // ---- categories and albums

    static JsonObject listType(Call call) {
        JsonArray list = new JsonArray();
        for (AlbumType t : call.state().radio.types) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("name", t.name);
            o.addProperty("image", t.image);
            list.add(o);
        }
        return okData(list);
    }

    static JsonObject addAlbum(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Album a = new Album();
        JsonObject refused = fillAlbum(call, data, a);
        if (refused != null) {
            return refused;
        }
        a.id = data.nextAlbumId++;
        a.iid = call.longParam("iid", role.interestId);
        a.rid = role.id;
        data.albums.add(a);
        JsonObject answer = Api.ok();
        answer.addProperty("data", a.id);
        return answer;
    }

    static JsonObject updateAlbum(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Album a = data.album(call.longParam("id", 0));
        if (a == null) {
            return Api.error(Api.ERR_NOT_FOUND, "专辑不存在");
        }
        if (a.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能修改自己的专辑");
        }
        Album edited = new Album();
        JsonObject refused = fillAlbum(call, data, edited);
        if (refused != null) {
            return refused;
        }
        a.title = edited.title;
        a.desc = edited.desc;
        a.image = edited.image;
        a.tags = edited.tags;
        a.secrecyType = edited.secrecyType;
        a.typeId = edited.typeId;
        a.updateTime = edited.updateTime;
        return Api.ok();
    }

    /** Reads title, desc, image, tags, secrecyType and typeId into a; an answer when refused. */
    private static JsonObject fillAlbum(Call call, Data data, Album a) {
        String title = call.param("title", "").trim();
        if (title.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入标题");
        }
        long typeId = call.longParam("typeId", 0);
        if (data.type(typeId) == null) {
            return Api.error(Api.ERR_PARAM, "请选择分类");
        }
        int secrecyType = (int) call.longParam("secrecyType", 1);
        if (secrecyType != 1 && secrecyType != 2) {
            return Api.error(Api.ERR_PARAM, "公开设置无效");
        }
        a.title = title;
        a.desc = call.param("desc", "");
        a.image = call.param("image", "");
        a.tags = call.param("tags", "");
        a.secrecyType = secrecyType;
        a.typeId = typeId;
        a.updateTime = data.now();
        return null;
    }

    static JsonObject deleteAlbum(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Album a = data.album(call.longParam("id", 0));
        if (a == null) {
            return Api.error(Api.ERR_NOT_FOUND, "专辑不存在");
        }
        if (a.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能删除自己的专辑");
        }
        data.albums.remove(a);
        for (int i = data.items.size() - 1; i >= 0; i--) {
            Item it = data.items.get(i);
            if (it.type == TYPE_ALBUM_ITEM && it.albumId == a.id) {
                data.items.remove(i);
            }
        }
        a.subscribers.clear();
        removeSubscriptionsExcept(data, a);
        return Api.ok();
    }

    private static void removeSubscriptionsExcept(Data data, Album a) {
        for (int i = data.subscriptions.size() - 1; i >= 0; i--) {
            long[] s = data.subscriptions.get(i);
            if (s[1] == a.id && !a.subscribers.contains(s[0])) {
                data.subscriptions.remove(i);
            }
        }
    }

    static JsonObject listAlbum(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        long iid = call.longParam("iid", role.interestId);
        long typeId = call.longParam("tyeId", 0);
        String queryKey = call.param("queryKey", "");
        List<Album> found = new ArrayList<>();
        for (Album a : data.albums) {
            if (a.iid == iid && a.secrecyType == 1 && (typeId == 0 || a.typeId == typeId)
                    && (queryKey.isEmpty() || a.title.contains(queryKey))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingLong((Album a) -> a.updateTime).reversed());
        JsonArray banners = new JsonArray();
        int moduleId = (int) call.longParam("moduleId", 0);
        for (Banner b : data.banners) {
            if (b.moduleId == moduleId) {
                JsonObject o = new JsonObject();
                o.addProperty("id", b.id);
                o.addProperty("moduleid", b.moduleId);
                o.addProperty("bannername", b.name);
                o.addProperty("bannerimage", b.image);
                o.addProperty("bannerclick", b.click);
                banners.add(o);
            }
        }
        JsonObject answer = Api.ok();
        answer.add("t1", albumPage(call, found, role));
        answer.add("t2", banners);
        return answer;
    }

    static JsonObject getAlbum(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Album a = call.state().radio.album(call.longParam("id", 0));
        if (a == null || !canSee(a, role)) {
            return Api.error(Api.ERR_NOT_FOUND, "专辑不存在");
        }
        return okData(albumJson(call.state(), a, role));
    }

    static JsonObject listMyAlbum(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        List<Album> found = new ArrayList<>();
        for (Album a : call.state().radio.albums) {
            if (a.rid == role.id) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingLong((Album a) -> a.updateTime).reversed());
        return okData(albumPage(call, found, role));
    }

    static JsonObject subscribe(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Album a = data.album(call.longParam("albumId", 0));
        if (a == null || !canSee(a, role)) {
            return Api.error(Api.ERR_NOT_FOUND, "专辑不存在");
        }
        if (a.subscribers.contains(role.id)) {
            return Api.error(Api.ERR_REFUSED, "已订阅");
        }
        a.subscribers.add(role.id);
        data.subscriptions.add(new long[]{role.id, a.id});
        return Api.ok();
    }

    static JsonObject unsubscribe(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Album a = data.album(call.longParam("albumId", 0));
        if (a == null || !a.subscribers.remove(role.id)) {
            return Api.error(Api.ERR_REFUSED, "未订阅");
        }
        removeSubscriptionsExcept(data, a);
        return Api.ok();
    }

    static JsonObject listSubscribed(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        List<Album> found = new ArrayList<>();
        for (int i = data.subscriptions.size() - 1; i >= 0; i--) {
            long[] s = data.subscriptions.get(i);
            Album a = data.album(s[1]);
            if (s[0] == role.id && a != null && canSee(a, role)) {
                found.add(a);
            }
        }
        return okData(albumPage(call, found, role));
    }

    // ---- items

    static JsonObject addItem(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Item i = new Item();
        JsonObject refused = fillItem(call, data, role, i);
        if (refused != null) {
            return refused;
        }
        i.id = data.nextItemId++;
        i.type = TYPE_ALBUM_ITEM;
        i.iid = call.longParam("iid", role.interestId);
        i.rid = role.id;
        data.items.add(i);
        return Api.ok();
    }

    static JsonObject updateItem(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Item i = data.item(call.longParam("id", 0));
        if (i == null || i.type != TYPE_ALBUM_ITEM) {
            return Api.error(Api.ERR_NOT_FOUND, "音频不存在");
        }
        if (i.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能修改自己的音频");
        }
        Item edited = new Item();
        JsonObject refused = fillItem(call, data, role, edited);
        if (refused != null) {
            return refused;
        }
        i.albumId = edited.albumId;
        i.url = edited.url;
        i.size = edited.size;
        i.thumb = edited.thumb;
        i.name = edited.name;
        i.desc = edited.desc;
        i.dur = edited.dur;
        i.updateTime = edited.updateTime;
        return Api.ok();
    }

    /** Reads albumId, url, size, thumb, name, desc and dur into i; an answer when refused. */
    private static JsonObject fillItem(Call call, Data data, BackendState.Role role, Item i) {
        Album a = data.album(call.longParam("albumId", 0));
        if (a == null) {
            return Api.error(Api.ERR_PARAM, "请选择专辑");
        }
        if (a.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能发布到自己的专辑");
        }
        String name = call.param("name", "").trim();
        if (name.isEmpty()) {
            return Api.error(Api.ERR_PARAM, "请输入标题");
        }
        String url = call.param("url", "");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return Api.error(Api.ERR_PARAM, "音频未上传");
        }
        int dur = (int) call.longParam("dur", -1);
        if (dur < 0) {
            return Api.error(Api.ERR_PARAM, "时长无效");
        }
        i.albumId = a.id;
        i.url = url;
        i.size = call.longParam("size", 0);
        i.thumb = call.param("thumb", "");
        i.name = name;
        i.desc = call.param("desc", "");
        i.dur = dur;
        i.updateTime = data.now();
        return null;
    }

    static JsonObject deleteItem(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Item i = data.item(call.longParam("id", 0));
        if (i == null || i.type != TYPE_ALBUM_ITEM) {
            return Api.error(Api.ERR_NOT_FOUND, "音频不存在");
        }
        if (i.rid != role.id) {
            return Api.error(Api.ERR_REFUSED, "只能删除自己的音频");
        }
        data.items.remove(i);
        return Api.ok();
    }

    static JsonObject getItem(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Item i = data.item(call.longParam("id", 0));
        long type = call.longParam("type", 0);
        if (i == null || (type != 0 && type != i.type) || !canPlay(data, i, role)) {
            return Api.error(Api.ERR_NOT_FOUND, "音频不存在");
        }
        i.playTimes++;
        Album a = data.album(i.albumId);
        if (i.type == TYPE_ALBUM_ITEM && a != null) {
            a.playTimes++;
        }
        return okData(itemJson(call.state(), i, true));
    }

    static JsonObject listAlbumItems(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        Album a = data.album(call.longParam("albumId", 0));
        if (a == null || !canSee(a, role)) {
            return Api.error(Api.ERR_NOT_FOUND, "专辑不存在");
        }
        List<Item> found = new ArrayList<>();
        for (Item i : data.items) {
            if (i.type == TYPE_ALBUM_ITEM && i.albumId == a.id) {
                found.add(i);
            }
        }
        found.sort(Comparator.comparingLong((Item i) -> i.updateTime));
        return okData(itemPage(call, found));
    }

    static JsonObject listMyItems(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        List<Item> found = new ArrayList<>();
        for (Item i : call.state().radio.items) {
            if (i.type == TYPE_ALBUM_ITEM && i.rid == role.id) {
                found.add(i);
            }
        }
        found.sort(Comparator.comparingLong((Item i) -> i.updateTime).reversed());
        return okData(itemPage(call, found));
    }

    static JsonObject listRecommended(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        Data data = call.state().radio;
        long iid = call.longParam("iid", role.interestId);
        List<Item> found = new ArrayList<>();
        for (Item i : data.items) {
            Album a = data.album(i.albumId);
            if (i.type == TYPE_ALBUM_ITEM && i.iid == iid && a != null && a.secrecyType == 1) {
                found.add(i);
            }
        }
        found.sort(Comparator.comparingInt((Item i) -> i.playTimes).reversed()
                .thenComparing(Comparator.comparingLong((Item i) -> i.updateTime).reversed()));
        return okData(itemPage(call, found));
    }

    static JsonObject listNews(Call call) {
        BackendState.Role role = call.role();
        if (role == null) {
            return notLoggedIn();
        }
        long iid = call.longParam("iid", role.interestId);
        long time = call.longParam("time", -1);
        String tag = call.param("tag", "");
        List<Item> found = new ArrayList<>();
        for (Item i : call.state().radio.items) {
            if (i.type == TYPE_NEWS && i.iid == iid && (time <= 0 || i.updateTime < time)
                    && (tag.isEmpty() || i.tags.contains(tag))) {
                found.add(i);
            }
        }
        found.sort(Comparator.comparingLong((Item i) -> i.updateTime).reversed());
        return okData(itemPage(call, found));
    }

    // ---- helpers

    private static boolean canSee(Album a, BackendState.Role role) {
        return a.secrecyType == 1 || a.rid == role.id;
    }

    private static boolean canPlay(Data data, Item i, BackendState.Role role) {
        if (i.type != TYPE_ALBUM_ITEM) {
            return true;
        }
        Album a = data.album(i.albumId);
        return a != null && canSee(a, role);
    }

    private static int[] page(Call call, int total) {
        int pageSize = (int) Math.max(1, call.longParam("pageSize", 10));
        int pageNumber = (int) Math.max(1, call.longParam("pageNumber", 1));
        long from = (long) (pageNumber - 1) * pageSize;
        int start = (int) Math.min(total, from);
        return new int[]{start, (int) Math.min(total, (long) start + pageSize)};
    }

    private static JsonArray albumPage(Call call, List<Album> albums, BackendState.Role role) {
        int[] range = page(call, albums.size());
        JsonArray list = new JsonArray();
        for (Album a : albums.subList(range[0], range[1])) {
            list.add(albumJson(call.state(), a, role));
        }
        return list;
    }

    private static JsonArray itemPage(Call call, List<Item> items) {
        int[] range = page(call, items.size());
        JsonArray list = new JsonArray();
        for (Item i : items.subList(range[0], range[1])) {
            list.add(itemJson(call.state(), i, false));
        }
        return list;
    }

    static JsonObject albumJson(BackendState state, Album a, BackendState.Role viewer) {
        Data data = state.radio;
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("iid", a.iid);
        o.addProperty("typeId", a.typeId);
        AlbumType t = data.type(a.typeId);
        o.addProperty("typeName", t == null ? "" : t.name);
        o.addProperty("title", a.title);
        o.addProperty("desc", a.desc);
        o.addProperty("image", a.image);
        o.addProperty("tags", a.tags);
        o.addProperty("playTimes", a.playTimes);
        o.addProperty("num", data.itemCount(a.id));
        o.addProperty("secrecyType", a.secrecyType);
        o.addProperty("isSubs", a.subscribers.contains(viewer.id));
        o.addProperty("updateTime", a.updateTime);
        o.addProperty("rid", a.rid);
        BackendState.Role owner = state.role(a.rid);
        o.addProperty("nickname", owner == null ? "" : owner.nickname);
        o.addProperty("imgPath", owner == null ? "" : owner.imgPath);
        return o;
    }

    static JsonObject itemJson(BackendState state, Item i, boolean withContent) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("type", i.type);
        o.addProperty("iid", i.iid);
        o.addProperty("rid", i.rid);
        o.addProperty("albumId", i.albumId);
        Album a = state.radio.album(i.albumId);
        o.addProperty("albumName", a == null ? "" : a.title);
        o.addProperty("url", i.url);
        o.addProperty("size", i.size);
        o.addProperty("thumb", i.thumb);
        o.addProperty("name", i.name);
        o.addProperty("desc", i.desc);
        o.addProperty("dur", i.dur);
        o.addProperty("tags", i.tags);
        o.addProperty("playTimes", i.playTimes);
        o.addProperty("updateTime", i.updateTime);
        o.addProperty("hasContent", !i.content.isEmpty());
        if (withContent) {
            o.addProperty("content", i.content);
        }
        BackendState.Role owner = state.role(i.rid);
        o.addProperty("nickname", owner == null ? "" : owner.nickname);
        o.addProperty("imgPath", owner == null ? "" : owner.imgPath);
        return o;
    }

    private static JsonObject notLoggedIn() {
        return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
    }

    /** A success answer carrying data. */
    private static JsonObject okData(JsonElement data) {
        JsonObject answer = Api.ok();
        answer.add("data", data);
        return answer;
    }
}
