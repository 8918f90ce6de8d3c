/*
 * Collects the street address and city for the service received under "AddService", checks the
 * address with the server, then moves on to StepSummaryActivity. onCreate shows the service name,
 * date and time, then requests the cities offered for the service's type. The reply fills the city
 * spinner, with names and ids kept in two lists of matching index, and the chosen id is stored in
 * mCity. When NextStep is pressed and the address is long enough, SearchAddress posts it with
 * mCity. Only an "OK" reply copies the address, city and complement into the ServiceAdd and
 * forwards it.
 */
package co.melraria.clients;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Step3Activity extends AppCompatActivity{

    public ServiceAdd Service;
    public Button NextStep;
    public static String URLCITY;
    public static String URLDETALLE;
    protected TextView Services;
    protected TextView NameService;
    protected TextView DateService;

    public EditText CodePromo;

    public EditText address;
    public EditText complement;
    /**
     * This is the city id sent and stored when no spinner item has been chosen, and
     * onNothingSelected sets it back to this value.
     */
    public int mCity = 1;

    public Double lat;
    public Double lng;
    ProgressDialog progress;
    private Spinner select_city;
    protected ArrayAdapter<CharSequence> adapter;
    /**
     * Citie and IdCities are parallel lists: the spinner row at position i shows Citie.get(i) and
     * maps to IdCities.get(i). Both are created only when the cities reply arrives.
     */
    ArrayList<String> Citie;
    ArrayList<Integer> IdCities;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step3);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        address=findViewById(R.id.address);
        complement=findViewById(R.id.complements);
        Service = (ServiceAdd) getIntent().getExtras().getSerializable("AddService");

        Services = findViewById(R.id.Services);
        Services.setText(Service.getType_service_name());
        NameService = findViewById(R.id.name_type_service);
        NameService.setText(Service.getService_name());
        DateService = findViewById(R.id.date_service);
        DateService.setText(Service.getDate()+" "+Service.getTime());

        CodePromo = findViewById(R.id.code_discount);

        ImageView imgeView = findViewById(R.id.photo);

        imgeView.setImageResource(Service.getImagen());
        NextStep = findViewById(R.id.nextstep);
        NextStep.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Addresses shorter than 4 characters are refused here and no request is sent, so
                // "abc" is rejected and "Cl 5" is sent.
                if(address .getText().toString().length()<4)
                    Toast.makeText(getApplicationContext(),"Direccion "+address.getText().toString()+"No valida", Toast.LENGTH_LONG).show();
                else
                SearchAddress();
            }
        });

       select_city  = findViewById(R.id.select_city);
        Cities();
        select_city.setAdapter(adapter);
        select_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's rows are built from Citie in the same order, so the position
                // indexes IdCities directly.
                mCity = IdCities.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mCity = 1;
            }
        });
    }
    public void  SearchAddress() {
        // The dialog covers the screen until a response or error listener dismisses it; each path
        // below dismisses it.
        progress= ProgressDialog.show(this, "","Buscando dirección...");

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(address.getWindowToken(), 0);
        URLDETALLE=Global.URl+"address";
        StringRequest sr = new StringRequest(Request.Method.POST, URLDETALLE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonRootObject = new JSONObject(response);

                // This endpoint signals success with "OK" and returns its failure text under
                // "messager", while Cities checks for "success".
                if(jsonRootObject.getString("status").equals("OK")) {

                    // The ServiceAdd is updated only after the server accepts the address, so a
                    // rejected address never reaches the summary step. The fields are read again
                    // at response time, so any edits made while waiting are what get stored.
                    Service.setAddress(address.getText().toString());
                    Service.setCity_id(mCity);
                    Service.setComplement_address(complement.getText().toString());

                    Intent intent = new Intent(getApplication(), StepSummaryActivity.class);
                    intent.putExtra("AddService", Service);
                    startActivity(intent);

                progress.dismiss();

                }else{
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(),jsonRootObject.getString("messager"), Toast.LENGTH_LONG).show();
                }

                } catch (Throwable tx) {
                    // Bad JSON, a missing key, or anything thrown while starting the next activity
                    // all end up here and show the generic error message.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                    Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               progress.dismiss();
                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }) {

            // These are sent as form fields in the POST body: the address text and the city id as
            // a decimal string, both read when Volley builds the body.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("address", address.getText().toString());
                params.put("city", String.valueOf(mCity));

                return params;
            }

            // Every request to this endpoint carries the API credentials from Global in the
            // USERNAME and PASSWORD headers.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("PASSWORD", Global.ApiPassword);
                headers.put("USERNAME", Global.ApiUsername);
                return headers;
            }

        };
        // Sets 500000 ms, over eight minutes, per attempt with a retry count of 0, so a slow reply
        // is waited for once and is never resent.
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        VolleyApplication.getInstance().getRequestQueue().add(sr);
    }

    public void Cities() {

        progress= ProgressDialog.show(this, "","Buscando dirección...");



       // The list depends on the service type; for example, type 2 requests "app/cities-service/2"
       // under Global.URlS.
       URLCITY=Global.URlS+"app/cities-service/"+Service.getType_service();



        StringRequest sr = new StringRequest(Request.Method.GET, URLCITY, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonRootObject = new JSONObject(response);
                    JSONArray values = null;
                    // Both lists are replaced on every reply before the status is checked. A reply
                    // whose status is not "success" therefore leaves the spinner with an empty
                    // list and mCity at its last value.
                    Citie = new ArrayList<>();
                    IdCities = new ArrayList<>();
                    if(jsonRootObject.getString("status").equals("success")) {
                        // "data" is read as a string and parsed again, which works whether the
                        // server sends the array itself or a JSON string that holds it.
                        values = new JSONArray(jsonRootObject.getString("data"));
                        for (int i = 0; i < values.length(); i++) {
                            JSONObject jsonObject = values.getJSONObject(i);
                            Citie.add(jsonObject.getString("name"));
                            IdCities.add(jsonObject.getInt("id"));
                        }
                    }
                    // A new adapter is built from Citie and set on the spinner, with rows drawn in
                    // the platform's checked-list layout.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_checked, Citie);
                    select_city.setAdapter(adapter);
                }catch (Throwable t){
                    Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                }try {
                    Log.e("My App", "C"+response);
                    progress.dismiss();
                } catch (Throwable tx) {
               progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "XXXXXXUnable to fetch data: " + volleyError.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Uses the same single-attempt policy as SearchAddress.
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        VolleyApplication.getInstance().getRequestQueue().add(sr);
    }
}
