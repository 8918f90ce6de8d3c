/*
 * Stand-in for a device and for sign-in, which are not part of this code. Starts the server
 * stand-in (on the "server.port" setting, or a free port), stores the id of Laura, a user of
 * server-data.json, under the preference key that sign-in writes, starts the app's launcher intent
 * under Robolectric, lets the history arrive and prints the texts that the screen shows.
 */
package co.melraria.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import co.melraria.clients.Constants;
import co.melraria.clients.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public final class Starter {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("server.port", 0));
        System.setProperty("server.port", String.valueOf(server.port()));
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A phone with a screen of 411 x 891 dp. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Device {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(Constants.PREFERENCE_USER_ID, "7").commit();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
            AdapterView<?> history = screen.findViewById(R.id.list_history);
            for (int i = 0; i < 250 && history.getCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            print(screen.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
