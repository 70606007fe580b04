/*
 * Shows the session's student attendance totals and opens a detail screen. onCreateView reads the
 * session key, looks up four counters and, when ConnectionDetector reports a connection, starts
 * LoadManagementJS. That task fetches GetAttendanceForManagementAPP off the UI thread, then on
 * completion strips the XML wrapper and copies the first JSON object's fields into the counters.
 * The button checks connectivity again at click time and starts ManagementAttendanceDetails with
 * "Branch" set to "Attendance".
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

public class Tab_1_Activity extends Fragment {

    /**
     * Filled from the first element of the response array.
     */
    TextView txttotalStudents,txtPresent,txtAbsent,txtAttendancePending;

    JSONObject jobj;
    AppController global;
    JsonParser jsonparser;

    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    Button btnAttendanceDetails;
    String Weburl=null;
    public static final String MyPREFERENCES = "MyPrefs" ;
    String Session = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tab_1, container, false);

        SharedPreferences prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Must match the preferences name and key the session was saved under; a missing key
        // leaves Session null, and the URL then carries the text "null".
        Session=prefs.getString("SessionKey", null);

        txttotalStudents=view.findViewById(R.id.txtStudents);
        txtPresent=view.findViewById(R.id.txtTotalPresent);
        txtAbsent=view.findViewById(R.id.txtTotalAbsent);
        txtAttendancePending=view.findViewById(R.id.txtAttendancePending);

        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        progressBarLayout=view.findViewById(R.id.progressBarLinLayout);
        progressBarshow1=view.findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);


        btnAttendanceDetails=view.findViewById(R.id.btnAttendanceDetails);


        // Checked once per view creation; each time the fragment's view is recreated, a new fetch
        // starts.
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser=new JsonParser();
        jobj=new JSONObject();

        if (isInternetPresent) {

            new LoadManagementJS().execute("");

        }else{ Toast.makeText(getActivity().getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();

        }

        btnAttendanceDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity may have changed since the view was created, so it is checked again
                // here.
                if (isOnline()){
                    Intent i=new Intent(getActivity().getApplicationContext(),ManagementAttendanceDetails.class);
                    i.putExtra("Branch","Attendance");
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });


        return view;
    }

    /**
     * Returns true while a connection is still being set up as well as when connected;
     * getActiveNetworkInfo gives null when there is no active network.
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

    private class LoadManagementJS extends AsyncTask<String,String,String> {

        /**
         * Holds this run's response or, on failure, the exception message, which is not JSON and
         * so makes the parse in onPostExecute throw.
         */
        String resultedData=null;

        @Override
        protected String doInBackground(String... params) {
            try {
                String WebserviceUrl=Weburl+"Classes.asmx/GetAttendanceForManagementAPP?session=" +Session;
                resultedData=jsonparser.getJSON(WebserviceUrl);
            }catch (Exception e){
                resultedData=e.getMessage();
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute() {
            // Only the bar is made visible here; onPostExecute hides both the bar and its
            // container.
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
                // Only index 0 is read, and an empty array makes getJSONObject(0) throw into the
                // catch below. For example,
                // [{"ActiveStudent1":"120","PresentStudent":"110","AbsentStudent":"10","UnMarkedSection1":"2"}]
                // shows 120, 110, 10 and "2 Classes".
                JSONArray json = new JSONArray(result);
                txttotalStudents.setText(json.getJSONObject(0).getString("ActiveStudent1"));
                txtPresent.setText(json.getJSONObject(0).getString("PresentStudent"));
                txtAbsent.setText(json.getJSONObject(0).getString("AbsentStudent"));
                txtAttendancePending.setText(json.getJSONObject(0).getString("UnMarkedSection1")+" Classes");

            }catch (Exception e){
                // getActivity() is null when the fragment has been detached before the task ends.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }



    }

}
