/*
 * First step of adding a service. It receives a ServiceAdd under the "AddService" extra and shows
 * its type name and image. Two spinners fed from array resources keep the chosen mode and area in
 * static fields. On Next, if the description is long enough, it writes mode, area and text into
 * the ServiceAdd and passes it on to Step1Activity under the same key.
 */
package co.melraria.clients;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

public class Step0Activity extends AppCompatActivity {
    public static LayoutInflater inflater;
    public Button NextStep;
    protected TextView Edit_Time;
    protected ArrayAdapter<CharSequence> MAdapter;
    private listServicesAdapter mAdapter;
    public static List<ListServices> LServices;
    protected TextView Services;
    protected TextView NameService;
    protected TextView Edit_Date;
    public static String URL_SERVICES;
    public static ListView listView;
    protected ArrayAdapter<CharSequence> IAdapter;

    /**
     * Static, so it holds the ServiceAdd read from the last intent and is shared with any other
     * instance of this screen.
     */
    public static ServiceAdd Service;
    public static String descrition;
    /**
     * Static fields filled by the spinner callbacks; they keep values from an earlier visit until
     * a callback overwrites them.
     */
    public static String modalidad ;
    public static String area ;
    private Spinner Modalidad ;
    private Spinner Interes ;
    protected EditText Descrition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle extras=getIntent().getExtras();
        // The intent must carry a ServiceAdd under "AddService"; the name and image below are read
        // from it.
        Service=(ServiceAdd) extras.getSerializable("AddService");
        Descrition=findViewById(R.id.description);
        NameService=findViewById(R.id.Services);
        NameService.setText(Service.getType_service_name());

        ImageView image = findViewById(R.id.photo);
        image.setImageResource(Service.getImagen());

        mAdapter=new listServicesAdapter(this);
        NextStep=findViewById(R.id.nextstep);
        NextStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // At least 10 characters are needed, as the message says.
                if(Descrition.getText().length() < 10) {
                    Toast.makeText(getApplicationContext(), "Describa el tema a reforzar (Min. 10 Caracteres)", Toast.LENGTH_LONG).show();
                }else {

                    // The description stores the mode, the area and the typed text in one string.
                    Service.setDescrption("Modalidad: " + modalidad + ", Area de interes:" + area + ", Descripcion:" + Descrition.getText().toString());
                    Intent cambio = new Intent(getApplication(), Step1Activity.class);
                    // The extra is serialized, so Step1Activity works on its own deserialized copy
                    // under the same key.
                    cambio.putExtra("AddService", Service);
                    startActivity(cambio);
                }
            }
        });

        // Spinner entries come from R.array.modalidad; each selection is stored as the item's
        // display text.
        MAdapter = ArrayAdapter.createFromResource(this,R.array.modalidad, android.R.layout.simple_spinner_item);
        MAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Modalidad = findViewById(R.id.modalidad);
        Modalidad.setAdapter(MAdapter);
        Modalidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                modalidad= adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Fallback mode when the spinner reports no selection.
                modalidad="Presencial";
            }
        });


        /*Adapter area de espesicialiad */
        IAdapter = ArrayAdapter.createFromResource(this,R.array.area, android.R.layout.simple_spinner_item);
        IAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Interes = findViewById(R.id.interes);
        Interes.setAdapter(IAdapter);
        Interes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                area= adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Fallback area when the spinner reports no selection.
                area="Idiomas";
            }
        });

    }
}
