// Stand-in for the app's backend server (see BackendServer): the answer envelope.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * Every answer is a JSON object with ret (0 = success, other = error code) and msg.
 */
public final class Api {
    public static final int ERR_PARAM = 1000;
    public static final int ERR_NOT_LOGGED_IN = 1001;
    public static final int ERR_NO_SUCH_USER = 1002;
    public static final int ERR_WRONG_PASSWORD = 1003;
    public static final int ERR_REFUSED = 1004;
    public static final int ERR_NO_SUCH_ROLE = 1005;
    public static final int ERR_NOT_FOUND = 404;
    public static final int ERR_SERVER = 500;

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Api() {
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", "ok");
        return o;
    }

    public static JsonObject error(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }
}
