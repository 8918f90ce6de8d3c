package co.melraria.clients;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

/**
 * The launcher screen: lists the service types and, below them, the signed-in user's history
 * (AssentFragment). Delivery is type 1 and opens DeliveryStep0Activity; classes are type 2 and open
 * Step0Activity with a ServiceAdd under "AddService".
 */
public class MemuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in stores the user's id; the history and every new service belong to that user.
        Global.UserID = getSharedPreferences(Constants.SHARED_PREFERENCES, MODE_PRIVATE)
                .getString(Constants.PREFERENCE_USER_ID, "");
        // The id is read before the layout is set, so Global.UserID is ready before any request
        // this screen starts.
        setContentView(R.layout.activity_memu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ServicesAdapter adapter = new ServicesAdapter(this);
        // The types are fixed here and not loaded from the server. Their ids are what the click
        // handler branches on.
        adapter.swapServices(Arrays.asList(
                type(1, "Domicilios", R.drawable.ic_delivery),
                type(2, "Clases", R.drawable.ic_class)));
        ListView list = findViewById(R.id.list_services);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListServices type = adapter.getItem(position);
                // Only id 1 is a delivery. Every other id goes through the class steps, not only
                // 2.
                if (type.getId() == 1) {
                    startActivity(new Intent(MemuActivity.this, DeliveryStep0Activity.class));
                } else {
                    // The ServiceAdd starts with just the type's id, name and icon. The steps fill
                    // the rest under the same "AddService" key.
                    ServiceAdd service = new ServiceAdd();
                    service.setType_service(type.getId());
                    service.setType_service_name(type.getName());
                    service.setImagen(type.getImagen());
                    Intent intent = new Intent(MemuActivity.this, Step0Activity.class);
                    intent.putExtra("AddService", service);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * statu is left at 0, so no menu type starts checked.
     */
    private static ListServices type(int id, String name, int imagen) {
        ListServices type = new ListServices();
        type.setId(id);
        type.setName(name);
        type.setImagen(imagen);
        return type;
    }
}
