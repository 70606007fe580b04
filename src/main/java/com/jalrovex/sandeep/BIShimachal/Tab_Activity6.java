/*
 * Shows pending, collected and target fee amounts for one instalment month, with a pie chart of
 * pending versus collected share. On creation the spinner is preset to the current month and a
 * background task queries the web service for that month and the stored session. Picking another
 * month starts a new task for the new ReportType. The task reads the first JSON object of the
 * reply, formats the amounts into text views and replaces the chart data. ReportType is shared by
 * the task, the spinner listener and the details button.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_Activity6 extends Fragment {
    Button btnFinanceDetails41;
    PieChart pieChart;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    TextView txtPendingAmount41;
    TextView txtCollectedBranch1,txtTargetBranch1,txtTargetBranch2,txtCollectedBranch2;
    PieChart pieChartBranch2;
    String ReportType=null;
    String CurrentMonth=null;
    Spinner SpinnerDays;
    /**
     * Spinner entries: "Select" at index 0, then April through March, so April is at 1, December
     * at 9, January at 10 and March at 12.
     */
    List categories = new ArrayList();
    String Weburl=null;
    String Session=null;
    JSONObject jobj;
    JsonParser jsonparser;
    public static final String MyPREFERENCES = "MyPrefs" ;
    TextView txtPendingAmount41Branch2;
    AppController global;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_tab__activity6, container, false);
        Calendar calendar = Calendar.getInstance();
        // Indexed by Calendar.MONTH, which counts from 0, so January is monthName[0] and December
        // monthName[11].
        final String[] monthName = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Read once when the view is created; every request this fragment makes uses this session
        // value.
        Session = sharedpreferences.getString("SessionKey", null);
        progressBarLayout =v.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = v.findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        txtPendingAmount41 = v.findViewById(R.id.txtPendingAmountBranch1);
        txtTargetBranch1= v.findViewById(R.id.txtTargetBranch1);
        txtCollectedBranch1= v.findViewById(R.id.txtCollectedBranch1);

        btnFinanceDetails41 = v.findViewById(R.id.btnFinanceDetails41);
        SpinnerDays = v.findViewById(R.id.SpinerDuration);
        categories.clear();
        categories.add("Select");
        categories.add("April");
        categories.add("May");
        categories.add("June");
        categories.add("July");
        categories.add("August");
        categories.add("September");
        categories.add("October");
        categories.add("November");
        categories.add("December");
        categories.add("January");
        categories.add("February");
        categories.add("March");

        final ArrayAdapter<String>dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, categories);
        // Example: in May Calendar.MONTH is 4, ReportType becomes "May", and indexOf finds it at
        // position 2. Every month name appears in categories, so the selection is always between 1
        // and 12.
        ReportType = monthName[calendar.get(Calendar.MONTH)];
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        SpinnerDays.setAdapter(dataAdapter);
        SpinnerDays.setSelection(categories.indexOf(ReportType));
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // Loads the current month straight away; the progress views shown here are hidden again in
        // onPostExecute.
        if (isOnline()) {
            progressBarshow1.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.VISIBLE);
            new LoadPendingFeeCycleWiseJS().execute("");

        }
        else
        {
            Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        SpinnerDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The spinner text becomes the InstallmentMonth query value. It stays stored even
                // when no request starts, and the details button sends it too.
                ReportType = categories.get(position).toString();
                if (isOnline()) {
                    if (ReportType=="Select")
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "Select Fee Installment", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        new LoadPendingFeeCycleWiseJS().execute("");
                    }

                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Opens the detail screen for whatever month ReportType holds when tapped: the last
        // spinner choice, or the current month if none was made.
        btnFinanceDetails41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline())
                {
                    Intent myIntent = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
                    myIntent.putExtra("Branch","Pending Fee Details By Cycle");
                    myIntent.putExtra("ReportType",ReportType);
                    startActivity(myIntent);
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });



        pieChart = v.findViewById(R.id.chart1);
        // Animates the Y axis over 3000 ms; the chart data itself is only set later by the task.
        pieChart.animateY(3000);

        return v;
    }
    /**
     * Returns true when an active network exists and is connected or connecting; with no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    private class LoadPendingFeeCycleWiseJS extends AsyncTask<String, String, String> {
        /**
         * Each task instance holds its own reply, so overlapping month requests do not overwrite
         * one another's field.
         */
        String resultedData = null;
        @Override
        protected String doInBackground(String... strings) {

            String WebserviceUrl = "";
            try {
                // Month and session go into the query as plain text, e.g. InstallmentMonth=May for
                // the May entry.
                WebserviceUrl = Weburl + "Classes.asmx/GetPendingFeesByCycle?InstallmentMonth=" + ReportType+"&Session="+Session;
                resultedData = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
               resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // resultedData holds the same string that doInBackground returned as s.
                String json = resultedData;

                // Removes the XML declaration and the namespaced string wrapper so only the JSON
                // array text is parsed.
                json = json.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                json = json.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                json = json.replace("</string>", " ");
                JSONArray arr = new JSONArray(json);
                // Only the first object in the array is read. Amounts arrive as strings, and a
                // missing or non-numeric value throws, which the catch below turns into a toast.
                final Double PendingAmt = Double.valueOf(arr.getJSONObject(0).getString("PendingAmount"));
                // Groups thousands and drops the fraction with half-even rounding: 1234567.8
                // becomes "1,234,568" and 2500.5 becomes "2,500", using the default locale's
                // grouping character.
                DecimalFormat formatter = new DecimalFormat("#,###");
                final String rtnPending = formatter.format(PendingAmt);
                txtPendingAmount41.setText(rtnPending);

                final Double Collection = Double.valueOf(arr.getJSONObject(0).getString("CollectedAmount"));
                final String rtnCollected = formatter.format(Collection);
                txtCollectedBranch1.setText(rtnCollected);

                Double Target = Double.valueOf(arr.getJSONObject(0).getString("TargetAmount"));
                String rtnTarget = formatter.format(Target);
                txtTargetBranch1.setText(rtnTarget);


                txtPendingAmount41.setText(rtnPending);

                // The slice values come straight from PendingPercentage and Collected; they are
                // not computed from the amounts above.
                float Pendingpercentge = Float.parseFloat(arr.getJSONObject(0).getString("PendingPercentage"));
                float Collectionpercentage= Float.parseFloat(arr.getJSONObject(0).getString("Collected"));

                ArrayList<Entry> entries = new ArrayList<>();
                // The second Entry argument is an x index that pairs each value with the label at
                // the same index, so 0 is Pending and 1 is Collected.
                entries.add(new Entry(Pendingpercentge ,0 ));
                entries.add(new Entry(Collectionpercentage ,1 ));
                PieDataSet dataset = new PieDataSet(entries, "");

                ArrayList<String> labels = new ArrayList<String>();
                labels.add("Pending");
                labels.add("Collected");

                PieData data = new PieData(labels, dataset);

                dataset.setColors(ColorTemplate.COLORFUL_COLORS);
                dataset.setColors(ColorTemplate.VORDIPLOM_COLORS);
                dataset.setColors(ColorTemplate.JOYFUL_COLORS);
                data.setValueTextSize(8f);
                data.setValueTextColor(Color.DKGRAY);
                data.setValueFormatter(new PercentFormatter());
                pieChart.setDescription("");
                pieChart.setData(data);
                pieChart.notifyDataSetChanged(); // let the chart know it's data changed
                pieChart.invalidate(); // refresh

            } catch (Exception e) {
                // The task may end after the fragment has left its activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

        }
    }
}
