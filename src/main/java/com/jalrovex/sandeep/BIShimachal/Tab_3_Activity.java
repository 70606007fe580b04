/*
 * Shows a fee collection summary (total, online and offline amounts) for a chosen period.
 * onCreateView fills the period spinner and starts LoadFinanceJS if a network is up. Picking a
 * period turns the label into a report code in ReportDuration and loads again, and the details
 * button passes that same code to ManagementFeeDetails. LoadFinanceJS builds the request URL from
 * the web service base and ReportDuration on a background thread. It then strips the XML envelope
 * from the reply and writes the first JSON record's fields into the three text views.
 * ReportDuration is the state shared by the listener, the button and the task.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_3_Activity extends Fragment {

    JSONObject jobj;
    TextView txtTotalCollectedAmount, txtOnlineCollected, txtofflineCollected;
    JsonParser jsonparser;
    AppController global;
    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;
    /**
     * Base web service address from AppController; LoadFinanceJS appends the service path and
     * query to it.
     */
    String Weburl = null;
    Button btnFinanceDetails41;
    Spinner SpinnerDays;
    /**
     * Spinner labels, indexed by spinner position. The field outlives the view, so onCreateView
     * clears it before refilling; without that, a recreated view would show each label twice.
     */
    List categories = new ArrayList();
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Report code sent to the service; this default is used by the first load until a spinner
     * selection replaces it.
     */
    String ReportDuration = "1Day";

    public Tab_3_Activity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_tab_3, container, false);
        SpinnerDays = v.findViewById(R.id.SpinerDuration);
        categories.clear();
        categories.add("Today");
        categories.add("1 Week");
        categories.add("15 Days");
        categories.add("1 Month");
        categories.add("3 Month");
        categories.add("6 Month");
        categories.add("9 Month");
        categories.add("Overall");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        SpinnerDays.setAdapter(dataAdapter);

        jsonparser = new JsonParser();

        jobj = new JSONObject();

        txtTotalCollectedAmount = v.findViewById(R.id.txtTotalCollectedAmount41);
        txtOnlineCollected = v.findViewById(R.id.txtOnlineCollected41);
        txtofflineCollected = v.findViewById(R.id.txtofflineCollected41);
        btnFinanceDetails41 = v.findViewById(R.id.btnFinanceDetails41);
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        progressBarLayout = v.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = v.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner by multiplying its drawable with an opaque blue.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        // First load, run with the default ReportDuration.
        if (isOnline()) {

            new LoadFinanceJS().execute("");

        } else {
            Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        SpinnerDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The checks below compare references. They match because toString on a String
                // returns that same object, and it is one of the literals added above. Building
                // the list from other strings would make every check fail. Example: position 1
                // gives "1 Week", which becomes "1week". "Overall" has no branch and is sent
                // unchanged.
                ReportDuration = categories.get(position).toString();


                if (ReportDuration == "Today") {
                    ReportDuration = "1day";
                }

                if (ReportDuration == "1 Week") {
                    ReportDuration = "1week";
                }

                if (ReportDuration == "15 Days") {
                    ReportDuration = "15Days";
                }

                if (ReportDuration == "1 Month") {
                    ReportDuration = "1Month";
                }

                if (ReportDuration == "3 Month") {
                    ReportDuration = "3Month";
                }

                if (ReportDuration == "6 Month") {
                    ReportDuration = "6Month";
                }

                if (ReportDuration == "9 Month") {
                    ReportDuration = "9Month";
                }

                // Each selection starts a new LoadFinanceJS; earlier tasks are not cancelled.
                if (isOnline()) {
                    new LoadFinanceJS().execute("");
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        btnFinanceDetails41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isOnline()) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ManagementFeeDetails.class);
                    intent.putExtra("Branch", "Fee Details");
                    // Sends the mapped code, not the spinner label, so the details screen asks for
                    // the same period.
                    intent.putExtra("ReportType", ReportDuration);

                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }

        });

        return v;

    }

    /**
     * True when the active network is connected or still connecting; no active network (null)
     * gives false. It needs getActivity, so call it only while the fragment is attached.
     */
    protected boolean isOnline() {
        //connectivity manager to determine if you are connected to Internet or not.


        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }

    /**
     * Fetches the summary off the main thread and shows it on the main thread; it reads Weburl,
     * ReportDuration and the views of the enclosing fragment.
     */
    private class LoadFinanceJS extends AsyncTask<String, String, String> {

        String resultedData = null;

        @Override
        protected String doInBackground(String... args) {

            try {

                // ReportDuration is read when the task runs, not when it was started. Example:
                // Weburl + "Classes.asmx/GetFinanceSummaryForApp?ReportType=1week".
                String DB_URL = Weburl + "Classes.asmx/GetFinanceSummaryForApp?ReportType=" + ReportDuration;
                resultedData = jsonparser.getJSON(DB_URL);

            } catch (Exception e) {
                // On any failure this fixed text stands in for the reply; it is not JSON, so
                // parsing in onPostExecute throws and the toast shows that parse error.
                resultedData = "There's an error, that's all I know right now.. :(";
            }

            return resultedData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);

                // Strip the XML wrapper around the JSON payload
                String data = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                data = data.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                data = data.replace("</string>", " ");

                JSONArray mResultSet = new JSONArray(data);

                // Only the first record is used, and the values are shown exactly as returned. A
                // missing key or an empty array throws and ends in the toast below.
                txtTotalCollectedAmount.setText(mResultSet.getJSONObject(0).getString("TotalAmount"));
                txtOnlineCollected.setText(mResultSet.getJSONObject(0).getString("OnlinePayment"));
                txtofflineCollected.setText(mResultSet.getJSONObject(0).getString("offlinePayment"));

            } catch (Exception e) {
                // The task may end after the fragment has left its activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
