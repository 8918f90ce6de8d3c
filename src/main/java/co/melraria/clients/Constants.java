/*
 * Shared string keys and numeric codes. The PREFERENCE_ names are keys inside the preferences file
 * named by SHARED_PREFERENCES. STATUS_SUCCESS is the status string that server replies are
 * compared against.
 */
package co.melraria.clients;

public class Constants {

    public static final String PREFERENCE_IS_LOGGIN = "is_login";
    public static final String PREFERENCE_USER_ID = "user_id";
    public static final String PREFERENCE_USER_NAME = "user_name";
    public static final String PREFERENCE_ACCESS_TOKEN = "access_token";
    public static final String PREFERENCE_FIREBASE_TOKEN_SENT = "firebaseTokenSent";
    public static final String PREFERENCE_PIN = "pin_user";
    public static final String PREFERENCE_WRONG_PIN = "wrong_pin";

    public static final String STATUS_SUCCESS = "success";

    public static final String SHARED_PREFERENCES = "shared_preferences";

    /**
     * Distinct codes from 1 to 6, one for each step of the phone, email, signup, photo and login
     * flow, so a callback can tell which call finished.
     */
    public static final int CALLBACK_VALIDATE_CELLPHONE = 1;
    public static final int CALLBACK_SEND_SMS = 2;
    public static final int CALLBACK_VALIDATE_EMAIL = 3;
    public static final int CALLBACK_SIGNUP = 4;
    public static final int CALLBACK_UPLOAD_PHOTO = 5;
    public static final int CALLBACK_LOGIN = 6;

}
