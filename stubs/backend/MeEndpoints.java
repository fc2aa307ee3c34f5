// Stand-in for the app's backend server (see BackendServer): the people recommended to follow
// (RecommendUsersActivity) and a role's notes (MyNotesActivity).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The endpoints on host "api", for the calling role (token + rid headers):
 * <ul>
 * <li>/v1/hot/user/list: the roles of interest iid (the caller's by default) other than the
 * caller's own, most fans first, each with whether the caller follows it; pageSize / pageNumber
 * (from 1)</li>
 * <li>/v1/activity/note/list/app: the notes of role rid (the caller's by default), newest first,
 * with their author; pageSize / pageNumber (from 1)</li>
 * </ul>
 */
public class MeEndpoints implements Endpoints {

    @Override
    public void register(BackendServer server) {
        server.route("api", "/v1/hot/user/list", MeEndpoints::hotUsers);
        server.route("api", "/v1/activity/note/list/app", MeEndpoints::roleNotes);
    }

    static JsonObject hotUsers(Call call) {
        final BackendState state = call.state();
        BackendState.Role me = call.role();
        if (me == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long iid = call.longParam("iid", me.interestId);
        List<BackendState.Role> roles = new ArrayList<>();
        for (BackendState.User u : state.users()) {
            for (BackendState.Role r : u.roles) {
                if (r.interestId == iid && r.uid != me.uid) {
                    roles.add(r);
                }
            }
        }
        Collections.sort(roles, new Comparator<BackendState.Role>() {
            @Override
            public int compare(BackendState.Role a, BackendState.Role b) {
                int fans = state.profiles.fansOf(b.id).size() - state.profiles.fansOf(a.id).size();
                return fans != 0 ? fans : Long.compare(a.id, b.id);
            }
        });
        JsonArray list = new JsonArray();
        for (BackendState.Role r : page(roles, call)) {
            list.add(ProfileEndpoints.roleJson(state, r, me));
        }
        JsonObject o = Api.ok();
        o.add("roles", list);
        return o;
    }

    static JsonObject roleNotes(Call call) {
        BackendState state = call.state();
        BackendState.Role me = call.role();
        if (me == null) {
            return Api.error(Api.ERR_NOT_LOGGED_IN, "请先登录");
        }
        long rid = call.longParam("rid", me.id);
        BackendState.Role author = state.role(rid);
        if (author == null) {
            return Api.error(Api.ERR_NO_SUCH_ROLE, "用户不存在");
        }
        List<OutdoorsEndpoints.Note> notes = new ArrayList<>();
        for (OutdoorsEndpoints.Note n : state.outdoors.notes.values()) {
            if (!n.deleted && n.rid == author.id) {
                notes.add(n);
            }
        }
        Collections.reverse(notes);
        JsonArray list = new JsonArray();
        for (OutdoorsEndpoints.Note n : page(notes, call)) {
            JsonObject o = new JsonObject();
            o.addProperty("noteId", n.noteId);
            o.addProperty("iid", n.iid);
            o.addProperty("rid", n.rid);
            o.addProperty("title", n.title);
            o.addProperty("desc", n.desc);
            o.addProperty("image", n.image);
            o.addProperty("tags", n.tags);
            o.addProperty("tripDur", n.tripDur);
            o.addProperty("readNum", n.readNum);
            o.addProperty("nickname", author.nickname);
            o.addProperty("imgPath", author.imgPath);
            list.add(o);
        }
        JsonObject o = Api.ok();
        o.add("notes", list);
        return o;
    }

    /** Page pageNumber (from 1) of pageSize (20 when not sent) of the list. */
    private static <T> List<T> page(List<T> all, Call call) {
        int pageSize = (int) Math.max(1, call.longParam("pageSize", 20));
        int pageNumber = (int) Math.max(1, call.longParam("pageNumber", 1));
        long from = (long) (pageNumber - 1) * pageSize;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }
}
