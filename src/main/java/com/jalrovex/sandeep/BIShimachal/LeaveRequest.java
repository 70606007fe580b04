/*
 * Collects a leave start date, end date and reason, and sends them to the web service as a leave
 * request for the signed-in student. Both date fields open the same kind of date picker, and
 * clickType records which field the picked date in onDateSet should fill. Submit checks that all
 * three fields are filled and that a connection exists, then starts LoadLeaveRequestJS. That task
 * reads the student id from the "MyPrefs" preferences, builds the request URL from the web service
 * base and the fields, and fetches the reply off the main thread. onPostExecute counts a reply
 * that parses as a JSON array, once its XML wrapper is stripped, as success and clears the form.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;

public class LeaveRequest    extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    ProgressBar progressBarshow1;
    Button button,button1;
    JsonParser jsonparser;
    TextView txtViewLeaveRequest;
    Button btnSubmit;
    EditText edtLeaveFrom, edtleaveTo;
    EditText edtReason;
    /**
     * Base address from AppController, set in onCreate; the task appends
     * "Classes.asmx/SaveLeaveRequest" and the query to it.
     */
    String Weburl = null;
    AppController global;
    String Startdate = null;
    String EndDate = null;
    String Reason = null;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    int Year, Month, Day;
    /**
     * Set by whichever date field was tapped and read by onDateSet to choose the field to fill; it
     * stays null until a field is tapped.
     */
    String clickType =null;
    String LeaveRequestData =null;
    String id;
    public static final String MyPREFERENCES = "MyPrefs";
    final long today = System.currentTimeMillis() - 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
       ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Leave Request");
        global = (AppController) getApplicationContext();
        this.Weburl = global.get_WebserviceUrl();

        edtLeaveFrom = findViewById(R.id.in_date);
        edtleaveTo= findViewById(R.id.in_EndDate);
        edtReason =findViewById(R.id.edtreason);
       txtViewLeaveRequest=findViewById(R.id.txtViewLeaveRequest);

        calendar = Calendar.getInstance();
        btnSubmit = findViewById(R.id.buttonSubmit);
        progressBarshow1 = findViewById(R.id.progressBar1);
        int color = 0xFF0066FF;
        progressBarshow1.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // Captured once in onCreate, so every picker opens on the day the screen was created;
        // Month is zero-based as Calendar returns it.
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DAY_OF_MONTH);
        jsonparser = new JsonParser();
        edtLeaveFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickType="StartDate";
                datePickerDialog = DatePickerDialog.newInstance(LeaveRequest.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setAccentColor(Color.parseColor("#009688"));
                datePickerDialog.setTitle("Select Start Date");
                // Dates from today up to five days ahead can be picked; opened on the 10th, the
                // range is the 10th to the 15th.
                Calendar min_date_c = Calendar.getInstance();
                min_date_c.add(Calendar.DATE, 0);
                datePickerDialog.setMinDate(min_date_c);
                Calendar max_date_c = Calendar.getInstance();
                max_date_c.add(Calendar.DATE, 5);
                datePickerDialog.setMaxDate(max_date_c);
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });


        edtleaveTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker uses the same today-to-five-days range and does not check that
                // the end falls after the start.
                clickType="EndDate";
                datePickerDialog = DatePickerDialog.newInstance(LeaveRequest.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);

                datePickerDialog.setAccentColor(Color.parseColor("#009688"));
                datePickerDialog.setTitle("Select Leave End Date");
                Calendar min_date_c = Calendar.getInstance();

                min_date_c.add(Calendar.DATE, 0);
                datePickerDialog.setMinDate(min_date_c);
                Calendar max_date_c = Calendar.getInstance();
                max_date_c.add(Calendar.DATE, 5);
                datePickerDialog.setMaxDate(max_date_c);

                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Startdate = edtLeaveFrom.getText().toString();
                EndDate = edtleaveTo.getText().toString();
                Reason = edtReason.getText().toString();


                // Checked in order, so only the first empty field gets a toast and nothing is
                // sent.
                if (Startdate.equals(""))
                    Toast.makeText(getApplicationContext(),"Please Select Leave From Date", Toast.LENGTH_LONG).show();
                else if(EndDate.equals(""))
                    Toast.makeText(getApplicationContext(),"Please Select Leave End Date", Toast.LENGTH_LONG).show();

                else if (Reason.equals(""))
                    Toast.makeText(getApplicationContext(),"Please Enter Reason For Leave", Toast.LENGTH_LONG).show();
                else {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    Boolean isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                         // The task reads the Startdate, EndDate and Reason fields just assigned
                         // above rather than taking parameters.
                         new LoadLeaveRequestJS().execute("");
                        }
                    else
                        txtViewLeaveRequest.setText("Check internet Status");
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Builds day/month/year without zero padding and adds one to the zero-based month for
        // values 0 to 11, so the fifth day of the first month gives "5/1/" followed by the year.
        String datFormat = "" + dayOfMonth + "/" + ((monthOfYear < 12) ? monthOfYear + 1 : 1) + "/" + year;
        // Any click type other than "StartDate" fills the end field.
        if(clickType.equals("StartDate"))
        {
            edtLeaveFrom.setText(datFormat);
        }
        else
        {
            edtleaveTo.setText(datFormat);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the screen.
        finish();
        return true;
    }

    private class LoadLeaveRequestJS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            /*************************************************Set Progressbar**********************************************/
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                /****************************************Get Student Id From Session**********************************/
                SharedPreferences sp = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // LoginActivity writes idKey only for the Student role; with nothing stored, the
                // null id is concatenated into the URL as the text "null".
                id = sp.getString("idKey", null);

                // Dates and reason are URL-encoded so slashes and spaces survive the query, for
                // example the reason "sick leave" is sent as "sick+leave"; the id is appended as
                // stored.
                String url_select = Weburl +"Classes.asmx/SaveLeaveRequest?Studentid="+id+"&StartDate="+URLEncoder.encode(Startdate, "UTF-8")+"&EndDate="+URLEncoder.encode(EndDate, "UTF-8")+"&Reason="+URLEncoder.encode(Reason, "UTF-8");
                LeaveRequestData = jsonparser.getJSON(url_select);
            } catch (Exception e) {
                // This fallback text is not a JSON array, so onPostExecute reports the request as
                // not submitted.
                LeaveRequestData = "There's an error, that's all I know right now.. :(";
            }
            return LeaveRequestData;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                /********************************Hide ProgressBar********************/
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Only a reply in the service's form means the request was saved.
                new JSONArray(LeaveRequestData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " "));
                txtViewLeaveRequest.setText("Leave Request Submitted Succesfully");
                // Clearing the fields makes a repeat tap on Submit stop at the first validation
                // toast.
                edtLeaveFrom.setText("");
                edtleaveTo.setText("");
                edtReason.setText("");
            } catch (Exception e) {
                txtViewLeaveRequest.setText("Leave Request Not Submitted, Try Again");
            }

        }
    }
}
