/*
 * Fetches the periodic test results of one subject for the stored student and session, and lists
 * them. onCreate reads the subject extras and shows the name and its first letter. When a
 * connection exists it starts LoadPeriodicTestDetailsJS, whose background step builds the query
 * from SharedPreferences and the subject id. Its UI step then strips the XML wrapper, parses the
 * JSON array into myExamDetails and sets MyListAdapter, which renders rows from that same list.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Periodic test results of one subject ("Subjectid", "SubjectName" extras): a row a test with its
 * grade and marks.
 */
public class PeriodicTestDetails extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    ListView list;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    AppController global;
    /**
     * Shared between onCreate and the task: Weburl and subjectid are set before execute, while id,
     * CurrentSession and PeriodicTestData are filled in doInBackground and read again in
     * populateDataList.
     */
    String Weburl = null, id, CurrentSession, subjectid, SubjectName, PeriodicTestData = null;
    private List<ExamDetailsChildclass> myExamDetails = new ArrayList<ExamDetailsChildclass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentunitresult);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Periodic Test Details");
        list = findViewById(R.id.listView2);
        progressBarshow1 = findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        // getExtras() must be non-null, so the starting intent has to carry the extras; a missing
        // SubjectName leaves it null and the first-letter substring below throws.
        subjectid = getIntent().getExtras().getString("Subjectid");
        SubjectName = getIntent().getExtras().getString("SubjectName");
        ((TextView) findViewById(R.id.txtSubjectFullName)).setText(SubjectName);
        ((TextView) findViewById(R.id.txtSubjectNameIndetail)).setText(SubjectName.substring(0, 1));
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        jsonparser = new JsonParser();
        // Without a connection only a toast is shown and no task runs, so the list never gets an
        // adapter and stays empty.
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            new LoadPeriodicTestDetailsJS().execute("");
        } else {
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private class LoadPeriodicTestDetailsJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences pref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // These keys are written at login; an absent key gives null, which the string
                // concatenation below sends as the text null.
                id = pref.getString("idKey", null);
                CurrentSession = pref.getString("SessionKey", null);
                PeriodicTestData = jsonparser.getJSON(Weburl + "classes.asmx/GetPeriodicTestSubjectsResults?id=" + id + "&session=" + CurrentSession + "&subjectid=" + subjectid);
            } catch (Exception e) {
                // Any failure stores this sentence in place of the reply; it is not a JSON array,
                // so populateDataList's parse throws and no rows are added.
                PeriodicTestData = "There's an error, that's all I know right now.. :(";
            }
            return PeriodicTestData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Runs on the UI thread after doInBackground; the result argument goes unused
                // because populateDataList reads PeriodicTestData directly.
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateDataList();
                list.setAdapter(new MyListAdapter());
            } catch (Exception e) {
            }
        }

        private void populateDataList() {
            try {
                // Replaces the XML declaration, the opening string element and its closing tag
                // with spaces, which leaves the JSON text padded with whitespace that JSONArray
                // skips; a wrapped [{...}] becomes " [{...}] ".
                String json = PeriodicTestData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    // Each object must have TestName, Grade and Marks; a missing key throws and
                    // ends the loop, keeping the rows already added before it.
                    myExamDetails.add(new ExamDetailsChildclass(jArray.getJSONObject(i).getString("TestName"),
                            jArray.getJSONObject(i).getString("Grade"), jArray.getJSONObject(i).getString("Marks")));
                }
            } catch (Exception e) {
            }
        }

        private class MyListAdapter extends ArrayAdapter<ExamDetailsChildclass> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.periodic_result_view, myExamDetails);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // A recycled row is reused and only its texts are overwritten; inflating with
                // attachToRoot false lets the ListView add the row itself.
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.periodic_result_view, parent, false);
                }
                ExamDetailsChildclass current = myExamDetails.get(position);
                ((TextView) itemView.findViewById(R.id.txtHeading)).setText(current.getSubjectName());
                ((TextView) itemView.findViewById(R.id.txtGrade)).setText(current.getGrade());
                ((TextView) itemView.findViewById(R.id.txtMarks)).setText(current.getMarks());
                return itemView;
            }
        }
    }
}
