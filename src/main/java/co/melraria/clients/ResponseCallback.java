/*
 * Callback with a success hook that takes a position plus any number of objects, and an error hook
 * that takes a message.
 */
package co.melraria.clients;

public interface ResponseCallback {
    public void onSucces(int postion, Object... objects);
    public void showErrorDialog(String message);
}
