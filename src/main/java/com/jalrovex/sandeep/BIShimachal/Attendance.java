/*
 * Lists the logged-in student's attendance for the stored session, one row a month. On view
 * creation it checks the network and starts LoadAttendanceJS. That task reads the student id and
 * session from the MyPrefs store and fetches the reply on a background thread. Then, on the main
 * thread, it hides the spinner, strips the XML envelope, parses the JSON array into myAttendance
 * and binds it through MyListAdapter. The static showRow is shared with
 * ManagementAttendanceDetails, so both screens lay out staff_attendanceview rows the same way.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The student's attendance in the stored session, a row a month: working days, present, absent
 * and leave.
 */
public class Attendance extends Fragment {
    /**
     * Preferences file holding idKey and SessionKey, which doInBackground reads.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    ListView list;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    AppController global;
    /**
     * Weburl is set in onCreateView before the task starts; AttendanceData is written on the
     * background thread and read after it in onPostExecute.
     */
    String Weburl = null, id, CurrentSession, AttendanceData = null;
    /**
     * One row a month, in the staff_attendanceview columns: month, days, present, absent, leave.
     */
    private List<StaffDetails> myAttendance = new ArrayList<StaffDetails>();

    /**
     * Fills a staff_attendanceview row: name, total, present, absent (the half-day slot) and
     * leave (the full-day slot). ManagementAttendanceDetails shows its class rows the same way.
     */
    static void showRow(View itemView, StaffDetails row) {
        ((TextView) itemView.findViewById(R.id.txtClass)).setText(row.getEmployeeName());
        ((TextView) itemView.findViewById(R.id.txtTotal)).setText(row.getTotal());
        ((TextView) itemView.findViewById(R.id.txtPresent)).setText(row.getPresent());
        ((TextView) itemView.findViewById(R.id.txtAbsent)).setText(row.getHalfDayleave());
        ((TextView) itemView.findViewById(R.id.txtLeave)).setText(row.getFullDayleave());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance, container, false);
        getActivity().setTitle("Attendance");
        list = rootView.findViewById(R.id.listView2);
        progressBarshow1 = rootView.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner by multiplying a fixed colour over its drawable; the
        // other screens use the same value.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        jsonparser = new JsonParser();
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        // The list is a field of the fragment, so it outlives the view. When the fragment returns
        // from the back stack, onCreateView runs again, and without this clear every month would
        // be appended a second time.
        myAttendance.clear();
        // Offline, no task starts, so the list stays empty apart from the toast.
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            new LoadAttendanceJS().execute("");
        } else {
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    private class LoadAttendanceJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // A missing key gives null, which string concatenation turns into the text "null"
                // in the query below.
                SharedPreferences pref = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = pref.getString("idKey", null);
                CurrentSession = pref.getString("SessionKey", null);
                AttendanceData = jsonparser.getJSON(Weburl + "classes.asmx/GetStudentAttendance?id=" + id + "&session=" + CurrentSession);
            } catch (Exception e) {
                // This placeholder is not JSON, so populateDataList fails to parse it and the list
                // shows no rows.
                AttendanceData = "There's an error, that's all I know right now.. :(";
            }
            return AttendanceData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // result and AttendanceData hold the same text; populateDataList reads the field.
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateDataList();
                list.setAdapter(new MyListAdapter());
            } catch (Exception e) {
            }
        }

        private void populateDataList() {
            try {
                // The service wraps its JSON in an XML string element. Replacing the prolog and
                // both tags with spaces leaves the array plus whitespace, which JSONArray accepts;
                // a reply of [{"month_name":...}] inside the element becomes that array with a few
                // spaces around it.
                String json = AttendanceData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    // Rows are added in array order. A row missing any of the five keys throws and
                    // ends the loop, so earlier months stay and later ones are dropped. The sixth
                    // argument is empty because this screen has no sixth column.
                    myAttendance.add(new StaffDetails(jArray.getJSONObject(i).getString("month_name"),
                            jArray.getJSONObject(i).getString("TotalDays"),
                            jArray.getJSONObject(i).getString("Present"),
                            jArray.getJSONObject(i).getString("Absent"),
                            jArray.getJSONObject(i).getString("Leave"), ""));
                }
            } catch (Exception e) {
            }
        }

        private class MyListAdapter extends ArrayAdapter<StaffDetails> {
            public MyListAdapter() {
                super(getActivity(), R.layout.staff_attendanceview, myAttendance);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // A recycled row handed back by the ListView is refilled instead of a new one
                // being inflated.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.staff_attendanceview, parent, false);
                }
                StaffDetails current = myAttendance.get(position);
                showRow(itemView, current);
                return itemView;
            }
        }
    }
}
