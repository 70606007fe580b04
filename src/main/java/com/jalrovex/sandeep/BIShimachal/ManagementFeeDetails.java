/*
 * Shows per-class fee totals for one report. The starting intent supplies a "Branch" and a
 * "ReportType". ReportType is added to a GetFinanceDetailsForApp URL built from the base URL held
 * by the application object. If a connection exists, an AsyncTask downloads the response on a
 * background thread into the shared field FinanceDetailData. Back on the UI thread it hides the
 * progress views, strips the XML wrapper, parses the JSON array into FeeDetailsClass rows, and
 * binds them to the list through an ArrayAdapter. The task reads the field rather than its result
 * parameter; both hold the same text.
 */
package com.jalrovex.sandeep.BIShimachal;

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

public class ManagementFeeDetails extends AppCompatActivity {

    /**
     * Filled by populateDataList and handed directly to the adapter as its backing list. Nothing
     * here clears it, so each run of the task appends.
     */
    private List<FeeDetailsClass> myFeeDetailedData = new ArrayList<>();
    String Branch = null;
    /**
     * Holds the raw response, or the error text on failure. It is written on the background thread
     * and read in onPostExecute after that thread finishes.
     */
    String FinanceDetailData = null;
    ListView list;
    String ReportType = null;
    TextView txtHeading;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    String WebserviceUrl;
    String Weburl = null;
    AppController global;
    JSONObject jobj;

    String Session = null;

    JsonParser jsonparser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_fee_details);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.colorStatusbar));

        actionBar.setBackgroundDrawable(colorDrawable);
        //apply theme for lolipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.colorStatusbar));
        }

        // The intent must carry extras. getExtras returns null when there are none, and the next
        // line would then throw.
        Bundle bundle = getIntent().getExtras();
        Branch = bundle.getString("Branch");
        ReportType = bundle.getString("ReportType");

        this.setTitle("Fee Details");
        progressBarLayout = findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = findViewById(R.id.progressBar);
        list = findViewById(R.id.listView2);

        // Tints the indeterminate spinner by multiplying its colours with opaque blue.
        progressBarshow1.getIndeterminateDrawable()
                .setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        txtHeading = findViewById(R.id.txtHeading);

        // For example, Branch "Main" and ReportType "Tuition" give the heading "Main-Tuition".
        String Heading = Branch + "-" + ReportType;
        txtHeading.setText(Heading);

        // This cast only works if the manifest names AppController as the application class.
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        Boolean isConnected = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
        // Creating JSON Parser instance
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // ReportType is appended as given, without encoding, so it must already be valid inside a
        // query string.
        WebserviceUrl = Weburl +
                "Classes.asmx/GetFinanceDetailsForApp?ReportType=" + ReportType;


        // Connectivity is checked once, at creation. When offline, the task never runs and the
        // list stays empty.
        if (isConnected) {
            new LoadAManagementFeeDetailsJS().execute("");
        } else {
            Toast.makeText(getApplicationContext(),
                    "No Internet connection", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private class LoadAManagementFeeDetailsJS extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... voids) {

            try {
                // Runs off the UI thread. Any exception, including network failure, is caught just
                // below.
                FinanceDetailData = jsonparser.getJSON(WebserviceUrl);

            } catch (Exception e) {
                // On failure this text replaces the response; it is not a JSON array, so the parse
                // in populateDataList fails and shows its toast.
                FinanceDetailData = "There's an error, that's all I know right now.. :(";
            }
            return FinanceDetailData;
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground starts, so the spinner shows for the
            // whole download.
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // The progress views are hidden before parsing, so they disappear even when
                // parsing fails.
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);


                // The rows are filled before the adapter is created, so the adapter sees the
                // complete list and needs no change notification.
                populateDataList();
                populateListView();


            } catch (Exception e) {

            }
        }

        private void populateDataList() {
            try {

                // strip the XML wrapper around the JSON payload
                String data = FinanceDetailData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                data = data.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                data = data.replace("</string>", " ");

                // Each element must have "Class" and "TotalAmount". A missing key throws and ends
                // the loop, keeping the rows already added and showing the toast.
                JSONArray jArray = new JSONArray(data);
                int count = jArray.length();
                int i = 0;

                while (i < count) {
                    myFeeDetailedData.add(new FeeDetailsClass(jArray.getJSONObject(i).getString("Class"),
                            jArray.getJSONObject(i).getString("TotalAmount")));

                    i++;
                }

            } catch (Exception e) {
                // The same message appears for every parse failure, including the error text
                // stored by doInBackground.
                Toast.makeText(getApplicationContext(),
                        "No Internet connection", Toast.LENGTH_LONG).show();

            }
        }

        private void populateListView() {
            // A new adapter is built and set on each call, pointing at the shared list.
            ArrayAdapter<FeeDetailsClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);

        }

        private class MyListAdapter extends ArrayAdapter<FeeDetailsClass> {
            public MyListAdapter() {
                // The layout given here is not used for rows, because getView inflates its own.
                super(getApplicationContext(), R.layout.feedetailedamount_view, myFeeDetailedData);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View gridRowView = convertView;
                // A recycled row is reused when offered; only a new one is inflated.
                if (gridRowView == null) {
                    gridRowView = getLayoutInflater().inflate(R.layout.feedetailedamount_view,
                            parent, false);
                }

                final FeeDetailsClass currentPendingFee = myFeeDetailedData.get(position);

                TextView txtClass = gridRowView.findViewById(R.id.txtClass);
                txtClass.setText(currentPendingFee.getFeeClass());

                TextView txtTotal = gridRowView.findViewById(R.id.txtTotal);
                txtTotal.setText(currentPendingFee.getAmountCollected());


                return gridRowView;

            }

        }
    }
}
