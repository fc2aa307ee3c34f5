// Stand-in for the app's backend server (see BackendServer): one endpoint's work.
package backend;

import com.google.gson.JsonObject;

/**
 * One endpoint: reads the call's form fields and headers, works on the server state and returns
 * the JSON answer. An answer without "ret" gets ret 0 (success).
 */
public interface Handler {
    JsonObject handle(Call call);
}
