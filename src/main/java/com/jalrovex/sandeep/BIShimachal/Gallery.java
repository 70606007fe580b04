/*
 * Shows a list of events with their upload dates, loading them from a web service when the device
 * reports a connection and from a local SQLite table otherwise. Online, an AsyncTask reads the
 * session and id from shared preferences and fetches the response off the main thread. Back on the
 * main thread it strips the XML wrapper, parses the JSON array, rewrites the studentGallery table
 * and fills myGallery, which backs the list adapter. Tapping an online row opens ImageActivity for
 * that event, while cached rows only show a toast. Both paths share myGallery, list and db, which
 * onCreateView sets before either loader runs.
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

public class Gallery extends Fragment {
    /**
     * Name of the shared preferences file from which the background task reads the idKey and
     * SessionKey values.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    AppController global;
    String CurrentSession;
    String id;
    JsonParser jsonparser ;
    JSONObject jobj ;
    SharedPreferences sharedpreferences;
    ListView list;
    ProgressBar progressBarshow1;
    /**
     * Both load paths append to this list, which is emptied each time the view is created.
     */
    private List<galleryClass> myGallery = new ArrayList<galleryClass>();
    /**
     * Base web service address taken from AppController in onCreateView before the task starts;
     * the task appends the method path to it.
     */
    String Weburl = null;
    /**
     * Raw response text written by doInBackground and parsed by populateDataList on the main
     * thread once the task finishes.
     */
    String GalleryData = null;
    /**
     * Handle to the app's Studentdb database: the online path rewrites studentGallery in it and
     * the offline path reads that table.
     */
    SQLiteDatabase db;

    public Gallery() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView=inflater.inflate(R.layout.fragment_gallery, container,
                false);
        list = rootView.findViewById(R.id.listView2);
        progressBarshow1=rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        getActivity().setTitle("Gallery");

        // The cast succeeds only when the application object is an AppController; otherwise it
        // throws ClassCastException.
        global = (AppController) getActivity().getApplicationContext();
        Weburl =global.get_WebserviceUrl();

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // The fragment instance and its list can outlive the view, so clearing here keeps rows
        // from an earlier view creation from being listed twice.
        myGallery.clear();

            ConnectionDetector conn = new ConnectionDetector(getActivity());

            // The online or offline path is chosen once per view creation; a connection lost or
            // regained later does not switch paths.
            Boolean networkavail= conn.isConnectingToInternet();
            if(networkavail==true){
                LoadGalleryJS objectpro= new LoadGalleryJS();
                objectpro.execute("");

            }
            else {
                // No connection: show the events cached by the last online load
                db. execSQL("CREATE TABLE IF NOT EXISTS studentGallery(uploadedDate VARCHAR(500),event_heading VARCHAR(500),id VARCHAR(500));");
                Cursor  crdata= db.rawQuery("Select * from studentGallery",null);


                // A null cursor only produces a toast; otherwise this cursor is closed at once and
                // BindData runs its own query over the same table.
                if(crdata==null){

                     Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();

                }
                else {
                    crdata.close();
                    BindOfflineData obj= new BindOfflineData();
                    obj.BindData();
                }

            }
        return rootView;
    }

    /**
     * The fetch runs off the main thread, while onPreExecute and onPostExecute run on it, so all
     * list, adapter and database updates happen on the main thread.
     */
    private class LoadGalleryJS extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            try {

                SharedPreferences sharedPref = getActivity().getSharedPreferences(
                        MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedPref.getString("idKey", null);
                CurrentSession = sharedPref.getString("SessionKey", null);
                // A preference key that is missing gives null, which this concatenation writes as
                // the text null. For a base X, session S and id I, the URL is
                // Xclasses.asmx/GetAllEvents?session=S&id=I.
                String urlu=Weburl+"classes.asmx/GetAllEvents?session="+CurrentSession+"&id="+id;
                GalleryData = jsonparser.getJSON(urlu);

            }catch (Exception ex){
                // This text is not JSON, so the JSONArray parse in populateDataList throws, its
                // catch swallows it, and nothing is shown or cached.
                GalleryData="No Data Found";
            }
            return GalleryData;

        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String result) {

            // The spinner is hidden first, so an exception thrown while binding is swallowed with
            // the spinner already gone and the list left as it was.
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // The list is filled before the adapter is attached, so the first layout already
                // sees every row; the click listener indexes that same list.
                populateDataList();
                populateListView();
                registerClickCallback();


            } catch (Exception e) {

            }
        }
        private void  populateDataList(){

            try {
                // Strip the SOAP XML wrapper around the JSON payload
                String con=GalleryData;
                con=con.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ").replace("<string xmlns=\"http://tempuri.org/\">"," ");
                con=con.replace("</string>"," ");

                // Each removed tag leaves a space, which JSONArray skips as whitespace, so the
                // remaining text parses as the bare array.
                JSONArray jsonArray = new JSONArray(con);

                // The drop comes after the parse, so a response that is not a JSON array leaves
                // the previous cache in place. A row missing a key stops the loop but keeps the
                // rows inserted before it.
                db.execSQL("DROP TABLE IF EXISTS studentGallery");
                db. execSQL("CREATE TABLE IF NOT EXISTS studentGallery(uploadedDate VARCHAR(500),event_heading VARCHAR(500),id VARCHAR(500));");
                int len=jsonArray.length();

                for (int i = 0; i<len;i++){

                    String heading = jsonArray.getJSONObject(i).getString("uploadedDate");
                    String eventitle = jsonArray.getJSONObject(i).getString("event_heading");
                    String id = jsonArray.getJSONObject(i).getString("id");
                    // Values are bound as parameters in column order uploadedDate, event_heading,
                    // id, which is the order BindData reads back as columns 0 to 2.
                    db.execSQL("INSERT INTO studentGallery VALUES(?,?,?);", new Object[]{jsonArray.getJSONObject(i).getString("uploadedDate"),jsonArray.getJSONObject(i).getString("event_heading"),jsonArray.getJSONObject(i).getString("id")});

                    myGallery.add(new galleryClass(heading,eventitle,id));
                }

            }catch (Exception ex){

            }
        }

        private void populateListView() {


            MyListAdapter adapter=new MyListAdapter();

            list.setAdapter(adapter);

        }


        private void registerClickCallback() {

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                    // position indexes myGallery directly because the adapter is backed by that
                    // same list.
                    galleryClass gc=myGallery.get(position);
                    Intent ints = new Intent(getActivity(), ImageActivity.class);
                    // ImageActivity receives the event's id and heading under the keys Galleryid
                    // and EventName.
                    ints.putExtra("Galleryid", gc.getGalleryid());
                    ints.putExtra("EventName", gc.getEventheading());
                    startActivity(ints);
                }
            });




        }
        private class MyListAdapter extends ArrayAdapter<galleryClass> {

            public MyListAdapter(){

                // Backed by myGallery, so the row count and positions follow that list.
                super(getActivity(),R.layout.gallery_view,myGallery);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View itemView=convertView;
                // A recycled convertView is reused as is; both text fields are set on every call,
                // so it never keeps a previous row's text.
                if(itemView==null){
                    itemView=getActivity().getLayoutInflater().inflate(R.layout.gallery_view,parent,false);}
                galleryClass current=myGallery.get(position);
                // An upload date X shows as Uploaded on:X, with no space after the colon.
                String DD="Uploaded on:"+current.getUploadedDate();
                TextView textView = itemView.findViewById(R.id.txtHdescription);
                textView.setText(DD);
                textView = itemView.findViewById(R.id.txtHeading);
                textView.setText(current.getEventheading());
                return itemView;
            }
        }

    }
    /**
     * Fills the list from the studentGallery table written by the last successful online load;
     * tapping these rows opens nothing.
     */
    private  class BindOfflineData{

        public void  BindData() {
            // Column indexes 0 to 2 follow the table definition: uploadedDate, event_heading, id.
            Cursor cursor = db.rawQuery("Select * from studentGallery", null);
            if (cursor != null)
            {
                // On an empty table the cursor lands after the last row, so the loop body never
                // runs and the list keeps no adapter.
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {


                    myGallery.add(new galleryClass(cursor.getString(0), cursor.getString(1), cursor.getString(2)));



                    // The adapter and listener are set again for each row; after the last row the
                    // list holds an adapter over every cached entry.
                    populateListView1();
                    registerClickCallback1();
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        private void populateListView1() {


            MyListAdapter adapter=new MyListAdapter();

            list.setAdapter(adapter);

        }


        private void registerClickCallback1() {

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                    // Tapping any cached row only shows this toast, and ImageActivity is not
                    // opened while offline.
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            });




        }
        /**
         * Binds rows exactly as the online adapter does, over the same myGallery list.
         */
        private class MyListAdapter extends ArrayAdapter<galleryClass> {

            public MyListAdapter(){

                super(getActivity(),R.layout.gallery_view,myGallery);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View itemView=convertView;
                if(itemView==null){
                    itemView=getActivity().getLayoutInflater().inflate(R.layout.gallery_view,parent,false);}
                galleryClass current=myGallery.get(position);
                String DD="Uploaded on:"+current.getUploadedDate();
                TextView textView = itemView.findViewById(R.id.txtHdescription);
                textView.setText(DD);
                textView = itemView.findViewById(R.id.txtHeading);
                textView.setText(current.getEventheading());
                return itemView;
            }
        }
    }
}
