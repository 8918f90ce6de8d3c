/*
 * Lets the user type an address, sends it to the server for its coordinates, and shows the
 * returned point on a Mapbox map before handing the address text back to the caller. onCreate sets
 * up the toolbar, the map and the listeners. Enter in the search field or the search button runs
 * SearchAddress, whose reply fills lat and lng, moves the camera and drops a marker. The add
 * button is hidden at the start of every search and shown only when the server answers OK, so the
 * address can be returned only after a successful search. The MapView gets each lifecycle callback
 * of the activity forwarded to it.
 */
package co.melraria.clients;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class AddressActivity  extends AppCompatActivity  implements MapboxMap.OnMapClickListener  {
    public SupportMapFragment mapFragment;
    public GoogleMap mMap;
    private Toolbar mToolbar;
    /**
     * URLDETALLE is rebuilt on each search from Global.URl. Because it is static, every instance
     * of the activity shares its value.
     */
    public static String URLDETALLE;
    public static String URLCHANGE;
    public static String idServices;
    public static String STATUS;
    /**
     * Set together with lng, and only from a successful search reply. Both stay null until then.
     */
    public Double lat;
    public Double lng;
    ProgressDialog progress;
    public EditText search_address;
    public Button btnAddress;
    private MapView mapView;
    /**
     * Set in onMapReady and null until the map has loaded asynchronously. SearchAddress uses it to
     * move the camera and add the marker.
     */
    private MapboxMap map;
    /**
     * Read from the intent extras; the add button parses it into the result code.
     */
    public String idAddress;

    @Inject
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Mapbox must be initialised before setContentView inflates the layout that holds the
        // MapView.
        Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN");
        setContentView(R.layout.activity_address);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Agregar direccion");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mapView = findViewById(R.id.mapView);
        // The MapView has to receive the activity's lifecycle calls, starting here with the saved
        // state (the rest below).
        mapView.onCreate(savedInstanceState);
        // Loading is asynchronous, so map stays null until this callback runs.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {

                map = mapboxMap;
                mapboxMap.setStyle("mapbox://styles/mapbox/light-v10", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(Style style) {

                        // Map is set up and the style has loaded. Now you can add data or make other map adjustments
                    }
                });

                // The starting view is a fixed point at zoom 12 with a 30 degree tilt, animated
                // over 2000 ms.
                CameraPosition position = new CameraPosition.Builder()
                        .target(new LatLng(10.971292534191472,-74.79243268027892)) // Sets the new camera position
                        .zoom(12) // Sets the zoom
                        .tilt(30) // Set the camera tilt
                        .build(); // Creates a CameraPosition from the builder

                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 2000);
            }
        });

        // The extras must carry address_id and address; the address text pre-fills the search box.
        Bundle extras = getIntent().getExtras();
        idAddress = extras.getString("address_id");
        search_address = findViewById(R.id.address_search);
        search_address.setText(extras.getString("address"));
        search_address.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one Enter press runs one search instead of two (key
                // down and key up). Returning true consumes the key, so no newline goes into the
                // field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)))
                {

                    SearchAddress();
                    return true;
                }
                return false;
            }
        });

        ImageButton btn_search = findViewById(R.id.btn_search);
        btn_search.setBackground(getDrawable(R.drawable.imageview_border));

        btn_search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try{
                    SearchAddress();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        btnAddress = findViewById(R.id.add_address);

        // Stays hidden until a search succeeds; see SearchAddress.
        btnAddress.setVisibility(View.GONE);

        btnAddress.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try{

                    // The typed text is returned as it stands, and the address id becomes the
                    // result code: an id of 7 gives resultCode 7. A null or non-numeric id makes
                    // parseInt throw, the catch logs it, and the activity stays open.
                    Intent mIntent=new Intent();

                    mIntent.putExtra("address", search_address.getText().toString());
                    setResult(Integer.parseInt(idAddress),mIntent);
                    finish();

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Finishing without setResult gives the caller RESULT_CANCELED.
     */
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    /**
     * Each call shows a new dialog and hides both the keyboard and the add button before the
     * request goes out. Every path through the two listeners dismisses the dialog.
     */
    public void SearchAddress(){

        progress = ProgressDialog.show(this,"","Buscando direcci\u00f3n...");

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_address.getWindowToken(), 0);
        btnAddress.setVisibility(View.GONE);

        URLDETALLE = Global.URl + "address";

        StringRequest stringrequest = new StringRequest(Request.Method.POST, URLDETALLE,
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                JSONObject jsonResponse = new JSONObject(response);
                    // Any status other than OK counts as a failure, and its text is read from the
                    // messager field.
                    if(jsonResponse.getString("status").equals("OK")){

                        btnAddress.setVisibility(View.VISIBLE);

                        // lat and lng arrive as strings; a missing or non-numeric value jumps to
                        // the catch below, which closes the dialog and tells the user.
                        lat = Double.parseDouble(jsonResponse.getString("lat"));
                        lng = Double.parseDouble(jsonResponse.getString("lng"));

                        CameraPosition position = new CameraPosition.Builder()
                                .target(new LatLng(lat,lng)) // Sets the new camera position
                                .zoom(17) // Sets the zoom
                                .build(); // Creates a CameraPosition from the builder

                        // If the reply arrives before onMapReady, map is still null; the exception
                        // goes to the catch below, which shows the generic error.
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 2000);

                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(lat, lng))
                                .title("Barranquilla"));

                        progress.dismiss();

                    }else{
                        progress.dismiss();
                        btnAddress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), jsonResponse.getString("messager"), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable t) {
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                    Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "XXXXXXUnable to fetch data: " + error.getMessage() , Toast.LENGTH_LONG).show();
            }
        }) {
            // Form fields of the POST body: the typed address, read when the request is sent, and
            // a fixed city value of 1.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("address", search_address.getText().toString());
                params.put("city", "1");

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("PASSWORD", Global.ApiPassword);
                params.put("USERNAME", Global.ApiUsername);

                return params;
            }
        };

        // Volley's shared queue delivers the listener callbacks on the main thread, so they can
        // update views directly.
        VolleyApplication.getInstance().getRequestQueue().add(stringrequest);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Returning false leaves the click unconsumed, so the map handles it as usual.
     */
    @Override
    public boolean onMapClick(LatLng point) {
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
