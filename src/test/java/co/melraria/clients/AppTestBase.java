package co.melraria.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import co.melraria.stubs.StubServer;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the server stand-in, started once on a free port that
 * the "server.port" setting hands to Global, with the API account of the "api.username" and
 * "api.password" settings. Laura (user 7 of server-data.json) is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static StubServer server;
    /** Requests whose reply the app has handled. */
    protected final AtomicInteger replies = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs for every test class. The null check keeps one server for the whole
        // run.
        if (server == null) {
            // Port 0 lets the server pick a free port, which is then read back.
            server = StubServer.start(0);
            // Must be set before Global first loads, because its URLs and account are fixed then.
            System.setProperty("server.port", String.valueOf(server.port()));
            System.setProperty("api.username", "clientes");
            System.setProperty("api.password", "clave-de-prueba");
        }
    }

    @Before
    public void signIn() {
        // Writes the preference that MemuActivity copies into Global.UserID.
        signIn("7");
        // Counts every request the app's queue finishes, whether its reply succeeded or failed.
        VolleyApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> replies.incrementAndGet());
    }

    protected static void signIn(String userId) {
        // commit writes synchronously, so the id is stored before any screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(Constants.PREFERENCE_USER_ID, userId).commit();
    }

    /** Lets the main looper deliver replies until the condition holds, for at most 10 s. */
    protected static void await(BooleanSupplier condition) {
        // 500 rounds of 20 ms give the 10 s limit. The sleep lets the server thread answer, and
        // the idle delivers that answer on the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("the app did not get there in 10 s", condition.getAsBoolean());
    }

    /** Starts the launcher as a device would. */
    protected static MemuActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher is not MemuActivity.
        assertEquals(MemuActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MemuActivity.class, launch).setup().get();
    }

    /** Starts the activity that the screen started last, which must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Starts the screen with the intent that a caller gives. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass makes the caller's intent explicit for this screen.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The map of the screen's MapView. */
    protected static MapboxMap map(Activity screen) {
        // getMapAsync answers on the main looper. The result stays null if the map never becomes
        // ready.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
