package co.melraria.clients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher lists the service types and starts a booking. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void launcherListsTheTypesAndOpensAClassBooking() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MemuActivity menu = Robolectric.buildActivity(MemuActivity.class, launch).setup().get();
        ListView types = menu.findViewById(R.id.list_services);
        assertEquals(2, types.getCount());
        assertEquals("Domicilios", ((ListServices) types.getItemAtPosition(0)).getName());

        shadowOf(types).performItemClick(1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Step0Activity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Step0Activity.class, next).setup();
        assertEquals(2, Step0Activity.Service.getType_service());
        assertEquals("Clases", Step0Activity.Service.getType_service_name());
    }
}
