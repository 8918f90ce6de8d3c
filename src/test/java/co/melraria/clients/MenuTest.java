/*
 * Launching the menu lists two service types, with Domicilios first; clicking the second opens
 * Step0Activity with the static Service set to type 2, Clases.
 */
package co.melraria.clients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

/** Job 1: the launcher lists the service types and starts a booking. */
public class MenuTest extends AppTestBase {

    @Test
    public void launcherListsTheTypesAndOpensAClassBooking() {
        MemuActivity menu = launch();
        ListView types = menu.findViewById(R.id.list_services);
        assertEquals(2, types.getCount());
        assertEquals("Domicilios", ((ListServices) types.getItemAtPosition(0)).getName());

        shadowOf(types).performItemClick(1);
        next(menu, Step0Activity.class);
        // Service is static on Step0Activity, so the click's choice is read from the class.
        assertEquals(2, Step0Activity.Service.getType_service());
        assertEquals("Clases", Step0Activity.Service.getType_service_name());
    }
}
