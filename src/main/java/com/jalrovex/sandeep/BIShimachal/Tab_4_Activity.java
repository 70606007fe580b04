/*
 * Shows the fee still pending for a chosen installment month, as a grouped amount and a
 * pending-versus-collected pie chart. onCreateView selects the current month in the spinner, reads
 * the session key from shared preferences and starts LoadPendingFeeJS if a network is up. Each
 * later selection other than "Select" loads again, and the details button hands the same month to
 * ManagementPendingFee. LoadPendingFeeJS requests the month and session from the web service,
 * strips the XML envelope and fills the text view and the chart from the first JSON record.
 * ReportType is the month shared by the listener, the button and the task.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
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

public class Tab_4_Activity extends Fragment {

    JSONObject jobj;
    JsonParser jsonparser;
    AppController global;
    TextView txtPendingAmount41;
    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;
    /**
     * Month name sent as InstallmentMonth; set to the current month in onCreateView, then changed
     * by the spinner.
     */
    String ReportType = null;
    Spinner SpinnerDays;
    List categories = new ArrayList();
    Button btnFinanceDetails45, btnFinanceDetails65, btnFinanceDetails125;
    Button btnFinanceDetails41;
    String Weburl = null;
    /**
     * Session key saved under "SessionKey"; if absent it stays null, and string concatenation puts
     * the text "null" into the URL.
     */
    String Session = null;

    public static final String MyPREFERENCES = "MyPrefs";

    PieChart pieChart;


    public Tab_4_Activity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.activity_tab_4, container, false);

        Calendar calendar = Calendar.getInstance();
        // Indexed by Calendar.MONTH, which counts from 0 for January.
        String[] months = {"January", "February", "March",
                "April", "May", "June",
                "July", "August", "September",
                "October", "November", "December"};

        global= (AppController) getActivity().getApplicationContext();
        Weburl= global.get_WebserviceUrl();
        Session=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("SessionKey",null);

        progressBarLayout = v.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = v.findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        txtPendingAmount41= v.findViewById(R.id.txtPendingAmount41);
        btnFinanceDetails41 = v.findViewById(R.id.btnFinanceDetails41);
        SpinnerDays = v.findViewById(R.id.SpinerDuration);
        // Labels run from April to March after a leading "Select", so spinner positions do not
        // match the months array indices.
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

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, categories);
        // Example: Calendar.MONTH 0 gives "January", which sits at index 10 of categories, so
        // setSelection(10). Every month name is in categories, so indexOf never returns -1 here.
        int month = calendar.get(Calendar.MONTH);
        String InstallmentType=months[month];
        ReportType=InstallmentType;
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        SpinnerDays.setAdapter(dataAdapter);
        SpinnerDays.setSelection(categories.indexOf(ReportType));

        jsonparser = new JsonParser();

        jobj = new JSONObject();

        // First load, for the current month.
        if (isOnline()) {

            new LoadPendingFeeJS().execute("");

        } else {
            Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        SpinnerDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                ReportType = categories.get(position).toString();


                if (isOnline()) {
                    // Reference comparison. It matches because the label is the same literal
                    // object added to categories. Picking "Select" prompts the user instead of
                    // loading.
                    if(ReportType=="Select"){
                        Toast.makeText(getActivity().getApplicationContext(), "Select Fee Installment", Toast.LENGTH_LONG).show();
                    }else{
                        new LoadPendingFeeJS().execute("");
                    }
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
                    Intent intent = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
                    intent.putExtra("Branch", "Pending Fee Details");
                    // Passes whatever month ReportType currently holds.
                    intent.putExtra("ReportType", ReportType);

                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }

        });

        // Found after the load has started; this is still fine because onPostExecute runs on the
        // main thread only after onCreateView has returned and pieChart is set.
        pieChart = v.findViewById(R.id.chart1);

        pieChart.animateY(3000);

        return v;

    }

    protected boolean isOnline() {
        //connectivity manager to determine if you are connected to Internet or not.


        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }

    /**
     * Fetches pending-fee figures off the main thread, then fills the amount text and the pie
     * chart.
     */
    private class LoadPendingFeeJS extends AsyncTask<String, String, String> {

        String resultedData = null;

        @Override
        protected String doInBackground(String... args) {

            try {

                // Example: Weburl + "Classes.asmx/GetPendingFees?InstallmentMonth=April&Session="
                // followed by the key. Both values are read when the task runs.
                String DB_URL = Weburl + "Classes.asmx/GetPendingFees?InstallmentMonth=" + ReportType+"&Session="+Session;
                resultedData = jsonparser.getJSON(DB_URL);

            } catch (Exception e) {
                // Fixed non-JSON text on any failure, so parsing in onPostExecute throws and the
                // toast shows the parse error.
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

            try{
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);

                // Strip the XML wrapper around the JSON payload
                String json = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                json = json.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                json = json.replace("</string>", " ");

                JSONArray mResultSet = new JSONArray(json);
                // The amount arrives as a string and is parsed and then grouped. Example:
                // "1234567.6" gives 1,234,568, because the pattern has no decimals and rounds
                // half-even.
                Double AmtPennding=Double.valueOf(mResultSet.getJSONObject(0).getString("PendingAmount"));
                DecimalFormat formatter = new DecimalFormat("#,###");
                String yournumber = formatter.format(AmtPennding);
                txtPendingAmount41.setText(yournumber);

                // Both slice values are parsed from strings; a non-numeric value throws and ends
                // in the toast.
                float Pending=Float.parseFloat(mResultSet.getJSONObject(0).getString("PendingPercentage"));
                float Collected=Float.parseFloat(mResultSet.getJSONObject(0).getString("Collected"));


                ArrayList<Entry> yvalues = new ArrayList<Entry>();
                // Each Entry holds a value and an x-index. Index 0 pairs with "Pending" and index
                // 1 with "Collected" in xVals, so the two lists must keep the same order.
                yvalues.add(new Entry(Pending, 0));
                yvalues.add(new Entry(Collected, 1));
                PieDataSet dataSet = new PieDataSet(yvalues, "");

                ArrayList<String> xVals = new ArrayList<String>();
                xVals.add("Pending");
                xVals.add("Collected");

                PieData data = new PieData(xVals, dataSet);

                dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
                dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
                dataSet.setColors(ColorTemplate.JOYFUL_COLORS);

                data.setValueTextSize(8f);
                data.setValueTextColor(Color.DKGRAY);
                // Each slice label is drawn through PercentFormatter, which adds a percent sign to
                // the value.
                data.setValueFormatter(new PercentFormatter());

                // An empty description keeps the chart's default description text from being
                // drawn.
                pieChart.setDescription("");
                pieChart.setData(data);
                // Tells the chart its data changed and then requests a redraw with the new slices.
                pieChart.notifyDataSetChanged();
                pieChart.invalidate();

            }catch (Exception e) {
                // The task may end after the fragment has left its activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }


    }
}
