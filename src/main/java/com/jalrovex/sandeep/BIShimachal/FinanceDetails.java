/*
 * Shows the fee heads of one receipt. onCreate takes the receipt id and submission date from the
 * intent, writes the date into the heading and, when a network is up, starts LoadFinanceDetailsJS.
 * That task fetches the receipt details on a background thread. Then, on the main thread, it hides
 * the progress layout, strips the XML envelope, parses each row into a PaynowDetailedData of name
 * and amount, and binds the list through MyListAdapter.
 */
package com.jalrovex.sandeep.BIShimachal;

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

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One fee receipt ("Feesid" extra, paid on "SubmitDate"): a row a fee head with its amount.
 */
public class FinanceDetails extends AppCompatActivity {
    ListView list;
    TextView txtHeading;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    AppController global;
    /**
     * FinanceData is written on the background thread and read in onPostExecute after that thread
     * finishes.
     */
    String Weburl = null, Feesid, FinanceData = null;
    private List<PaynowDetailedData> myfinancedetails = new ArrayList<PaynowDetailedData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_heading_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Fee Details");
        list = findViewById(R.id.listView2);
        txtHeading = findViewById(R.id.txtHeading);
        progressBarLayout = findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        // The starting intent must carry extras, or getExtras() returns null here; a missing
        // SubmitDate shows as "null" after the label.
        Feesid = getIntent().getExtras().getString("Feesid");
        txtHeading.setText("Fee submitted on : " + getIntent().getExtras().getString("SubmitDate"));
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        jsonparser = new JsonParser();
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            new LoadFinanceDetailsJS().execute("");
        } else {
            // Offline, the progress layout is hidden at once, since no task will hide it.
            progressBarLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private class LoadFinanceDetailsJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                FinanceData = jsonparser.getJSON(Weburl + "classes.asmx/GetFeeReceiptDetails?id=" + Feesid);
            } catch (Exception e) {
                // This placeholder is not JSON, so parsing fails and the list stays empty.
                FinanceData = "There's an error, that's all I know right now.. :(";
            }
            return FinanceData;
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
                // Replacing the XML prolog and string tags with spaces leaves the bare JSON array.
                String json = FinanceData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    // A row missing name or amount throws and ends the loop; rows added before it
                    // are kept and still shown.
                    myfinancedetails.add(new PaynowDetailedData(jArray.getJSONObject(i).getString("name"), jArray.getJSONObject(i).getString("amount")));
                }
            } catch (Exception e) {
            }
        }

        private class MyListAdapter extends ArrayAdapter<PaynowDetailedData> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.paynowdetailed, myfinancedetails);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row from the ListView is refilled instead of a new one being
                // inflated.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.paynowdetailed, parent, false);
                }
                PaynowDetailedData current = myfinancedetails.get(position);
                ((TextView) itemView.findViewById(R.id.txtFeesDate)).setText(current.getCategory());
                ((TextView) itemView.findViewById(R.id.txtFeesAmount)).setText(current.getAmountPaid());
                return itemView;
            }
        }
    }
}
