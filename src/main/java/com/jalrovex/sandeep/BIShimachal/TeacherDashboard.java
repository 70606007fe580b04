/*
 * Shows a teacher's dashboard. It fills the name and session labels from the shared preferences
 * file. When a network is available, it first sends this device's Firebase token to the web
 * service, and only if that reply parses as a JSON array does it fetch the teacher's notifications
 * into a list. Each tile opens either a web page built from the service base URL plus the teacher
 * id and session, or another screen, and every tile checks connectivity first. The two background
 * tasks share the activity's fields, and the notification task fills myNotifications before the
 * adapter and click handler read it.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherDashboard extends AppCompatActivity {
    ListView list;
    ProgressBar progressBarshow1;
    /**
     * Rows for the notification list. The adapter wraps this same list and the click handler
     * indexes into it, so item positions match list positions. Only populateDataList adds to it.
     */
    private List<NotificationClass> myNotifications = new ArrayList<>();

    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * Base address of the web service, taken from the application object in onCreate. Page paths
     * are appended directly to it, with no separator added.
     */
    String Weburl = null;
    /**
     * Raw reply of the notification request. It is written on the background thread and read in
     * onPostExecute after doInBackground has returned.
     */
    String NotificationData = null;
    /**
     * Both values are read from preferences in onCreate. A missing key gives null, which string
     * concatenation writes into request URLs as the text null.
     */
    String Teacherid = null;
    String Teachersession = null;
    LinearLayout btnLogout, btnQuickUpdate, btnattendance, btnAnnouncement, btnExamResult, btnHomework, btnChangeSession,
            btnschoolcalender, btnclasstest;

    TextView txtTeacherUsername, txtTeacherSession;
    /**
     * Firebase registration token. It is fetched in onCreate just before LoadTeacherJS starts and
     * is sent with that task's request.
     */
    String regId;

    /**
     * The key names must match those used by TeacherSession, which stores the chosen session under
     * the same "SessionKey" text in the same "MyPrefs" file.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String TeacheridKeyp = "teacheridKey";
    public static final String TeacherName = "teachernameKey";
    public static final String SessionKeyp = "SessionKey";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_dashboard);

        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        list = findViewById(R.id.listView2);
        progressBarshow1 = findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066ff, PorterDuff.Mode.MULTIPLY);
        setTitle("Dashboard");

        txtTeacherUsername = findViewById(R.id.txtTeacherUsername);
        txtTeacherSession = findViewById(R.id.txtTeacherSession);

        txtTeacherUsername.setText(sharedpreferences.getString(TeacherName, null));
        txtTeacherSession.setText(sharedpreferences.getString(SessionKeyp, null));

        Teacherid = sharedpreferences.getString(TeacheridKeyp, null);
        Teachersession = sharedpreferences.getString(SessionKeyp, null);

        // The cast requires AppController to be the application class; if it is not, this throws
        // ClassCastException.
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // Without a network neither background task runs, so the token is not sent and the list
        // stays empty; the tiles below still get their listeners.
        if (isOnline()) {

            regId = FirebaseInstanceId.getInstance().getToken();
            // Starts the chain: this task registers the token and, only on a parseable reply,
            // launches LoadTeacherNotificationJS.
            new LoadTeacherJS().execute("");

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        /*************Quick Updates**************/
        btnQuickUpdate = findViewById(R.id.lnquickupdates);
        btnQuickUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    // Each web tile passes a full URL to ShowWebView under the "url" extra. For
                    // example, teacher id 7 and session S1 give the base followed by
                    // /quickupdates.aspx?TeacherId=7&Session=S1, with the values appended as they
                    // are, without encoding.
                    i.putExtra("url", Weburl + "/quickupdates.aspx?TeacherId=" + Teacherid + "&Session=" + Teachersession);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }


            }
        });

        /*************Attendance**************/
        btnattendance = findViewById(R.id.linearAttendance);
        btnattendance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                Intent i = new Intent(getApplicationContext(), ShowWebView.class);

                    i.putExtra("url", Weburl + "/AddAttendance.aspx?TeacherId=" + Teacherid + "&Session=" + Teachersession);
                startActivity(i);

            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            }
        });

        /*************Announcement**************/
        btnAnnouncement = findViewById(R.id.linearAnnouncement);
        btnAnnouncement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                i.putExtra("url", Weburl + "/AddAnnouncement.aspx?TeacherId=" + Teacherid + "&Session=" + Teachersession);
                startActivity(i);

            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

            }
        });

        /*************Exam And Result**************/
        btnExamResult = findViewById(R.id.linearexam);
        btnExamResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                i.putExtra("url", Weburl + "/Examination.aspx?TeacherId=" + Teacherid + "&Session=" + Teachersession);
                startActivity(i);
                } else {

                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        /*************Home Work**************/
        btnHomework = findViewById(R.id.linearHomeWork);
        btnHomework.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                i.putExtra("url", Weburl + "/AddHomeWork.aspx?TeacherId=" + Teacherid + "&Session=" + Teachersession);
                startActivity(i);

            } else {

                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

            }
        });

        /****Change Session****/

        btnChangeSession = findViewById(R.id.linearsession);
        btnChangeSession.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                // Opens the session picker. Picking a session there stores it and starts a new
                // dashboard, which reads the new session in its onCreate.
                Intent i = new Intent(getApplicationContext(), TeacherSession.class);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

            }
            }
        });

        /**School Calender*/

        btnschoolcalender = findViewById(R.id.schoolcal);
        btnschoolcalender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                Intent i = new Intent(getApplicationContext(), TeacherCalender.class);
                startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        /**Class Test*/

        btnclasstest = findViewById(R.id.classtest);
        btnclasstest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                i.putExtra("url", Weburl + "/ClassTest.aspx?TeacherId=" + Teacherid + "&Session=" + Teachersession);
                startActivity(i);
               }else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        /******LogOut******/

        btnLogout = findViewById(R.id.lnlogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {
                SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();

                // Writing null through the editor removes each key, so later getString calls fall
                // back to their defaults. commit writes synchronously, before the login screen
                // starts.
                editor.putString(TeacherName, null);
                editor.putString(TeacheridKeyp, null);
                editor.putString(SessionKeyp, null);
                // roleidKey is cleared too, although this screen never reads it.
                editor.putString("roleidKey", null);
                editor.commit();
                // Finishing removes the dashboard from the back stack, so the login screen opened
                // next replaces it rather than sitting on top of it.
                finish();
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
            } else {

                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }



    /**
     * A network that is still connecting counts as online. getActiveNetworkInfo returns null when
     * there is no default network, which yields false.
     */
    protected boolean isOnline() {
        boolean state = false;
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            state= true;

        }
        return state;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);

        }
        // Returning false reports every key as not handled by this method.
        return false;
    }

    /**
     * First background step: reports this device's Firebase token for the teacher to the service,
     * then hands off to the notification load.
     */
    private class LoadTeacherJS extends AsyncTask<String, String, String> {

        String resultedData = null;

        @Override
        protected String doInBackground(String... args) {



            try {
                // Built from Weburl, Teacherid and regId, which were set on the UI thread before
                // execute. "Classes.asmx" is appended straight after Weburl with no separator.
                String url = Weburl + "Classes.asmx/UpdateTeacherMobileid?Employeeid=" + Teacherid+"&Mobileid="+regId;

                resultedData = jsonparser.getJSON(url);

            }catch (Exception e)
            {
                // On any failure this text stands in for the reply. It is not JSON, so the
                // JSONArray parse in onPostExecute throws and notifications are not loaded.
                resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected void onPostExecute(String args)
        {
            // Any exception here, including one from a null or non-JSON reply, is swallowed, and
            // the notification load never starts.
            try {

                // Reads the field rather than the args parameter; both hold the same string
                // returned by doInBackground.
                String Empdata = resultedData;

                // The service wraps its JSON in an XML string element. Replacing the declaration
                // and both tags with spaces leaves bare JSON, and JSONArray ignores the
                // surrounding whitespace. For example, the declaration, opening tag, [] and
                // closing tag reduce to spaces around [].
                Empdata = Empdata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                Empdata = Empdata.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                Empdata = Empdata.replace("</string>", " ");

                // Notifications are only loaded when the response parses as a JSON array
                JSONArray ja = new JSONArray(Empdata);

                // The new task is started here on the UI thread, which AsyncTask.execute requires.
                new LoadTeacherNotificationJS().execute("");

            } catch (Exception e) {



            }
        }

    }

    /**
     * Second background step: fetches all notifications for the stored teacher and session, then
     * builds the list and its click handling on the UI thread.
     */
    private class LoadTeacherNotificationJS extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {



            try {
                // The session and id go in as query parameters, appended without encoding; this
                // path is also joined to Weburl with no separator.
                String url = Weburl + "classes.asmx/GetTeacherAllNotifications?"+
                        "session=" + Teachersession + "&" + "id=" + Teacherid;

                NotificationData = jsonparser.getJSON(url);


            }catch (Exception e)
            {
                // This fallback is not JSON, so populateDataList adds nothing and the list comes
                // out empty.
                NotificationData = "No data Found";
            }
            return NotificationData;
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

                // The spinner is hidden first, so it goes away even if building the list throws.
                progressBarshow1.setVisibility(View.INVISIBLE);

                // Order matters: the data list must be filled before the adapter is attached, and
                // the click handler then reads that same list by position.
                populateDataList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {



            }
        }



        /**
         * Parses the unwrapped reply into NotificationClass rows appended to myNotifications. A
         * missing key in any object throws JSONException, which the catch swallows: rows already
         * added stay and the rest are dropped. For example, if the third of five objects lacks
         * "Heading", only the first two rows appear.
         */
        private void populateDataList() {

            try {

                String Empdata = NotificationData;

                Empdata = Empdata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                Empdata = Empdata.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                Empdata = Empdata.replace("</string>", " ");

                JSONArray ja = new JSONArray(Empdata);


                int length = ja.length();


                for (int i = 0; i < length; i++) {
                    // Every field is read with getString, so each of the eight keys must be
                    // present in every object.
                    myNotifications.add(new NotificationClass(ja.getJSONObject(i).getString("id")
                            ,ja.getJSONObject(i).getString("DATE")
                            ,ja.getJSONObject(i).getString("TYPE")
                            ,ja.getJSONObject(i).getString("URL")
                            ,ja.getJSONObject(i).getString("Description")
                            ,ja.getJSONObject(i).getString("FileName")
                            ,ja.getJSONObject(i).getString("created_on")
                            ,ja.getJSONObject(i).getString("Heading")));



                }

            }catch (Exception e){}

        }

        private void populateListView() {
            //Build adapter
            MyListAdapter adapter = new MyListAdapter();
            // The adapter reads myNotifications directly; rows appended to it later would show
            // only after notifyDataSetChanged.
            list.setAdapter(adapter);
        }

        private void registerClickCallback()
        {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id)
                {
                    // position indexes myNotifications directly, which works because the adapter
                    // wraps that same list.
                    NotificationClass clickedNotification = myNotifications.get(position);
                        Intent intent = new Intent(getApplicationContext(), HomeworkDetail.class);

                        intent.putExtra("UploadedDate", clickedNotification.getDate());
                        // The Heading extra carries the notification type, the same text the row
                        // shows in txtHeading.
                        intent.putExtra("Heading", clickedNotification.getType());
                        intent.putExtra("Description", clickedNotification.getDescription());
                        intent.putExtra("fileattached", clickedNotification.getUrl());
                        intent.putExtra("filename", clickedNotification.getFilename());
                        startActivity(intent);

                }

            });
        }

        /**
         * Renders each notification row from notification_view, reusing convertView whenever the
         * ListView offers one.
         */
        private class MyListAdapter extends ArrayAdapter<NotificationClass> {
            public MyListAdapter() {
                // The adapter is built on the application context, but getView inflates rows with
                // the activity's inflater, so row views get the activity theme.
                super(getApplicationContext(), R.layout.notification_view, myNotifications);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                if (itemView == null) {
                    // Inflating with attachToRoot set to false lets the ListView attach the row
                    // itself.
                    itemView = getLayoutInflater().inflate(R.layout.notification_view, parent, false);
                }

                //find the notification to work with
                NotificationClass currentNotification = myNotifications.get(position);

                //fill the view

                ImageView imageView = itemView.findViewById(R.id.imageView4);
                TextView txtHeading = itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentNotification.getType());

                String Notificationtype = currentNotification.getType();

                // Only "Message" and "Announcement" have a color and icon of their own; the match
                // is exact and case-sensitive, and a recycled row of any other type is reset.
                if(Notificationtype.equals("Message"))
                {
                    txtHeading.setTextColor(Color.parseColor("#cb293d"));
                    imageView.setImageResource(R.drawable.ic_message);
                }
                else if(Notificationtype.equals("Announcement"))
                {
                    txtHeading.setTextColor(Color.parseColor("#39b54a"));
                    imageView.setImageResource(R.drawable.ic_announcement);
                }
                else
                {
                    txtHeading.setTextColor(Color.BLACK);
                    imageView.setImageResource(R.drawable.logo);
                }

                TextView txtDate = itemView.findViewById(R.id.txtDate);
                txtDate.setText(currentNotification.getDate());

                TextView txtDescription = itemView.findViewById(R.id.txtDescription);
                txtDescription.setText(currentNotification.getDescription());

                return itemView;
            }

        }


    }
}
