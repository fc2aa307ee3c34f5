// Stand-in for the app's backend server (see BackendServer): one incoming request.
package backend;

import java.util.Collections;
import java.util.Map;

/**
 * What a handler gets: the host prefix (api, m, order, yun, mall), the path, the form fields, the
 * headers (names lower-cased) and the server state, with the token and role id headers resolved.
 */
public class Call {
    private final String hostPrefix;
    private final String path;
    private final Map<String, String> form;
    private final Map<String, String> headers;
    private final BackendState state;

    public Call(String hostPrefix, String path, Map<String, String> form, Map<String, String> headers,
                BackendState state) {
        this.hostPrefix = hostPrefix;
        this.path = path;
        this.form = Collections.unmodifiableMap(form);
        this.headers = Collections.unmodifiableMap(headers);
        this.state = state;
    }

    public String hostPrefix() {
        return hostPrefix;
    }

    public String path() {
        return path;
    }

    public Map<String, String> form() {
        return form;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public BackendState state() {
        return state;
    }

    /** The form field, or null when it was not sent. */
    public String param(String name) {
        return form.get(name);
    }

    public String param(String name, String def) {
        String v = form.get(name);
        return v == null ? def : v;
    }

    /** The form field as a number; def when absent or not a number. */
    public long longParam(String name, long def) {
        return parseLong(form.get(name), def);
    }

    public double doubleParam(String name, double def) {
        String v = form.get(name);
        if (v == null) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The "token" header, or null when absent or empty. */
    public String token() {
        String t = header("token");
        return t == null || t.isEmpty() ? null : t;
    }

    /** The "rid" header (the caller's current role id), 0 when none. */
    public long rid() {
        return parseLong(header("rid"), 0L);
    }

    /** The user the token belongs to, or null. */
    public BackendState.User user() {
        return state.userByToken(token());
    }

    /**
     * The calling role: the caller's role with the rid header's id, or the caller's last used role
     * when rid is 0. Null when the token or the role is unknown.
     */
    public BackendState.Role role() {
        BackendState.User user = user();
        if (user == null) {
            return null;
        }
        long rid = rid();
        return user.role(rid != 0 ? rid : user.lastUsedRole);
    }

    static long parseLong(String v, long def) {
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
