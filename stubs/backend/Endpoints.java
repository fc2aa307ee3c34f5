// Stand-in for the app's backend server (see BackendServer): a group of endpoints.
package backend;

/**
 * A group of endpoints, kept in its own class, that puts its routes on the server.
 * BackendServer.start() installs the groups listed in BackendServer.ENDPOINTS.
 */
public interface Endpoints {
    void register(BackendServer server);
}
