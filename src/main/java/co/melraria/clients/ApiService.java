/*
 * Retrofit endpoints relative to the base URL. The phone and email checks put the value into the
 * path as a URL-encoded segment. uploadPhoto sends the user id and the image as multipart parts.
 * Each returns a Call that yields an ApiResponse.
 */
package co.melraria.clients;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {
    @GET("validation_phone/{cellphone}")
    Call<ApiResponse> validationPhone(
            @Path("cellphone") String phone
    );

    @GET("validation_email/{email}")
    Call<ApiResponse> validationEmail(
            @Path("email") String email
    );

    @Multipart
    @POST("update_photo")
    Call<ApiResponse> uploadPhoto(
            @Part("id_user") RequestBody id,
            @Part MultipartBody.Part image
    );
}
