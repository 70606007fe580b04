/*
 * Lists the school sessions available for the stored id and switches the app to the one the user
 * taps. onCreateView reads the id and current session from the "MyPrefs" preferences and opens the
 * local "Studentdb" database. If a connection is available it starts LoadSessionJS. Its background
 * step stores the raw web service response in SessionData. Back on the UI thread, the task parses
 * that response into mySession, binds MyListAdapter over the same list and registers the tap
 * handler. A tap stores the chosen row's name, id, class and session, drops the cached student
 * tables and brings MainActivity to the front.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Changesession extends Fragment {


    public static final String MyPREFERENCES = "MyPrefs" ;

    SharedPreferences sharedpreferences;
    String id;
    JsonParser jsonparser;
    JSONObject jobj;
    ProgressBar progressBarshow1;
    AppController global;
    ListView list;
    SQLiteDatabase  db;
    /**
     * Filled by populateDataList and emptied each time the view is created, so a view rebuilt
     * from the back stack lists each session once.
     */
    private List<sessionclass> mySession = new ArrayList<sessionclass>();
    /**
     * Written by doInBackground and read by populateDataList after the task returns. On failure it
     * holds a plain message that is not JSON, so parsing throws and the list stays empty.
     */
    String  SessionData = null;
    String Weburl=null;
    /**
     * Compared with equals against each row's session in getView. When no "SessionKey" is stored
     * this is null, and no row is highlighted.
     */
    String CurrentSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_changesession, container, false);
        list = rootView.findViewById(R.id.listView2);
        progressBarshow1 = rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        getActivity().setTitle("Change Session");
        global=(AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Concatenated into the request URL, so a missing "idKey" is sent as the text "null".
        id=sharedpreferences.getString("idKey", null);
        CurrentSession=sharedpreferences.getString("SessionKey", null);
        // Kept open in a field so the tap handler can drop the cached tables later.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        mySession.clear();

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        // When offline no task starts, so the list never gets an adapter and shows nothing.
        if(cd.isConnectingToInternet())

        {
            new LoadSessionJS().execute("");
        }
        else

        {
            progressBarshow1.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    private class LoadSessionJS extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String url = Weburl + "classes.asmx/GetAllSessions?id=" + id;
                SessionData = jsonparser.getJSON(url);
            }
            catch (Exception e)
            {
                // Any exception while fetching lands here, and the message is passed on to
                // populateDataList like a response.
                SessionData = "There's an error, that's all I know right now.. :(";
            }
            return SessionData;
        }
        @Override
        protected void onPreExecute()
        {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result)
        {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // The list must be filled before the adapter wraps it, and tap positions index the
                // same list. Any exception here is swallowed, leaving whatever was built so far.
                populateDataList();
                populateListView();
                registerClickCallback();
            }
            catch (Exception e)
            {

            }

        }
        private void populateDataList() {

            try{
                // strip the SOAP XML wrapper around the JSON payload
                String data=SessionData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                data=data.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                data=data.replace("</string>", " ");
                // The strips turn a response like "<?xml…?><string…>[{…}]</string>" into "  [{…}]
                // ", and JSONArray ignores the surrounding spaces.
                JSONArray dataArray = new JSONArray(data);
                int count=dataArray.length();

                for (int i = 0; i < count; i++) {
                    // Each object must carry "session", "id", "Name" and "class". A missing key
                    // throws, which ends the loop and keeps only the rows added before it.
                    mySession.add(
                            new sessionclass (
                                    dataArray.getJSONObject(i).getString("session"),dataArray.getJSONObject(i).getString("id"),dataArray.getJSONObject(i).getString("Name"),dataArray.getJSONObject(i).getString("class")
                            ));
                }
            }
            catch (Exception e)
            {

            }

        }


        private void populateListView()
        {
            ArrayAdapter<sessionclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private void registerClickCallback() {

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View viewClicked,
                                        int position, long id) {
                    // The adapter is backed by mySession itself, so the clicked position indexes
                    // it directly.
                    sessionclass clickedSession=mySession.get(position);

                    SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("nameKey", clickedSession.getName());
                    editor.putString("idKey", clickedSession.getId());
                    editor.putString("ClassKey", clickedSession.getstudentClass());
                    editor.putString("SessionKey", clickedSession.getSession());
                    // commit writes synchronously, so the new keys are stored before MainActivity
                    // is started and reads them.
                    editor.commit();

                    // cached data belongs to the previous session
                    db.execSQL("DROP TABLE IF EXISTS StudentAttendanceMain");
                    db.execSQL("DROP TABLE IF EXISTS StudentAttendanceDetails");
                    db.execSQL("DROP TABLE IF EXISTS StudentClasstestDetails");
                    db.execSQL("DROP TABLE IF EXISTS studentclasstest");
                    db.execSQL("DROP TABLE IF EXISTS studentDocuments");
                    db.execSQL("DROP TABLE IF EXISTS StudentExamsDetails");
                    db.execSQL("DROP TABLE IF EXISTS StudentFinance");
                    db.execSQL("DROP TABLE IF EXISTS studenthomework");
                    db.execSQL("DROP TABLE IF EXISTS studentprofileData");
                    Intent resultIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                    // If MainActivity is already in the task, the activities above it are finished
                    // and it comes to the front.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(resultIntent);
                }});


        }


        private class MyListAdapter extends ArrayAdapter<sessionclass> {
            public MyListAdapter() {
                // Passes mySession itself rather than a copy, so rows added to the list are what
                // the adapter shows.
                super(getActivity(), R.layout.session_view, mySession);
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with:
                View itemView = convertView;
                // A recycled row is reused, so both the text colour and the icon are set on every
                // call rather than only on the highlighted branch.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.session_view,
                            parent,
                            false);
                }

                // Set values for the session:
                sessionclass currentSessionRow =  mySession.get(position);

                TextView tv =itemView.findViewById(R.id.textView4);

                ImageView tv1 =itemView.findViewById(R.id.imageView6);
                tv.setText(currentSessionRow.getSession());
                // highlight the currently selected session
                if(!currentSessionRow.getSession().equals(CurrentSession))
                {
                    tv.setTextColor(Color.parseColor("#A4A4A4"));
                    tv1.setImageResource(R.drawable.whitesession);
                }

                else
                {
                    tv.setTextColor(Color.parseColor("#FF4000"));
                    tv1.setImageResource(R.drawable.selected);

                }

                return itemView;
            }
        }
    }
}
