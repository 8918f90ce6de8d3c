/*
 * Shows the final summary for the ServiceAdd received under "AddService", prices it on the server,
 * applies a promo code, and creates the service. onCreate builds one JSON request body, JsonSend,
 * from the ServiceAdd and at once asks "client/calcule-service" for the price. Apply rewrites the
 * body's "code_promo" and asks for the price again, and NextStep posts the same body to
 * "client/create-service". StartService sends the body and records a mode in Status; a successful
 * reply either updates the price views or opens ServiceActivity for the new service.
 */
package co.melraria.clients;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSummaryActivity extends AppCompatActivity {
    public static String URLBASE;
    public ServiceAdd Service;
    public Button NextStep;
    public Button Apply;
    protected TextView Services;

    protected TextView ServiceName;
    protected TextView PromoMessage;
    protected TextView ServiceDate;
    protected TextView TitleDescuento;
    protected TextView ValueDescuento;
    protected TextView SerciceTotalValue;
    protected TextView ServiceAddress;
    protected TextView ServiceComplement;
    public EditText CodePromo;
    /**
     * Holds the mode of the most recent StartService call: 0 for a price calculation and 1 for
     * creation. The response handler reads this field, not the parameter, so each reply is handled
     * in the mode of the latest call rather than the call that sent it.
     */
    int Status;
    ProgressDialog progress;
    /**
     * This single request body is shared by every call. StartService turns it into text when
     * called, so changes to it affect only requests started afterwards.
     */
    JSONObject JsonSend = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_summary);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Service = (ServiceAdd) getIntent().getExtras().getSerializable("AddService");

        Services = findViewById(R.id.Services);
        Services.setText(Service.getType_service_name());
        PromoMessage = findViewById(R.id.promo_message);
        ServiceName = findViewById(R.id.service_name);
        ServiceName.setText(Service.getService_name());
        ServiceDate = findViewById(R.id.date_hour);
        ServiceDate.setText(Service.getDate()+" "+Service.getTime());
        ValueDescuento = findViewById(R.id.value_descuento);
        TitleDescuento = findViewById(R.id.title_descuento);
        // The discount and promo views start hidden, and only a successful calculation can show
        // them.
        ValueDescuento.setVisibility(View.GONE);
        TitleDescuento.setVisibility(View.GONE);
        PromoMessage.setVisibility(View.GONE);
        ServiceAddress = findViewById(R.id.address);
        ServiceAddress.setText(Service.getAddress());
        ServiceComplement = findViewById(R.id.address_complament);
        ServiceComplement.setText(Service.getComplement_address());
        SerciceTotalValue = findViewById(R.id.totalvalue);
        NextStep = findViewById(R.id.nextstep);
        NextStep.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             StartService("client/create-service",1);
            }
        });

        CodePromo = findViewById(R.id.code_discount);
        Apply = findViewById(R.id.apply);
        Apply.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JSONObject.put replaces the existing "code_promo" entry, so the body always
                // carries the last code entered, and that code is then priced.
                Service.setCodePromo(CodePromo.getText().toString());
                try {
                    JsonSend.put("code_promo", Service.getCodePromo() );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StartService("client/calcule-service", 0);
            }
        });
        ImageView imgeView = findViewById(R.id.photo);

        imgeView.setImageResource(Service.getImagen());
        try{

        // The address is sent as a one-element array. Its object repeats the address as both
        // "value" and "address" and carries an empty contact and phone.
        JSONArray addressData = new JSONArray();
        JSONObject singleAddress= new JSONObject();
        singleAddress.put("value", Service.getAddress());
        singleAddress.put("address", Service.getAddress());
        singleAddress.put("complement", Service.getComplement_address());
        singleAddress.put("contact","");
        singleAddress.put("phone", "");

        addressData.put(singleAddress);

            JsonSend.put("user_id", Global.UserID);
            JsonSend.put("code_promo", Service.getCodePromo());
            JsonSend.put("goback", 0);
            JsonSend.put("service_id",  Service.getService_id());
            JsonSend.put("city_id", Service.getCity_id());
            JsonSend.put("type_pay", Service.getType_pay());
            JsonSend.put("address", addressData);
            JsonSend.put("date",  Service.getDate());
            JsonSend.put("time",  Service.getTime());
            // The description is prefixed with "-", so a description "Paint" is sent as "-Paint".
            JsonSend.put("observation", "-" + Service.getDescrption());
            JsonSend.put("source", "ANDROID - 2.3"); //static text

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("My App", "Data SEND: \"" + JsonSend.toString());
        // The first price is requested as soon as the screen opens, using whatever promo code the
        // ServiceAdd already carried.
        StartService("client/calcule-service",0);
    }

    public void StartService(final String Action,final int status ) {


        // Mode 0 hides the discount lines before the request, so values from an earlier code are
        // not shown while the new price is pending.
        Status = status;
        if(Status == 0){
            ValueDescuento.setVisibility(View.GONE);
            TitleDescuento.setVisibility(View.GONE);
            PromoMessage.setVisibility(View.GONE);

            progress= ProgressDialog.show(this, "","Calculando...");

        }else {
            progress= ProgressDialog.show(this, "","Creando Servicio de "+Service.getService_name());
        }

        // The body is captured as text here, so later edits to JsonSend do not change this
        // request.
        final  String requestBody=   JsonSend.toString();
        URLBASE=Global.URlS+Action;

        StringRequest sr = new StringRequest(Request.Method.POST, URLBASE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonRootObject = new JSONObject(response);

                if(jsonRootObject.getString("status").equals("success")) {
                    // "data" is read as text and parsed again into an object, as the cities reply
                    // is in Step3Activity.
                    JSONObject jsonObject = new JSONObject(jsonRootObject.getString("data"));
                    if(Status == 0 ){
                        // A priced request can be created again after an earlier error.
                        NextStep.setText(R.string.create_service);
                        NextStep.setBackgroundColor(ContextCompat.getColor(StepSummaryActivity.this, R.color.ColorButton));
                        NextStep.setEnabled(true);
                        // Prices are shown as received: a discount_value of "5000" and a
                        // total_value of "45000" appear as "-$ 5000" and "$ 45000". The discount
                        // line becomes visible only when discount_status is true.
                        ValueDescuento.setText("-$ "+jsonObject.getString("discount_value"));
                        SerciceTotalValue.setText("$ "+jsonObject.getString("total_value"));

                        if(jsonObject.getBoolean("discount_status") ){
                            ValueDescuento.setVisibility(View.VISIBLE);
                            TitleDescuento.setVisibility(View.VISIBLE);

                        }
                        // A message of 0 or 1 character keeps PromoMessage hidden.
                        if(jsonObject.getString("discount_message").length()>1) {
                            PromoMessage.setVisibility(View.VISIBLE);
                            PromoMessage.setText(jsonObject.getString("discount_message"));
                        }

                    }else{
                        Intent intent=new Intent(StepSummaryActivity.this, ServiceActivity.class);
                        // The new service's id is passed as a string under "task". This activity
                        // is finished before the next one starts, so going back from
                        // ServiceActivity does not return to the summary.
                        intent.putExtra("task", String.valueOf(jsonObject.getInt("id")));//put the primary id
                        StepSummaryActivity.this.finish();
                        startActivity(intent);


                    }

                }else{
                    // A non-success status disables NextStep and shows the server message on it
                    // until a later calculation succeeds.
                    NextStep.setText(jsonRootObject.getString("message"));
                    NextStep.setBackgroundColor(ContextCompat.getColor(StepSummaryActivity.this, R.color.ColorTextNew));
                    NextStep.setEnabled(false);
                    Toast.makeText(getApplicationContext(), "Error:" + jsonRootObject.getString("message"), Toast.LENGTH_LONG).show();
                }

                } catch (Throwable tx) {
                    Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                    Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                }
                // Runs after both the handled reply and the parse-failure path, so the dialog
                // closes whether or not the reply could be read.
                progress.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress.dismiss();
                Toast.makeText(getApplication(), "XXXXXXUnable to fetch data: " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends the captured JSON text as UTF-8 bytes; if encoding fails, the request goes
                // out with no body.
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
            // Declares the body as JSON, so the server reads it as a JSON document rather than as
            // form fields.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        VolleyApplication.getInstance().getRequestQueue().add(sr);
    }
}
