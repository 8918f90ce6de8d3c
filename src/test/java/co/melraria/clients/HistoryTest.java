/*
 * Checks the menu's history list: once filled, it hides the empty panel active1 and opens
 * ServiceActivity for a clicked entry; when empty, it keeps the panel; and a fetch that fails
 * after the menu is destroyed shows no toast.
 */
package co.melraria.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the signed-in user's history on the menu. */
public class HistoryTest extends AppTestBase {

    @Test
    public void historyListsTheUsersServicesAndOpensOne() {
        MemuActivity menu = launch();
        ListView history = menu.findViewById(R.id.list_history);
        // The history fills asynchronously, so the test waits for at least three entries before
        // reading them.
        await(() -> history.getCount() >= 3);
        assertEquals(View.GONE, menu.findViewById(R.id.active1).getVisibility());
        // The last position is taken as the oldest entry; the click below expects it to open task
        // 101.
        int oldest = history.getCount() - 1;
        historylist item = (historylist) history.getItemAtPosition(oldest);
        assertEquals("5F3A9C21", item.getUuid());
        assertEquals("Asignado", item.getStatusString());

        shadowOf(history).performItemClick(oldest);
        ServiceActivity detail = next(menu, ServiceActivity.class);
        assertEquals("101", ServiceActivity.TASK_ID);
        detail.onBackPressed();
    }

    @Test
    public void anEmptyHistoryKeepsTheEmptyPanel() {
        signIn("8");
        MemuActivity menu = launch();
        // An empty list is also what the screen shows before any reply arrives, so the test first
        // waits for the one reply.
        await(() -> replies.get() == 1);
        assertEquals(0, ((ListView) menu.findViewById(R.id.list_history)).getCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.active1).getVisibility());
    }

    @Test
    public void aFetchThatFailsAfterTheMenuIsLeftIsDropped() throws Exception {
        String base = Global.URlS;
        // This socket listens but never accepts, so the request gets no answer until the socket
        // closes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Global.URlS = "http://127.0.0.1:" + silent.getLocalPort() + "/api/v2/";
            Robolectric.buildActivity(MemuActivity.class).setup().pause().stop().destroy();
        } finally {
            Global.URlS = base;
        }
        // The server went away without answering; the menu is gone, so nothing is shown.
        await(() -> replies.get() == 1);
        assertNull(ShadowToast.getLatestToast());
    }
}
