package co.melraria.clients;

/**
 * The server's two API bases and the signed-in user's id. The server runs on this machine; its port
 * is the "server.port" setting (a system property, 8080 when it is not set).
 */
public class Global {
    /**
     * SERVER is fixed when Global first loads, so "server.port" must be set before then. Setting
     * it later has no effect on these URLs.
     */
    static final String SERVER = "http://127.0.0.1:" + System.getProperty("server.port", "8080") + "/";
    /**
     * URl and URlS are built from SERVER, so they always share its host and port.
     */
    public static String URl = SERVER + "api/";
    public static String URlS = SERVER + "api/v2/";
    /**
     * The API account that the address checks send in their USERNAME and PASSWORD headers: the
     * "api.username" and "api.password" settings (system properties), empty when they are not set.
     */
    public static String ApiUsername = System.getProperty("api.username", "");
    public static String ApiPassword = System.getProperty("api.password", "");
    /**
     * Read by MemuActivity from the preferences that sign-in writes.
     */
    public static String UserID;
}
