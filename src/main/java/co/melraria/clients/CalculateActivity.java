/*
 * Shows a quote already computed elsewhere and lets the user turn it into a service. onCreate
 * reads two string extras: "calculate" (a JSON quote) and "JsonSend" (the request body, kept as
 * is). It fills the price and summary views from the quote, then draws the quote's addresses as
 * markers and its encoded route segments as polylines once the map is ready. The add-address
 * button calls CreateService, which POSTs the stored body and opens ServiceActivity with the new
 * id. The MapView gets every lifecycle callback the activity overrides, so map resources follow
 * the screen.
 */
package co.melraria.clients;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed quote (Calculate, overview_polyline, AddressArray) in fields, because the map
 * callback and the create request run after onCreate has returned.
 */
public class CalculateActivity extends AppCompatActivity {

    public TextView SumaryDistanceAdd, totalvalue, kmsvalue, Dtovalue, TxtBase;
    private MapView mapView;

    public static String URL_TASK_CREATE;
    public static String URLDETALLE;
    public static String URLCHANGE;
    public static String STATUS;
    public String requestBody;
    public CardView kms;
    public TextView SumaryValue, SummaryTotal, SummarySurcharge, SummaryBase;
    public Button btnAddress;
    public LinearLayout LayoutPrice,  LinearResumen;
    ProgressDialog progress;

    /**
     * Parsed from the quote's "route" and "address" keys in onCreate and read only inside the
     * map-ready callback.
     */
    public JSONArray overview_polyline, AddressArray;
    public JSONObject Calculate;
    public String idAddress;
    /**
     * latLng is reassigned for each address while markers are placed, so after the loop it holds
     * the last address.
     */
    public LatLng latLng, latLng1, latLng2;

    public LinearLayout general;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox has to be initialised before a layout that contains a MapView is inflated, so
        // this call comes before setContentView.
        Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN");
        setContentView(R.layout.activity_calculate);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        SummaryBase = findViewById(R.id.summary_base);
        SummarySurcharge = findViewById(R.id.summary_surcharge);
        SumaryDistanceAdd = findViewById(R.id.sumary_distance_add);
        SumaryValue = findViewById(R.id.summary_value);
        Dtovalue = findViewById(R.id.value_descuento);
        TxtBase = findViewById(R.id.txt_base);
        SummaryTotal = findViewById(R.id.summary_total);

        general = findViewById(R.id.general);
        kmsvalue = findViewById(R.id.kms);
        totalvalue = findViewById(R.id.price);

        LinearResumen = findViewById(R.id.Linear_resumen);

