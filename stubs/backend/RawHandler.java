// Stand-in for the app's backend server (see BackendServer): a request answered with bytes.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * An endpoint that answers the exchange itself (a page, a stored file) instead of a JSON object.
 * It is asked before the JSON routes and returns false for requests that are not its own.
 */
public interface RawHandler {
    boolean serve(HttpExchange exchange, String host, String path, BackendState state) throws IOException;
}
