/*
 * Shows the school holiday calendar for the current session, fetched from a web service and
 * grouped under month headers. When a connection is reported, an AsyncTask reads the session from
 * shared preferences and fetches the response in the background. Back on the main thread it strips
 * the XML wrapper, parses the JSON array into myHolidays and attaches an adapter over that list.
 * Without a connection only a toast is shown and the list stays empty, because nothing is read
 * from or written to the database.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Holidays extends Fragment {

    /**
     * Name of the shared preferences file that holds the idKey and SessionKey values read by the
     * background task.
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
     * Emptied each time the view is created, so a reload from the back stack lists each holiday once.
     */
    private List<Holidayclass> myHolidays = new ArrayList<Holidayclass>();
    SQLiteDatabase db;
    /**
     * Response text set by doInBackground and parsed by populateDataList; it is reset to null at
     * the start of each fetch.
     */
    String Holidaydata=null;
    /**
     * Base web service address taken from AppController in onCreateView; the task appends the
     * method path to it.
     */
    String Weburl = null;

    public Holidays() {
        // Required empty public constructor
    }

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView=inflater.inflate(R.layout.fragment_holidays, container,
                false);

       list = rootView.findViewById(R.id.listViewHolidays);
       progressBarshow1=rootView.findViewById(R.id.progressBar);
       jsonparser = new JsonParser();
       jobj = new JSONObject();
       getActivity().setTitle("School Calender");
       global = (AppController) getActivity().getApplicationContext();
       Weburl =global.get_WebserviceUrl();

       progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
       db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
       myHolidays.clear();


       ConnectionDetector conn = new ConnectionDetector(getActivity());
       // When offline, no holidays are loaded from anywhere; the list stays without an adapter and
       // only a toast appears.
       Boolean networkavail = conn.isConnectingToInternet();
       if (networkavail == true) {
           LoadHolidaysJs objectpro = new LoadHolidaysJs();
           objectpro.execute("");
       } else {
           Toast.makeText(getActivity().getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();

       }



        return rootView;
    }


    private class LoadHolidaysJs extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            try {
                // Resetting first keeps an earlier response from being parsed again if this fetch
                // fails; the catch then writes its own text.
                Holidaydata=null;
                SharedPreferences sharedPref = getActivity().getSharedPreferences(
                        MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedPref.getString("idKey", null);
                CurrentSession = sharedPref.getString("SessionKey", null);
                // Only the session goes into the URL, while the id is just stored in its field. A
                // missing session key gives null, which concatenates as the text null.
                String urlu=Weburl+"Classes.asmx/GetAllHolidays?Session="+CurrentSession;
                Holidaydata=jsonparser.getJSON(urlu);

            } catch (Exception e) {

                // This text is not JSON, so the parse in populateDataList throws into its empty
                // catch and no holidays are added.
                Holidaydata="There's an error, that's all I know right now.. :(";

            }

            return Holidaydata;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before binding, and any exception from parsing or the adapter
            // is swallowed here.
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateDataList();
                populateListView();
            } catch (Exception e) {

            }
        }


        private void populateDataList(){

            try {
                // Strip the SOAP XML wrapper around the JSON payload
                String con=Holidaydata;
                con=con.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ").replace("<string xmlns=\"http://tempuri.org/\">"," ");
                con=con.replace("</string>"," ");
                // Each removed tag leaves a space, which JSONArray skips, so the bare array
                // parses. A row missing any of the four keys ends the loop but keeps the holidays
                // added before it.
                JSONArray json = new JSONArray(con);

                int len=json.length();

                for (int i = 0; i<len;i++){

                    // The JSON keys map to the Holidayclass constructor in its order: month_name,
                    // DayName, holiday_date, description.
                    String holidaymonth = json.getJSONObject(i).getString("month_name");
                    String holidayday = json.getJSONObject(i).getString("DayName");
                    String holidaydate = json.getJSONObject(i).getString("holiday_date");
                    String holidaydesc = json.getJSONObject(i).getString("description");
                    myHolidays.add(new Holidayclass(holidaymonth,holidayday,holidaydate,holidaydesc));
                }


            }catch (Exception ex){


            }
        }


        private void populateListView() {

           MyListAdapter adapter=new MyListAdapter();
            list.setAdapter(adapter);
        }


        /**
         * Backed by myHolidays, so positions here match that list and the previous row is always
         * position minus one.
         */
        private class MyListAdapter extends ArrayAdapter<Holidayclass> {

            public MyListAdapter(){

                super(getActivity(),R.layout.holiday_view,myHolidays);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View itemView=convertView;
                if(itemView==null){
                    itemView=getActivity().getLayoutInflater().inflate(R.layout.holiday_view,parent,false);}
                Holidayclass current=myHolidays.get(position);
                // prev stays null for the first row, so the equals check below is false and the
                // first row always shows its month header.
                String prev=null;
                if (position>0){
                    Holidayclass previous=myHolidays.get(position-1);
                    prev=previous.getHolidayMonth();

                }

                TextView monthText = itemView.findViewById(R.id.txtHolidayMonth);
                monthText.setText(current.getHolidayMonth());
                TextView textView = itemView.findViewById(R.id.txtHolidayDate);
                textView.setText(current.getHolidayDate());
                textView = itemView.findViewById(R.id.txtHolidayDay);
                textView.setText(current.getHolidayDay());
                textView = itemView.findViewById(R.id.txtHolidayDescription);
                textView.setText(current.getDescription());

               // Show the month header only on the first holiday of each month
               LinearLayout mon=itemView.findViewById(R.id.layoutmonth);
                // For months Jan, Jan, Feb the header shows on rows 0 and 2 and is hidden on row
                // 1. Both branches set visibility, so a recycled view never keeps the header state
                // of the row it last showed.
                if (current.getHolidayMonth().equals(prev)){

                    monthText.setVisibility(View.GONE);
                    mon.setVisibility(View.GONE);
                } else {
                    monthText.setVisibility(View.VISIBLE);
                    mon.setVisibility(View.VISIBLE);
                }

                return itemView;

            }


        }



    }
}
