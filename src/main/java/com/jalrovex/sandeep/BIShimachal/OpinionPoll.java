/*
 * Shows one survey, chosen by the "id" extra of the starting Intent, and lets the student answer
 * it. On creation, if online, LoadJS fetches the survey for that id and the stored student id,
 * then fills up to four options, the question, the student's earlier comments and the deadline,
 * hides the save button for a closed survey and checks the option matching the saved answer. The
 * save button collects the checked option and the comment text; when online and an option is
 * chosen, SaveOpinionPollJS sends them URL-encoded and reports the outcome in the status line.
 * Both tasks share the progress bar and strip the same XML wrapper before parsing.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionPoll extends AppCompatActivity {
    TextView txtquestion,txtStatusMessage,txtLastDate;
    JsonParser jsonparser;
    JSONObject jobj;
    String Weburl = null;
    ProgressBar progressBarshow1;
    AppController global;
    String id;
    EditText txtComments;
    Button btnSaveOpinion;
    /**
     * Read from "MyPrefs" under "idKey" by each task on its worker thread before building its URL.
     */
    String StudentId;
    RadioButton rdoOption1,rdoOption2,rdoOption3,rdoOption4;
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Set by the save button just before SaveOpinionPollJS starts and read by that task on its
     * worker thread.
     */
    String OptionSelected,OpinionComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_poll);
         rdoOption1 =findViewById(R.id.radio1);
         rdoOption2 =findViewById(R.id.radio2);
         rdoOption3 =findViewById(R.id.radio3);
         rdoOption4 =findViewById(R.id.radio4);




        jsonparser = new JsonParser();
        jobj = new JSONObject();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Survey");

        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        progressBarshow1 = findViewById(R.id.progressBar1);
        txtquestion=findViewById(R.id.txtquestion);
        txtStatusMessage=findViewById(R.id.txtStatusMessage);
        txtComments=findViewById(R.id.edtopinionComments);
        btnSaveOpinion=findViewById(R.id.btnSaveOpinion);
        txtLastDate=findViewById(R.id.txtLastdateofsubmission);

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        Bundle extras=getIntent().getExtras();
        // The activity must be started with extras holding "id"; getExtras is used unchecked, so
        // an Intent without extras fails here.
        id=extras.getString("id");
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {

            new LoadJS().execute("");
        }

        else {

            Toast.makeText(getApplicationContext(), "Check internet Status", Toast.LENGTH_LONG).show();
        }
        btnSaveOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Options are tested in order 1 to 4, so the first checked one wins; none checked
                // gives an empty string, which stops the save below.
                if (rdoOption1.isChecked())
                {
                    OptionSelected=(String) rdoOption1.getText();
                }
                else if(rdoOption2.isChecked())
                {
                    OptionSelected=(String) rdoOption2.getText();
                }
                else if(rdoOption3.isChecked())
                {
                    OptionSelected=(String) rdoOption3.getText();
                }
                else if(rdoOption4.isChecked())
                {
                    OptionSelected=(String) rdoOption4.getText();
                }
                else
                {
                    OptionSelected="";
                }
                // An empty comment field gives an empty string, which is still sent with the
                // chosen option.
                OpinionComments=String.valueOf(txtComments.getText());

                // Cleared first so the text from an earlier attempt does not remain while this one
                // runs.
                txtStatusMessage.setText("");
                Context context = getApplicationContext();
                Boolean connection = new ConnectionDetector(context).isConnectingToInternet();
                if (connection) {

                    if(OptionSelected.equals(""))
                    {
                        Toast.makeText(getApplicationContext(), "Please Select a option", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The reply sets the status text once the service has answered.
                        new SaveOpinionPollJS().execute("");
                    }
                }
                else
                {
                    txtStatusMessage.setText("Check internet Status");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow enabled in onCreate, closes the activity.
        finish();
        return true;
    }
    private class LoadJS extends AsyncTask<String, String, String> {
        /**
         * Stays null if the request throws; onPostExecute then fails on replace, and its catch
         * leaves the screen as laid out.
         */
        String resultedData = null;

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {


            try {

                SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                StudentId = pref.getString("idKey", null);

                StringBuilder urlString = new StringBuilder();


                // For survey 12 and student 57 this gives
                // <base>Classes.asmx/GetOpinionPollDetails?opinionPollid=12&studentid=57.
                urlString.append(Weburl)
                        .append("Classes.asmx/GetOpinionPollDetails?opinionPollid=")
                        .append(id)
                        .append("&studentid=")
                        .append(StudentId);

                resultedData = jsonparser.getJSON(urlString.toString());
            } catch (Exception e) {

            }

            return resultedData;
        }

        @Override
        protected void onPostExecute(String msg) {
            try {
                // Hidden before parsing, so the bar goes away even when the reply is missing or
                // malformed.
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Same unwrapping as in the save task: the XML declaration and string element
                // become spaces, leaving a JSON array text.
                String result = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                result = result.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                result = result.replace("</string>", " ");

                // Only the first object of the array is used; an empty array makes
                // getJSONObject(0) throw, and the catch leaves the defaults in place.
                JSONArray jarray = new JSONArray(result);
                // An empty option hides its button with INVISIBLE, which keeps the button's space
                // so the others do not shift.
                if(jarray.getJSONObject(0).getString("option1").equals(""))
                {
                    rdoOption1.setVisibility(View.INVISIBLE);
                }
                else
                {
                rdoOption1.setText(jarray.getJSONObject(0).getString("option1"));
                }

                if(jarray.getJSONObject(0).getString("option2").equals(""))
                {
                    rdoOption2.setVisibility(View.INVISIBLE);
                }
                else
                {
                    rdoOption2.setText(jarray.getJSONObject(0).getString("option2"));
                }

                if(jarray.getJSONObject(0).getString("option3").equals(""))
                {
                    rdoOption3.setVisibility(View.INVISIBLE);
                }
                else
                {
                    rdoOption3.setText(jarray.getJSONObject(0).getString("option3"));
                }

                if(jarray.getJSONObject(0).getString("option4").equals(""))
                {
                    rdoOption4.setVisibility(View.INVISIBLE);
                }
                else
                {
                    rdoOption4.setText(jarray.getJSONObject(0).getString("option4"));
                }

                txtquestion.setText(jarray.getJSONObject(0).getString("question"));
                txtComments.setText(jarray.getJSONObject(0).getString("comments"));
                txtLastDate.setText("Last date of submission : " + jarray.getJSONObject(0).getString("expire_on"));

                // Only the exact status "Close" hides the save button; any other value shows it.
                if (jarray.getJSONObject(0).getString("status").equals("Close"))
                {
                    btnSaveOpinion.setVisibility(View.INVISIBLE);
                }
                else
                {
                    btnSaveOpinion.setVisibility(View.VISIBLE);
                }

			// Runs after the labels are set, so the saved answer is compared with the new option
			// texts; the first match is checked, and no match checks nothing.
			if(jarray.getJSONObject(0).getString("answer").equals(rdoOption1.getText()))
				{
					rdoOption1.setChecked(true);
				}
				else if(jarray.getJSONObject(0).getString("answer").equals(rdoOption2.getText()))
				{
					rdoOption2.setChecked(true);
				}
				else if(jarray.getJSONObject(0).getString("answer").equals(rdoOption3.getText()))
				{
					rdoOption3.setChecked(true);
				}
				else if(jarray.getJSONObject(0).getString("answer").equals(rdoOption4.getText()))
				{
					rdoOption4.setChecked(true);
				}

            } catch (Exception e) {

            }


        }


    }
    /**
     * Sends the chosen option and comments for this survey and student; the reply only decides
     * which status text appears.
     */
    private class SaveOpinionPollJS extends AsyncTask<String, String, String> {
        String resultedData=null;

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {


            try {
                SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                StudentId = pref.getString("idKey", null);
                StringBuilder urlString = new StringBuilder();


                // Each value is URL-encoded as UTF-8, so a comment "Good, thanks" is sent as
                // Good%2C+thanks.
                urlString.append(Weburl)
                        .append("Classes.asmx/SaveOpinionPollDetails?studentid=")
                        .append(URLEncoder.encode(StudentId, "UTF-8"))
                        .append("&opinionid=")
                        .append(URLEncoder.encode(id, "UTF-8"))
                        .append("&comments=")
                        .append(URLEncoder.encode(OpinionComments, "UTF-8"))
                        .append("&option=")
                        .append(URLEncoder.encode(OptionSelected, "UTF-8"));


                resultedData = jsonparser.getJSON(urlString.toString());

            } catch (Exception e) {

            }

            return resultedData;
        }

        @Override
        protected void onPostExecute(String msg) {
            try {
                // Hidden first so the bar disappears on both the success and the failure path.
                progressBarshow1.setVisibility(View.INVISIBLE);
                String result = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                result = result.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                result = result.replace("</string>", " ");

                // The reply is parsed only to check its form: a failed request or an answer in
                // another form means the survey was not saved.
                JSONArray jarray = new JSONArray(result);
                txtStatusMessage.setText("Survey Submitted Successfully");

            } catch (Exception e) {
                txtStatusMessage.setText("Survey Not Submitted, Try Again");
            }


        }


    }


}
