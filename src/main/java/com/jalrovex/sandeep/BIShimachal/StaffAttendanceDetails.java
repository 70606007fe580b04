/*
 * Shows a per-staff attendance list for the session key kept in shared preferences. onCreate reads
 * that key and the "Branch" extra, which becomes the heading. It builds the
 * GetStaffAttendanceDetails URL from the application's base URL and, when ConnectionDetector
 * reports a connection, starts LoadStaffAttendanceJS. The task fetches the response off the UI
 * thread into the shared AttendanceData field; onPostExecute then hides the spinner,
 * populateDataList turns the text into StaffDetails rows in myAttendance, and populateListView
 * binds them through MyListAdapter, which colours each row by its attendance status. Any menu
 * action closes the screen.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffAttendanceDetails extends AppCompatActivity {

    ListView list;
    TextView txtHeading;
    /**
     * AttendanceData starts unset; the background task overwrites it with the raw response or an
     * error text before the list is parsed.
     */
    String WebserviceUrl,AttendanceData=null;
    JSONObject jobj;
    JsonParser jsonparser;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    AppController global;
    /**
     * Branch comes from the launching intent and is only shown as the heading; Weburl is the base
     * prefix from AppController; Session is appended to the query as is, so a missing key puts the
     * text "null" in the URL.
     */
    String Branch=null,Weburl=null,Session=null;
    public static final String MyPREFERENCES = "MyPrefs" ;

    /**
     * Backing list shared with MyListAdapter; populateDataList appends to it and nothing clears
     * it, so it holds the rows of the one fetch started in onCreate.
     */
    private List<StaffDetails> myAttendance = new ArrayList<StaffDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance_details);

        ActionBar actionBar = getSupportActionBar();
        // A tap on the up arrow is delivered to onOptionsItemSelected, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));


        // setStatusBarColor exists only from API 21, hence the guard; the window must draw system
        // bar backgrounds for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorStatusbar));
        }

        SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Session=prefs.getString("SessionKey", null);

        Bundle bn = getIntent().getExtras();
        // Requires the launching intent to carry extras; Tab_2_Activity passes "Branch" as "Staff
        // Attendance".
        Branch=bn.getString("Branch");


        setTitle("Staff Attendance Details");
        progressBarLayout=findViewById(R.id.progressBarLinLayout);
        progressBarshow1=findViewById(R.id.progressBar);
        list=findViewById(R.id.listView2);
        // MULTIPLY tints the spinner's indeterminate drawable with the ARGB colour.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        txtHeading=findViewById(R.id.txtHeading);
        txtHeading.setText(Branch);

        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        progressBarshow1.setVisibility(View.INVISIBLE);
        progressBarLayout.setVisibility(View.GONE);

        // Connectivity is checked once; without it only a toast shows and the list stays empty.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser=new JsonParser();
        jobj=new JSONObject();
        // The service returns JSON wrapped in an XML string element, which populateDataList strips
        // before parsing.
        WebserviceUrl=Weburl +"Classes.asmx/GetStaffAttendanceDetails?session=" +Session;

        if (isInternetPresent) {

            new LoadStaffAttendanceJS().execute("");

        }else{ Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();

        }
    }

    private class LoadStaffAttendanceJS extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // onPostExecute ignores its parameter and populateDataList reads this field, so
                // this assignment is what carries the response forward.
                AttendanceData=jsonparser.getJSON(WebserviceUrl);
            }catch (Exception e){
                // On any failure the error text replaces the data, so the later JSON parse fails
                // and populateDataList shows its toast.
                AttendanceData="There's an error, that's all I know right now.. :(";
            }
            return AttendanceData;
        }

        @Override
        protected void onPreExecute() {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String s) {
            try{
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);

                // Order matters: the adapter takes myAttendance as it stands and nothing calls
                // notifyDataSetChanged later, so the rows must be added before populateListView
                // binds them.
                populateDataList();
                populateListView();
            }catch (Exception e){

            }

        }

        private void populateDataList() {
            try {
                String result = AttendanceData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                result = result.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                result = result.replace("</string>", " ");
                JSONArray json = new JSONArray(result);
                // Every element needs all six keys; getString throws on a missing one, the loop
                // stops there, and rows added before it stay in the list. Numeric values come back
                // as their text.
                for (int iCounter = 0; iCounter < json.length(); iCounter++) {

                    myAttendance.add(new StaffDetails(json.getJSONObject(iCounter).getString("name"),
                            json.getJSONObject(iCounter).getString("Total"),
                            json.getJSONObject(iCounter).getString("Present"),
                            json.getJSONObject(iCounter).getString("HalfDay"),
                            json.getJSONObject(iCounter).getString("FulldayLeave"),
                            json.getJSONObject(iCounter).getString("attandence")

                    ));
                }


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
            }
        }

        private void populateListView() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Binds each StaffDetails to a staff_attendanceview row; getView is overridden so a row
         * shows five fields and a status colour instead of the ArrayAdapter default text.
         */
        private class MyListAdapter extends ArrayAdapter<StaffDetails> {

            public MyListAdapter() {
                super(getApplicationContext(), R.layout.staff_attendanceview, myAttendance);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is; every branch of the colour check below sets all
                // five views, so a reused row never keeps the previous row's colour.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.staff_attendanceview, parent, false);
                }

                // find the staff entry to work with
                StaffDetails currentStaff = myAttendance.get(position);

                TextView txtClass = itemView.findViewById(R.id.txtClass);
                txtClass.setText(currentStaff.getEmployeeName());

                TextView txtTotal = itemView.findViewById(R.id.txtTotal);
                txtTotal.setText(currentStaff.getTotal());

                String Attendance=currentStaff.getAttendance();

                TextView txtPresent = itemView.findViewById(R.id.txtPresent);
                txtPresent.setText(currentStaff.getPresent());


                TextView txtAbsent = itemView.findViewById(R.id.txtAbsent);
                // The view with id txtAbsent shows the half-day value, and txtLeave shows the
                // full-day value.
                txtAbsent.setText(currentStaff.getHalfDayleave());


                TextView txtLeave = itemView.findViewById(R.id.txtLeave);
                txtLeave.setText(currentStaff.getFullDayleave());

                // Status is matched exactly and case-sensitively: "Full Day Leave" gives red,
                // "Half Day Leave" gives #8D29e1, and any other value, including null, gives
                // black, since equals is called on the literal.
                if("Full Day Leave".equals(Attendance)) {
                    txtClass.setTextColor(Color.parseColor("#FF0000"));
                    txtTotal.setTextColor(Color.parseColor("#FF0000"));
                    txtPresent.setTextColor(Color.parseColor("#FF0000"));
                    txtAbsent.setTextColor(Color.parseColor("#FF0000"));
                    txtLeave.setTextColor(Color.parseColor("#FF0000"));
                }else if ("Half Day Leave".equals(Attendance)){
                    txtClass.setTextColor(Color.parseColor("#8D29e1"));
                    txtTotal.setTextColor(Color.parseColor("#8D29e1"));
                    txtPresent.setTextColor(Color.parseColor("#8D29e1"));
                    txtAbsent.setTextColor(Color.parseColor("#8D29e1"));
                    txtLeave.setTextColor(Color.parseColor("#8D29e1"));
                }else {
                    txtClass.setTextColor(Color.parseColor("#000000"));
                    txtTotal.setTextColor(Color.parseColor("#000000"));
                    txtPresent.setTextColor(Color.parseColor("#000000"));
                    txtAbsent.setTextColor(Color.parseColor("#000000"));
                    txtLeave.setTextColor(Color.parseColor("#000000"));
                }


                return itemView;
            }
        }

    }

    /**
     * Every item, including the up arrow enabled in onCreate, finishes the activity and returns to
     * the previous screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
