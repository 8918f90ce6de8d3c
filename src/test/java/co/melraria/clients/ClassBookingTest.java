/*
 * Walks a class booking from the launcher menu through Step0 to Step3, the summary and the service
 * detail, against the local server. It then checks each step's guards on their own, opening one
 * screen directly with a ServiceAdd built by classes or summary. The steps pass the booking under
 * "AddService", and Step1Activity also keeps it in its static Service field, which the test reads.
 * Lists, address checks and pricing arrive as server replies, so the test waits for them with
 * await instead of asserting at once.
 */
package co.melraria.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: book a class, from the menu to the detail screen of the new service. */
public class ClassBookingTest extends AppTestBase {

    @Test
    public void bookAClass() {
        MemuActivity menu = launch();
        // Row 1 is the classes type (id 2), which the menu sends to Step0Activity with a new
        // ServiceAdd.
        shadowOf((ListView) menu.findViewById(R.id.list_services)).performItemClick(1);

        Step0Activity step0 = next(menu, Step0Activity.class);
        ((EditText) step0.findViewById(R.id.description)).setText("Inglés para el examen B1");
        step0.findViewById(R.id.nextstep).performClick();

        Step1Activity step1 = next(step0, Step1Activity.class);
        // Step0 builds the description from its modality and area choices plus the typed text.
        // Nothing else is selected, so the expected string holds the screen's initial choices.
        assertEquals("Modalidad: Presencial, Area de interes:Idiomas, Descripcion:Inglés para el examen B1",
                Step1Activity.Service.getDescrption());
        RecyclerView services = step1.findViewById(R.id.list);
        // The services of the type load from the server; the test expects two rows.
        await(() -> services.getChildCount() == 2);
        services.getChildAt(1).performClick();
        // Idling delivers the click's update, after which the clicked row's check image must be
        // ic_check_on.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView check = services.getChildAt(1).findViewById(R.id.images);
        assertEquals(R.drawable.ic_check_on, shadowOf(check.getDrawable()).getCreatedFromResId());
        step1.findViewById(R.id.nextstep).performClick();

        Step2Activity step2 = next(step1, Step2Activity.class);
        assertEquals("Refuerzo escolar tarde", text(step2, R.id.name_type_service));
        assertEquals("13:00", text(step2, R.id.hour));
        step2.findViewById(R.id.nextstep).performClick();

        Step3Activity step3 = next(step2, Step3Activity.class);
        // IdCities is set by a server reply; the test waits for it before filling the address.
        await(() -> step3.IdCities != null);
        ((EditText) step3.findViewById(R.id.address)).setText("Calle 72 # 45-10");
        ((EditText) step3.findViewById(R.id.complements)).setText("Apto 301");
        step3.findViewById(R.id.nextstep).performClick();
        // The server checks the address first, so the summary starts only after that reply.
        await(() -> shadowOf(step3).peekNextStartedActivity() != null);

        StepSummaryActivity summary = next(step3, StepSummaryActivity.class);
        // Base price 40000. BIENVENIDO takes 4000 off, giving 36000 and a "-$ 4000" line.
        await(() -> text(summary, R.id.totalvalue).equals("$ 40000"));
        ((EditText) summary.findViewById(R.id.code_discount)).setText("BIENVENIDO");
        summary.findViewById(R.id.apply).performClick();
        await(() -> text(summary, R.id.totalvalue).equals("$ 36000"));
        assertEquals("-$ 4000", text(summary, R.id.value_descuento));
        summary.findViewById(R.id.nextstep).performClick();
        await(() -> shadowOf(summary).peekNextStartedActivity() != null);

        ServiceActivity detail = next(summary, ServiceActivity.class);
        // Creating the service finishes the summary. The detail then shows the created status and
        // the discounted total 36000, without the "$ " prefix.
        assertTrue(summary.isFinishing());
        await(() -> text(detail, R.id.service_status).equals("Estado: Creado"));
        assertEquals("36000", text(detail, R.id.summary_total));
        detail.onBackPressed();
    }

