/*
 * Full-screen school holiday calendar. On creation it checks the connection, then a background
 * task fetches the holiday list for the session stored in shared preferences. The task strips the
 * XML wrapper, parses the JSON array into myHolidays and binds it to the list view. The adapter
 * reads myHolidays directly, so parsing must finish before the adapter is attached. Consecutive
 * rows of one month share a single month header, and any action bar item closes the screen.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class TeacherCalender extends AppCompatActivity {
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    SQLiteDatabase db;

    ListView list;
    /**
     * Filled in reply order by populateDataList; the adapter wraps this same list rather than a
     * copy.
     */
    private List<Holidayclass> myHolidays = new ArrayList<Holidayclass>();
    AppController global;

    JsonParser jsonparser;
    String Holidaydata = null;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    String id;
    JSONObject jobj;
    String Weburl = null;
    String CurrentSession;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_calender);
        // getSupportActionBar returns null when the theme supplies no action bar, so this screen
        // relies on a theme that has one.
        ActionBar actionBar = getSupportActionBar();

        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("School Calender");
        progressBarLayout = findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = findViewById(R.id.progressBar);
        list  = findViewById(R.id.listView2);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        global = (AppController)getApplicationContext();
        // The service path is appended directly to this base URL, so it must already end with a
        // path separator.
        Weburl = global.get_WebserviceUrl();

        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        jsonparser = new JsonParser();

        jobj = new JSONObject();
        // Without a connection no task runs and the list stays empty; only the toast tells the
        // user.
        if (isInternetPresent) {
            new LoadManagementHolidaysJs().execute("");

        } else {
            Toast.makeText(getApplicationContext(),
                    "No Internet connection",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen for every menu item, including the Up button enabled in onCreate.
        finish();
        return true;
    }
    private class LoadManagementHolidaysJs extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Cleared so this run cannot reuse a previous reply if the request throws before
                // assigning.
                Holidaydata = null;
                SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedpreferences.getString("idKey", null);
                // A missing session key is concatenated as the text "null" in the query.
                CurrentSession = sharedpreferences.getString("SessionKey", null);

                String WebserviceUrl = Weburl + "Classes.asmx/GetAllHolidays?Session="+CurrentSession;
                Holidaydata = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
                // This text is not JSON, so the later parse throws and the list gets no rows.
                Holidaydata = "There's an error, that's all I know right now.. :(";
            }
            return Holidaydata;
        }

        @Override
        protected void onPreExecute() {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // The adapter wraps myHolidays, so the list must be filled before populateListView
                // attaches it.
                populateDataList();
                populateListView();

            } catch (Exception e) {

            }

        }
        private void populateDataList() {
            String json;
            try {
                json = Holidaydata;
                // Each wrapper tag becomes a space, leaving only the JSON array text for
                // JSONArray.
                json = json.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                json = json.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                json = json.replace("</string>", " ");
               JSONArray   arr = new JSONArray(json);
                // A missing key makes getString throw and ends the loop, so only rows parsed
                // before the bad element are kept.
                for (int i = 0; i < arr.length(); i++){
                    myHolidays.add(new Holidayclass(arr.getJSONObject(i).getString("month_name"),
                            arr.getJSONObject(i).getString("DayName"),
                            arr.getJSONObject(i).getString("holiday_date"),
                            arr.getJSONObject(i).getString("description")));
                }

            } catch (Exception e) {



            }
        }
        private void populateListView() {
            ArrayAdapter<Holidayclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private class MyListAdapter extends ArrayAdapter<Holidayclass> {

            public MyListAdapter() {
                super(getApplicationContext(), R.layout.holiday_view, myHolidays);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their previous text and visibility, so every field is set
                // again below.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.holiday_view, parent, false);
                }

                Holidayclass currentHoliday = myHolidays.get(position);

                String PreviousHolidayMonth = null;

                // Row 0 has no predecessor, so PreviousHolidayMonth stays null and its header
                // always shows.
                if (position > 0)
                {
                    Holidayclass pcurrentHoliday = myHolidays.get(position - 1);
                    PreviousHolidayMonth = pcurrentHoliday.getHolidayMonth();
                }


                final  TextView  MonthText = itemView.findViewById(R.id.txtHolidayMonth);
                MonthText.setText(currentHoliday.getHolidayMonth());

                final  TextView  DateText = itemView.findViewById(R.id.txtHolidayDate);
                DateText.setText(currentHoliday.getHolidayDate());

                final  TextView  DayText = itemView.findViewById(R.id.txtHolidayDay);
                DayText.setText(currentHoliday.getHolidayDay());

                final  TextView  DescriptionText = itemView.findViewById(R.id.txtHolidayDescription);
                DescriptionText.setText(currentHoliday.getDescription());

                final  LinearLayout  Monthlayout = itemView.findViewById(R.id.layoutmonth);


                // The header is hidden only when the previous row has the same month: March,
                // March, April show headers on rows 0 and 2 only.
                if (currentHoliday.getHolidayMonth().equals(PreviousHolidayMonth))
                {
                    MonthText.setVisibility(View.GONE);
                    Monthlayout.setVisibility(View.GONE);
                }
                else
                {
                    MonthText.setVisibility(View.VISIBLE);
                    Monthlayout.setVisibility(View.VISIBLE);
                }
                return itemView;
            }

        }
    }

}
