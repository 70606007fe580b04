/*
 * Shows the signed-in student's notification home screen and keeps an offline copy of it. On start
 * it checks connectivity. Online, it runs two background tasks: one fetches the student's detail
 * record to show or hide the birthday, pending-fee and session-change panels, and the other
 * fetches the notification list, rewrites the local studentnotifications table and binds the list.
 * Offline, it reads that table instead. Both paths append to the shared myNotifications list,
 * which the row adapters and click listeners index by position. Tapping a row opens a screen or
 * fragment chosen by the row's type string.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class Notification extends Fragment {

    /**
     * Single ListView that both the offline and online paths attach an adapter and click listener
     * to; the last path to run decides what is shown.
     */
    ListView list;
    //To get data from webservice
    JsonParser jsonparser;
    /**
     * Made visible by both tasks' onPreExecute; only LoadNotificationJS hides it again.
     */
    ProgressBar progressBarshow1;
    JSONObject jobj;
    /**
     * Shown or hidden only by LoadBithdayJS, so offline these panels keep the visibility set in
     * the layout XML.
     */
    LinearLayout layoutBirthday,layoutChangeSession;
    TextView txtStudentDetails,txtAmount;
    TextView txtPendingFeesdate;
    /**
     * Service base address from AppController; every request URL and the student photo URL are
     * built by appending a path to it directly, with no separator added.
     */
    String Weburl=null;
    /**
     * Student id from preference key "idKey"; both tasks write it from their worker threads.
     */
    String id;
    /**
     * Local "Studentdb" database whose studentnotifications table holds the last list fetched
     * online.
     */
    SQLiteDatabase db;
    AppController global;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    /**
     * Raw notification response text, or "No data Found" after a failed request; written in
     * doInBackground and read by populateDataList.
     */
    String NotificationData=null;
    ImageView imgStudent;
    /**
     * Backing list for both adapters and click listeners; the position given to getView or
     * onItemClick is used directly as an index here, so each adapter and listener must work over
     * this same list.
     */
    private List<NotificationClass> myNotifications = new ArrayList<>();
    LinearLayout layoutPending;
    TextView txtCurrentSession,txtNextSession;
    /**
     * Session value from preference key "SessionKey", sent as the session parameter of the
     * notification request.
     */
    String CurrentSession;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view and field used by the tasks is set before either task starts, because
        // onPreExecute runs at once inside execute() and uses progressBarshow1.
        final View view = inflater.inflate(R.layout.fragment_notification, container, false);
        list = view.findViewById(R.id.listView2);
        progressBarshow1 = view.findViewById(R.id.progressBar);
        layoutBirthday = view.findViewById(R.id.layoutBirthday);
        txtStudentDetails = view.findViewById(R.id.txtStudentDetails);
        txtCurrentSession=view.findViewById(R.id.txtCurrentSession);
        txtNextSession=view.findViewById(R.id.txtNextSession);
        layoutChangeSession=view.findViewById(R.id.layoutChangeSession);
        layoutPending=view.findViewById(R.id.layoutPendingFee);
        //open web view to pay fees now
        layoutPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Connectivity is checked again at click time rather than reused from start, so
                // the payment screen is refused if the connection dropped after the panel
                // appeared.
                Boolean isInternetPresent=false;
                // get Internet status
                ConnectionDetector cd =new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                // check for Internet status
                if (isInternetPresent)  {

                    Intent supportIntent = new Intent(getActivity().getApplicationContext(), Paynowwebview.class);
                    startActivity(supportIntent);
                }

                else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        //change session
        layoutChangeSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session-change fragment replaces this screen and is added to the back stack,
                // so Back returns here.
                Changesession obj_fragment=new Changesession();
                FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, obj_fragment);
                transaction.addToBackStack(null);
                transaction.commit();



            }
        });
        txtPendingFeesdate = view.findViewById(R.id.txtPendingFeesdate);
        txtAmount = view.findViewById(R.id.txtPendingFeeAmount);
        imgStudent=view.findViewById(R.id.imgStudent);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        getActivity().setTitle("Notification");
        // Tints the spinner's indeterminate drawable with a fixed color using MULTIPLY mode.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        // The cast requires the application object to be an AppController; any other application
        // class throws ClassCastException here.
        global = (AppController) getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        // openOrCreateDatabase creates the file on first use; the table inside it is made later,
        // either by the offline CREATE TABLE below or by populateDataList.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // A fragment kept on the back stack is reused when its view is recreated, so the list is
        // emptied to avoid showing rows twice.
        myNotifications.clear();
        Boolean isInternetPresent=false;
        // get Internet status
        ConnectionDetector cd =new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent)
        {
            // execute() on AsyncTask uses the default serial executor, so the details request
            // finishes before the notification request starts; each task updates its own views.
            new LoadBithdayJS().execute("");
            new LoadNotificationJS().execute("");
        }
        else {

            // Creates the table when nothing was ever cached, so the select on a first offline
            // start finds an empty table rather than failing; this column list matches the one in
            // populateDataList.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentnotifications(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
            Cursor c=db.rawQuery("Select * from studentnotifications", null);
            if (c == null) {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                c.close();
                // Offline mode shows the last list cached by populateDataList; if nothing was ever
                // cached the list stays empty.
                new BindOfflineData().BindData();
            }
        }
        return  view;
    }



    //class to bind offline data
    private class BindOfflineData {

        /**
         * Reads every cached row in stored order and appends it to myNotifications. An empty table
         * adds nothing and leaves the list with no adapter.
         */
        public void BindData() {

            Cursor c = db.rawQuery("Select * from studentnotifications", null);
            if (c != null) {
                // On an empty result moveToFirst returns false and isAfterLast is then true, so
                // the loop body never runs.
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    // Columns are read by position, so this order must match both the CREATE
                    // TABLE column order and the INSERT in populateDataList.
                    myNotifications.add(new NotificationClass(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));

                    populateListView1();
                    registerClickCallback1();
                    c.moveToNext();

                }
                // Closes the cursor once all rows have been read.
                c.close();
            }
        }


        /**
         * Attaches a new offline adapter over myNotifications.
         */
        private void populateListView1() {
            // Build adapter
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Picks the action for a tapped row by an exact, case-sensitive match on its type string.
         * A type with no branch below does nothing when tapped.
         */
        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    // The tapped position indexes myNotifications directly, which matches the rows
                    // because the adapter shows that same list.
                    NotificationClass clickedNotification = myNotifications.get(position);
                    String type = clickedNotification.getType();

                    //If image popup
                    if(type.equals("Photo Gallery")) {
                        // The gallery screen receives the notification id as the gallery id and
                        // the Heading field as the event name.
                        Intent intent = new Intent(getActivity(), ImageActivity.class);
                        intent.putExtra("Galleryid", clickedNotification.getId());
                        intent.putExtra("EventName", clickedNotification.getHeading());
                        startActivity(intent);
                    }

                    // If Homework Detail popup
                    else if(type.equals("Homework")) {
                        Intent intent = new Intent(getActivity(), HomeworkDetail.class);
                        intent.putExtra("UploadedDate", clickedNotification.getDate());
                        // The type string, not the Heading field, is passed as "Heading", so the
                        // detail screen is titled "Homework" here and "Announcement" in the branch
                        // below.
                        intent.putExtra("Heading", clickedNotification.getType());
                        intent.putExtra("Description", clickedNotification.getDescription());
                        intent.putExtra("fileattached", clickedNotification.getUrl());
                        intent.putExtra("filename", clickedNotification.getFilename());
                        startActivity(intent);

                    }

                    //If Attendance
                    else if(type.equals("Attendance")) {
                        // The Attendance fragment replaces the container without addToBackStack,
                        // unlike the session-change screen.
                        Attendance obj_fragment=new Attendance();
                        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, obj_fragment);
                        transaction.commit();

                    }
                    //If documentDetails
                    else if(type.equals("Documents")) {
                        // The document screen receives date, description, file URL and name, but
                        // no heading.
                        Intent intent = new Intent(getActivity(), docDetails.class);
                        intent.putExtra("UploadedDate", clickedNotification.getDate());
                        intent.putExtra("Description", clickedNotification.getDescription());
                        intent.putExtra("fileattached", clickedNotification.getUrl());
                        intent.putExtra("filename", clickedNotification.getFilename());
                        startActivity(intent);

                    }

                    //If Message
                    else if(type.equals("Messages")) {
                        Messages obj_fragment=new Messages();
                        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, obj_fragment);
                        transaction.commit();

                    }

                    //If Anouncement
                    else if(type.equals("Announcement")) {
                        // Announcements open the same detail screen as homework, with the same
                        // five extras.
                        Intent intent = new Intent(getActivity(), HomeworkDetail.class);
                        intent.putExtra("UploadedDate", clickedNotification.getDate());
                        intent.putExtra("Heading", clickedNotification.getType());
                        intent.putExtra("Description", clickedNotification.getDescription());
                        intent.putExtra("fileattached", clickedNotification.getUrl());
                        intent.putExtra("filename", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    //If Test
                    else if(type.equals("Class Test")) {
                        // The subject name for a test is carried in the notification's FileName
                        // field, and the subject id in its id field.
                        Intent intent = new Intent(getActivity(), ClassResultTestDetails.class);
                        intent.putExtra("Subjectid", clickedNotification.getId());
                        intent.putExtra("SubjectName", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    else if(type.equals("Periodic Test")) {
                        Intent intent = new Intent(getActivity(), PeriodicTestDetails.class);
                        intent.putExtra("Subjectid", clickedNotification.getId());
                        intent.putExtra("SubjectName", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    //If FinanceDetails
                    else if(type.equals("Finance")) {
                        // The finance screen receives the notification id as the fee id and the
                        // notification date as the submit date.
                        Intent intent = new Intent(getActivity(), FinanceDetails.class);
                        intent.putExtra("Feesid", clickedNotification.getId());
                        intent.putExtra("SubmitDate", clickedNotification.getDate());
                        startActivity(intent);
                    }


                }
            });
        }




        /**
         * Row adapter for the offline list. Passing myNotifications to ArrayAdapter makes the row
         * count follow that list's size.
         */
        private class MyListAdapter extends ArrayAdapter<NotificationClass> {

            public MyListAdapter() {
                super(getActivity(), R.layout.notification_view, myNotifications);

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                // A view is inflated only when no recycled row is offered; otherwise the recycled
                // view is refilled.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.notification_view, parent, false);
                }

                // Find the notification to work with.
                NotificationClass currentNotification = myNotifications.get(position);

                // Fill the view

                ImageView imageView = itemView.findViewById(R.id.imageView4);
                // The heading shows the type string; the notification's Heading field is not
                // displayed in the row.
                TextView txtHeading=itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentNotification.getType());
                String type= currentNotification.getType();


                // Set color and icon by notification type
                if(type.equals("Photo Gallery")) {
                    txtHeading.setTextColor(Color.parseColor("#FF4000"));
                    imageView.setImageResource(R.drawable.gallerynotify);
                }
                else if(type.equals("Homework")) {
                    txtHeading.setTextColor(Color.parseColor("#865de6"));
                    imageView.setImageResource(R.drawable.ic_homework);
                }
                else if(type.equals("Attendance")) {
                    txtHeading.setTextColor(Color.parseColor("#e6336a"));
                    imageView.setImageResource(R.drawable.ic_attendance);
                }
                else if(type.equals("Messages")) {
                    txtHeading.setTextColor(Color.parseColor("#cb293d"));
                    imageView.setImageResource(R.drawable.ic_message);
                }

                else if(type.equals("Survey")) {
                    txtHeading.setTextColor(Color.parseColor("#F4a822"));
                    imageView.setImageResource(R.drawable.ic_survey);
                }
                else if(type.equals("Documents")) {
                    txtHeading.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_documents);
                }

                else if(type.equals("Announcement")) {
                    txtHeading.setTextColor(Color.parseColor("#39b54a"));
                    imageView.setImageResource(R.drawable.ic_announcement);
                }

                else if(type.equals("Class Test")) {
                    txtHeading.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_classtest);
                }

                else if(type.equals("Periodic Test")) {
                    txtHeading.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_periodictest);
                }

                else if(type.equals("Finance")) {
                    txtHeading.setTextColor(Color.parseColor("#FF39b54a"));
                    imageView.setImageResource(R.drawable.ic_ruppenotify);
                }

                else if(type.equals("Awards & Recognition")) {
                    txtHeading.setTextColor(Color.parseColor("#1A6ED3"));
                    imageView.setImageResource(R.drawable.ic_award);
                }

                else if(type.equals("Visitor Update")) {
                    txtHeading.setTextColor(Color.parseColor("#FF5B00"));
                    imageView.setImageResource(R.drawable.ic_visitor);
                }


                // Date and description are set for every row regardless of type.
                TextView txtDate = itemView.findViewById(R.id.txtDate);
                txtDate.setText(currentNotification.getDate());

                TextView txtDescription=itemView.findViewById(R.id.txtDescription);
                txtDescription.setText(currentNotification.getDescription());

                return itemView;
            }

        }

    }

    //Class to load birthday with element it contains
    private class LoadBithdayJS extends AsyncTask<String, String, String> {
        /**
         * Holds the response or the error text; onPostExecute reads this field rather than its
         * parameter, and both hold the same string because doInBackground returns it.
         */
        String resultedData=null;
        @Override
        protected String doInBackground(String... Params) {

            try {
                //To fetch user Id from preference manager
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // A missing "idKey" yields null, which string concatenation writes into the URL as
                // the text "null".
                id = sharedpreferences.getString("idKey", null);
                //To call webservice for student details
                String URL = Weburl + "classes.asmx/GetStudentDetails?id=" + id;
                resultedData = jsonparser.getJSON(URL);

            } catch (Exception e) {
                // This text is not a JSON array, so parsing in onPostExecute throws and all panels
                // keep their current visibility.
                resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute() {

            // This task never hides the spinner; LoadNotificationJS does that when it finishes.
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            try {

                // Replaces the XML declaration and the string element an ASMX method wraps around
                // its return value with spaces, leaving bare JSON. For example, a response of the
                // declaration, then the opening string tag, then [{"Name":"A"}], then the closing
                // tag becomes [{"Name":"A"}] with spaces around it, which JSONArray accepts.
                String json = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // Only element 0 is used. The name is set before the other keys are read, so a
                // missing key such as "Birthday" throws after the name is shown and before any
                // panel changes.
                JSONArray jArray = new JSONArray(json);
                //for Student Name
                txtStudentDetails.setText(jArray.getJSONObject(0).getString("Name"));
                String birthday = jArray.getJSONObject(0).getString("Birthday");
                String feecoming = jArray.getJSONObject(0).getString("Feecoming");
                String DueDate = jArray.getJSONObject(0).getString("DueDate");
                String totalamount = jArray.getJSONObject(0).getString("TotalAmount");
                String activation=jArray.getJSONObject(0).getString("NewSessionStatus");
                String nextsession=jArray.getJSONObject(0).getString("Nsession");
                String currentsession=jArray.getJSONObject(0).getString("session");
                //To display student birthday
                if (birthday.equals("Yes")) {
                    layoutBirthday.setVisibility(View.VISIBLE);
                    // The "image" key is read only on the birthday path, so records without a
                    // birthday need not carry it.
                    String ImageName = jArray.getJSONObject(0).getString("image");
                    String URL = Weburl + "StudentInfo/StudentImages/" + ImageName;
                    // The student photo is loaded from the service's image folder, with the app
                    // logo shown until it arrives; using the application context keeps the load
                    // independent of this fragment's lifecycle.
                    Glide.with(getActivity().getApplicationContext()).load(URL).placeholder(R.drawable.logo).crossFade().into(imgStudent);
                } else {
                    layoutBirthday.setVisibility(View.GONE);
                }

                //To set paying fee due date,  pending amount
                if (feecoming.equals("Yes")) {
                    // The due date and total are shown as received, with no formatting.
                    layoutPending.setVisibility(View.VISIBLE);
                    txtPendingFeesdate.setText("Fee Due Date : "+DueDate);
                    txtAmount.setText("Amount to be Paid : "+totalamount);

                } else {
                    layoutPending.setVisibility(View.GONE);
                }
                //to activate session change feat
                if (activation.equals("Yes")) {
                    // Shows the selected and next session values from the same record; the panel's
                    // click opens Changesession.
                    layoutChangeSession.setVisibility(View.VISIBLE);
                    txtCurrentSession.setText("Selected Session : "+currentsession);
                    txtNextSession.setText("Click here to open new Session : "+nextsession);
                } else {
                    layoutChangeSession.setVisibility(View.GONE);
                }


            } catch (Exception e) {

            }

        }


    }

    //LoadNotificationJS
    private class LoadNotificationJS extends AsyncTask<String, String, String> {

        /**
         * Reads the student id and session from preferences and requests the notifications for
         * that pair.
         */
        @Override
        protected String doInBackground(String... Params) {

            try {
                //To fetch Student ID from sharePreference
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedpreferences.getString("idKey", null);
                CurrentSession=sharedpreferences.getString("SessionKey", null);

                //To call webservice for the student's notifications
                String URL = Weburl + "classes.asmx/GetStudentAllNotifications?session="+CurrentSession+"&id=" + id;
                // The response is kept in the field, not just returned, because populateDataList
                // reads NotificationData directly.
                NotificationData = jsonparser.getJSON(URL);

            } catch (Exception e) {
                // On any failure the text "No data Found" is kept; it is not a JSON array, so
                // populateDataList throws on parsing and the cached table is not touched.
                NotificationData = "No data Found";
            }
            return NotificationData;
        }

        @Override
        protected void onPreExecute() {

            // The spinner stays visible from here until onPostExecute.
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            // Parsing, caching, adapter setup and click setup run in order; any error in
            // populateDataList is caught there, so the list still gets an adapter over whatever was
            // added.
            try {

                // The spinner is hidden before anything else, so it disappears even when a later
                // step throws.
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateDataList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {

            }

        }

        /**
         * Parses the response and rebuilds the offline cache. The table is dropped only after
         * JSONArray parsing succeeds, so an error text or malformed response leaves the previous
         * cached copy in place. After that, each element is appended to the list and inserted into
         * the table in the same step. If element 3 of 10 lacks a key, elements 0 to 2 stay in both
         * the list and the table, and the rest are lost.
         */
        private void populateDataList() {
            try {
                String json = NotificationData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                final JSONArray jArray = new JSONArray(json) ;
                // Dropping and recreating the table clears every old row, so the cache holds only
                // this response.
                db.execSQL("DROP TABLE IF EXISTS studentnotifications");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentnotifications(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");


                // The element count is read once before the loop; for an empty array the loop does
                // not run and the table is left empty.
                final    int count = jArray.length();
                // looping through all notifications, caching each for offline use
                for (int i = 0; i < count; i++) {
                    {
                        // Constructor argument order must match BindData's positional reads and
                        // the column order of the INSERT below.
                        myNotifications.add(new NotificationClass(jArray.getJSONObject(i).getString("id"), jArray.getJSONObject(i).getString("DATE"), jArray.getJSONObject(i).getString("TYPE"), jArray.getJSONObject(i).getString("URL"), jArray.getJSONObject(i).getString("Description"), jArray.getJSONObject(i).getString("FileName"), jArray.getJSONObject(i).getString("created_on"), jArray.getJSONObject(i).getString("Heading")));

                        // VALUES without a column list fills the columns in table order. The
                        // values are passed as bind arguments, so quotes or other SQL characters
                        // in a description need no escaping.
                        db.execSQL("INSERT INTO studentnotifications VALUES(?,?,?,?,?,?,?,?);", new Object[]{jArray.getJSONObject(i).getString("id"), jArray.getJSONObject(i).getString("DATE"), jArray.getJSONObject(i).getString("TYPE"), jArray.getJSONObject(i).getString("URL"), jArray.getJSONObject(i).getString("Description"), jArray.getJSONObject(i).getString("FileName"), jArray.getJSONObject(i).getString("created_on"), jArray.getJSONObject(i).getString("Heading")});


                    }

                }
            }catch (Exception e) {

            }
        }


        /**
         * Attaches the online adapter over myNotifications, including any rows added before a
         * parse error.
         */
        private void populateListView() {
            // Build adapter
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Online tap dispatch. Besides the offline types it also handles "Survey", "Awards &
         * Recognition" and "Visitor Update"; a type string with no branch does nothing when
         * tapped.
         */
        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    // The tapped position indexes myNotifications, the same list this adapter
                    // renders.
                    NotificationClass clickedNotification = myNotifications.get(position);
                    String type = clickedNotification.getType();

                    //If Gallery popup
                    if(type.equals("Photo Gallery")) {
                        Intent intent = new Intent(getActivity(), ImageActivity.class);
                        intent.putExtra("Galleryid", clickedNotification.getId());
                        intent.putExtra("EventName", clickedNotification.getHeading());
                        startActivity(intent);
                    }

                    // If Homework Detail popup
                    else if(type.equals("Homework")) {
                        Intent intent = new Intent(getActivity(), HomeworkDetail.class);
                        intent.putExtra("UploadedDate", clickedNotification.getDate());
                        // As offline, the type string is sent as "Heading" to the detail screen.
                        intent.putExtra("Heading", clickedNotification.getType());
                        intent.putExtra("Description", clickedNotification.getDescription());
                        intent.putExtra("fileattached", clickedNotification.getUrl());
                        intent.putExtra("filename", clickedNotification.getFilename());
                        startActivity(intent);

                    }

                    //If Attendance
                    else if(type.equals("Attendance")) {
                        // Replaced without addToBackStack, as in the offline listener.
                        Attendance obj_fragment=new Attendance();
                        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, obj_fragment);
                        transaction.commit();


                    }

                    //documentDetails
                    else if(type.equals("Documents")) {
                        Intent intent = new Intent(getActivity(), docDetails.class);
                        intent.putExtra("UploadedDate", clickedNotification.getDate());
                        intent.putExtra("Description", clickedNotification.getDescription());
                        intent.putExtra("fileattached", clickedNotification.getUrl());
                        intent.putExtra("filename", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    //Message
                    else if(type.equals("Messages")) {
                        // The Messages fragment replaces the container without a back-stack entry.
                        Messages obj_fragment=new Messages();
                        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, obj_fragment);
                        transaction.commit();

                    }

                    //Anouncement
                    else if(type.equals("Announcement")) {
                        Intent intent = new Intent(getActivity(), HomeworkDetail.class);
                        intent.putExtra("UploadedDate", clickedNotification.getDate());
                        intent.putExtra("Heading", clickedNotification.getType());
                        intent.putExtra("Description", clickedNotification.getDescription());
                        intent.putExtra("fileattached", clickedNotification.getUrl());
                        intent.putExtra("filename", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    else if(type.equals("Survey")) {

                        // The poll screen receives only the notification id.
                        Intent intent = new Intent(getActivity(), OpinionPoll.class);
                        intent.putExtra("id", clickedNotification.getId());
                        startActivity(intent);
                    }


                    else if(type.equals("Class Test")) {
                        // The subject name is taken from the FileName field, as in the offline
                        // listener.
                        Intent intent = new Intent(getActivity(), ClassResultTestDetails.class);
                        intent.putExtra("Subjectid", clickedNotification.getId());
                        intent.putExtra("SubjectName", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    else if(type.equals("Periodic Test")) {
                        Intent intent = new Intent(getActivity(), PeriodicTestDetails.class);
                        intent.putExtra("Subjectid", clickedNotification.getId());
                        intent.putExtra("SubjectName", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    else if(type.equals("Class Test")) {
                        Intent intent = new Intent(getActivity(), ClassResultTestDetails.class);
                        intent.putExtra("Subjectid", clickedNotification.getId());
                        intent.putExtra("SubjectName", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    else if(type.equals("Periodic Test")) {
                        Intent intent = new Intent(getActivity(), PeriodicTestDetails.class);
                        intent.putExtra("Subjectid", clickedNotification.getId());
                        intent.putExtra("SubjectName", clickedNotification.getFilename());
                        startActivity(intent);
                    }

                    else if(type.equals("Finance")) {
                        // The finance screen receives the fee id and submit date, as in the
                        // offline listener.
                        Intent intent = new Intent(getActivity(), FinanceDetails.class);
                        intent.putExtra("Feesid", clickedNotification.getId());
                        intent.putExtra("SubmitDate", clickedNotification.getDate());
                        startActivity(intent);
                    }

                    else if(type.equals("Awards & Recognition")) {
                        // The awards screen receives the notification id under "awardid".
                        Intent intent = new Intent(getActivity(), Awards.class);
                        intent.putExtra("awardid", clickedNotification.getId());
                        startActivity(intent);
                    }

                    else if(type.equals("Visitor Update")) {
                        // The visitor screen receives the notification id under "visitorid".
                        Intent intent = new Intent(getActivity(), Visitor.class);
                        intent.putExtra("visitorid", clickedNotification.getId());
                        startActivity(intent);
                    }
                }
            });
        }




        /**
         * Row adapter for the online list; it covers the same types as the offline one.
         */
        private class MyListAdapter extends ArrayAdapter<NotificationClass> {

            /**
             * Passing myNotifications to ArrayAdapter makes the row count follow that list.
             */
            public MyListAdapter() {
                super(getActivity(), R.layout.notification_view, myNotifications);

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                // A new row view is inflated only when no recycled view is given.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.notification_view, parent, false);
                }

                // Find the notification to work with.
                NotificationClass currentNotification = myNotifications.get(position);

                // Fill the view

                ImageView imageView = itemView.findViewById(R.id.imageView4);
                TextView txtHeading=itemView.findViewById(R.id.txtHeading);
                // The row heading is the type string; the Heading field is not shown.
                txtHeading.setText(currentNotification.getType());
                String type= currentNotification.getType();



                // Set color and icon by notification type

                if(type.equals("Photo Gallery")) {
                    // A type with no match below keeps the color and icon a recycled view last
                    // had.
                    txtHeading.setTextColor(Color.parseColor("#FF4000"));
                    imageView.setImageResource(R.drawable.gallerynotify);
                }
                else if(type.equals("Homework")) {
                    txtHeading.setTextColor(Color.parseColor("#865de6"));
                    imageView.setImageResource(R.drawable.ic_homework);
                }
                else if(type.equals("Attendance")) {
                    txtHeading.setTextColor(Color.parseColor("#e6336a"));
                    imageView.setImageResource(R.drawable.ic_attendance);
                }
                else if(type.equals("Messages")) {
                    txtHeading.setTextColor(Color.parseColor("#cb293d"));
                    imageView.setImageResource(R.drawable.ic_message);
                }

                else if(type.equals("Survey")) {
                    txtHeading.setTextColor(Color.parseColor("#F4a822"));
                    imageView.setImageResource(R.drawable.ic_survey);
                }
                else if(type.equals("Documents")) {
                    txtHeading.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_documents);
                }

                else if(type.equals("Announcement")) {
                    txtHeading.setTextColor(Color.parseColor("#39b54a"));
                    imageView.setImageResource(R.drawable.ic_announcement);
                }

                else if(type.equals("Class Test")) {
                    txtHeading.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_classtest);
                }

                else if(type.equals("Periodic Test")) {
                    txtHeading.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_periodictest);
                }

                else if(type.equals("Finance")) {
                    txtHeading.setTextColor(Color.parseColor("#FF39b54a"));
                    imageView.setImageResource(R.drawable.ic_ruppenotify);
                }

                else if(type.equals("Awards & Recognition")) {
                    // Awards and visitor updates have their own colors and icons, as offline.
                    txtHeading.setTextColor(Color.parseColor("#1A6ED3"));
                    imageView.setImageResource(R.drawable.ic_award);
                }

                else if(type.equals("Visitor Update")) {
                    txtHeading.setTextColor(Color.parseColor("#FF5B00"));
                    imageView.setImageResource(R.drawable.ic_visitor);
                }




                // Date and description are filled for every row, whatever its type.
                TextView txtDate = itemView.findViewById(R.id.txtDate);
                txtDate.setText(currentNotification.getDate());

                TextView txtDescription=itemView.findViewById(R.id.txtDescription);
                txtDescription.setText(currentNotification.getDescription());

                return itemView;
            }

        }
    }
}
