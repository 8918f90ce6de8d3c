/*
 * Loads the user's service history into a ListView. On every resume, fetch sends a GET for the
 * current Global.UserID, parse turns the reply's JSON array into historylist items, and the
 * adapter's list is swapped for them. onActivityCreated must run first, because it builds mAdapter
 * and finds the errors view that parse hides. A tap passes the chosen item's id on, and since
 * fetch runs again in onResume, the list reloads when the user comes back.
 */
package co.melraria.clients;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's services fetched from the server; tapping one opens ServiceActivity.
 */
public class AssentFragment extends Fragment  {

    private HistoryAdapter mAdapter;
    private ProgressDialog pDialog;
    /**
     * Empty-state view. parse hides it once at least one item arrives, and nothing in this class
     * shows it again.
     */
    public LinearLayout errors;
    public ListView listView;
    public LayoutInflater inflater;
    public ViewGroup header;
    /**
     * Static, so all instances share the last URL built; fetch rebuilds it on each call.
     */
    public static String URL_HISTORY;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new HistoryAdapter(getActivity());

        // Find ListView to populate
        errors = getView().findViewById(R.id.active1);
        listView = getView().findViewById(R.id.list_history);
        listView.setAdapter(mAdapter);
        inflater = getActivity().getLayoutInflater();
        // Inflated with attachToRoot false, so this call does not add it to listView.
        header =  (ViewGroup)inflater.inflate(R.layout.header, listView, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                // The cast relies on the adapter's items being historylist objects. The id is
                // passed as a string under task, with type 1.
                historylist detalle = (historylist) parent.getItemAtPosition(pos);
                Intent details_intent = new Intent(getActivity(), ServiceActivity.class);
                details_intent.putExtra("task", String.valueOf(detalle.getId()));
                details_intent.putExtra("type", 1);
                startActivity(details_intent);
            }

        });

    }

    @Override
    public void onResume() {
        // Runs on each resume, the first one included, so the list reloads after returning from
        // ServiceActivity.
        fetch();
        super.onResume();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    private void fetch(){

        // With Global.UserID 42, the path ends in services-list/1/42.
        URL_HISTORY = Global.URlS +  "app/services-list/1/" + Global.UserID;

        StringRequest stringrequest = new StringRequest(Request.Method.GET, URL_HISTORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Any other status leaves the adapter's current list unchanged and
                            // shows no message.
                            if(jsonResponse.getString("status").equals("success")){
                                // Reading data with getString and then building a JSONArray
                                // accepts data either as a JSON array or as a string that holds
                                // one.
                                JSONArray history = new JSONArray(jsonResponse.getString("data"));
                                List<historylist> items = parse(history);
                                mAdapter.swapHistory(items);
                            }
                        } catch (Throwable t) {
                            Log.e("My App", "Could not parse malformed JSON: \"" + response + "\"");
                            // The fragment may be detached by the time the reply comes, and a
                            // toast needs its activity.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // The user may have left the fragment before the reply came.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "ZZZZZZZZZZ to fetch data: " + error.getMessage() , Toast.LENGTH_LONG).show();
                }
            }
        }) {
            // Adds no parameters to the request.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        VolleyApplication.getInstance().getRequestQueue().add(stringrequest);

    }

    /**
     * Builds one historylist per array element, in array order. A missing or mistyped field throws
     * JSONException; fetch's catch turns it into the error toast, and the adapter keeps its old
     * list. An empty array gives an empty list and leaves errors as it was.
     */
    private List<historylist> parse(JSONArray items) throws JSONException {
        List<historylist> lista = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            errors.setVisibility(View.GONE);

            // Obtener un elemento (objeto json) del array de items
            JSONObject item = items.getJSONObject(i);
            // Obtener propiedades del item

            int id = item.getInt("id");
            String uuid = item.getString("uuid");
            int status_id = item.getInt("status_id");
            String status_string = item.getString("status_string");
            String date_text = item.getString("date_text");
            String price = item.getString("price");
            String km = item.getString("km");
            String service_name = item.getString("service_name");

            historylist detalles = new historylist(id, uuid, status_id, status_string, date_text, price, km, service_name, item.getInt("service_type_id"));
            detalles.setTypeService(item.getInt("service_type_id"));

            lista.add(detalles);
        }

        return lista;
    }

}
