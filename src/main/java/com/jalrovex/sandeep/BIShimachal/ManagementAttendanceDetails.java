/*
 * Lists attendance by class for the session stored in preferences. onCreate reads the session,
 * sets the heading from the Branch extra and, when a network is up, starts LoadAttendanceJS. That
 * task fetches the figures on a background thread; then, on the main thread, it hides the progress
 * layout, parses the unwrapped JSON into myAttendance and binds it. Rows are drawn with
 * Attendance.showRow, so the columns match the student attendance screen.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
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

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Today's student attendance a class at a time, for the stored session, under the caller's
 * "Branch" heading.
 */
public class ManagementAttendanceDetails extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    ListView list;
    TextView txtHeading;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    AppController global;
    /**
     * Session is read once in onCreate; AttendanceData is written on the background thread and
     * read after it in onPostExecute.
     */
    String Weburl = null, Session = null, AttendanceData = null;
    /**
     * A row a class: class, strength, present, absent, on leave.
     */
    private List<StaffDetails> myAttendance = new ArrayList<StaffDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_heading_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));
        setTitle("Student Attendance Details");
        // A missing SessionKey gives null, which becomes the text "null" in the query.
        Session = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("SessionKey", null);
        list = findViewById(R.id.listView2);
        txtHeading = findViewById(R.id.txtHeading);
        // The caller must pass extras; without them getExtras() returns null and onCreate fails
        // here.
        txtHeading.setText(getIntent().getExtras().getString("Branch"));
        progressBarLayout = findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        jsonparser = new JsonParser();
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            new LoadAttendanceJS().execute("");
        } else {
            // Offline, the progress layout is hidden at once, since no task will hide it.
            progressBarLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private class LoadAttendanceJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // The query carries only the session; the Branch extra is used for the heading
                // alone.
                AttendanceData = jsonparser.getJSON(Weburl + "Classes.asmx/GetAttendanceDetailsForManagementAPP?session=" + Session);
            } catch (Exception e) {
                // This placeholder is not JSON, so parsing fails and the catch in populateDataList
                // shows its toast.
                AttendanceData = "There's an error, that's all I know right now.. :(";
            }
            return AttendanceData;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBarLayout.setVisibility(View.GONE);
                populateDataList();
                list.setAdapter(new MyListAdapter());
            } catch (Exception e) {
            }
        }

        private void populateDataList() {
            try {
                // Replacing the prolog and string tags with spaces leaves the bare JSON array.
                String json = AttendanceData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    // Class, strength, present, absent and leave go into the same StaffDetails
                    // slots Attendance uses, so showRow puts them in matching columns; showRow
                    // does not read the empty sixth argument.
                    myAttendance.add(new StaffDetails(jArray.getJSONObject(i).getString("Class"),
                            jArray.getJSONObject(i).getString("Total"),
                            jArray.getJSONObject(i).getString("Present"),
                            jArray.getJSONObject(i).getString("Absent"),
                            jArray.getJSONObject(i).getString("Leave"), ""));
                }
            } catch (Exception e) {
                // Any failure here shows this toast, whether it is the placeholder from a failed
                // fetch or a row missing a key. Rows added before the failure stay and are still
                // bound.
                Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
            }
        }

        private class MyListAdapter extends ArrayAdapter<StaffDetails> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.staff_attendanceview, myAttendance);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // A recycled row from the ListView is refilled instead of a new one being
                // inflated.
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.staff_attendanceview, parent, false);
                }
                StaffDetails current = myAttendance.get(position);
                // Sharing the helper keeps both attendance screens' column order in step.
                Attendance.showRow(itemView, current);
                return itemView;
            }
        }
    }
}
