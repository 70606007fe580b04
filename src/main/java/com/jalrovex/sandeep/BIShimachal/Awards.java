/*
 * Shows one award record. onCreate reads the record id from the intent extra named by idExtra(),
 * builds the address from the service base URL, servicePath() and that id, and starts
 * LoadDetailsJS. That task fetches on a background thread and fills date, heading and description
 * from the first element of the returned array. screenTitle, idExtra and servicePath are
 * protected, so a subclass can reuse the whole flow for another record type by overriding them.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the award whose id comes in the "awardid" extra: its date, title and description.
 */
public class Awards extends AppCompatActivity {
    TextView txtDate, txtHeading, txtDescription;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    AppController global;
    String Weburl = null;
    String Recordid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(screenTitle());
        txtDate = findViewById(R.id.txtDate);
        txtHeading = findViewById(R.id.txtHeading);
        txtDescription = findViewById(R.id.txtDescription);
        progressBarshow1 = findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        jsonparser = new JsonParser();
        // The activity must be started with extras holding this key; getExtras() returns null
        // otherwise and onCreate fails here.
        Recordid = getIntent().getExtras().getString(idExtra());
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            new LoadDetailsJS().execute(Weburl + servicePath() + Recordid);
        } else {
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    protected String screenTitle() {
        return "Awards & Recognition";
    }

    protected String idExtra() {
        return "awardid";
    }

    protected String servicePath() {
        return "classes.asmx/GetAwardDetails?id=";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the Up arrow enabled in onCreate, closes the screen.
        finish();
        return true;
    }

    /**
     * Fetches the record and fills the three fields from its first row.
     */
    private class LoadDetailsJS extends AsyncTask<String, String, String> {
        /**
         * Written on the background thread and read in onPostExecute, which runs only after
         * doInBackground returns.
         */
        String resultedData = null;

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resultedData = jsonparser.getJSON(params[0]);
            } catch (Exception e) {
                resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Replaces the XML prolog and string tags around the JSON with spaces, leaving the
                // bare array.
                String result = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // Only the first element is shown. An empty array, a missing key or the
                // placeholder text from a failed fetch all throw and end in the "No data Found"
                // toast.
                JSONObject record = new JSONArray(result).getJSONObject(0);
                txtDate.setText(record.getString("Date"));
                txtHeading.setText(record.getString("Heading"));
                txtDescription.setText(record.getString("Description"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "No data Found", Toast.LENGTH_LONG).show();
            }
        }
    }
}
