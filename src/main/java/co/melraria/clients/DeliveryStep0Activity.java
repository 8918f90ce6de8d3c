/*
 * First delivery screen: collects an address, a city, contact details and a phone number, and
 * checks the address with the server before moving on. onCreate loads the city list into the
 * spinner. The spinner's selection sets mCity. The next button sends the address and mCity to the
 * "address" endpoint, and on success fills an Address and a DeliveryAdd and opens
 * DeliveryStep1Activity with both as extras. Cities and SearchAddress share the progress field for
 * their loading dialog.
 */
package co.melraria.clients;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryStep0Activity extends AppCompatActivity  {

    public EditText Taddress, complement, contact, phone;

    /**
     * Parallel lists indexed by spinner position: Citie holds the shown names and IdCities holds
     * the matching ids as strings.
     */
    ArrayList<String> Citie;
    ArrayList<String> IdCities;
    public static String URLCITY;
    public Button NextStep;
    public static String URLDETALLE;
    public String Address2;
    private Spinner select_city;
    protected ArrayAdapter<CharSequence> adapter;
    /**
     * Starts at 1 and keeps that value until the spinner reports a selection; onNothingSelected
     * sets it to 0.
     */
    public int mCity = 1   ;
    public Address Address;
    public Address Address1;
    public DeliveryAdd DeliveryAdd;
    public Double lat;
    public Double lng;

    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_step0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DeliveryAdd = new DeliveryAdd();
        Address= new Address();
        Address1= new Address();

        Taddress = findViewById(R.id.address);
        complement = findViewById(R.id.complements);
        contact = findViewById(R.id.contact);
        phone = findViewById(R.id.phone);

         NextStep = findViewById(R.id.nextstep);
         NextStep.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v)
             {
                 // Addresses shorter than 4 characters are rejected with no request; "abc" fails
                 // and "Cl 5" passes. The toast joins the text and "No valida" with no space
                 // between them.
                 if (Taddress.getText().toString().length() < 4) {
                     Toast.makeText(getApplicationContext(), "Direccion "+Taddress.getText().toString() + "No valida",
                             Toast.LENGTH_LONG).show();

                 }else{

                     SearchAddress();
                 }
             }
         });

        select_city = findViewById(R.id.select_city);
        select_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the position into a city id through IdCities; for example data
                // [{"id":"7","name":"Centro"}] with position 0 sets mCity to 7. The spinner also
                // reports its first item once the adapter is set, so mCity follows the first city
                // from then on.
                mCity = Integer.parseInt(IdCities.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                mCity = 0;
            }
        });
        // Runs last because Cities uses Taddress for the keyboard token and fills select_city,
        // which have to be found first.
        Cities();
    }

    public void Cities(){
        // Each call replaces the shared progress field, so the callbacks dismiss whichever dialog
        // was shown last.
        progress = ProgressDialog.show(this, "", "Buscando dirección...");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(Taddress.getWindowToken(), 0);


        URLCITY = Global.URlS + "app/cities-service/1";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLCITY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both lists are created again on every response, so a reply without
                            // "success" leaves the spinner with no cities.
                            Citie = new  ArrayList<String>();
                            IdCities = new  ArrayList<String>();
                                if (jsonObject.getString("status").equals("success")){
                                    JSONArray itemsCities = new JSONArray(jsonObject.getString("data"));
                                    for (int i = 0; i < itemsCities.length(); i++) {
                                        JSONObject city = itemsCities.getJSONObject(i);
                                        Citie.add(city.getString("name"));
                                        IdCities.add(city.getString("id"));
                                    }
                                }

                            // The adapter is set even when the status was not "success", which
                            // clears any earlier list from the spinner.
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_checked, Citie);
                            select_city.setAdapter(adapter2);
                       }
                        catch (Throwable t) {
                            Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                        }

                        // Runs after the parsing block whatever its outcome, so the dialog is
                        // dismissed whether or not the city list parsed.
                        try {
                                Log.e("My App", "C"+response);
                                progress.dismiss();
                        } catch (Throwable t) {
                            progress.dismiss();
                            Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "XXXXXX" + "Unable to fetch data: " + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Timeout of 500000 ms with 0 retries: a slow request is waited on for a long time and is
        // never re-sent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyApplication.getInstance().getRequestQueue().add(stringRequest);


    }

    public void SearchAddress(){

        progress = ProgressDialog.show(this, "", "Buscando dirección...");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(Taddress.getWindowToken(), 0);

        URLDETALLE = Global.URlS + "address";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLDETALLE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The fields are read from the inputs when the reply arrives, not when
                            // the request was sent, so edits made while waiting are what gets
                            // forwarded.
                            if (jsonObject.getString("status").equals("success")){

                                Address.setCity_id(mCity);
                                Address.setAddress(Taddress.getText().toString());
                                Address.setComments(complement.getText().toString());
                                Address.setContac(contact.getText().toString());
                                Address.setPhone(phone.getText().toString());
                                DeliveryAdd.setUserId(Global.UserID);
                                DeliveryAdd.setCityId(mCity);
                                // DeliveryAdd keeps the address as the text that Address.toString
                                // returns, while the Address object itself goes into its own
                                // extra.
                                DeliveryAdd.setAddress(Address.toString());

                                // Both objects travel as Serializable extras, so
                                // DeliveryStep1Activity receives copies and changes there do not
                                // reach this screen.
                                Intent intent2= new Intent(getApplication(), DeliveryStep1Activity.class);
                                intent2.putExtra("DeliveryAdd",DeliveryAdd);
                                intent2.putExtra("Address",Address);
                                startActivity(intent2);

                                progress.dismiss();
                            }else{

                                progress.dismiss();
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        }
                        catch (Throwable t) {

                            progress.dismiss();
                            Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                            Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(),"XXXXXX" + "Unable to fetch data: " + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("address", Taddress.getText().toString());
                map.put("city", String.valueOf(mCity));
                return map;
                }

            @Override
            public Map<String, String> getHeaders()throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The API account of the settings is sent with every address lookup.
                params.put("PASSWORD", Global.ApiPassword);
                params.put("USERNAME", Global.ApiUsername);
                return params;
            }

        };
        // Same policy as the city request: one attempt with a long timeout, so a tap never sends
        // the address twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyApplication.getInstance().getRequestQueue().add(stringRequest);

        }

    }
