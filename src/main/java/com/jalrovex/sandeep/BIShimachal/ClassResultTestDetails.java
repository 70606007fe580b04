/*
 * Shows one subject's class-test results, either fetched from the web service or, when offline,
 * read from the local StudentClasstestDetails table. onCreate reads the subject id and name from
 * the intent extras and creates the table if it does not exist. When a connection is available,
 * LoadClassTestDescriptionJS reads the id and session from "MyPrefs" and deletes the subject's
 * cached rows before fetching. Each parsed result is then written both to the table and to
 * myUnitTestDetails. When offline, BindOfflineData loads the subject's cached rows into the same
 * list. Both paths bind an adapter with identical row layouts. Changesession drops this table when
 * the session changes, so the cache only holds results for the current session.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class ClassResultTestDetails extends AppCompatActivity {


    public static final String MyPREFERENCES = "MyPrefs" ;
    String SubjectName,subjectid;
    SharedPreferences sharedpreferences;
    ProgressBar progressBarshow1;
    String id,CurrentSession;
    SQLiteDatabase db;
    AppController global;
    String Weburl=null;
    JsonParser jsonparser;
    JSONObject jobj;
    String  UnitTestdatadetails = null;
    /**
     * Filled by exactly one of the two paths per onCreate, and shared with whichever adapter is
     * bound.
     */
    private List<unitTestDetails> myUnitTestDetails= new ArrayList<unitTestDetails>();
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentunitresult);


        ActionBar ab = getSupportActionBar();
        // The up arrow is routed to onOptionsItemSelected, which finishes the activity.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("ClassTest Details");
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        list = findViewById(R.id.listView2);
        TextView textSubject = findViewById(R.id.txtSubjectNameIndetail);
        TextView textSubjectFullName = findViewById(R.id.txtSubjectFullName);
        // The intent must carry extras, because getExtras returns null without them and this line
        // would then throw.
        subjectid = getIntent().getExtras().getString("Subjectid");
        SubjectName = getIntent().getExtras().getString("SubjectName");
        // Takes only the first character, so "Maths" shows "M". An empty name would throw.
        String strSubject=SubjectName.substring(0,1);
        textSubjectFullName.setText(SubjectName);
        textSubject.setText(strSubject);
        progressBarshow1 = findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        db = openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // The columns are, in order, subjectid then the eight values shown per row, all as text.
        // BindData depends on this order, reading indexes 1 to 8 and skipping subjectid at index
        // 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS StudentClasstestDetails(subjectid VARCHAR(500),date VARCHAR(500),Percentile VARCHAR(500),marks VARCHAR(500),max_marks VARCHAR(500),POSITION VARCHAR(500),HighestMarks VARCHAR(500),LowestMarks VARCHAR(500),Percentage VARCHAR(500));");


        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        if(cd.isConnectingToInternet())
        {
            new LoadClassTestDescriptionJS().execute("");
        }
        else {

            // rawQuery returns a cursor even when no rows match, so this branch shows an empty
            // list rather than the toast; this cursor is only closed, BindData queries again.
            Cursor c = db.rawQuery("Select * from StudentClasstestDetails Where subjectid=?", subjectid == null ? null : new String[]{subjectid});

            // The cursor from rawQuery is non-null even with no rows, so BindData runs here.
            if (c != null) {
                c.close();
                BindOfflineData bd = new BindOfflineData();
                bd.BindData();

            } else {
                Toast.makeText(this.getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }

    private class LoadClassTestDescriptionJS extends AsyncTask<String, String, String>

    {

        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // These are read on the background thread and kept in fields. Only the request URL
                // uses them.
                id = sharedpreferences.getString("idKey", null);
                CurrentSession = sharedpreferences.getString("SessionKey", null);
                // Runs before the fetch, so the subject's old rows are removed even if the request
                // then fails. A later offline visit would then find nothing for this subject.
                db.execSQL("DELETE FROM StudentClasstestDetails WHERE subjectid =?", new Object[]{subjectid});

                // Plain concatenation, so a null id or session is sent as "null".
                String url = Weburl + "classes.asmx/GetUnitTestSubjectsResults?id="+id+"&session="+CurrentSession+"&subjectid="+subjectid;
                UnitTestdatadetails = jsonparser.getJSON(url);
            } catch (Exception e) {
                // This text is not JSON, so populateDataList's parse throws and both the table and
                // the list stay unchanged.
                UnitTestdatadetails = "There's an error, that's all I know right now.. :(";
            }
            return UnitTestdatadetails;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            progressBarshow1.setVisibility(View.INVISIBLE);
            // The list must be filled before populateListView wraps it in the adapter.
            populateDataList();
            populateListView();
            registerClickCallback();
        }

        private void populateDataList() {


            try {
                // strip the SOAP XML wrapper around the JSON payload
                String data = UnitTestdatadetails.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                data = data.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                data = data.replace("</string>", " ");

                // The stripped text must be a JSON array of objects. For example, "  [{…},{…}] "
                // yields a count of 2.
                JSONArray jsonArray= new JSONArray(data);
                int count=jsonArray.length();

                for (int i = 0; i < count; i++) {

                    // insert the data into database
                    db.execSQL("INSERT INTO StudentClasstestDetails VALUES(?,?,?,?,?,?,?,?,?);", new Object[]{jsonArray.getJSONObject(i).getString("subject_id"), jsonArray.getJSONObject(i).getString("date"), jsonArray.getJSONObject(i).getString("Percentile"), jsonArray.getJSONObject(i).getString("marks"), jsonArray.getJSONObject(i).getString("max_marks"), jsonArray.getJSONObject(i).getString("POSITION"), jsonArray.getJSONObject(i).getString("HighestMarks"), jsonArray.getJSONObject(i).getString("LowestMarks"), jsonArray.getJSONObject(i).getString("Percentage")});

                    // Eight of the nine fields are passed in the same order as table columns 1 to
                    // 8, so online and offline rows build identical objects. A missing key throws
                    // before that row's insert, leaving earlier rows in both the table and the
                    // list.
                    myUnitTestDetails.add(
                           new unitTestDetails(jsonArray.getJSONObject(i).getString("date"),jsonArray.getJSONObject(i).getString("Percentile"),jsonArray.getJSONObject(i).getString("marks"),jsonArray.getJSONObject(i).getString("max_marks"),jsonArray.getJSONObject(i).getString("POSITION"),jsonArray.getJSONObject(i).getString("HighestMarks"),jsonArray.getJSONObject(i).getString("LowestMarks"),jsonArray.getJSONObject(i).getString("Percentage"))
                    );

                }
            }

            catch(Exception e)
            {

            }

        }


        private void populateListView() {
            ArrayAdapter<unitTestDetails> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback()
        {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                }
            });
        }


        /**
         * Binds each result's eight values to the row's text views. BindOfflineData declares its
         * own adapter with the same binding.
         */
        private class MyListAdapter extends ArrayAdapter<unitTestDetails> {

            public MyListAdapter() {
                // The adapter holds the application context and the shared myUnitTestDetails list.
                super(getApplicationContext(), R.layout.fragment_classtest_result, myUnitTestDetails);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with:
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.fragment_classtest_result,
                            parent,
                            false);
                }

                // Find the test result to work with:
                unitTestDetails currentResult = myUnitTestDetails.get(position);

                //Find the text view to fill in:

                TextView Date = itemView.findViewById(R.id.txtdateValue);
                Date.setText(currentResult.getDate());

                TextView Percentile = itemView.findViewById(R.id.txtPercentileValue);
                Percentile.setText(currentResult.getPercentile());

                TextView marks = itemView.findViewById(R.id.txtMarksobtained);
                marks.setText(currentResult.getMarks());

                TextView maxmarks = itemView.findViewById(R.id.txtMaxMarksvalue);
                maxmarks.setText(currentResult.getMaxMarks());

                TextView positionView = itemView.findViewById(R.id.txtPositionvalue);
                positionView.setText(currentResult.getPosition());

                TextView highestMarks = itemView.findViewById(R.id.txtMarkshighest);
                highestMarks.setText(currentResult.getHighest());

                TextView lowestMarks = itemView.findViewById(R.id.txtLowestMarksvalue);
                lowestMarks.setText(currentResult.getLowest());

                TextView Percentage = itemView.findViewById(R.id.txtPercentageValue);
                Percentage.setText(currentResult.getPercentage());

                return itemView;
            }

        }

    }
    /**
     * The offline path. It reads the subject's cached rows from StudentClasstestDetails into
     * myUnitTestDetails, then binds its own adapter to the same ListView.
     */
    private class BindOfflineData {
        public void BindData() {
            // No task runs on this path, so the bar is hidden directly.
            progressBarshow1.setVisibility(View.INVISIBLE);
            Cursor c = db.rawQuery("Select * from StudentClasstestDetails Where subjectid=?", subjectid == null ? null : new String[]{subjectid});
            if (c != null) {
                // On an empty cursor moveToFirst returns false and isAfterLast is true, so the
                // loop is skipped and an empty list is bound.
                c.moveToFirst();
                while ( !c.isAfterLast() )
                {
                    // Index 0 is subjectid and is skipped. Index 1 is date and index 8 is
                    // Percentage, matching the constructor's order.
                    myUnitTestDetails.add(new unitTestDetails(c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8)));
                    c.moveToNext();
                }
                c.close();

                populateListView1();
                registerClickCallback1();
            }
        }

        private void populateListView1() {
            ArrayAdapter<unitTestDetails> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {

                }


            });
        }


        private class MyListAdapter extends ArrayAdapter<unitTestDetails> {

            public MyListAdapter() {
                super(getApplicationContext(), R.layout.fragment_classtest_result, myUnitTestDetails);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with:
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.fragment_classtest_result,
                            parent,
                            false);
                }

                // Find the test result to work with:
                unitTestDetails currentResult = myUnitTestDetails.get(position);

                //Find the text view to fill in:

                TextView Date = itemView.findViewById(R.id.txtdateValue);
                Date.setText(currentResult.getDate());

                TextView Percentile = itemView.findViewById(R.id.txtPercentileValue);
                Percentile.setText(currentResult.getPercentile());

                TextView marks = itemView.findViewById(R.id.txtMarksobtained);
                marks.setText(currentResult.getMarks());

                TextView maxmarks = itemView.findViewById(R.id.txtMaxMarksvalue);
                maxmarks.setText(currentResult.getMaxMarks());

                TextView positionView = itemView.findViewById(R.id.txtPositionvalue);
                positionView.setText(currentResult.getPosition());

                TextView highestMarks = itemView.findViewById(R.id.txtMarkshighest);
                highestMarks.setText(currentResult.getHighest());

                TextView lowestMarks = itemView.findViewById(R.id.txtLowestMarksvalue);
                lowestMarks.setText(currentResult.getLowest());

                TextView Percentage = itemView.findViewById(R.id.txtPercentageValue);
                Percentage.setText(currentResult.getPercentage());


                return itemView;
            }




        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow, just finishes the activity and returns to the
        // previous screen.
        finish();
        return true;
    }
}
