/*
 * Lists the subjects that have periodic tests for the stored student and session, and opens a
 * details screen for a tapped subject. onCreateView inflates the layout, clears earlier rows and,
 * if online, starts LoadPeriodicTestdata. That task reads the id and session from preferences in
 * the background and fetches the subject list. It strips the XML wrapper from the reply and parses
 * the JSON array into PeriodicTestChild rows. It then binds an adapter showing each subject's
 * initial and full name, and sends taps to PeriodicTestDetails.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class PeriodicTest extends Fragment {
    ListView list;
    SQLiteDatabase db;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    ProgressBar  progressBarshow1;
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * This list outlives view recreation for as long as the fragment instance lives, which is why
     * onCreateView clears it before each load.
     */
    private List<PeriodicTestChild> myPeriodicTest =  new ArrayList<PeriodicTestChild>();
    String Weburl=null,id,CurrentSession,PeriodicTestData=null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_periodic_test, container, false);
        getActivity().setTitle("Periodic Test");
        list=  rootView.findViewById(R.id.listView2);
        progressBarshow1 = rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        global = (AppController) getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        db=getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Without this clear, returning to the fragment after its view was destroyed would append
        // a second copy of every subject.
        myPeriodicTest.clear();
        ConnectionDetector connectionDetector= new ConnectionDetector(getActivity());
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        if (isInternetPresent) {
            // The empty-string argument is ignored; doInBackground builds its own URL.
            new LoadPeriodicTestdata().execute("");
        } else {
            Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_LONG).show();
        }

        return rootView;
    }
    private class LoadPeriodicTestdata extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... f_url) {
            try {
                // Preferences are read on the worker thread; if the fragment is detached,
                // getActivity() returns null, the catch sets the fallback text and the list stays
                // empty.
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedpreferences.getString("idKey", null);
                CurrentSession = sharedpreferences.getString("SessionKey", null);
                // With id 7 and session S1, this produces the base URL followed by
                // classes.asmx/GetPeriodictestsubjects?id=7&session=S1; neither value is
                // URL-encoded.
                String weburl=Weburl+"classes.asmx/"+"GetPeriodictestsubjects?"+"id="+id+"&session="+CurrentSession;
                PeriodicTestData = jsonparser.getJSON(weburl);
            } catch (Exception e) {
                // This message is not JSON, so parsing fails silently and the adapter is bound to
                // an empty list.
                PeriodicTestData = "There's an error, that's all I know right now.. :(";
            }
            return PeriodicTestData;
        }
        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);

        }
        @Override
        protected void onPostExecute(String file) {
            try {
                // The spinner is hidden first, so it disappears even when parsing fails.
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateDataList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {

            }
        }
        private void populateDataList() {
            try {

                // Removes the XML declaration and the string wrapper tags so that only the JSON
                // array, padded with spaces, remains for JSONArray to parse.
                PeriodicTestData= PeriodicTestData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jsonArray = new JSONArray(PeriodicTestData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry maps subject_name and id; rows added before a malformed entry are
                    // kept.
                    myPeriodicTest.add(new PeriodicTestChild(jsonArray.getJSONObject(i).getString("subject_name"),jsonArray.getJSONObject(i).getString("id")));
                }
            } catch (Exception e) {

            }

        }
        private void populateListView() {
            ArrayAdapter<PeriodicTestChild> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {


                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id)
                {
                    // position indexes myPeriodicTest directly, which lines up because the adapter
                    // is built on that same list and the list view has no header rows.
                    PeriodicTestChild clickedSubject = myPeriodicTest.get(position);
                    Intent  intent= new Intent(getActivity(),PeriodicTestDetails.class);
                    // The receiving screen has to read the same extra keys, Subjectid and
                    // SubjectName, to get the chosen subject.
                    intent.putExtra("Subjectid",clickedSubject.getSubjectid());
                    intent.putExtra("SubjectName",clickedSubject.getSubject());
                    startActivity(intent);
                }
            });
        }
        private class MyListAdapter extends ArrayAdapter<PeriodicTestChild> {
            public MyListAdapter() {
                super(getActivity(), R.layout.classtest_view, myPeriodicTest);

            }
            @Override
            public View getView(int position, View itemView, ViewGroup parent) {
                // Inflates only when there is no recycled row; recycled rows get both texts
                // overwritten, so no stale subject remains.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.classtest_view, parent, false);
                }
                PeriodicTestChild currentSubject = myPeriodicTest.get(position);
                // Requires a non-empty subject name, because substring(0,1) throws on an empty
                // string; for Maths the badge shows M.
                String firstLetter= currentSubject.getSubject().substring(0,1);

                TextView txtSubject = itemView.findViewById(R.id.txtSubject);
                txtSubject.setText(firstLetter);

                TextView txtHeading = itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentSubject.getSubject());



                return itemView;
            }}
    }
}
