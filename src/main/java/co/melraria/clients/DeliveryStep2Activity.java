/*
 * Last input step before pricing: shows both addresses, collects declared value, promo code,
 * package type and a go-back switch, and asks the server to price the service. onCreate unpacks
 * the DeliveryAdd, Address1 and Address extras and wires the spinner and button. The button
 * validates the declared value, stores it with the promo code and package into DeliveryAdd, then
 * calls Calculate. Calculate builds one JSON body holding both addresses and the options, posts it
 * as raw JSON, and on "success" opens CalculateActivity with the server's "data" string and the
 * exact body sent. JsonSend is a field, so each press rewrites the same keys in one object.
 */
package co.melraria.clients;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryStep2Activity extends AppCompatActivity {

    protected ArrayAdapter<CharSequence> AdaptePacket;
    protected ArrayAdapter<CharSequence> AdapterGoBack;

    private Spinner TypePacket;
    private Spinner GoBack;

    /**
     * Delivery data from the earlier steps; declared value, promo code and package are written
     * into it here.
     */
    public DeliveryAdd DeliveryAdd;
    /**
     * Second address, typed on the previous screen.
     */
    public Address Address;
    /**
     * First address, carried unchanged from the start of the flow.
     */
    public Address Address1;

    public EditText VDeclade;
    public EditText CodePromo;
    Switch GoBackSwitch;


    public Button NextStep;

    public TextView addressT, addressT2;

    /**
     * One-based index of the chosen package type, sent through DeliveryAdd.setPacket.
     */
    int intPacket;
    int intGoBack;

    public ProgressDialog progress;

    public static String URL_CALCULATE;

    /**
     * Shared between Calculate and its request; every key is put again on each call, so repeated
     * presses replace earlier values.
     */
    JSONObject JsonSend = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_step2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The keys must match the ones DeliveryStep1Activity puts on its intent.
        DeliveryAdd = (co.melraria.clients.DeliveryAdd) getIntent().getExtras().getSerializable("DeliveryAdd");
        Address1 = (co.melraria.clients.Address) getIntent().getExtras().getSerializable("Address1");
        Address  = (co.melraria.clients.Address) getIntent().getExtras().getSerializable("Address");

        addressT = findViewById(R.id.address_);
        addressT.setText(Address1.getAddress() + " " + Address1.getComments());

        addressT2 = findViewById(R.id.address2);
        addressT2.setText(Address.getAddress() + " " + Address.getComments());

        VDeclade = findViewById(R.id.value_declade);
        CodePromo = findViewById(R.id.code_discount);
        GoBackSwitch = findViewById(R.id.goback_status);


        // Package choices come from the R.array.packet resource.
        AdaptePacket = ArrayAdapter.createFromResource(this,R.array.packet, android.R.layout.simple_spinner_item);
        AdaptePacket.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TypePacket = findViewById(R.id.select_package);
        TypePacket.setAdapter(AdaptePacket);


        TypePacket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shifts to one-based: the first entry, position 0, gives 1.
                intPacket = position + 1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first package type.
                intPacket = 1;
            }
        });


        NextStep = findViewById(R.id.nextstep);
        NextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty declared value is refused before parsing.
                if (VDeclade.getText().toString().length() < 1){
                    Toast.makeText (getApplicationContext(),"Valor declarado," + "Es obligatorio",  Toast.LENGTH_LONG).show();
                }
                else {
                    // The limit is 2,000,000; input that is not a whole number, or too large for
                    // an int, is refused with its own message.
                    try {
                        // The limit is inclusive: "2000000" is accepted and "2000001" is refused.
                        if (Integer.valueOf(VDeclade.getText().toString()) > 2000000){
                            Toast.makeText (getApplicationContext(),"Valor declarado, No puede ser mayor a $ 2.000.000",  Toast.LENGTH_LONG).show();

                        }else{
                            // The text is parsed a second time to store the value once it has
                            // passed the limit check.
                            DeliveryAdd.setDeclaredValue(Integer.valueOf(VDeclade.getText().toString()));
                            DeliveryAdd.setCodePromo(CodePromo.getText().toString());
                            DeliveryAdd.setPacket(intPacket);

                            Calculate();
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText (getApplicationContext(),"Valor declarado, No valido",  Toast.LENGTH_LONG).show();
                    }
                    
                }
            }
        });

    }

    public void Calculate(){

        // Dismissed in every branch of the response and error listeners.
        progress = ProgressDialog.show(this, "Calculando...", "Por favor espere...");

        // Order matters: the first address goes in at index 0 and the second at index 1.
        JSONArray JCalculate = new JSONArray();

        try {

             JSONObject JsonAddress1 = new JSONObject();

                // "value" and "address" both carry the same street text.
                JsonAddress1.put( "value" , Address1.getAddress());
                JsonAddress1.put( "address" , Address1.getAddress());
                JsonAddress1.put( "complement" , Address1.getComments());
                JsonAddress1.put( "contact" , Address1.getContac());
                JsonAddress1.put( "phone" ,Address1.getPhone());

            JCalculate.put(JsonAddress1);

            JSONObject JsonAddress = new JSONObject();

                JsonAddress.put( "value" , Address.getAddress());
                JsonAddress.put( "address" , Address.getAddress());
                JsonAddress.put( "complement" , Address.getComments());
                JsonAddress.put( "contact" , Address.getContac());
                JsonAddress.put( "phone" ,Address.getPhone());

            JCalculate.put(JsonAddress);

            // Fixed values sent with every calculation.
            JsonSend.put("service_id", 1);
            JsonSend.put("source", "ANDROID - 2.3");

            JsonSend.put("code_promo", DeliveryAdd.getCodePromo());
            JsonSend.put("user_id", Global.UserID);
            JsonSend.put("city_id", DeliveryAdd.getCityId());
            // The go-back choice is read from the switch at send time and is not stored on
            // DeliveryAdd.
            JsonSend.put("goback", GoBackSwitch.isChecked());
            JsonSend.put("declared_value", DeliveryAdd.getDeclaredValue());
            JsonSend.put("observation", "-");
            // Combines comments, contact and phone; for example comments "Apto 2", contact
            // "Portería" and phone "300" give "Apto 2 -Contacto:Portería -CEL: 300".
            JsonSend.put( "observation_ini" , Address1.getComments() + " -" + "Contacto:" + Address1.getContac() + " -" +"CEL: " + Address1.getPhone());
            JsonSend.put( "observation_end" , Address.getComments() + " -" + "Contacto:" + Address.getContac() + " -" +"CEL: " + Address.getPhone());

            // The two-address array goes under "address".
            JsonSend.put("address", JCalculate);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured as final so the anonymous request can return it from getBody and the listener
        // can forward it.
        final String requestBody = JsonSend.toString();

        Log.e("My App", "JSON OKS: \"" + JsonSend.toString() + "\"");


        // Uses the Global.URlS base, not the Global.URl base of the address check.
        URL_CALCULATE = Global.URlS + "client/calcule-service";


        StringRequest volleyRequest = new StringRequest (Request.Method.POST, URL_CALCULATE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonResponse = new JSONObject (response);

                            // This endpoint signals success with "success", unlike the "OK"
                            // checked in the previous step.
                            if (jsonResponse.getString("status").equals("success")){
                                progress.dismiss();
                                Intent intent = new Intent(getApplicationContext(), CalculateActivity.class);
                                // The next screen receives the price data and the request body as
                                // JSON strings to parse itself.
                                intent.putExtra("calculate", jsonResponse.getString("data"));
                                intent.putExtra("JsonSend", requestBody);
                                startActivity(intent);
                            }
                            else {
                                progress.dismiss();
                                // The server's "status_message" explains the refusal.
                                Toast.makeText (getApplicationContext(), "Error:" + jsonResponse.getString("status_message"), Toast.LENGTH_LONG).show();
                            }



                        }

                        catch (Throwable t) {
                            progress.dismiss();
                            Log.e ("My App", "Could not parse malformed JSON: \"" + response + "\"");
                            Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progress.dismiss();
                        // Runs on network failures, timeouts and HTTP error codes.
                        Toast.makeText (getApplicationContext(), "XXXXXXUnable to fetch data: " + error.toString(), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            public String getBodyContentType()
            {
                // Tells the server the body is JSON rather than form fields.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Encodes the body as UTF-8 to match the declared charset.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

        };

        // Same single-attempt policy as the address check: a 500,000 ms timeout and no retries.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyApplication.getInstance().getRequestQueue().add(volleyRequest);

    }
}