    @Test
    public void aDescriptionNeedsTenCharacters() {
        Step0Activity step0 = open(Step0Activity.class, new Intent().putExtra("AddService", classes(0)));
        EditText description = step0.findViewById(R.id.description);
        // Nine characters are refused with a toast and no next screen; ten, the minimum, pass to
        // Step1Activity.
        description.setText("123456789");
        step0.findViewById(R.id.nextstep).performClick();
        assertEquals("Describa el tema a reforzar (Min. 10 Caracteres)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step0).getNextStartedActivity());

        description.setText("1234567890");
        step0.findViewById(R.id.nextstep).performClick();
        next(step0, Step1Activity.class);
    }

    @Test
    public void nextNeedsAChosenService() {
        Step1Activity step1 = open(Step1Activity.class, new Intent().putExtra("AddService", classes(0)));
        // With no row checked, Next only toasts.
        step1.findViewById(R.id.nextstep).performClick();
        assertEquals("Seleccion un servicio", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void classesOtherThanTheAfternoonOneStartAtEight() {
        // Service 14 is not the afternoon class, so the hour is fixed at 8:00 and the field is
        // disabled.
        Step2Activity step2 = open(Step2Activity.class, new Intent().putExtra("AddService", classes(14)));
        assertEquals("8:00", text(step2, R.id.hour));
        assertFalse(step2.findViewById(R.id.hour).isEnabled());
    }

    @Test
    public void anAddressIsCheckedLocallyAndThenByTheServer() {
        Step3Activity step3 = open(Step3Activity.class, new Intent().putExtra("AddService", classes(15)));
        await(() -> step3.IdCities != null);
        EditText address = step3.findViewById(R.id.address);
        // "Cra" fails a local check before any request, so the progress dialog never shows; the
        // toast joins the text and "No valida" with no space.
        address.setText("Cra");
        step3.findViewById(R.id.nextstep).performClick();
        assertEquals("Direccion CraNo valida", ShadowToast.getTextOfLatestToast());
        assertFalse("no request is sent", ShadowDialog.getLatestDialog().isShowing());

        // A longer text passes the local check and goes to the server, which does not find it; no
        // next screen starts.
        address.setText("Plaza de la Paz");
        step3.findViewById(R.id.nextstep).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Dirección no encontrada: Plaza de la Paz", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step3).getNextStartedActivity());
    }

    @Test
    public void anUnknownPromoCodeGivesNoDiscount() {
        StepSummaryActivity summary = summary(1);
        await(() -> text(summary, R.id.totalvalue).equals("$ 40000"));
        EditText code = summary.findViewById(R.id.code_discount);
        // MITAD halves 40000 to 20000 and shows the discount title. A later invalid code restores
        // 40000, hides both discount views and shows the server's message.
        code.setText("MITAD");
        summary.findViewById(R.id.apply).performClick();
        await(() -> text(summary, R.id.totalvalue).equals("$ 20000"));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.title_descuento).getVisibility());

        code.setText("GRATIS");
        summary.findViewById(R.id.apply).performClick();
        await(() -> text(summary, R.id.totalvalue).equals("$ 40000"));
        assertEquals(View.GONE, summary.findViewById(R.id.title_descuento).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.value_descuento).getVisibility());
        assertEquals("El código GRATIS no es válido", text(summary, R.id.promo_message));
    }

    @Test
    public void aServerErrorDisablesNextUntilACalculationSucceeds() throws Exception {
        // In city 2 the server refuses to price: Next is disabled, shows the refusal as its label,
        // and the total stays empty.
        StepSummaryActivity summary = summary(2);
        TextView next = summary.findViewById(R.id.nextstep);
        await(() -> !next.isEnabled());
        assertEquals("El servicio no se presta en esta ciudad", next.getText().toString());
        assertEquals("", text(summary, R.id.totalvalue));

        // The server prices the same request once the service is given in the city.
        summary.JsonSend.put("city_id", 1);
        // Apply recalculates with the edited JsonSend, so the same screen recovers once the server
        // prices the request.
        summary.findViewById(R.id.apply).performClick();
        await(() -> next.isEnabled());
        assertEquals("Crear servicio", next.getText().toString());
        assertEquals("$ 40000", text(summary, R.id.totalvalue));
    }

    /** The class of the menu's type 2, with the service chosen in Step1Activity. */
    private static ServiceAdd classes(int serviceId) {
        // Type 2 matches the menu's classes row. The name is the same whatever id is given, which
        // is enough for screens that only read the id.
        ServiceAdd service = new ServiceAdd();
        service.setType_service(2);
        service.setType_service_name("Clases");
        service.setImagen(R.drawable.ic_class);
        service.setService_id(serviceId);
        service.setService_name("Refuerzo escolar tarde");
        return service;
    }

    /** The summary of an afternoon class at a Barranquilla address, booked in the given city. */
    private static StepSummaryActivity summary(int cityId) {
        // Service 15 is the afternoon class, booked at 13:00.
        ServiceAdd service = classes(15);
        service.setDescrption("Modalidad: Virtual, Area de interes:Idiomas, Area de interes:Francés básico");
        service.setDate("2026-12-20");
        service.setTime("13:00");
        service.setAddress("Calle 72 # 45-10");
        service.setComplement_address("Apto 301");
        service.setCity_id(cityId);
        return open(StepSummaryActivity.class, new Intent().putExtra("AddService", service));
    }
}
