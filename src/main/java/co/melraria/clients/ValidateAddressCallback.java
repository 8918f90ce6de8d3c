/*
 * Turns a Retrofit reply for address validation into calls on a ResponseCallback. A "success"
 * status becomes onSucces(1, "ok"), and any other status shows the server's message. A missing
 * body or a failed call shows an error dialog with a string resource.
 */
package co.melraria.clients;

import android.content.Context;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidateAddressCallback implements Callback<ApiResponse> {

    ResponseCallback callback;
    Context context;

    public ValidateAddressCallback(AddressActivity addressActivity, AddressActivity addressActivity1) {
    }

    /**
     * Every branch below uses the callback, and the context supplies the error strings.
     */
    public ValidateAddressCallback(final ResponseCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        ApiResponse body = response.body();
        if (body == null) {
            callback.showErrorDialog(context.getString(R.string.error_message));
            return;
        }
        if (body.getStatus().equals("success")) {
            callback.onSucces(1, "ok"); // direcion validadad
        } else {
            callback.showErrorDialog(body.getMessage());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        // An IOException marks a network failure and gets the connection message; any other
        // throwable gets the generic one.
        if (t instanceof IOException) {
            callback.showErrorDialog(context.getString(R.string.error_internet));
        } else {
            callback.showErrorDialog(context.getString(R.string.error_message));
        }
    }
}
