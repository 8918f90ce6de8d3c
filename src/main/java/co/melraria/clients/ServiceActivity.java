/*
 * Shows one task, whose id arrives in the "task" intent extra, and keeps it current by polling.
 * Task() GETs the task JSON through the shared Volley queue and, on the main thread, fills the
 * status, the summary amounts and, for statuses 3 to 5, the assigned resource. It then stores the
 * address and route arrays and calls MarketAddress to draw them on the Mapbox map. Drawing needs
 * both a response and the map, so whichever of the two comes second does the drawing.
 * ChangeServiceStatus repeats Task() every 5 seconds on a background thread until the shared
 * volatile field time reaches 1 or more, which status 5 or 6, back, up and onDestroy all set.
 */
package co.melraria.clients;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.mapbox.core.constants.Constants;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends AppCompatActivity {
    /**
     * Position of the marker last added by MarketAddress; each pass of its first loop overwrites
     * it.
     */
    public LatLng latLng ;
    /**
     * latLng1 and latLng2 are the two corners whose bounds the camera eases to: the first address
     * and the second, or the first again when there is only one.
     */
    public LatLng latLng1 ;
    public LatLng latLng2 ;

    /**
     * Static, so it is shared by every instance of this screen; onCreate sets it from the intent
     * and each Task() call rebuilds URL_TASK from it.
     */
    public static String TASK_ID;
    public static String URL_TASK;

    public TextView service_status;
    public TextView uuid;
    public TextView price;

    //LINEAR LAYOUT
    public LinearLayout lineal_resource;
    public LinearLayout lineal_status;
    public LinearLayout layout_call_phone;
    /**
     * Parsed from the response's "address" text on each poll; it stays null until the first
     * response, which onMapReady checks before drawing.
     */
    public JSONArray AddressArray;

    //SUMARIO
    public TextView SummaryBase    ;
    public TextView SummarySurcharge   ;
    public TextView SumaryDistanceAdd  ;
    public TextView SummaryTotal   ;
    public LinearLayout Linear_resumen ;


    //Recurso CONFIRMADO
    public TextView resource_name;
    public TextView resource_phone  ;
    public TextView resource_place_number   ;



    public GoogleMap mMap;
    public SupportMapFragment mapFragment;
    private com.google.android.gms.maps.model.Marker mPerth;
    private com.google.android.gms.maps.model.Marker Drivers = null;
    /**
     * Encoded route strings, one polyline per entry, replaced on each response together with
     * AddressArray.
     */
    public JSONArray overview_polyline;


    /**
     * Poll stop flag: the background loop runs while this is below 1; any value of 1 or more, here
     * 100, ends it. Volatile, as it is set on the main thread and read by the loop.
     */
    volatile int time = 0;
    private MapView mapView;
    /**
     * Set only in onMapReady; MarketAddress dereferences it.
     */
    private MapboxMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN");
        setContentView(R.layout.activity_service);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Detalle Servicio");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mapView = findViewById(R.id.mapView);
        // The MapView needs the activity lifecycle calls forwarded, starting with onCreate here
        // (the rest below).
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull MapboxMap mapboxMap) {
                // map stays null until this callback runs, and MarketAddress dereferences it, so a
                // task response that arrives first hits the catch in Task and is drawn here.
                map = mapboxMap;
                if (AddressArray != null) {
                    try {
                        MarketAddress();
                    } catch (Throwable t) {
                        Log.e("My App", "Could not draw the task: \"" + t.getMessage() + "\"");
                    }
                }
                mapboxMap.setStyle("mapbox://styles/mapbox/light-v10", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {

                    }
                });
            }
        });
        // The launching intent must carry extras with a "task" string; with no extras at all
        // getExtras() returns null and onCreate stops here.
        Bundle extras=getIntent().getExtras();
        TASK_ID=extras.getString("task");


        service_status=findViewById(R.id.service_status);
        uuid=findViewById(R.id.uuid);
        SummaryBase  =findViewById(R.id.summary_base);
        SummarySurcharge =findViewById(R.id.summary_surcharge);
        SumaryDistanceAdd =findViewById(R.id.sumary_distance_add);
        SummaryTotal =findViewById(R.id.summary_total);



        resource_name=findViewById(R.id.resource_name);
        resource_phone =findViewById(R.id.resource_phone);
        resource_place_number =findViewById(R.id.place_number);

        lineal_resource=findViewById(R.id.lineal_resource);
        // Hidden until a response with status 3 to 5 shows the assigned resource.
        lineal_resource.setVisibility(View.GONE);

        Linear_resumen=findViewById(R.id.Linear_resumen);
        // Hidden at start; tapping the status row toggles it.
        Linear_resumen.setVisibility(View.GONE);

        layout_call_phone=findViewById(R.id.layout_call_phone);
        layout_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in from the resource_phone
                // text and leaves placing the call to the user.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + resource_phone.getText()));
                startActivity(dialIntent);
            }
        });

        lineal_status=findViewById(R.id.lineal_status);
        lineal_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(Linear_resumen.getVisibility()==View.VISIBLE) {
                   Linear_resumen.setVisibility(View.GONE);
               }else{
                   Linear_resumen.setVisibility(View.VISIBLE);

               }
            }
        });

        // Fetches once right away. The poller's first pass also calls Task() at once, so two
        // requests go out at start and then one every 5 seconds.
        Task();

        new ChangeServiceStatus().execute();

    }
    /**
     * Builds the URL from Global.URl and TASK_ID and queues a GET. It is called from onCreate on
     * the main thread and from the poller's background thread, and Volley delivers the listeners
     * on the main thread either way.
     */
    private void Task(){
        URL_TASK=Global.URl + "task/"+TASK_ID;
        Log.e("My App", "URL_TASK not parse malformed JSON: \"" + URL_TASK + "\"");

        StringRequest postRequest = new StringRequest(Request.Method.GET, URL_TASK,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Any missing key or value of the wrong type throws into the catch
                            // below, so the views updated before that point keep their new text
                            // and the rest keep their old text.
                            JSONObject task=new JSONObject(response);


                            service_status.setText("Estado: "+task.getString("status_string") );
                            uuid.setText(task.getString("uuid"));




                            getSupportActionBar().setTitle("Detalle Servicio: " + task.getString("uuid"));

                            SummaryBase.setText(task.getString("base_value"));
                            SumaryDistanceAdd.setText("Recargo distancia ("+ task.getString("add_km") + " Km)");
                            SummarySurcharge.setText(task.getString("add_km_value"));
                            SummaryTotal.setText(task.getString("total_value"));

                            // Both fields come as JSON text inside a string, so they are read with
                            // getString and parsed a second time.
                            overview_polyline=new JSONArray(task.getString("overview_polyline"));
                            AddressArray =new JSONArray(task.getString("address"));

                            // Statuses 3, 4 and 5 show the resource block; "resource" is also JSON
                            // text parsed a second time.
                            if(task.getInt("status") >2 && task.getInt("status")<6 ){
                                lineal_resource.setVisibility(View.VISIBLE);
                                JSONObject resource=new JSONObject(task.getString("resource"));
                                resource_name.setText(resource.getString("name"));
                                resource_phone.setText(resource.getString("phone"));
                                resource_place_number.setText(resource.getString("place_number"));
                            }
                            // Status 5 hides the call row, the phone and the place number, and
                            // stops polling. The loop sees time only after its current 5-second
                            // sleep, so no further request is queued.
                            if(task.getInt("status")==5){
                                layout_call_phone.setVisibility(View.GONE);
                                resource_phone.setVisibility(View.GONE);
                                resource_place_number.setVisibility(View.GONE);
                                time=100;
                            }

                            // Status 6 stops polling without changing any view.
                            if(task.getInt("status")==6){
                                time=100;
                            }
                            MarketAddress();

                        } catch (Throwable t) {
                            Log.e("My App", "Could not parse malformed JSON: \"" + t.getMessage() + "\"");
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ServiceActivity.this,"ZZZZZZZZZZ to fetch data: " + error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                })
        {
            // Returns an empty map; the task id travels in the URL path.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        // Requests go to the one queue held by VolleyApplication, so responses of overlapping
        // polls can arrive in any order and the last one to land wins.
        VolleyApplication.getInstance().getRequestQueue().add(postRequest);
    }


    /**
     * Puts a marker on the map for each address and a green line for each encoded route segment,
     * then eases the camera to fit the first two addresses, or the only one.
     */
    public void MarketAddress(){

        // Each address needs "lat" and "lng" strings that parse as doubles, plus an "address"
        // title. A JSONException skips only that entry; a NumberFormatException is not caught here
        // and ends the whole call in the caller's catch.
        for(int i=0; i<AddressArray.length(); i++){

            try {
                JSONObject json_address=AddressArray.getJSONObject(i);
                latLng=new LatLng(Double.parseDouble( json_address.getString("lat")),Double.parseDouble(json_address.getString("lng")));
                Log.e("TAPBSD", AddressArray.getJSONObject(i).getString("lat"));


                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(json_address.getString("address")));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }





        for (int i = 0; i < overview_polyline.length(); i++) {

            try {

                // Decodes the encoded-polyline text at 5 decimal digits of precision, so stored
                // integers are degrees times 100000; an integer of 4471283 becomes latitude
                // 44.71283.
                List<Point> directions = LineString.fromPolyline(overview_polyline.getString(i), Constants.PRECISION_5).coordinates();
                List<LatLng> latLngList = new ArrayList<>();

                for (int j = 0; j < directions.size(); j++) {
                    // GeoJSON points store longitude before latitude, so each value is taken by
                    // name rather than by position.
                    latLngList.add(new LatLng(directions.get(j).latitude(), directions.get(j).longitude()));
                }

                map.addPolyline(new PolylineOptions()
                        .addAll(latLngList)
                        .color(Color.parseColor("#62cb31"))
                        .width(2));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // A task with one address (a class) fits the camera to that address alone.
            int second = Math.min(1, AddressArray.length() - 1);
            // With three addresses second is min(1, 2) = 1. With none it is -1, getJSONObject(0)
            // throws first, and the catch leaves latLng1 and latLng2 as an earlier call set them.
            latLng1 =new LatLng(Double.parseDouble( AddressArray.getJSONObject(0).getString("lat")),Double.parseDouble(AddressArray.getJSONObject(0).getString("lng")));
            latLng2 =new LatLng(Double.parseDouble( AddressArray.getJSONObject(second).getString("lat")),Double.parseDouble(AddressArray.getJSONObject(second).getString("lng")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(latLng1)
                .include(latLng2)
                .build();

        // 50 pixels of padding around the bounds; the camera moves over 5000 ms.
        map.easeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds,50), 5000);

    }

    /**
     * Started once from onCreate with execute(). Its loop calls Task() on this worker thread and
     * sleeps 5 seconds between calls.
     */
    public class ChangeServiceStatus extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {

            while (1>time){
                try {
                    Task();
                    Thread.sleep(5000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

    }

    @Override
    public void onBackPressed() {
        // Stops polling before leaving; finish() and then startActivity open MemuActivity in this
        // screen's place.
        time=100;
        Intent  cambio = new Intent(this,MemuActivity.class);
        finish();
        startActivity(cambio);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up arrow behaves like back: it stops polling, then swaps this screen for
        // MemuActivity; returning true reports the event as handled.
        time=100;
        Intent  cambio = new Intent(this,MemuActivity.class);
        finish();
        startActivity(cambio);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The remaining lifecycle methods forward each call to the MapView, like onCreate does.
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
        // A screen that the system destroys stops polling too.
        time=100;
        mapView.onDestroy();
    }



}
