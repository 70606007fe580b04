/*
 * Lists the available sessions from the web service and lets the teacher pick one. onCreate reads
 * the stored session and, when ConnectionDetector reports a connection, starts LoadSessionJS. That
 * task fetches the list in the background, parses it into mySession and binds an adapter that
 * highlights the row equal to the stored session. Tapping a row writes that session under
 * "SessionKey" in the shared preferences file and opens a new TeacherDashboard, which reads the
 * key in its onCreate.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class TeacherSession extends AppCompatActivity {

    ListView list;
    ProgressBar progressBarshow1;
    /**
     * Backing list for the adapter and the tap handler, which both index it by position. It is
     * filled in populateDataList.
     */
    private List<sessionclass> mySession = new ArrayList<>();

    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    String Weburl = null;
    String SessionData = null;
    String id;
    /**
     * Read once in onCreate and compared with each row. A pick made on this screen does not update
     * it, so the highlight here stays on the earlier session.
     */
    String CurrentSession;

    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_session);



        list = findViewById(R.id.listView2);
        progressBarshow1 = findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("Change Session");



        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        CurrentSession = sharedpreferences.getString("SessionKey", null);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066ff, PorterDuff.Mode.MULTIPLY);

        ConnectionDetector cn = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cn.isConnectingToInternet();

        if (isInternetPresent) {
            new LoadSessionJS().execute("");
        }else{
            // The spinner is hidden here because no task will run to hide it.
            progressBarshow1.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, including the Up arrow enabled in onCreate, closes the screen.
        finish();
        return true;
    }

    private class LoadSessionJS extends AsyncTask<String, String, String> {



        @Override
        protected String doInBackground(String... args) {
            try {
                    // The query sends the fixed value id=1. The reply is the XML-wrapped JSON
                    // array that populateDataList unwraps.
                    String url = Weburl + "classes.asmx/GetAllSessionsTeachers?" + "id=1";

                    SessionData = jsonparser.getJSON(url);


            }catch (Exception e)
            {
                // This text is not JSON, so populateDataList adds no rows and the list stays empty.
                SessionData = "There's an error, that's all I know right now.. :(";
            }
            return SessionData;
        }

        @Override
        protected void onPreExecute()
        {
            // Before starting background thread Show Progress Bar Dialog
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String args)
        {
            try {

                // The spinner is hidden before parsing, so it disappears even if building the list
                // throws.
                progressBarshow1.setVisibility(View.INVISIBLE);

                populateDataList();
                populateListView();
                registerClickCallback();

            } catch (Exception e) {

            }
        }

        /**
         * Strips the XML declaration and string tags around the JSON, then appends one
         * sessionclass per object. A missing session, id, Name or Class key throws, and the catch
         * keeps only the rows added before that point; for example, a bad second object leaves one
         * row.
         */
        private void populateDataList() {

            try {

                String ActivityData = SessionData;

                ActivityData = ActivityData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                ActivityData = ActivityData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                ActivityData = ActivityData.replace("</string>", " ");

                JSONArray ja = new JSONArray(ActivityData);


                int length = ja.length();

                for (int i = 0; i < length; i++) {
                   mySession.add(new sessionclass(ja.getJSONObject(i).getString("session")
                            ,ja.getJSONObject(i).getString("id")
                            ,ja.getJSONObject(i).getString("Name")
                            ,ja.getJSONObject(i).getString("Class")
                    ));

                }

            }catch (Exception e){}

        }

        private void populateListView() {
            //Build adapter
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback()
        {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                    sessionclass clickedSession = mySession.get(position);
                    SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    // Only the session text is stored. TeacherDashboard reads the same key as
                    // SessionKeyp, and commit writes it before the new dashboard starts.
                    editor.putString("SessionKey", clickedSession.getSession());
                    editor.commit();

                    Intent intent = new Intent(getApplicationContext(), TeacherDashboard.class);
                    startActivity(intent);

                }

            });
        }

        private class MyListAdapter extends ArrayAdapter<sessionclass> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.session_view, mySession);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.session_view, parent, false);
                }

                //find the session to work with
                sessionclass currentSessionRow = mySession.get(position);

                //fill the view

                    TextView txtSession = itemView.findViewById(R.id.textView4);
                    ImageView imageView = itemView.findViewById(R.id.imageView6);

                    txtSession.setText(currentSessionRow.getSession());

                    // highlight the currently selected session
                    if (!currentSessionRow.getSession().equals(CurrentSession)) {

                        txtSession.setTextColor(Color.parseColor("#A4A4A4"));
                        imageView.setImageResource(R.drawable.whitesession);
                    }
                    else {
                        txtSession.setTextColor(Color.parseColor("#FF4000"));
                        imageView.setImageResource(R.drawable.selected);
                    }

                return itemView;
            }

        }


    }
}
