/*
 * Lists students who still owe fees for one installment. The session comes from the "SessionKey"
 * preference. The intent's "Branch" is used both as the heading and to choose the web method, and
 * "ReportType" is sent as InstallmentMonth. If a connection exists, an AsyncTask downloads the
 * response into FinanceDetailData off the UI thread. Then on the UI thread it hides the progress
 * views, strips the XML wrapper, parses each JSON element into a PendingFeeDetailsClass, and binds
 * the rows through an ArrayAdapter.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ManagementPendingFee extends AppCompatActivity {

    /**
     * The adapter's backing list, filled by populateDataList. Nothing here clears it, so each run
     * appends.
     */
    private List<PendingFeeDetailsClass> myFeeDetailedData = new ArrayList<>();
    String Branch = null;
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
    /**
     * The same preferences file that the dashboard's log out clears.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    String Session = null;

    JsonParser jsonparser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_pending_fee);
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
        SharedPreferences sh = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Null when no session is stored. String concatenation then puts the text "null" into the
        // URL.
        Session = sh.getString("SessionKey",null);

        // Extras must be present; getExtras returns null otherwise and the next line throws.
        Bundle bundle = getIntent().getExtras();
        Branch = bundle.getString("Branch");
        ReportType = bundle.getString("ReportType");

        this.setTitle("Pending Fee Details");
        progressBarLayout = findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = findViewById(R.id.progressBar);
        list = findViewById(R.id.listView2);

        progressBarshow1.getIndeterminateDrawable()
                .setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        txtHeading = findViewById(R.id.txtHeading);

        String Heading = Branch ;
        txtHeading.setText(Heading);

        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        Boolean isConnected = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
        // Creating JSON Parser instance
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // Branch also picks the endpoint. Only the exact text "Pending Fee Details By Cycle"
        // selects the by-cycle method. equals is called on the literal, so a null Branch falls
        // through to the else branch instead of throwing.
        if ("Pending Fee Details By Cycle".equals(Branch)){
            // For example, ReportType "Apr" and Session "S1" give base +
            // "Classes.asmx/GetPendingFeesDetailsByCycle?InstallmentMonth=Apr&session=S1". Both
            // values are appended without encoding.
            WebserviceUrl = Weburl +
                    "Classes.asmx/GetPendingFeesDetailsByCycle?InstallmentMonth=" + ReportType + "&session=" +
                    Session;
        }else {
            WebserviceUrl = Weburl +
                    "Classes.asmx/GetPendingFeesDetails?InstallmentMonth=" + ReportType + "&session=" +
                    Session;
        }


        // Checked once. When offline, no request is made and only the toast appears.
        if (isConnected) {
            new LoadManagementPendingFeeDetailsJS().execute("");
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

    private class LoadManagementPendingFeeDetailsJS extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... voids) {

            try {
                // Runs on the background thread. Any failure is turned into the text below.
                FinanceDetailData = jsonparser.getJSON(WebserviceUrl);

            } catch (Exception e) {
                // This text is not a JSON array, so parsing it in populateDataList fails and shows
                // the toast.
                FinanceDetailData = "There's an error, that's all I know right now.. :(";
            }
            return FinanceDetailData;
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before the download starts.
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // Hidden before parsing, so the progress views go away even when the data is
                // unusable.
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);


                // The rows are filled first, so the adapter built next sees them all without a
                // change notification.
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

                JSONArray jArray = new JSONArray(data);
                int count = jArray.length();
                int i = 0;

                while (i < count) {
                    // Each element needs "#", "StudentName", "Class", "AdmissionNo" and
                    // "PendingAmount". A missing key throws, which stops the loop and keeps the
                    // rows added so far.
                    myFeeDetailedData.add(new PendingFeeDetailsClass(jArray.getJSONObject(i).getString("#"),
                            jArray.getJSONObject(i).getString("StudentName"),
                            jArray.getJSONObject(i).getString("Class"),
                            jArray.getJSONObject(i).getString("AdmissionNo"),
                            jArray.getJSONObject(i).getString("PendingAmount")));

                    i++;
                }

            } catch (Exception e) {
                // Shown for any parse failure, not only for network errors.
                Toast.makeText(getApplicationContext(),
                        "No Internet connection", Toast.LENGTH_LONG).show();

            }
        }

        private void populateListView() {
            ArrayAdapter<PendingFeeDetailsClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);

        }

        private class MyListAdapter extends ArrayAdapter<PendingFeeDetailsClass> {
            public MyListAdapter() {
                // Rows are inflated in getView, so the layout passed here is not used to build
                // them.
                super(getApplicationContext(), R.layout.pendingfeedetailed, myFeeDetailedData);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View gridRowView = convertView;
                if (gridRowView == null) {
                    // Only inflated when no recycled row is offered.
                    gridRowView = getLayoutInflater().inflate(R.layout.pendingfeedetailed, parent, false);
                }

                // The position indexes the same list that backs this adapter, so it is always in
                // range.
                final PendingFeeDetailsClass currentPendingFee = myFeeDetailedData.get(position);

                TextView txtStudentName = gridRowView.findViewById(R.id.txtStudentName);
                txtStudentName.setText(currentPendingFee.getStudentName());

                TextView txtAdmissionNo = gridRowView.findViewById(R.id.txtAdmissionNo);
                txtAdmissionNo.setText(currentPendingFee.getAdmissionNo());

                TextView txtClass = gridRowView.findViewById(R.id.txtClass);
                txtClass.setText(currentPendingFee.getStudentClass());


                // The pending amount is written into the view whose id is txtTotal in the
                // pendingfeedetailed layout.
                TextView txtAmountPending = gridRowView.findViewById(R.id.txtTotal);


                // The "#" value is passed to the constructor, but this row shows only the other
                // four fields.
                txtAmountPending.setText(currentPendingFee.getAmountPending());


                return gridRowView;

            }

        }
    }
}
