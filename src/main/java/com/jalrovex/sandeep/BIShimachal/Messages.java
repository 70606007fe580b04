/*
 * Shows the signed-in student's messages in a list, fetched from the web service when a connection
 * exists and otherwise read back from a local SQLite table that each successful fetch rewrites. On
 * view creation the fragment empties the shared message list, opens the "Studentdb" database and
 * picks one of two paths. Online, LoadMessagesJS builds the request URL from the stored id and
 * session and downloads the text off the main thread; back on the main thread it parses the reply,
 * refills the list and the cache table, and binds an adapter. Offline, BindOfflineData reads every
 * cached row into the same list and binds its own adapter. Both paths depend on the table's eight
 * columns staying in the order the insert writes them.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Messages extends Fragment {

    /**
     * Shared by both adapters and by the online and offline paths; both append to it, and it is
     * emptied each time the view is created.
     */
    private List<Messageclass> myMessage = new ArrayList<Messageclass>();
    ListView list;
    JsonParser jsonparser;
    JSONObject jobj;
    String Weburl = null;
    ProgressBar progressBarshow1;
    AppController global;
    /**
     * Raw reply text written by the background step and read afterwards by populateDataList, which
     * uses this field rather than the onPostExecute argument; both hold the same value.
     */
    String MessageData = null;
    /**
     * Read from the "MyPrefs" preferences under "idKey" on the worker thread; a missing key gives
     * null, which StringBuilder appends as the text null.
     */
    String id;
  	/**
  	 * Read from "MyPrefs" under "SessionKey" alongside the id, with the same null behaviour.
  	 */
  	String  CurrentSession;
    SQLiteDatabase db;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;



    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        list = view.findViewById(R.id.listView2);
        progressBarshow1 = view.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();

        getActivity().setTitle("Messages");

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        // Opened on every view creation and shared by both paths and by the cache rewrite after a
        // fetch.
        db=getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        myMessage.clear();

        // Only the online path touches the network; AsyncTask runs doInBackground on a worker
        // thread and the other callbacks on the main thread, so all view changes wait for
        // onPostExecute.
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {

        new LoadMessagesJS().execute("");
        }

        else

        {
            // Creating the table first keeps the select below from failing when nothing has been
            // cached yet; on a fresh install it yields no rows and an empty list.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentmessages(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
            Cursor resultSet = db.rawQuery("Select * from studentmessages",null);
            if(resultSet==null)
            {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            else
            {
                // This cursor serves only as the check; BindData runs its own query.
                resultSet.close();
                BindOfflineData BindOfflineDataobj= new BindOfflineData();
                BindOfflineDataobj.BindData();
            }


        }


            return view;
    }



    private class LoadMessagesJS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(final String... params) {

            try {
                // getActivity() is called on the worker thread; if the fragment has been detached
                // it returns null and the exception falls into the catch below.
                SharedPreferences pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                id = pref.getString("idKey", null);
                CurrentSession = pref.getString("SessionKey", null);
                StringBuilder urlString = new StringBuilder();
                // For session S1 and id 57 this gives
                // <base>classes.asmx/GetStudentAllMessages?session=S1&id=57; nothing is inserted
                // after the base URL, so it must end with a separator.
                urlString.append(Weburl)
                        .append("classes.asmx/GetStudentAllMessages?session=")
               			.append(CurrentSession)
                        .append("&id=")
                        .append(id);
                MessageData = jsonparser.getJSON(urlString.toString());

            } catch (Exception e) {
                // This text is not a JSON array, so populateDataList fails to parse it and leaves
                // both the list and the cached table untouched.
                MessageData = "No data Found";
            }
            return MessageData;
        }


        @Override
        protected void onPostExecute(String msg) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // The list is filled before the adapter is bound so the first draw sees the rows;
                // any exception from these calls is swallowed, leaving the bar hidden and the list
                // as it was.
                populateDataList();
                populateListView();
                registerClickCallback();
            }
            catch(Exception e)
            {

            }
        }


        private void populateDataList() {


            try {
                // The service wraps the JSON in an XML declaration and a string element; each
                // piece is replaced with a space, which the JSON parser skips, so the wrapped
                // reply becomes a bare JSON array text.
                String MessageData1 = MessageData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                MessageData1 = MessageData1.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                MessageData1 = MessageData1.replace("</string>", " ");

                // Parsing happens before the table is dropped, which is why an unparsable reply
                // never erases the cache.
                JSONArray jsonarray = new JSONArray(MessageData1);
                db.execSQL("DROP TABLE IF EXISTS studentmessages");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentmessages(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {


                    // Each object becomes one list entry and one table row, so the two stay in
                    // step; getString throws if any of the eight keys is missing, and the loop
                    // then stops with the table already dropped, leaving list and cache with only
                    // the earlier rows.
                    myMessage.add(new Messageclass(jsonarray.getJSONObject(i).getString("id"),
                            jsonarray.getJSONObject(i).getString("DATE"), jsonarray.getJSONObject(i).getString("TYPE"),
                            jsonarray.getJSONObject(i).getString("URL"),
                            jsonarray.getJSONObject(i).getString("Description"),
                            jsonarray.getJSONObject(i).getString("FileName"),
                            jsonarray.getJSONObject(i).getString("created_on"),
                            jsonarray.getJSONObject(i).getString("Heading")));

                    // Bound parameters keep quotes in the values from breaking the statement; the
                    // value order must match the CREATE TABLE column order, because the offline
                    // reader fetches columns by index.
                    db.execSQL("INSERT INTO studentmessages VALUES(?,?,?,?,?,?,?,?);", new Object[]{jsonarray.getJSONObject(i).getString("id"), jsonarray.getJSONObject(i).getString("DATE"), jsonarray.getJSONObject(i).getString("TYPE"), jsonarray.getJSONObject(i).getString("URL"), jsonarray.getJSONObject(i).getString("Description"), jsonarray.getJSONObject(i).getString("FileName"), jsonarray.getJSONObject(i).getString("created_on"), jsonarray.getJSONObject(i).getString("Heading")});


                }
            } catch (Exception e) {

            }
        }

        private void populateListView() {
            ArrayAdapter<Messageclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Shows only the date and description of each message, looked up in myMessage by position,
         * so it reflects whatever that list holds when a row is drawn.
         */
        private class MyListAdapter extends ArrayAdapter<Messageclass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.message_view, myMessage);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                // A non-null convertView is a row the ListView is recycling; reusing it avoids
                // inflating a layout for every row scrolled into view.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(
                            R.layout.message_view, parent, false);
                }

                Messageclass currentMessage = myMessage.get(position);

                TextView dateText = itemView
                        .findViewById(R.id.txtDate);
                dateText.setText(currentMessage.getDate());


                TextView descriptionText = itemView
                        .findViewById(R.id.txtDescription);
                descriptionText.setText(currentMessage.getDescription());


                return itemView;
            }

        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                }

            });

        }


    }


    /**
     * Rebuilds myMessage from the cached table in the column order written by populateDataList.
     */
    private class BindOfflineData
    {
        /**
         * Appends every cached row to myMessage after whatever it already holds; onCreateView
         * clears the list before calling this.
         */
        public void  BindData()


        {

            Cursor resultSet = db.rawQuery("Select * from studentmessages",null);
            if (resultSet != null)
            {
                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and the list stays empty.
                resultSet.moveToFirst();
                while ( resultSet.isAfterLast() == false )
                {


                    // Indexes 0 to 7 map to id, DATE, TYPE, URL, Description, FileName, created_on
                    // and Heading, in the order the table was created.
                    myMessage.add(new Messageclass(resultSet.getString(0),
                            resultSet.getString(1), resultSet.getString(2),
                            resultSet.getString(3),
                            resultSet.getString(4),
                            resultSet.getString(5),
                            resultSet.getString(6),
                            resultSet.getString(7)));
                    // A fresh adapter is bound after each row is added; the one bound after the
                    // last row shows them all.
                    populateListView1();

                    resultSet.moveToNext();
                }
                resultSet.close();

            }


        }

        private void populateListView1() {
            ArrayAdapter<Messageclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Unlike the online adapter, this one also fills the heading view with the message type in
         * a fixed colour, so a cached list shows one more line per row than a freshly loaded one.
         */
        private class MyListAdapter extends ArrayAdapter<Messageclass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.message_view, myMessage);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(
                            R.layout.message_view, parent, false);
                }

                Messageclass currentMessage = myMessage.get(position);

                ImageView img=itemView.findViewById(R.id.imageView4);
                TextView headingText = itemView
                        .findViewById(R.id.txtHeading);
                headingText.setText(currentMessage.getType());
                headingText.setTextColor(Color.parseColor("#FE2E64"));


                TextView dateText = itemView
                        .findViewById(R.id.txtDate);
                dateText.setText(currentMessage.getDate());

                TextView descriptionText = itemView
                        .findViewById(R.id.txtDescription);
                descriptionText.setText(currentMessage.getDescription());


                return itemView;
            }

        }

    }


}
