/*
 * Loads a list of recent activity records from the web service and shows them in a ListView.
 * onCreateView fixes the request URL, clears the backing list and starts
 * LoadRecentUpdatesDetailsJS when ConnectionDetector reports a connection. The task fetches the
 * raw reply in the background. On the main thread it strips the XML envelope, appends one
 * RecentUpdatesclass per JSON record to myRecentUpdates, and then attaches MyListAdapter, which
 * draws each row from that same list.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class Tab_5_Activity extends Fragment{
    ListView list;

    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    AppController global;
    String Weburl = null;
    /**
     * Raw reply, written on the background thread and read by populateDataList on the main thread.
     */
    String RecentUpdates = null;
    JsonParser jsonparser;
    JSONObject jobj;
    String ReportType=null;
    /**
     * Backing list for MyListAdapter. It is cleared in onCreateView so that a rebuilt view does
     * not add rows after the old ones.
     */
    private List<RecentUpdatesclass>myRecentUpdates =new ArrayList<>();
    String Session=null;
    public static final String MyPREFERENCES = "MyPrefs";
    String WebserviceUrl;

    public Tab_5_Activity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_tab_5_, container, false);
        Session=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("SessionKey",null);

        progressBarLayout = v.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = v.findViewById(R.id.progressBar);
        list = v.findViewById(R.id.listView2);

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        global= (AppController) getActivity().getApplicationContext();
        Weburl= global.get_WebserviceUrl();

        ConnectionDetector cd=new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent=cd.isConnectingToInternet();



        jsonparser=new JsonParser();
        jobj=new JSONObject();
        // Fixed URL with no query parameters.
        WebserviceUrl=Weburl+"Classes.asmx/GetrecentUpdates";
        myRecentUpdates.clear();

        // The load starts only when ConnectionDetector reports a connection; otherwise the list
        // stays empty.
        if(isInternetPresent){
            new LoadRecentUpdatesDetailsJS().execute("");
        } else{
            Toast.makeText(getActivity().getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every menu item as handled without acting on it.
        return true;
    }

    private class LoadRecentUpdatesDetailsJS extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Unlike onPostExecute, this shows both the layout and the bar, so the indicator
            // appears again even after an earlier load hid the layout.
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                RecentUpdates = jsonparser.getJSON(WebserviceUrl);

            } catch (Exception e) {
                RecentUpdates = "There's an error, that's all I know right now.. :(";
            }

            return RecentUpdates;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // The list is filled before the adapter is created, so the adapter sees the rows
                // at once. Any exception from either step is dropped silently.
                populateDataList();
                populateListView();

            } catch (Exception e) {
            }

        }

        private void populateDataList() {

            try {
                // Strip the XML wrapper around the JSON payload
                String data = RecentUpdates.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                data = data.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                data = data.replace("</string>", " ");

                JSONArray updates = new JSONArray(data);
                for (int i = 0; i < updates.length(); i++) {
                    // Each record passes Date, ActivityType, EmployeeName and Description in this
                    // order. A missing key throws, stops the loop and keeps the rows already
                    // added.
                    myRecentUpdates.add(new RecentUpdatesclass(updates.getJSONObject(i).getString("Date"),
                            updates.getJSONObject(i).getString("ActivityType"), updates.getJSONObject(i).getString("EmployeeName"), updates.getJSONObject(i).getString("Description")));

                }
            } catch (Exception e) {
                // Any failure here, including a parse error or the fixed error text from
                // doInBackground, shows this same message.
                Toast.makeText(getActivity().getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
            }

        }

        private void populateListView() {
            //Build adapter
            MyListAdapter adapter=new MyListAdapter();
            list.setAdapter(adapter);
        }

        private class MyListAdapter extends ArrayAdapter<RecentUpdatesclass> {
            public MyListAdapter() {
                // The adapter wraps myRecentUpdates itself, so its rows and getView's lookups come
                // from the same list.
                super(getActivity().getApplicationContext(), R.layout.activity_log, myRecentUpdates);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                // Reuses a recycled row when the list gives one, and inflates a new row only when
                // convertView is null.
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.activity_log, parent, false);
                }

                RecentUpdatesclass currentUpdate = myRecentUpdates.get(position);

                //Fill the view
                TextView txtType = itemView.findViewById(R.id.txtType);
                txtType.setText(currentUpdate.getType());

                TextView txtUpdatedBy = itemView.findViewById(R.id.txtUpdatedby);
                txtUpdatedBy.setText(currentUpdate.getUpdatedBy());

                TextView txtDescription = itemView.findViewById(R.id.txtDescription);
                txtDescription.setText(currentUpdate .getDescription());

                TextView txtDate = itemView.findViewById(R.id.txtDate);
                txtDate.setText(currentUpdate.getDate());

                // Uses the first character of the type as the row heading; an empty type leaves
                // the heading empty.
                String FirstUpdate=currentUpdate.getType().isEmpty() ? "" : currentUpdate.getType().substring(0,1);

                TextView txtUpdateHeading = itemView.findViewById(R.id.txtUpdateHeading);
                txtUpdateHeading.setText(FirstUpdate);

                return itemView;
            }
        }
    }
}
