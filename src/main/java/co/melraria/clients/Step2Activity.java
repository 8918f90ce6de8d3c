/*
 * Shows the service carried in the "AddService" extra, lets the user choose a date and time for
 * it, and passes it on. onCreate fills the date and time fields from the current clock, and the
 * picker callbacks overwrite their text. The date picker also updates the shared day, month and
 * year fields, so the next opening of the date dialog starts from the last choice. When NextStep
 * is clicked, the texts of both fields are copied into the ServiceAdd as strings, and the object
 * is sent to Step3Activity under the same extra key.
 */
package co.melraria.clients;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;

public class Step2Activity extends AppCompatActivity{
public ServiceAdd Service;
public  int day;
public  int month;
public  int year;
public  int hour;
public  int minute;

    /**
     * Calendar months are zero-based, so the month is shown as selectedMonth + 1 and gets a
     * leading zero only when selectedMonth is below 9: 8 shows as "09" and 9 shows as "10". The
     * day is written as given, with no padding.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            day=selectedDay;
            month=selectedMonth;
            year=selectedYear;
            if(month<9)
                Edit_Date.setText(selectedYear + "-0" +  (selectedMonth +1) + "-" + selectedDay);
            else
            Edit_Date.setText(selectedYear + "-" +  (selectedMonth +1) + "-" + selectedDay);
        }
    };


    protected TextView Services;
    protected TextView NameService;
    protected TextView Edit_Date;
    protected TextView Edit_Time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The previous step must put a ServiceAdd under "AddService"; every later line of onCreate
        // reads from it.
        Service = (ServiceAdd) getIntent().getExtras().getSerializable("AddService");

        Services = findViewById(R.id.Services);
        Services.setText(Service.getType_service_name());
        NameService = findViewById(R.id.name_type_service);
        NameService.setText(Service.getService_name());
        ImageView imgeView = findViewById(R.id.photo);

        imgeView.setImageResource(Service.getImagen());
        NextStep = findViewById(R.id.nextstep);
        // This handler reads Edit_Date and Edit_Time only when clicked, which is after onCreate
        // has assigned both, so registering it before they are looked up works.
        NextStep.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Service.setDate(Edit_Date.getText().toString());
                Service.setTime(Edit_Time.getText().toString());
                Intent intent=new Intent(getApplication(), Step3Activity.class);
                intent.putExtra("AddService", Service);
                startActivity(intent);



            }
        });

        // Date
        Edit_Date = findViewById(R.id.date);
        // These fields seed both the initial date text and the dialog built in onCreateDialog;
        // hour and minute are used only for the initial time text.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        if(month<9)
            Edit_Date.setText(year + "-0" +  (month +1) + "-" + day);
        else

        Edit_Date.setText(year + "-" +  (month +1) + "-" + day);

        Edit_Date.setOnClickListener(new View.OnClickListener(){
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                showDialog(0);
            }
        });


        // Time
        Edit_Time = findViewById(R.id.hour);
        // The minute gets a leading zero below 10, so 9 hours 5 minutes shows as "9:05"; the hour
        // is not padded.
        Edit_Time.setText( hour +":"+ (minute < 10 ? "0" : "") + minute);
        Edit_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals hide the fields of the same name, so the time picker always opens
                // at the current clock time rather than at the last chosen time.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(Step2Activity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Uses the same padding as the initial text, so selectedHour 13 with
                        // selectedMinute 7 shows as "13:07".
                        if(selectedMinute >= 10)
                            Edit_Time.setText(selectedHour + ":" + selectedMinute);
                        else
                            Edit_Time.setText(selectedHour + ":0" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.show();
            }
        });
        // For type_service 2 the time is fixed and the field is disabled so the picker cannot
        // open. The time is "13:00" when service_id is 15 and "8:00" otherwise. The date stays
        // editable.
        if (Service.getType_service() == 2){
           if (Service.getService_id() == 15)
               Edit_Time.setText("13:00");
           else
            Edit_Time.setText("8:00");

               Edit_Time.setEnabled(false);
        }
    }


    /**
     * Reached through the deprecated showDialog(0). The id is ignored, and the dialog starts at
     * the year, month and day fields, which hold either today or the last picked date.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, datePickerListener,
                year, month, day);
    }

public Button NextStep;



}
