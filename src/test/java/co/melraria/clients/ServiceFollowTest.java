/*
 * Follows a service on ServiceActivity. Assigned task 101 shows its resource, a dial button and a
 * map with two markers and a route that starts at the first marker. Finished task 102 hides the
 * phone. The time field stays 0 while the screen polls and reads 100 once polling has stopped:
 * after a back press, at once for a finished task, or when the system destroys the screen.
 */
package co.melraria.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 4: follow a service on its detail screen. */
public class ServiceFollowTest extends AppTestBase {

    @Test
    public void followAnAssignedService() {
        ServiceActivity detail = detail("101");
        assertEquals("Estado: Asignado", text(detail, R.id.service_status));
        assertEquals("5F3A9C21", text(detail, R.id.uuid));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lineal_resource).getVisibility());
        assertEquals("Carlos Pérez", text(detail, R.id.resource_name));
        assertEquals("ABC 123", text(detail, R.id.place_number));

        MapboxMap map = map(detail);
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        LatLng start = map.getPolylines().get(0).getPoints().get(0);
        // The route starts at the first marker within 1e-5 degrees, that is, to five decimal
        // places.
        assertEquals(map.getMarkers().get(0).getPosition().getLatitude(), start.getLatitude(), 1e-5);
        assertEquals(map.getMarkers().get(0).getPosition().getLongitude(), start.getLongitude(), 1e-5);
        assertTrue(map.getCameraPosition() != null);
        assertEquals("still polling", 0, detail.time);

        detail.findViewById(R.id.layout_call_phone).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:3105550101", dial.getDataString());

        detail.onBackPressed();
        assertEquals(100, detail.time);
        assertTrue(detail.isFinishing());
        next(detail, MemuActivity.class);
    }

    @Test
    public void aFinishedServiceHidesThePhoneAndStopsPolling() {
        ServiceActivity detail = detail("102");
        assertEquals("Estado: Finalizado", text(detail, R.id.service_status));
        assertEquals("Marta Díaz", text(detail, R.id.resource_name));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_call_phone).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.resource_phone).getVisibility());
        assertEquals(100, detail.time);
    }

    @Test
    public void aScreenThatTheSystemDestroysStopsPolling() {
        ActivityController<ServiceActivity> screen = Robolectric.buildActivity(ServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class).putExtra("task", "101")).setup();
        screen.pause().stop().destroy();
        assertEquals(100, screen.get().time);
    }

    private static ServiceActivity detail(String task) {
        ServiceActivity detail = open(ServiceActivity.class, new Intent().putExtra("task", task));
        // The task is fetched after the screen opens, so the helper waits until a status text is
        // shown before returning.
        await(() -> text(detail, R.id.service_status).length() > 0);
        return detail;
    }
}
