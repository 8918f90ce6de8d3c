/*
 * Walks a delivery from the menu's first row through the pickup, destination and packet steps to
 * the quote and the detail screen. It then checks the packet's declared-value rules, the pickup
 * address checks with the headers they send, and a server calculation error. fill types into and
 * submits the address steps. packet opens the packet step directly with a DeliveryAdd and two
 * Address extras, "Address1" for pickup and "Address" for the destination.
 */
package co.melraria.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: request a delivery, from the menu to the detail screen of the new service. */
public class DeliveryTest extends AppTestBase {

    @Test
    public void requestADelivery() {
        MemuActivity menu = launch();
        // Row 0 is the delivery type (id 1), which the menu opens without a ServiceAdd.
        shadowOf((ListView) menu.findViewById(R.id.list_services)).performItemClick(0);

        DeliveryStep0Activity pickup = next(menu, DeliveryStep0Activity.class);
        Spinner cities = pickup.findViewById(R.id.select_city);
        // Cities load from the server; the test expects two entries before filling.
        await(() -> cities.getCount() == 2);
        fill(pickup, "Calle 72 # 45-10", "Local 2", "Ana", "3001112233");
        await(() -> shadowOf(pickup).peekNextStartedActivity() != null);

        DeliveryStep1Activity destination = next(pickup, DeliveryStep1Activity.class);
        // The destination step shows the pickup address and its complement joined by one space.
        assertEquals("Calle 72 # 45-10 Local 2", text(destination, R.id.address_));
        fill(destination, "Carrera 53 # 98-20", "Casa", "Luis", "3004445566");
        await(() -> shadowOf(destination).peekNextStartedActivity() != null);

        DeliveryStep2Activity packet = next(destination, DeliveryStep2Activity.class);
        ((EditText) packet.findViewById(R.id.value_declade)).setText("80000");
        packet.findViewById(R.id.nextstep).performClick();
        await(() -> shadowOf(packet).peekNextStartedActivity() != null);

        CalculateActivity quote = next(packet, CalculateActivity.class);
        // The quote shows the server's price and distance and echoes the declared value: 6000, 2.6
        // km and 80000.
        assertEquals("$ 6000", text(quote, R.id.price));
        assertEquals("2.6", text(quote, R.id.kms));
        assertEquals("$ 80000", text(quote, R.id.summary_value));
        MapboxMap map = map(quote);
        // Two markers, the second titled with the destination address and city, and one route line
        // between them.
        assertEquals(2, map.getMarkers().size());
        assertEquals("Carrera 53 # 98-20, Barranquilla", map.getMarkers().get(1).getTitle());
        assertEquals(1, map.getPolylines().size());
        View summary = quote.findViewById(R.id.Linear_resumen);
        // Tapping the price row toggles the summary: the first tap hides it, the second shows it
        // again.
        quote.findViewById(R.id.layout_price).performClick();
        assertEquals(View.GONE, summary.getVisibility());
        quote.findViewById(R.id.layout_price).performClick();
        assertEquals(View.VISIBLE, summary.getVisibility());

        quote.findViewById(R.id.add_address).performClick();
        await(() -> shadowOf(quote).peekNextStartedActivity() != null);
        ServiceActivity detail = next(quote, ServiceActivity.class);
        await(() -> text(detail, R.id.service_status).equals("Estado: Creado"));
        assertEquals("6000", text(detail, R.id.summary_total));
        detail.onBackPressed();
    }

    @Test
    public void theDeclaredValueIsNeededAndAtMostTwoMillion() {
        DeliveryStep2Activity packet = packet("Carrera 53 # 98-20");
        // Without a value the step only toasts. 2000001 is one over the 2,000,000 cap, and a
        // decimal such as 1500.5 is refused as not valid. No dialog ever opens, because none of
        // these sends a request.
        packet.findViewById(R.id.nextstep).performClick();
        assertEquals("Valor declarado,Es obligatorio", ShadowToast.getTextOfLatestToast());

        ((EditText) packet.findViewById(R.id.value_declade)).setText("2000001");
        packet.findViewById(R.id.nextstep).performClick();
        assertEquals("Valor declarado, No puede ser mayor a $ 2.000.000", ShadowToast.getTextOfLatestToast());

        ((EditText) packet.findViewById(R.id.value_declade)).setText("1500.5");
        packet.findViewById(R.id.nextstep).performClick();
        assertEquals("Valor declarado, No valido", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPickupAddressIsCheckedLocallyAndThenByTheServer() {
        Map<String, String> headers = new HashMap<>();
        // Records the headers of each finished request, so those of the server's address check can
        // be read afterwards.
        VolleyApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            try {
                headers.putAll(request.getHeaders());
            } catch (AuthFailureError e) {
                throw new AssertionError(e);
            }
        });
        DeliveryStep0Activity pickup = open(DeliveryStep0Activity.class, new Intent());
        await(() -> ((Spinner) pickup.findViewById(R.id.select_city)).getCount() == 2);
        // "Cl" fails the local check, so no request is sent and the progress dialog never shows.
        fill(pickup, "Cl", "", "", "");
        assertEquals("Direccion ClNo valida", ShadowToast.getTextOfLatestToast());
        assertFalse("no request is sent", ShadowDialog.getLatestDialog().isShowing());

        fill(pickup, "Al lado del parque", "", "", "");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Dirección no encontrada: Al lado del parque", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pickup).getNextStartedActivity());
        // The headers must carry the account that AppTestBase put in the api.username and
        // api.password settings.
        assertEquals("the account of the settings", "clientes", headers.get("USERNAME"));
        assertEquals("clave-de-prueba", headers.get("PASSWORD"));
    }

    @Test
    public void aCalculationErrorShowsTheServersReason() {
        // The server cannot find this destination, so the calculation fails and its reason is
        // shown after "Error:" with no next screen.
        DeliveryStep2Activity packet = packet("Frente a la iglesia");
        ((EditText) packet.findViewById(R.id.value_declade)).setText("1000");
        packet.findViewById(R.id.nextstep).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error:Dirección no encontrada: Frente a la iglesia", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(packet).getNextStartedActivity());
    }

    /**
     * Types into the four fields that both address steps share, then presses Next.
     */
    private static void fill(android.app.Activity screen, String address, String complement, String contact, String phone) {
        ((EditText) screen.findViewById(R.id.address)).setText(address);
        ((EditText) screen.findViewById(R.id.complements)).setText(complement);
        ((EditText) screen.findViewById(R.id.contact)).setText(contact);
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        screen.findViewById(R.id.nextstep).performClick();
    }

    /** The packet step of a delivery in Barranquilla to the given destination. */
    private static DeliveryStep2Activity packet(String destination) {
        DeliveryAdd delivery = new DeliveryAdd();
        // City 1 is the city the tests' server prices, and user 7 is the signed-in user.
        delivery.setCityId(1);
        delivery.setUserId("7");
        Address from = address("Calle 72 # 45-10");
        delivery.setAddress(from.toString());
        return open(DeliveryStep2Activity.class, new Intent().putExtra("DeliveryAdd", delivery)
                .putExtra("Address1", from).putExtra("Address", address(destination)));
    }

    /**
     * Every test address is in city 1 with the same contact and phone; only the text differs.
     */
    private static Address address(String text) {
        Address address = new Address();
        address.setCity_id(1);
        address.setAddress(text);
        address.setComments("");
        address.setContac("Ana");
        address.setPhone("3001112233");
        return address;
    }
}
