/*
 * Shows the logged-in student's class-test subjects as a list, loaded from a web service when a
 * connection is found and from a local SQLite cache when not. onCreateView checks connectivity and
 * starts either LoadClassunitJS or BindOfflineData. The online path rewrites the studentclasstest
 * table on each successful fetch, so the offline path replays the last good reply. Both paths fill
 * the shared myUnitTest list and set an adapter over it on the list view. Tapping a row opens
 * ClassResultTestDetails with that row's id and name.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Classtest extends Fragment{
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    String CurrentSession;
    JsonParser jsonparser;
    JSONObject jobj;
    ProgressBar progressBarshow1;
    AppController global;
    String id;
    ListView list;
    /**
     * Backing list for both adapters and both click listeners. A tapped row's position indexes
     * straight into it, which keeps the shown row and the opened subject aligned while both read
     * this one list.
     */
    private List<ClasstestChild> myUnitTest = new ArrayList<ClasstestChild>();
    String Weburl = null;
    /**
     * Raw reply text: doInBackground writes it on the worker thread, and populateDataList parses
     * it later on the UI thread.
     */
    String UnitTestData=null;
    /**
     * Handle to the app-private Studentdb database, shared by the fetch task, which rewrites the
     * cache, and by the offline binder, which reads it.
     */
    SQLiteDatabase db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_classtest, container, false);
        getActivity().setTitle("ClassTest");
        list = rootView.findViewById(R.id.listView2);
        progressBarshow1 = rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        // Tints the indeterminate spinner by multiplying its colours with a fixed opaque ARGB
        // colour.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        // Documents opens the same database file, so the cache tables of several screens sit side
        // by side in it.
        db = getActivity().openOrCreateDatabase("Studentdb",  Context.MODE_PRIVATE, null);
        // The list is a fragment field and can still hold rows from an earlier view. Clearing it
        // before any fill keeps a re-created view from listing each subject twice.
        myUnitTest.clear();
        ConnectionDetector con = new ConnectionDetector(getActivity());
        Boolean res = con.isConnectingToInternet();
        if(res)
        {
            new LoadClassunitJS().execute("");
        }
        else
        {
            // Creating the table when it is absent lets the select below run on a first offline
            // launch that never cached anything; the select then yields an empty cursor.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentclasstest(subject_name VARCHAR(500),id VARCHAR(500));");
            Cursor c1 = db.rawQuery("Select * from studentclasstest", null);

            // Any non-null cursor takes the else branch, even one with no rows, so the cache is
            // bound whatever it holds.
            if(c1==null)
            {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            } else
            {
                // This cursor only probes the table; BindData runs its own query.
                c1.close();
                BindOfflineData objbindoffline = new BindOfflineData();
                objbindoffline.BindData();
            }

        }
        return rootView;

    }
    private class LoadClassunitJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                // Preferences are read on the worker thread. A missing key yields null, which
                // string concatenation writes into the URL as the text null.
                SharedPreferences pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                id = pref.getString("idKey", null);
                CurrentSession = pref.getString("SessionKey", null);

                // Neither value is encoded. For id 42 and session S1 the configured base URL gets
                // classes.asmx/GetUnitTestSubjects?id=42&session=S1 appended.
                String url_all_student = Weburl+"classes.asmx" + "/GetUnitTestSubjects?id=" + id + "&session=" + CurrentSession;
                UnitTestData = jsonparser.getJSON(url_all_student);

            } catch (Exception e) {
                // On failure this text becomes the response, JSONArray parsing of it throws in
                // populateDataList, and the list stays empty with the cache untouched.
                UnitTestData = "There's an error, that's all I know right now.. :(";
            }
            return UnitTestData;

        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String json) {
            // Any exception from the three steps is swallowed, so a failure leaves the spinner
            // hidden and the list in whatever state the failing step reached.
            try {

                progressBarshow1.setVisibility(View.INVISIBLE);
                // Rows must be loaded before the adapter is set, because the adapter reads
                // myUnitTest in getView. The listener is set last and reads the same list on each
                // tap.
                populateDataList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {

            }

        }

        private void populateDataList() {
            try {
                // The service wraps its JSON array in an XML declaration and a string element.
                // Each wrapper piece is replaced with a space, which JSONArray skips as
                // surrounding whitespace. For example, the wrapped
                // [{"subject_name":"Maths","id":"7"}] comes out as that array padded with spaces.
                String s = UnitTestData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                s = s.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                s = s.replace("</string>"," ");
                JSONArray ma = new JSONArray(s);
                // Dropping and re-creating the table makes this reply the whole cache. An empty
                // array [] leaves an empty table, which the offline path later shows as an empty
                // list.
                db.execSQL("DROP TABLE IF EXISTS studentclasstest");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentclasstest(subject_name VARCHAR(500),id VARCHAR(500));");
                int n = ma.length();
                for (int i = 0; i < n; i++) {
                    // Each row goes to the cache and to the in-memory list from the same two keys.
                    // A row missing either key makes getString throw, which ends the loop with
                    // earlier rows already stored and later rows skipped.
                    db.execSQL("INSERT INTO studentclasstest VALUES(?,?);", new Object[]{ma.getJSONObject(i).getString("subject_name"), ma.getJSONObject(i).getString("id")});
                    myUnitTest.add(new ClasstestChild(ma.getJSONObject(i).getString("subject_name"), ma.getJSONObject(i).getString("id")));

                }
            } catch (Exception e) {

            }


        }

        private void populateListView() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                    // position indexes myUnitTest directly, because the adapter was built over
                    // this same list.
                    ClasstestChild clickedSubject = myUnitTest.get(position);
                    Intent in = new Intent(getActivity(), ClassResultTestDetails.class);
                    // The id and name travel to the detail screen under the keys Subjectid and
                    // SubjectName.
                    in.putExtra("Subjectid", clickedSubject.getSubjectid());
                    in.putExtra("SubjectName", clickedSubject.getSubject());
                    startActivity(in);
                }
            });
        }
        private class MyListAdapter extends ArrayAdapter<ClasstestChild> {
            public MyListAdapter() {
                super(getActivity(), R.layout.classtest_view, myUnitTest);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // convertView is a recycled row. Inflating only when it is null lets the list view
                // reuse row views while scrolling.
                if (itemView == null)
                {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.classtest_view,parent,false);
                }
                ClasstestChild currentSubject = myUnitTest.get(position);
                String subjectname = currentSubject.getSubject();
                // Keeps only the first character for the badge text, so Science gives S.
                // substring(0,1) requires a non-empty subject name.
                subjectname = subjectname.substring(0,1);
                TextView txtSubject = itemView.findViewById(R.id.txtSubject);
                txtSubject.setText(subjectname);

                TextView txtHeading = itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentSubject.getSubject());

                return itemView;
            }
        }

    }
    /**
     * Fills myUnitTest from the studentclasstest cache when there is no connection, using its own
     * copies of the adapter and the click handler.
     */
    private class BindOfflineData
    {
        public  void BindData()
        {
            // Columns come back in CREATE TABLE order, so index 0 is subject_name and index 1 is
            // id.
            Cursor c=db.rawQuery("Select * from studentclasstest",null);
            if(c != null) {
                c.moveToFirst();
                // For an empty table moveToFirst fails and isAfterLast is already true. No row is
                // added and no adapter is set, so the list view stays blank.
                while ( c.isAfterLast() == false ) {
                    myUnitTest.add(new ClasstestChild(c.getString(0), c.getString(1)));
                    // The adapter and listener are set again for every row. After the last row,
                    // the list view holds an adapter over all cached subjects.
                    populateListView1();
                    registerClickCallback1();
                    c.moveToNext();


                }
                c.close();
            }}


        private void populateListView1() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                    ClasstestChild clickedSubject = myUnitTest.get(position);
                    Intent in = new Intent(getActivity(), ClassResultTestDetails.class);
                    in.putExtra("Subjectid", clickedSubject.getSubjectid());
                    in.putExtra("SubjectName", clickedSubject.getSubject());
                    startActivity(in);
                }
            });
        }

        private class MyListAdapter extends ArrayAdapter<ClasstestChild> {
            public MyListAdapter() {
                super(getActivity(), R.layout.classtest_view, myUnitTest);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.classtest_view, parent, false);
                }
                ClasstestChild currentSubject = myUnitTest.get(position);
                String subjectname = currentSubject.getSubject();
                subjectname = subjectname.substring(0,1);
                TextView txtSubject = itemView.findViewById(R.id.txtSubject);
                txtSubject.setText(subjectname);

                TextView txtHeading = itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentSubject.getSubject());

                return itemView;
            }
        }
    }

}
