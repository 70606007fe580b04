/*
 * Shows a student's pending fee summary and a breakdown by fee head, then opens an in-app web
 * payment page. onCreate reads the stored student id and the service base URL. When a connection
 * is present, it starts two background requests to the same web service. One request fills the
 * installment name, due date and grand total fields; the other fills a list of fee heads with
 * amounts. Both replies come wrapped in XML and are stripped to a JSON array before parsing. The
 * pay button opens Paynowwebview and passes no extras.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayNow extends AppCompatActivity {
    private WebView mWebview ;
    ListView list,listPayNowDetailed;
    TextView edtInstallmentName,edtDuedate,edtGrandTotal;
    SQLiteDatabase db;

    public static final String MyPREFERENCES = "MyPrefs" ;

    SharedPreferences sharedpreferences;
    AppController global;
    JsonParser jsonparser;
    JSONObject jobj;
    /**
     * Backing list for MyListAdapter, filled only by LoadFeesdetailsJS.populateDataList; the
     * adapter is built on this same instance, so rows added before binding appear without a
     * separate refresh.
     */
    private List<PaynowDetailedData> myfinancedetails =  new ArrayList<PaynowDetailedData>();
    ProgressBar  progressBarshow1;
    String StudentId,SignedKey=null,SignedAmount=null,Invoiceno=null,Amount_Collected=null;
    int FONEPAISAPG_RET_CODE=1;
    TextView edtfine,edtFine,edtSubtotal;
    Button btnOriental,btnFederal,BtnPhonePaisa;
    String SignDetailedData=null,Weburl=null,PhoneNumber=null,PaymentBy=null,PaymentRefrence=null,AdmissionNo=null,CheckClass=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_now);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The invoice number is the current time in epoch milliseconds plus the suffix FP, for
        // example 12345FP, so it changes on every onCreate.
        Invoiceno= System.currentTimeMillis()+"FP";
        // Student id saved under idKey in MyPrefs; if none is stored it is null and both request
        // URLs carry the literal text null as the id.
        StudentId=getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("idKey", null);
        progressBarshow1 = findViewById(R.id.progressBar);
        listPayNowDetailed = findViewById(R.id.Listpaynowdetailed);
        edtInstallmentName=findViewById(R.id.editText);
        edtDuedate=findViewById(R.id.editText2);
        edtGrandTotal=findViewById(R.id.editText8);
        progressBarshow1.setVisibility(View.INVISIBLE);
        // Tints the spinner's indeterminate drawable with a fixed color using MULTIPLY blending.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        global = (AppController) getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        BtnPhonePaisa=findViewById(R.id.button3);
        setTitle("Pay Now");


        db=openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);

        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // Requests start only when ConnectionDetector reports connectivity; otherwise the fields
        // and the list stay empty and only a toast is shown.
        if (isInternetPresent) {
            // Plain execute uses AsyncTask's default serial executor, so the summary request runs
            // before the installment request begins.
            new LoadPayNowData().execute();
            new LoadFeesdetailsJS().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check Internet Connection",Toast.LENGTH_LONG).show();
        }


        BtnPhonePaisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are attached; Paynowwebview reads the student id from preferences on
                // its own.
                Intent intent = new Intent(getApplicationContext(), Paynowwebview.class);
                startActivity(intent);

            }


        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, including the up arrow enabled in onCreate, closes the activity;
        // returning true marks the selection handled.
        finish();
        //finish activity
        return true;
    }

    /**
     * Fetches the fee summary for StudentId and copies it into the three header fields plus
     * PhoneNumber and AdmissionNo.
     */
    private class LoadPayNowData extends AsyncTask<String, String, String> {
        String FinanceDetailedData=null;
        @Override
        protected String doInBackground(String... f_url) {
            try {
                String weburl=Weburl+"Classes.asmx/GetPayNowFinanceDetails?"+"id="+StudentId;
                FinanceDetailedData = jsonparser.getJSON(weburl);
            } catch (Exception e) {
                // This text is not JSON, so the parse in populateDataList throws, its catch
                // absorbs it, and the fields keep whatever they already showed.
                FinanceDetailedData = "No data Found";
            }
            return FinanceDetailedData;
        }
        @Override
        protected void onPreExecute() {
            // This task never hides the spinner; LoadFeesdetailsJS hides it in its own
            // onPostExecute.
            progressBarshow1.setVisibility(View.VISIBLE);

        }
        @Override
        protected void onPostExecute(String file) {
            try {
                populateDataList();
            } catch (Exception e) {

            }
        }
        private void populateDataList() {
            try {
                // Replaces the XML declaration, the opening string element and its closing tag
                // with spaces; JSONArray skips surrounding whitespace, so a wrapped
                // [{"duration":"Q1",...}] parses as that bare array.
                FinanceDetailedData= FinanceDetailedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jsonArray = new JSONArray(FinanceDetailedData);
                // Every iteration writes to the same views, so with two entries the fields end up
                // showing the second one; a missing key throws and leaves values from earlier
                // entries in place.
                for (int i = 0; i < jsonArray.length(); i++) {
                    edtInstallmentName.setText(jsonArray.getJSONObject(i).getString("duration"));
                    edtDuedate.setText(jsonArray.getJSONObject(i).getString("duedate"));
                    edtGrandTotal.setText(jsonArray.getJSONObject(i).getString("TotalAmount"));
                    PhoneNumber=jsonArray.getJSONObject(i).getString("Phone_no");
                    AdmissionNo=jsonArray.getJSONObject(i).getString("AdmissionNo");

                }

            } catch (Exception e) {

            }
        }

    }
    /**
     * Fetches the installment breakdown, turns each entry into a PaynowDetailedData and binds the
     * results to the list.
     */
    private class LoadFeesdetailsJS extends AsyncTask<String, String, String> {
        String FinanceDetailedData=null;
        @Override
        protected String doInBackground(String... f_url) {
            try {
                String weburl=Weburl+"Classes.asmx/GetPayNowFinanceInstallmentDetails?"+"id="+StudentId;
                FinanceDetailedData = jsonparser.getJSON(weburl);
            } catch (Exception e) {
                FinanceDetailedData = "No data Found";
            }
            return FinanceDetailedData;
        }
        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);

        }
        @Override
        protected void onPostExecute(String file) {
            try {
                // The spinner is hidden before parsing, so it goes away even when the reply is
                // empty or fails to parse.
                progressBarshow1.setVisibility(View.GONE);
                // The list is filled before the adapter is created on it, so the rows show without
                // any notifyDataSetChanged call.
                populateDataList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {

            }
        }
        private void populateDataList() {
            try {
                FinanceDetailedData= FinanceDetailedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jsonArray = new JSONArray(FinanceDetailedData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Maps name to the category and amount to the amount paid; if a later entry is
                    // malformed, the rows already added are kept.
                    myfinancedetails.add(new PaynowDetailedData(jsonArray.getJSONObject(i).getString("name"),jsonArray.getJSONObject(i).getString("amount")));
                }
            } catch (Exception e) {

            }

        }
        private void populateListView() {
            ArrayAdapter<PaynowDetailedData> adapter = new MyListAdapter();
            listPayNowDetailed.setAdapter(adapter);
        }
        private void registerClickCallback() {
            listPayNowDetailed.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id)
                {

                }
            });
        }
        /**
         * Adapter over myfinancedetails that draws each entry's category and amount into a
         * paynowdetailed row.
         */
        private class MyListAdapter extends ArrayAdapter<PaynowDetailedData> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.paynowdetailed, myfinancedetails);

            }
            @Override
            public View getView(int position, View itemView, ViewGroup parent) {
                // Inflates only when there is no recycled row; a recycled row has both texts
                // overwritten below, so no stale values remain.
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.paynowdetailed, parent, false);
                }
                PaynowDetailedData currentFinanceDetailed = myfinancedetails.get(position);
                TextView dates = itemView.findViewById(R.id.txtFeesDate);
                dates.setText(currentFinanceDetailed.getCategory());
                TextView amountppaid = itemView.findViewById(R.id.txtFeesAmount);
                amountppaid.setText(currentFinanceDetailed.getAmountPaid());
                return itemView;
            }}
    }


}
