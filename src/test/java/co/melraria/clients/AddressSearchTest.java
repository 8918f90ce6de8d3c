/*
 * Checks AddressActivity when it is opened with "address_id" and "address" extras. A search,
 * started by the button or by the Enter key, either shows the confirm button and one marker on the
 * map, or shows a not-found toast and keeps confirm hidden. Confirming finishes the screen, with
 * the address id as the result code and the address text as the result extra.
 */
package co.melraria.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the address search returns the typed address to its caller. */
public class AddressSearchTest extends AppTestBase {

    @Test
    public void searchAndConfirmAnAddress() {
        AddressActivity search = search("3", "Carrera 45 # 72-10");
        View confirm = search.findViewById(R.id.add_address);
        // Confirm starts hidden and may only appear after a successful search.
        assertEquals(View.GONE, confirm.getVisibility());
        search.findViewById(R.id.btn_search).performClick();
        await(() -> confirm.getVisibility() == View.VISIBLE);

        MapboxMap map = map(search);
        assertEquals(1, map.getMarkers().size());
        assertEquals(search.lat, map.getMarkers().get(0).getPosition().getLatitude(), 0);
        assertEquals(search.lng, map.getCameraPosition().target.getLongitude(), 0);
        // The marker and the camera both sit on the coordinates the activity keeps in lat and lng,
        // at zoom 17.
        assertEquals(17, map.getCameraPosition().zoom, 0);

        confirm.performClick();
        ShadowActivity caller = shadowOf(search);
        assertTrue(search.isFinishing());
        // The result code is the numeric address_id, so "3" gives 3.
        assertEquals(3, caller.getResultCode());
        assertEquals("Carrera 45 # 72-10", caller.getResultIntent().getStringExtra("address"));
    }

    @Test
    public void anAddressThatIsNotFoundCannotBeConfirmed() {
        AddressActivity search = search("3", "Detrás del estadio");
        EditText text = search.findViewById(R.id.address_search);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter starts the same search as the button; the progress dialog closing means the reply
        // was handled.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Dirección no encontrada: Detrás del estadio", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.add_address).getVisibility());
    }

    @Test
    public void aNonNumericAddressIdKeepsTheScreenOpen() {
        // With "casa" the id is not a number, so the test expects confirm to leave the screen open
        // instead of finishing it.
        AddressActivity search = search("casa", "Calle 72 # 45-10");
        View confirm = search.findViewById(R.id.add_address);
        search.findViewById(R.id.btn_search).performClick();
        await(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        assertFalse(search.isFinishing());
    }

    private static AddressActivity search(String addressId, String address) {
        return open(AddressActivity.class, new Intent().putExtra("address_id", addressId).putExtra("address", address));
    }
}
