/*
 * Row-click callback that receives the adapter position and the clicked view, and may throw
 * JSONException.
 */
package co.melraria.clients;

import android.view.View;

import org.json.JSONException;

public interface CustomListener {
    public void onClick(int position, View view) throws JSONException;
}
