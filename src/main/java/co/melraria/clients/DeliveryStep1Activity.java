/*
 * Collects a second delivery address after showing the first address handed over by the previous
 * screen, checks it with the server, and forwards both addresses with the delivery data to the
 * next step. onCreate unpacks the serialized DeliveryAdd and Address extras, binds the input
 * fields and wires the next button, which calls SearchAddress only when the typed address is long
 * enough. SearchAddress posts the address and city id as form parameters with credential headers.
 * On an "OK" status it fills the Address field from the inputs and starts DeliveryStep2Activity;
 * otherwise it shows the server's message. The progress dialog opened before the request is
 * dismissed on every response and error path.
 */
package co.melraria.clients;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeliveryStep1Activity extends AppCompatActivity {
    /**
     * Delivery data carried between steps; its city id is sent to the server and copied into the
     * new address.
     */
    public DeliveryAdd DeliveryAdd;
    /**
     * Address typed on this screen; stays empty until the server accepts it.
     */
    public Address Address;
    /**
     * Address received from the previous screen, shown read-only and passed on unchanged.
     */
    public Address Address1;

    public Button NextStep;

    public TextView addressT;
    public EditText Taddress;
    public EditText complement;
    public EditText contact;
    public EditText phone;

    /**
     * Rebuilt from Global.URl on each search, so it always holds the last endpoint used.
     */
    public static String URLDETALLE;
    /**
     * Opened in SearchAddress and closed from the Volley callbacks, so it must be assigned before
     * the request is queued.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_step1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        Address = new Address();

        // The extras must carry a DeliveryAdd under "DeliveryAdd" and the first address under
        // "Address".
        DeliveryAdd = (co.melraria.clients.DeliveryAdd) getIntent().getExtras().getSerializable("DeliveryAdd");
        Address1 = (co.melraria.clients.Address) getIntent().getExtras().getSerializable("Address");

        Taddress = findViewById(R.id.address);
        complement = findViewById(R.id.complements);
        contact = findViewById(R.id.contact);
        phone = findViewById(R.id.phone);

        addressT = findViewById(R.id.address_);
        // Shows the first address followed by its comments, separated by one space.
        addressT.setText(Address1.getAddress() + " " + Address1.getComments());

        NextStep = findViewById(R.id.nextstep);
        NextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text, spaces included, must have at least 4 characters: "Cl 5" passes,
                // "Cra" is refused.
                if (Taddress.getText().toString().length()<4)
                {
                    Toast.makeText (getApplicationContext(),"Direccion " + Taddress.getText().toString() + "No valida",  Toast.LENGTH_LONG).show();
                }
                else {

                    SearchAddress();
                }
            }
        });

    }

    public void SearchAddress(){
        // The dialog appears before the keyboard is hidden and before the request is built.
        progress = ProgressDialog.show(this, "", "Buscando dirección...");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Closes the soft keyboard opened by the address field.
        imm.hideSoftInputFromWindow(Taddress.getWindowToken(), 0);


        URLDETALLE = Global.URl + "address";

        StringRequest volleyRequest = new StringRequest (Request.Method.POST, URLDETALLE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonResponse = new JSONObject (response);

                            // Only the exact status "OK" advances; any other value shows the
                            // server's "messager" text.
                            if (jsonResponse.getString("status").equals("OK")){

                                // Fields are read when the response arrives, so edits made while
                                // the request was pending are what get stored.
                                Address.setCity_id(DeliveryAdd.getCityId());
                                Address.setAddress(Taddress.getText().toString());
                                Address.setComments(complement.getText().toString());
                                Address.setContac(contact.getText().toString());
                                Address.setPhone(phone.getText().toString());

                                Intent homeIntent = new Intent(getApplication(), DeliveryStep2Activity.class);
                                homeIntent.putExtra("DeliveryAdd", DeliveryAdd);
                                // The incoming "Address" is passed on as "Address1" and the new
                                // one as "Address", the keys DeliveryStep2Activity reads.
                                homeIntent.putExtra("Address1", Address1);
                                homeIntent.putExtra("Address", Address);
                                startActivity(homeIntent);
                                progress.dismiss();
                            }
                            else {
                                progress.dismiss();
                                Toast.makeText (getApplicationContext(),jsonResponse.getString("messager"),  Toast.LENGTH_LONG).show();
                            }
                        } catch (Throwable t) {
                            progress.dismiss();
                            Log.e ("My App", "Could not parse malformed JSON: \"" + response + "\"");
                            Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Runs on network failures, timeouts and HTTP error codes.
                        progress.dismiss();
                        Toast.makeText (getApplicationContext(), "XXXXXXUnable to fetch data: " + error.getMessage(),  Toast.LENGTH_LONG).show();

                    }


                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends these as a form-encoded body, read from the fields at send time.
                params.put("address", Taddress.getText().toString());
                params.put("city", String.valueOf(DeliveryAdd.getCityId()));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                // The API credentials travel as headers on every request.
                params.put("PASSWORD", Global.ApiPassword);
                params.put("USERNAME", Global.ApiUsername);

                return params;
            }
        };

        // Waits up to 500,000 ms and makes no retries, so the POST is sent once.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyApplication.getInstance().getRequestQueue().add(volleyRequest);

    }


}
