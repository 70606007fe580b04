/*
 * Shows the student's announcements in a list, fetched from the web service when a connection is
 * detected and otherwise read from the studentAnnouncement table cached in the Studentdb database.
 * Online, LoadAnnouncementsJS fetches the response on a worker thread. Back on the UI thread it
 * parses the response into myHomework, replaces the cached table with the same rows, binds the
 * list and sets the tap handler. Offline, BindOfflineData fills myHomework from the table and
 * binds a twin adapter and handler. Both paths use myHomework as the adapter's backing list, and a
 * tap passes the chosen item's values to HomeworkDetail.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

public class Announcements extends Fragment {
    SQLiteDatabase db;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * Backing list for whichever adapter is bound and the list the click handlers index by
     * position, so it must stay in step with what the ListView shows.
     */
    private List<Homeworkclass> myHomework = new ArrayList<Homeworkclass>();
    ListView list;
    /**
     * Raw service response, written on the worker thread in doInBackground and read on the UI
     * thread by populateDataList after the task finishes.
     */
    String Homeworkdata = null;
    ProgressBar progressBarshow1;
    /**
     * Filled from preferences inside doInBackground, so these hold nothing until the online task
     * runs.
     */
    String id;
    String CurrentSession;
    String Weburl = null;

    public Announcements() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_announcements, container, false);

        list=rootView.findViewById(R.id.listView2);

        progressBarshow1 = rootView.findViewById(R.id.progressBar);

        jsonparser = new JsonParser();
        jobj = new JSONObject();

        getActivity().setTitle("Announcements");

        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        // Tints the indeterminate spinner by multiplying its drawable with the colour rgb(0, 102,
        // 255).
        progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.rgb(0, 102, 255), PorterDuff.Mode.MULTIPLY);

        // Same database file that Anotherchild opens, so tables dropped there are gone here too.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Emptied before either path adds rows, so rows are not duplicated when the view is
        // created again on the same fragment instance.
        myHomework.clear();
        Boolean Isonline;

        ConnectionDetector cd = new ConnectionDetector(getActivity());
        Isonline = cd.isConnectingToInternet();
        if(Isonline){

            new LoadAnnouncementsJS().execute("");
        }

        else{

            // The table is created before it is read, so a first offline launch queries an empty
            // table instead of a missing one. The columns must match the schema in
            // populateDataList.
            db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    "studentAnnouncement(assignment_date VARCHAR(500),assignment VARCHAR(500),ImageUrl VARCHAR(500)," +
                    "type VARCHAR(500),homework_Image VARCHAR(500));");
            // This cursor only tests that the table can be read; it is closed before BindData
            // opens its own.
            Cursor cursor = db.rawQuery("Select * from studentAnnouncement", null);
            if (cursor==null) {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            else
            {
                cursor.close();
                new BindOfflineData().BindData();
            }
        }

        return rootView;
    }

    /**
     * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it; the
     * string passed to execute is not read.
     */
    private class LoadAnnouncementsJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Getting JSON from URL
            try {
                Homeworkdata =null;
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedPreferences.getString("idKey", null);
                CurrentSession = sharedPreferences.getString("SessionKey", null);
                // Both values are joined in as text, so a missing preference key puts the word
                // null into the query string.
                String url= Weburl + "Classes.asmx/GetStudentAnnouncements?id=" + id + "&session=" + CurrentSession;

                Homeworkdata = jsonparser.getJSON(url);
            }
            catch (Exception e){
                // This text is not JSON, so populateDataList fails to parse it and its catch leaves
                // the list and the cached table as they were.
                Homeworkdata = "There's an error, that's all I know right now.. :(";
            }
            return Homeworkdata;
        }

        @Override
        protected void onPreExecute() { //Pre Code
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String file_url){    //aftre doinbackground finished
            try{
                // The spinner is hidden first, so it disappears even if a later step throws; any
                // exception from the three steps is dropped and the list keeps whatever was bound
                // before.
                progressBarshow1.setVisibility(View.INVISIBLE);

                populateDataList();
                populateListView();
                registerClickCallback();
            }
            catch (Exception e){

            }
        }

        private void populateDataList(){
            try {

                // Strips the XML declaration and the enclosing string element of the ASMX reply,
                // leaving the JSON array padded with spaces, which JSONArray accepts. For example,
                // a reply of the declaration, then the opening tag, then [{...}], then the closing
                // tag becomes roughly "  [{...}] ".
                String data = Homeworkdata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                data = data.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                data = data.replace("</string>", " ");
                JSONArray jsonarray = new JSONArray(data);

                // Runs only after the array has parsed, so a response that is not JSON never
                // clears the cache. A parsed response, even an empty array, replaces all cached
                // rows with exactly those returned.
                db.execSQL("DROP TABLE IF EXISTS studentAnnouncement");
                db.execSQL("CREATE TABLE IF NOT EXISTS " +
                        "studentAnnouncement(assignment_date VARCHAR(500),assignment VARCHAR(500),ImageUrl VARCHAR(500)," +
                        "type VARCHAR(500),homework_Image VARCHAR(500));");

                // Each element must carry all five keys; getString throws on a missing key, which
                // ends the loop and keeps the rows already added to both the list and the table.
                for (int i = 0; i < jsonarray.length(); i++) {
                    myHomework.add(new Homeworkclass(jsonarray.getJSONObject(i).getString("assignment_date"),
                            jsonarray.getJSONObject(i).getString("assignment"),
                            jsonarray.getJSONObject(i).getString("ImageUrl"),
                            jsonarray.getJSONObject(i).getString("type"),
                            jsonarray.getJSONObject(i).getString("homework_Image")));

                    // Column order in VALUES matches the CREATE TABLE order, which BindData relies
                    // on when it reads columns 0 to 4 by index.
                    db.execSQL("INSERT INTO studentAnnouncement VALUES(?,?,?,?,?);", new Object[]{
                            jsonarray.getJSONObject(i).getString("assignment_date"),
                            jsonarray.getJSONObject(i).getString("assignment"),
                            jsonarray.getJSONObject(i).getString("ImageUrl"),
                            jsonarray.getJSONObject(i).getString("type"),
                            jsonarray.getJSONObject(i).getString("homework_Image")});

                }
            }
            catch(Exception e) {

            }

        }

        private void populateListView() {
            ArrayAdapter<Homeworkclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    // position indexes myHomework directly, which is valid because that list is
                    // the adapter's backing data.
                    Homeworkclass clickedAnnouncement = myHomework.get(position);

                    Intent in = new Intent(getActivity(), HomeworkDetail.class);
                    in.putExtra("UploadedDate",clickedAnnouncement.getHomeworkDate());
                    in.putExtra("Heading",clickedAnnouncement.getHeading());
                    in.putExtra("Description", clickedAnnouncement.getHomeworkDescription());
                    in.putExtra("fileattached", clickedAnnouncement.getAttachedFile());
                    in.putExtra("filename", clickedAnnouncement.getfilename());

                    startActivity(in);

                }
            });
        }

        private class MyListAdapter extends ArrayAdapter<Homeworkclass> {
            public MyListAdapter() {
                // The adapter wraps myHomework itself rather than a copy, so later additions to
                // that list show up on the next refresh.
                super(getActivity(), R.layout.announcement_view, myHomework);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View itemView = convertView;
                // A recycled row is reused and only inflated when none is offered; both text
                // fields are always overwritten, so no stale values leak between rows.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(
                            R.layout.announcement_view, parent, false);
                }
                Homeworkclass currentclasswork = myHomework.get(position);
                TextView date=itemView.findViewById(R.id.txtDate);
                date.setText(currentclasswork.getHomeworkDate());
                final TextView Description=itemView.findViewById(R.id.txtDescription);
                Description.setText(currentclasswork.getHomeworkDescription());

                return itemView;
            }

        }
    }

    /**
     * Offline counterpart of the task's binding steps, reading the cached table instead of the
     * network.
     */
    private class BindOfflineData{

        public void BindData(){

            Cursor cursor = db.rawQuery("Select * from studentAnnouncement", null);
            if (cursor!=null) {
                // On an empty table moveToFirst finds no row and isAfterLast is already true, so
                // the loop body never runs and no adapter or handler is set.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are read by index in table order: date, assignment, image URL, type,
                    // image.
                    myHomework.add(new Homeworkclass(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2),cursor.getString(3), cursor.getString(4)));
                    // Runs inside the loop, so a new adapter and listener are set once per cached
                    // row; the last pair set stays bound.
                    populateListView1();
                    registerClickCallback1();
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        private void populateListView1() {
            ArrayAdapter<Homeworkclass> adapter = new MyListAdapter1();
            list.setAdapter(adapter);
        }

        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    Homeworkclass clickedAnnouncement = myHomework.get(position);

                    Intent in = new Intent(getActivity(), HomeworkDetail.class);
                    in.putExtra("UploadedDate",clickedAnnouncement.getHomeworkDate());
                    in.putExtra("Heading",clickedAnnouncement.getHeading());
                    in.putExtra("Description", clickedAnnouncement.getHomeworkDescription());
                    in.putExtra("fileattached", clickedAnnouncement.getAttachedFile());
                    in.putExtra("filename", clickedAnnouncement.getfilename());

                    startActivity(in);

                }
            });
        }

        private class MyListAdapter1 extends ArrayAdapter<Homeworkclass> {
            public MyListAdapter1() {
                super(getActivity(), R.layout.announcement_view, myHomework);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(
                            R.layout.announcement_view, parent, false);
                }
                Homeworkclass currentclasswork = myHomework.get(position);
                TextView date=itemView.findViewById(R.id.txtDate);
                date.setText(currentclasswork.getHomeworkDate());
                final TextView Description=itemView.findViewById(R.id.txtDescription);
                Description.setText(currentclasswork.getHomeworkDescription());

                return itemView;
            }

        }
    }
}
