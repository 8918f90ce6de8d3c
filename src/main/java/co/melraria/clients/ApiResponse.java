package co.melraria.clients;

/**
 * Reply of the server API (ApiService), read by Gson: a status word and a message.
 */
public class ApiResponse {
    /**
     * Gson fills these from the reply's "status" and "message"; a missing field stays null.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
