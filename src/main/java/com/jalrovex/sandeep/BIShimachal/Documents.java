/*
 * Lists the student's documents, fetched from a web service when a connection is found and read
 * from a local SQLite cache otherwise. onCreateView picks between LoadDocumentJS and
 * BindOfflineData by connectivity. A successful fetch replaces the studentDocuments table so later
 * offline runs replay it. Both paths fill the shared myDocuments list, set an adapter over it and
 * register a tap handler. The handler sends the tapped entry's date, description, attached file
 * and file name to docDetails.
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

public class Documents extends Fragment {
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    JsonParser jsonparser;
    JSONObject jobj;
    ProgressBar progressBarshow1;
    AppController global;
    String CurrentSession;
    String id;
    ListView list;
    /**
     * Shared backing list for both adapters and both tap handlers. A tapped position indexes into
     * it directly, so adapter and handler must read this same list.
     */
    private List<DocumentClass> myDocuments = new ArrayList<DocumentClass>();
    /**
     * Raw reply text, written on the worker thread in doInBackground and parsed on the UI thread
     * in populateDataList.
     */
    String Documentdata = null;
    String Weburl = null;
    /**
     * Handle to the Studentdb database that Classtest also opens; the fetch path writes
     * studentDocuments here and the offline path reads it.
     */
    SQLiteDatabase db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_documents, container, false);
        getActivity().setTitle("Documents");
        list = rootView.findViewById(R.id.listView2);
        progressBarshow1 = rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        // Tints the indeterminate spinner by multiplying its colours with a fixed opaque ARGB
        // colour.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        db = getActivity().openOrCreateDatabase("Studentdb",  Context.MODE_PRIVATE, null);
        // myDocuments is a fragment field and can survive into a re-created view. Clearing it here
        // stops every document from appearing twice.
        myDocuments.clear();

        ConnectionDetector con = new ConnectionDetector(getActivity());
        Boolean res = con.isConnectingToInternet();
        if(res)
        {
            new LoadDocumentJS().execute("");
        }
        else
        {
            // Creating the table if absent lets the select below succeed on a first offline launch
            // with nothing cached yet. That select then returns no rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentDocuments(DocumentDate VARCHAR(500),DocumentDescription VARCHAR(500),AttachedFile VARCHAR(500),fileName VARCHAR(500));");
            Cursor c1 = db.rawQuery("Select * from studentDocuments",null);

            // A non-null cursor leads to binding even when it has no rows.
            if(c1==null)
            {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            else
            {
                // The probe cursor is closed here; BindData issues its own query.
                c1.close();
                BindOfflineData objbindoffline = new BindOfflineData();
                objbindoffline.BindData();
            }
        }
        return rootView;

    }
    private class LoadDocumentJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                // A missing preference key yields null, which concatenation writes into the URL as
                // the text null.
                SharedPreferences pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                id = pref.getString("idKey", null);
                CurrentSession = pref.getString("SessionKey", null);

                // Values are appended unencoded. For id 42 and session S1 the path is
                // classes.asmx/GetStudentDocuments?id=42&session=S1 after the configured base URL.
                String url_all_student = Weburl+"classes.asmx" + "/GetStudentDocuments?id=" + id + "&session=" + CurrentSession;
                Documentdata = jsonparser.getJSON(url_all_student);

            } catch (Exception e) {
                // This text is not JSON, so populateDataList throws early and the earlier cache is
                // kept.
                Documentdata = "There's an error, that's all I know right now.. :(";
            }
            return Documentdata;

        }
        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String json) {
            // Exceptions from the steps below are swallowed; the spinner is hidden first, so it
            // goes away even if a later step fails.
            try {

                progressBarshow1.setVisibility(View.INVISIBLE);
                // The list must be filled before the adapter is attached, since getView reads
                // myDocuments. The tap handler is attached last.
                populateDataList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {

            }

        }
        private void populateDataList() {
            try {
                // The JSON array arrives inside an XML declaration and a string element. Each
                // wrapper piece is swapped for a space, and JSONArray ignores the surrounding
                // whitespace.
                String s = Documentdata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                s = s.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                s = s.replace("</string>"," ");
                JSONArray ma = new JSONArray(s);
                // The cache is replaced wholesale by this reply. An empty array leaves an empty
                // table for the next offline run.
                db.execSQL("DROP TABLE IF EXISTS studentDocuments");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentDocuments(DocumentDate VARCHAR(500),DocumentDescription VARCHAR(500),AttachedFile VARCHAR(500),fileName VARCHAR(500));");
                int n = ma.length();
                for (int i = 0; i < n; i++) {
                    // Service keys map to columns in order: document_date, description,
                    // documentUrl and document become date, description, attached file and file
                    // name. A row missing any key makes getString throw, which stops the loop with
                    // earlier rows kept in both the table and the list.
                    db.execSQL("INSERT INTO studentDocuments VALUES(?,?,?,?);", new Object[]{ma.getJSONObject(i).getString("document_date"), ma.getJSONObject(i).getString("description"), ma.getJSONObject(i).getString("documentUrl"), ma.getJSONObject(i).getString("document")});
                    myDocuments.add(new DocumentClass(ma.getJSONObject(i).getString("document_date"), ma.getJSONObject(i).getString("description"), ma.getJSONObject(i).getString("documentUrl"), ma.getJSONObject(i).getString("document")));

                }
            } catch (Exception e) {

            }


        }

        private void populateListView() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                    // position maps straight to myDocuments because the adapter was built over
                    // that list.
                    DocumentClass clickedDocument = myDocuments.get(position);
                    Intent in = new Intent(getActivity(), docDetails.class);
                    // All four fields go to docDetails under the keys UploadedDate, Description,
                    // fileattached and filename.
                    in.putExtra("UploadedDate", clickedDocument.getDocumentDate());
                    in.putExtra("Description", clickedDocument.getDocumentDescription());
                    in.putExtra("fileattached", clickedDocument.getAttachedFile());
                    in.putExtra("filename", clickedDocument.getfilename());
                    startActivity(in);
                }
            });
        }

        /**
         * Renders each document row from document_view. Only the date and description are shown;
         * the file values reach only the detail screen.
         */
        private class MyListAdapter extends ArrayAdapter<DocumentClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.document_view, myDocuments);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // A recycled row view is reused when given; a new one is inflated only when
                // convertView is null.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.document_view, parent, false);
                }
                DocumentClass currentDocument = myDocuments.get(position);
                TextView txtDate = itemView.findViewById(R.id.txtvhomeworkDate);
                txtDate.setText(currentDocument.getDocumentDate());

                TextView txtDescription = itemView.findViewById(R.id.txtHdescription);
                txtDescription.setText(currentDocument.getDocumentDescription());
                return itemView;
            }
        }

    }
    /**
     * Offline loader: reads the studentDocuments cache into myDocuments and sets its own adapter
     * and tap handler, which mirror the online ones.
     */
    private class BindOfflineData
    {
        public  void BindData()
        {
            // Columns return in CREATE TABLE order: date, description, attached file, then file
            // name.
            Cursor c=db.rawQuery("Select * from studentDocuments",null);
            if(c != null) {
                c.moveToFirst();
                // With no rows, moveToFirst fails and isAfterLast is already true, so nothing is
                // added and the list view stays without an adapter.
                while ( c.isAfterLast() == false ) {
                    myDocuments.add(new DocumentClass(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
                    // The adapter and handler are reset on every row. Once the last row is read,
                    // the list view shows all cached documents.
                    populateListView1();
                    registerClickCallback1();
                    c.moveToNext();
                }
                c.close();
            }}
        private void populateListView1() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                    DocumentClass clickedDocument = myDocuments.get(position);
                    Intent in = new Intent(getActivity(), docDetails.class);
                    in.putExtra("UploadedDate", clickedDocument.getDocumentDate());
                    in.putExtra("Description", clickedDocument.getDocumentDescription());
                    in.putExtra("fileattached", clickedDocument.getAttachedFile());
                    in.putExtra("filename", clickedDocument.getfilename());
                    startActivity(in);
                }
            });
        }

        private class MyListAdapter extends ArrayAdapter<DocumentClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.document_view, myDocuments);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.document_view, parent, false);
                }
                DocumentClass currentDocument = myDocuments.get(position);
                TextView txtDate = itemView.findViewById(R.id.txtvhomeworkDate);
                txtDate.setText(currentDocument.getDocumentDate());

                TextView txtDescription = itemView.findViewById(R.id.txtHdescription);
                txtDescription.setText(currentDocument.getDocumentDescription());
                return itemView;
            }
        }
    }
}
