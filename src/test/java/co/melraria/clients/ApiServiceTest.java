/*
 * Calls the ApiService interface through Retrofit and Gson against the local server at Global.URl,
 * and routes replies through ValidateAddressCallback into Said, which records what a caller would
 * be told. The first test puts a Retrofit-built service into AddressActivity through its members
 * injector, then checks an email validation and a multipart photo upload. The second test checks
 * that a server refusal, an unreachable host and a failure that is not a network error each reach
 * the caller as one message.
 */
package co.melraria.clients;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Job 7: the server API for callers, through Retrofit and ValidateAddressCallback. */
public class ApiServiceTest extends AppTestBase {

    /** What a caller's ResponseCallback is told. */
    static class Said implements ResponseCallback {
        /**
         * A success is recorded as its position and first object, so position 1 with "ok" becomes
         * "1 ok". An error is recorded as its bare message.
         */
        final List<String> said = new ArrayList<>();

        @Override
        public void onSucces(int postion, Object... objects) {
            said.add(postion + " " + objects[0]);
        }

        @Override
        public void showErrorDialog(String message) {
            said.add(message);
        }
    }

    /**
     * Retrofit needs a base URL ending in "/", which both Global.URl and the port-1 URL below
     * have.
     */
    private static ApiService api(String base) {
        return new Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiService.class);
    }

    @Test
    public void callersValidateAndUploadThroughTheServer() throws Exception {
        AddressActivity screen = open(AddressActivity.class,
                new Intent().putExtra("address_id", "1").putExtra("address", ""));
        // Replaces the screen's apiService with one built here, so the field the screen itself
        // holds is the one under test.
        AddressActivity_MembersInjector.create(() -> api(Global.URl)).injectMembers(screen);

        Said said = new Said();
        screen.apiService.validationEmail("nuevo@example.com").enqueue(new ValidateAddressCallback(said, screen));
        await(() -> said.said.size() == 1);
        assertEquals("1 ok", said.said.get(0));

        RequestBody user = RequestBody.create(MediaType.parse("text/plain"), "7");
        MultipartBody.Part photo = MultipartBody.Part.createFormData("image", "laura.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        // The upload is run synchronously with execute, and the Gson-read ApiResponse carries the
        // status and message.
        ApiResponse reply = screen.apiService.uploadPhoto(user, photo).execute().body();
        assertEquals("success", reply.getStatus());
        assertEquals("Foto actualizada", reply.getMessage());
    }

    @Test
    public void failuresReachTheCallerAsMessages() {
        Context context = RuntimeEnvironment.getApplication();
        Said said = new Said();
        api(Global.URl).validationPhone("3001234567").enqueue(new ValidateAddressCallback(said, context));
        await(() -> said.said.size() == 1);
        assertEquals("El celular ya está registrado", said.said.get(0));

        // No reply is expected from port 1, so the call fails at the network level and the
        // callback reports the error_internet string.
        api("http://127.0.0.1:1/").validationPhone("3005556677").enqueue(new ValidateAddressCallback(said, context));
        await(() -> said.said.size() == 2);
        assertEquals(context.getString(R.string.error_internet), said.said.get(1));

        // Calls onFailure directly with a null call and an exception that is not a network error;
        // the callback must still report, this time with error_message.
        new ValidateAddressCallback(said, context).onFailure(null, new IllegalStateException("not an ApiResponse"));
        assertEquals(context.getString(R.string.error_message), said.said.get(2));
    }
}
