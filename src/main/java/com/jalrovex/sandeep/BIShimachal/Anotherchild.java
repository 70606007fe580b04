/*
 * Lists the children linked to the logged-in account so the user can switch between them. When a
 * connection is detected, LoadUsers fetches the child list on a worker thread, then on the UI
 * thread parses it into myusers, binds it with the current child highlighted and sets the tap
 * handler; offline it only shows a toast. Tapping a child writes that child's name, id, class and
 * session into MyPrefs, drops a set of cached tables from Studentdb and restarts MainActivity.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Anotherchild extends Fragment {
    SQLiteDatabase db;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * Backing list of the adapter and the list the tap handler indexes by position.
     */
    private List<userclass> myusers = new ArrayList<userclass>();
    ListView list;
    String SessionData = null;
    ProgressBar progressBarshow1;
    /**
     * Id of the child selected when the view was created; the adapter compares each row against it
     * to decide the highlight.
     */
    String id;
    String CurrentSession;
    String Weburl = null;
    String Currentid;

    public Anotherchild() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_anotherchild, container, false);

        list=rootView.findViewById(R.id.listView2);

        progressBarshow1 = rootView.findViewById(R.id.progressBar);

        jsonparser = new JsonParser();
        jobj = new JSONObject();

        getActivity().setTitle("Switch User");

        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();


        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        id = sharedPreferences.getString("idKey", null);
        CurrentSession = sharedPreferences.getString("SessionKey", null);
        Currentid = sharedPreferences.getString("idKey", null);

        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.rgb(0, 102, 255), PorterDuff.Mode.MULTIPLY);

        Boolean Isonline;

        ConnectionDetector cd = new ConnectionDetector(getActivity());
        Isonline = cd.isConnectingToInternet();
        if(Isonline){
            // Cleared only on the online path, just before the fetch refills it.
            myusers.clear();
            new LoadUsers().execute("");
        }

        else{
            progressBarshow1.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    private class LoadUsers extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Getting JSON from URL
            try {

                // The id is joined in as text, so a missing idKey puts the word null into the
                // query.
                String url= Weburl + "classes.asmx/AllChildDetails?id="+ id;
                SessionData = jsonparser.getJSON(url);
            }
            catch (Exception e){
                // This text does not parse as JSON, so populateDataList adds nothing and the list
                // stays empty.
                SessionData = "There's an error, that's all I know right now.. :(";
            }
            return SessionData;
        }

        @Override
        protected void onPreExecute() { //Pre Code
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String file_url){    //after doinbackground finished
            try{
                // Hiding the spinner first keeps it from staying visible if a later step throws;
                // exceptions from these steps are dropped.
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

                // Strips the XML declaration and string wrapper around the JSON array in the ASMX
                // reply; the leftover spaces do not stop JSONArray from parsing.
                String data = SessionData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                data = data.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                data = data.replace("</string>", " ");
                JSONArray jsonarray = new JSONArray(data);
                // Each element needs session, id, Name and class keys; a missing key throws, ends
                // the loop and keeps the children added so far.
                for (int i = 0; i < jsonarray.length(); i++) {
                    myusers.add(new userclass(jsonarray.getJSONObject(i).getString("session"),
                            jsonarray.getJSONObject(i).getString("id"),
                            jsonarray.getJSONObject(i).getString("Name"),
                            jsonarray.getJSONObject(i).getString("class")));

                }
            }
            catch(Exception e) {

            }

        }

        private void populateListView() {
            ArrayAdapter<userclass> adapter = new MyListAdapter();
            list.setAdapter(null);
            // Setting null first detaches any earlier adapter before the new one over myusers is
            // bound.
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    // position maps straight into myusers because that list backs the adapter.
                    userclass clickeduser = myusers.get(position);
                    SharedPreferences pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("nameKey", clickeduser.getName());
                    editor.putString("idKey", clickeduser.getId());
                    editor.putString("ClassKey", clickeduser.getstudentClass());
                    editor.putString("SessionKey", clickeduser.getSession());
                    // commit writes synchronously, so the new child's keys are stored before
                    // MainActivity starts and reads them.
                    editor.commit();

                    // These tables cache data for the previous child, so dropping them keeps those
                    // screens from showing that child's data.
                    db.execSQL("DROP TABLE IF EXISTS StudentAttendanceMain");
                    db.execSQL("DROP TABLE IF EXISTS StudentAttendanceDetails");
                    db.execSQL("DROP TABLE IF EXISTS StudentClasstestDetails");
                    db.execSQL("DROP TABLE IF EXISTS studentclasstest");
                    db.execSQL("DROP TABLE IF EXISTS studentDocuments");
                    db.execSQL("DROP TABLE IF EXISTS StudentExamsDetails");
                    db.execSQL("DROP TABLE IF EXISTS StudentFinance");
                    db.execSQL("DROP TABLE IF EXISTS studenthomework");
                    db.execSQL("DROP TABLE IF EXISTS studentprofileData");

                    Intent in = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and
                    // finishes the activities above it, so back navigation does not return to this
                    // screen.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);

                }
            });
        }

        private class MyListAdapter extends ArrayAdapter<userclass> {
            public MyListAdapter() {
                // Wraps myusers itself, so rows added by populateDataList are what the list shows.
                super(getActivity(), R.layout.studentviews, myusers);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(
                            R.layout.studentviews, parent, false);
                }
                userclass currentusers = myusers.get(position);
                final TextView Name=itemView.findViewById(R.id.txtName);
                // Both branches set the text and colour, which clears leftovers on recycled rows.
                // For example, with id "12" and rows with ids "12" and "15", row 12 shows orange
                // with "-Selected" and row 15 grey with blank text.
                final TextView selected=itemView.findViewById(R.id.textview6);
                Name.setText(currentusers.getName());
                // Highlight the currently selected child
                if(!currentusers.getId().equals(id)) {
                    Name.setTextColor(Color.parseColor("#A4A4A4"));
                    selected.setTextColor(Color.parseColor("#A4A4A4"));
                    selected.setText("");
                }
                else
                {
                    selected.setTextColor(Color.parseColor("#FF4000"));
                    selected.setText("-Selected");
                    Name.setTextColor(Color.parseColor("#FF4000"));
                }

                return itemView;
            }

        }
    }
}
