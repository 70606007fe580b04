/*
 * Shows the session's staff attendance totals and opens the per-staff list. onCreateView reads the
 * session key, looks up three counters and, when ConnectionDetector reports a connection, starts
 * LoadStaffJS. That task fetches GetStaffAttendance off the UI thread, strips the XML wrapper and
 * copies the first JSON object's TotalTeacher, PresentTeacher and AbsentTeacher into the counters.
 * The button re-checks connectivity and starts StaffAttendanceDetails with "Branch" set to "Staff
 * Attendance", which that screen shows as its heading.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_2_Activity extends Fragment {

    /**
     * Filled from the first element of the response array.
     */
    TextView txtAbsent,txtTotalPresentStaff,txtTotalstaff;

    JSONObject jobj;
    AppController global;
    JsonParser jsonparser;
    Button btnAttendanceDetailsStaff;

    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    public static final String MyPREFERENCES = "MyPrefs" ;
    String Session=null;
    String Weburl=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_tab_2, container, false);

        SharedPreferences prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Uses the same preferences name and key as the other screens; without a stored key, the
        // URL carries the text "null".
        Session=prefs.getString("SessionKey", null);

        txtTotalPresentStaff=view.findViewById(R.id.txtTotalPresentStaff);
        txtAbsent=view.findViewById(R.id.txtAbsentStaff);
        txtTotalstaff=view.findViewById(R.id.txtTotalstaff);

        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        progressBarLayout=view.findViewById(R.id.progressBarLinLayout);
        progressBarshow1=view.findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        btnAttendanceDetailsStaff=view.findViewById(R.id.btnAttendanceDetailsStaff);

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        // Checked once per view creation; each recreation of the fragment's view starts a new
        // fetch.
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser=new JsonParser();
        jobj=new JSONObject();

        if (isInternetPresent) {

            new LoadStaffJS().execute("");

        }else{ Toast.makeText(getActivity().getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();

        }

        btnAttendanceDetailsStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StaffAttendanceDetails reads the "Branch" extra from the intent's extras without
                // checking them, so the extra must be set before startActivity.
                if (isOnline()){
                    Intent i=new Intent(getActivity().getApplicationContext(),StaffAttendanceDetails.class);
                    i.putExtra("Branch","Staff Attendance");
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;

    }

    /**
     * Counts a connection still being set up as online; a null active network means offline.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private class LoadStaffJS extends AsyncTask<String,String,String> {

        /**
         * Holds this run's response or the fixed error text, one task instance per fetch.
         */
        String resultedData=null;

        @Override
        protected String doInBackground(String... params) {
            try {
                String WebserviceUrl= Weburl+"Classes.asmx/GetStaffAttendance?session=" +Session;
                resultedData=jsonparser.getJSON(WebserviceUrl);
            }catch (Exception e){
                // The fixed error text is not JSON, so the parse in onPostExecute throws and its
                // message is toasted.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String s) {
            try{
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);

                String result = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                result = result.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                result = result.replace("</string>", " ");
                // Only index 0 is read, and an empty array throws into the catch below. For
                // example, [{"TotalTeacher":"40","PresentTeacher":"37","AbsentTeacher":"3"}] shows
                // 40, 37 and 3.
                JSONArray json = new JSONArray(result);

                txtTotalstaff.setText(json .getJSONObject(0).getString("TotalTeacher"));
                txtTotalPresentStaff.setText(json .getJSONObject(0).getString("PresentTeacher"));
                // txtAbsent is the view with id txtAbsentStaff.
                txtAbsent.setText(json .getJSONObject(0).getString("AbsentTeacher"));


            }catch (Exception e){
                // getActivity() is null when the fragment has been detached before the task ends.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }



    }

}
