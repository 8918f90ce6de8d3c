/*
 * Second step of adding a service: choosing one service of the type passed in the "AddService"
 * ServiceAdd. RestServices GETs the services for that type; on a "success" status it updates the
 * type name, then parse turns the services array into ListServices items. parse also fills the
 * parallel id and name lists and marks the item whose id matches the current choice. The items go
 * to a new DefaultAdapter shown in the RecyclerView, with this activity as its CustomListener. A
 * tap arrives in onClick(int, View), which stores the chosen id and name in the ServiceAdd and
 * rebuilds the adapter so the mark moves. Next passes the ServiceAdd to Step2Activity once a
 * service id above zero is set.
 */
package co.melraria.clients;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step1Activity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, CustomListener {
    public LayoutInflater inflater;
    public Button NextStep;
    protected TextView Edit_Time;
    private listServicesAdapter mAdapter;
    public static List<ListServices> LServices;
    protected TextView Services;
    protected TextView NameService;
    protected TextView Edit_Date;
    public static String URL_SERVICES;
    public ListView listView;
    public static ServiceAdd Service;

    /**
     * Parallel to LServices: index i of SERVICES, NAMESERVICE and LServices describes the same
     * service. parse replaces all three together.
     */
    public static ArrayList<Integer> SERVICES;
    public static ArrayList<String> NAMESERVICE;
    /**
     * Kept after the response so onClick can run parse again on the same data.
     */
    public JSONArray obj;


    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    public DefaultAdapter adapters;
    private  RecyclerView rv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Same precondition as the previous step: the intent must carry a ServiceAdd under
        // "AddService".
        Service=(ServiceAdd) getIntent().getExtras().getSerializable("AddService");
        NameService=findViewById(R.id.name_type_service);
        NameService.setText(Service.getType_service_name());

        ImageView image = findViewById(R.id.photo);
        image.setImageResource(Service.getImagen());

        mAdapter = new listServicesAdapter(this);
        listView = this.findViewById(R.id.list1);
        listView .setAdapter(mAdapter);

        inflater = this.getLayoutInflater();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idr){
                // Refills the list from LServices first, then sets the check icon on the tapped
                // row's image and copies that row's id and name into Service.
                mAdapter.swapServices(LServices);
                ListServices list = (ListServices) parent.getItemAtPosition(position);

// Locating the checked item view

                ImageView image = view.findViewById(R.id.images);
                image.setImageResource(R.drawable.ic_check_on);
                Service.setService_id(list.getId());
                Service.setService_name(list.getName());
            }
        });

        NextStep=findViewById(R.id.nextstep);
        NextStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any service id above zero counts as chosen; zero or less shows the toast and
                // stays on this screen.
                if(Service.getService_id() > 0 ) {
                    Intent cambio = new Intent(getApplication(), Step2Activity.class);
                    cambio.putExtra("AddService", Service);
                    startActivity(cambio);
                }else{
                    Toast.makeText(getApplicationContext(), "Seleccion un servicio", Toast.LENGTH_LONG).show();

                }
            }
        });
        recyclerView = findViewById(R.id.list);

        // Row changes never resize the RecyclerView itself, which lets it skip relayout of its own
        // size.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The ListView is hidden; services are shown in the RecyclerView, whose adapter
        // RestServices sets once the response arrives.
        listView.setVisibility(View.GONE);

        RestServices();

    }

    /**
     * Both parallel lists are reassigned before the loop, so a JSONException partway leaves them
     * holding only the entries read so far. With ids [4, 7] and Service holding id 7, the second
     * item gets statu 1 and the first keeps its default.
     */
    private List<ListServices> parse( JSONArray obj) throws JSONException {
        ArrayList<ListServices> items = new ArrayList<ListServices>();
        SERVICES=new ArrayList<Integer>();
        NAMESERVICE=new ArrayList<String>();
        for (int i = 0; i < obj.length(); i++) {
            JSONObject json = obj.getJSONObject(i);
            ListServices item = new ListServices();
            item.setId(json.getInt("id"));
            item.setName(json.getString("name"));
            SERVICES.add(json.getInt("id"));
            NAMESERVICE.add(json.getString("name"));

            if( Service.getService_id() == item.getId()){
                item.setStatu(1);

            }
            item.setDescrption(json.getString("description"));
            items.add(item);
        }
        return items;
    }


    public void RestServices(){
        // The type id goes in the path under Global.URlS.
        URL_SERVICES=Global.URlS + "app/list-services/" + Service.getType_service();
        StringRequest postRequest = new StringRequest(Request.Method.GET, URL_SERVICES,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("My App CACULO", "JSON OKS: \"" + response + "\"");
                            JSONObject json = new JSONObject(response);
                            // Any status other than "success" shows the error toast and leaves the
                            // list as it was. "data" and "service" are read as text and parsed
                            // again into objects.
                            if(json.getString("status").equals("success")) {
                                JSONObject servicio=new JSONObject(json.getString("data"));
                                JSONObject  type_services=new JSONObject(servicio.getString("service"));
                                // The type name from the server replaces the one received from the
                                // previous step.
                                Service.setType_service_name(type_services.getString("name"));
                                obj=new JSONArray(servicio.getString("services"));
                                LServices = parse(obj);

                                // A new adapter is built on each successful response, with this
                                // activity as its click listener.
                                adapters = new DefaultAdapter(LServices ,Step1Activity.this);
                                recyclerView.setAdapter(adapters);

                            }else{
                                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Throwable t) {
                            // Any failure in parsing, including one thrown from parse, logs the
                            // whole response text and leaves the old adapter in place.
                            Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),R.string.error_message,Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        VolleyApplication.getInstance().getRequestQueue().add(postRequest);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(getApplicationContext(), "SSSCASA: " , Toast.LENGTH_LONG).show();

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the id and name at the same index from the parallel lists, then runs parse again so
     * only that item gets statu 1. For ids [4, 7], position 1 stores id 7. A position outside the
     * lists throws IndexOutOfBoundsException, which the catch logs, and the selection stays
     * unchanged.
     */
    @Override
    public void onClick(int position, View view) {
        try {
            Service.setService_id(SERVICES.get(position));
            Service.setService_name(NAMESERVICE.get(position));
            LServices = parse(obj);
            adapters = new DefaultAdapter(LServices ,Step1Activity.this);
            // Swapping in a new adapter redraws every row with the new marks.
            recyclerView.setAdapter(adapters);


        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"");
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