        // Tapping the price toggles the cost summary
        LayoutPrice = findViewById(R.id.layout_price);
        LayoutPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LinearResumen.getVisibility() == View.VISIBLE) {
                    LinearResumen.setVisibility(View.GONE);
                } else {
                    LinearResumen.setVisibility(View.VISIBLE);
                }
            }
        });

        // Kept as the raw string from the previous screen and sent byte for byte by CreateService;
        // it is not parsed here.
        requestBody = extras.getString("JsonSend");
        try {
            // A JSONException stops filling at the first missing key, so the views after it keep
            // whatever text the layout gave them.
            Calculate = new JSONObject(extras.getString("calculate"));

             TxtBase.setText(Calculate.getString("base_text"));
             // Server values are shown as they come, with only a prefix added; for example a
             // discount_value of "5000" is shown as "- $ 5000".
             Dtovalue.setText("- $ "+Calculate.getString("discount_value"));
             SummaryBase.setText("$ " +Calculate.getString("base_value"));

             kmsvalue.setText(Calculate.getString("distance"));
             totalvalue.setText("$ "+Calculate.getString("total_value"));
             SumaryDistanceAdd.setText(Calculate.getString("distance_surcharge_text"));
             SummarySurcharge.setText("$ "+Calculate.getString("distance_surcharge"));
             SumaryValue.setText("$ "+Calculate.getString("declared_value"));
             SummaryTotal.setText("$ "+Calculate.getString("total_value"));
             // Reading the value with getString and parsing it again accepts "route" and "address"
             // either as nested JSON arrays or as JSON-encoded strings, because org.json turns a
             // nested value into its JSON text.
             overview_polyline = new JSONArray(Calculate.getString("route"));
             AddressArray = new JSONArray(Calculate.getString("address"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mapView = findViewById(R.id.mapView);
        // MapView needs its lifecycle calls forwarded (the rest below); this one must come before
        // getMapAsync.
        mapView.onCreate(savedInstanceState);
        // Runs later, on the main thread, once the map object exists; by then the quote fields
        // have been set by the code above.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull MapboxMap mapboxMap) {

                // The style callback is empty, so markers and polylines are added right away
                // without waiting for the style to finish loading.
                mapboxMap.setStyle("mapbox://styles/mapbox/light-v10", new Style.OnStyleLoaded() {
                    @Override

                    public void onStyleLoaded(@NonNull Style style) {
                    }
                });
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // Each address adds one marker and one point to the bounds; an entry that throws
                // JSONException is skipped, and the loop moves on to the next.
                for (int i = 0; i < AddressArray.length(); i++) {
                    try {
                        JSONObject AddressMap = AddressArray.getJSONObject(i);
                        // Coordinates arrive as strings under "latitud" and "longitud" and are
                        // parsed to doubles; for example "4.65" and "-74.05" give LatLng(4.65,
                        // -74.05).
                        latLng = new LatLng(Double.parseDouble(AddressMap.getString("latitud")),Double.parseDouble(AddressMap.getString("longitud")));
                        builder.include(latLng);
                        mapboxMap.addMarker(new MarkerOptions().position(latLng).title(AddressMap.getString("direccion_format")));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Fits every marker in view with 50 pixels of padding and animates the camera move
                // over 5000 ms.
                mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50), 5000);
                // Each route entry is an encoded polyline with precision 5
                for (int i = 0; i < overview_polyline.length(); i++) {
                    try {
                        LineString lineString = LineString.fromPolyline(overview_polyline.getString(i), Constants.PRECISION_5);
                        List<Point> mPoints = lineString.coordinates();
                        List<LatLng> mLatlangs = new ArrayList<LatLng>();
                        for (int j = 0; j < mPoints.size(); j++) {
                            // GeoJSON Point keeps longitude and latitude, while LatLng takes
                            // latitude first, so each point is rebuilt field by field rather than
                            // passed through.
                            mLatlangs.add(new LatLng(mPoints.get(j).latitude(), mPoints.get(j).longitude()));
                        }
                        // Each route entry becomes its own green polyline, 2 units wide, so the
                        // segments are drawn separately rather than joined.
                        mapboxMap.addPolyline(new PolylineOptions().addAll(mLatlangs).color(Color.parseColor("#62cb31")).width(2));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }




            }
        });
        btnAddress = findViewById(R.id.add_address);
        // Any exception thrown while the request is being built is only printed; what the server
        // returns is handled inside CreateService.
        btnAddress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                try{
                    CreateService();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }
    /**
     * Posts the stored request body and opens ServiceActivity with the new service id on success.
     * Every path dismisses the dialog.
     */
    public void CreateService(){
        // The dialog goes into a field so that the response and error listeners, which run later,
        // can dismiss it.
        progress = ProgressDialog.show(this, "", "Creando servicio...");
        URL_TASK_CREATE = Global.URlS + "client/create-service";

        // The URL is rebuilt on every call from Global.URlS, so a change to the base address takes
        // effect on the next tap.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TASK_CREATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A non-"success" status closes the dialog and shows the server's
                            // message.
                            if (jsonObject.getString("status").equals("success")) {
                                // "data" is read as a string and parsed again, which works whether
                                // the server nests the object or sends it JSON-encoded.
                                JSONObject resultado = new JSONObject(jsonObject.getString("data"));
                                Intent intent= new Intent(CalculateActivity.this, ServiceActivity.class);
                                // ServiceActivity receives the id as a string extra named "task";
                                // for example data {"id": 42} gives "42".
                                intent.putExtra("task", String.valueOf(resultado.getInt("id")));
                                startActivity(intent);
                                progress.dismiss();

                            } else {
                                progress.dismiss();
                                Toast.makeText(CalculateActivity.this, "Error:" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Throwable t) {
                            // Catches bad JSON as well as a missing "status", "data" or "id" key,
                            // so any response that cannot be used still closes the dialog.
                            progress.dismiss();
                            Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                            Toast.makeText(CalculateActivity.this, R.string.error_message, Toast.LENGTH_LONG).show();

                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(CalculateActivity.this, "XXXXXX" + "Unable to fetch data: " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON, the same encoding getBody uses to turn
                // requestBody into bytes.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // A null requestBody gives a null body, so the POST is sent with no content.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // The request goes to the app-wide Volley queue; both listeners run on the main thread,
        // which lets them touch views and the dialog.
        VolleyApplication.getInstance().getRequestQueue().add(stringRequest);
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




}
