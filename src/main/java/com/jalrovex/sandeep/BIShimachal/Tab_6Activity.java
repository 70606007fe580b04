/*
 * Shows the school holiday list inside a tab. When the view is created and a connection is
 * reported, a background task fetches the holidays for the session stored in shared preferences.
 * It strips the XML wrapper from the reply, parses the JSON array into Holidayclass rows in
 * myHolidays and binds them to the list view. The adapter reads the same myHolidays list, so
 * parsing must finish before the adapter is attached. Consecutive rows of one month share a single
 * month header.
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

public class Tab_6Activity extends Fragment {
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    SQLiteDatabase db;

    ListView list;
    /**
     * Filled by populateDataList and wrapped by the adapter, so rows appear in the order the
     * service returns them.
     */
    private List<Holidayclass> myHolidays = new ArrayList<Holidayclass>();
    AppController global;

    JsonParser jsonparser;
    String Holidaydata = null;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    String id;
    JSONObject jobj;
    String Weburl = null;
    String CurrentSession;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
// Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_tab_6, container, false);

        progressBarLayout = v.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = v.findViewById(R.id.progressBar);
        list  = v.findViewById(R.id.listView2);
        // Multiplies the spinner drawable's colours by an opaque blue, recolouring it without
        // changing its shape.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        global = (AppController) getActivity().getApplicationContext();
        // The task appends the service path straight onto this base URL, so the URL must already
        // end with a path separator.
        Weburl = global.get_WebserviceUrl();

        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // myHolidays belongs to the fragment instance, which can outlive its view, so clearing it
        // here stops a repeated onCreateView from listing every holiday twice.
        myHolidays.clear();
        if (isInternetPresent) {
            new LoadManagementHolidaysJs().execute("");

        } else {
            Toast.makeText(getActivity().getApplicationContext(),
                    "No Internet connection",
                    Toast.LENGTH_LONG).show();
        }


        return v;
    }

    /**
     * doInBackground runs the request on a worker thread; onPreExecute and onPostExecute run on
     * the main thread and drive the progress views and the list.
     */
    private class LoadManagementHolidaysJs extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Reset so this run never falls back on an earlier reply if the request throws
                // before assigning.
                Holidaydata = null;
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedpreferences.getString("idKey", null);
                // A missing session key is concatenated as the text "null" in the query.
                CurrentSession = sharedpreferences.getString("SessionKey", null);

                String WebserviceUrl = Weburl + "Classes.asmx/GetAllHolidays?Session="+CurrentSession;
                Holidaydata = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
                // This plain text is not JSON, so parsing it later throws and no rows are added.
                Holidaydata = "There's an error, that's all I know right now.. :(";
            }
            return Holidaydata;
        }

        @Override
        protected void onPreExecute() {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // The progress views are hidden before parsing, so they are gone even if parsing
                // or binding throws.
                populateDataList();
                populateListView();

            } catch (Exception e) {

            }

        }
        private void populateDataList() {
            String json;
            try {
                json = Holidaydata;
                // The service wraps its JSON in an XML declaration and a namespaced string
                // element; each tag becomes a space so only the JSON array text reaches JSONArray.
                json = json.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                json = json.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                json = json.replace("</string>", " ");
                JSONArray   arr = new JSONArray(json);
                // getString throws on a missing key, which ends the loop: rows added before the
                // bad element stay and later ones are dropped.
                for (int i = 0; i < arr.length(); i++){
                    myHolidays.add(new Holidayclass(arr.getJSONObject(i).getString("month_name"),
                            arr.getJSONObject(i).getString("DayName"),
                            arr.getJSONObject(i).getString("holiday_date"),
                            arr.getJSONObject(i).getString("description")));
                }

            } catch (Exception e) {



            }
        }
        private void populateListView() {
            ArrayAdapter<Holidayclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private class MyListAdapter extends ArrayAdapter<Holidayclass> {

            public MyListAdapter() {
                super(getActivity(), R.layout.holiday_view, myHolidays);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row may still carry another holiday's text and visibility, so every
                // field and visibility below is set again.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.holiday_view, parent, false);
                }

                Holidayclass currentHoliday = myHolidays.get(position);

                String PreviousHolidayMonth = null;

                // Row 0 has no predecessor, so PreviousHolidayMonth stays null there.
                if (position > 0)
                {
                    Holidayclass pcurrentHoliday = myHolidays.get(position - 1);
                    PreviousHolidayMonth = pcurrentHoliday.getHolidayMonth();
                }


                final  TextView  MonthText = itemView.findViewById(R.id.txtHolidayMonth);
                MonthText.setText(currentHoliday.getHolidayMonth());

                final  TextView  DateText = itemView.findViewById(R.id.txtHolidayDate);
                DateText.setText(currentHoliday.getHolidayDate());

                final  TextView  DayText = itemView.findViewById(R.id.txtHolidayDay);
                DayText.setText(currentHoliday.getHolidayDay());

                final  TextView  DescriptionText = itemView.findViewById(R.id.txtHolidayDescription);
                DescriptionText.setText(currentHoliday.getDescription());

                final  LinearLayout  Monthlayout = itemView.findViewById(R.id.layoutmonth);


                // equals(null) is false, so row 0 always gets a header. Example: months January,
                // January, February show headers on rows 0 and 2 and hide it on row 1.
                if (currentHoliday.getHolidayMonth().equals(PreviousHolidayMonth))
                {
                    MonthText.setVisibility(View.GONE);
                    Monthlayout.setVisibility(View.GONE);
                }
                else
                {
                    MonthText.setVisibility(View.VISIBLE);
                    Monthlayout.setVisibility(View.VISIBLE);
                }
                return itemView;
            }

        }
    }
}
