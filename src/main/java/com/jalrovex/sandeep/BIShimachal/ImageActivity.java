/*
 * Shows one gallery event's photos in a list. onCreate reads the event id and name from the intent
 * and, when a network is up, starts LoadImagesJS, which fetches the image list on a background
 * thread. Then, on the main thread, it hides the progress layout, strips the XML envelope, turns
 * each ImagePath into a full address in myImages and binds the list. MyListAdapter hands each
 * address to Glide, which loads the picture into the row's ImageView.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Shows the photos of one gallery event, chosen by the "Galleryid" extra, under its "EventName".
 */
public class ImageActivity extends AppCompatActivity {
    ListView list;
    TextView txtHeading;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    AppController global;
    String Weburl = null;
    /**
     * ImageData is written on the background thread and read in onPostExecute after that thread
     * finishes.
     */
    String Galleryid, ImageData = null;
    /**
     * Addresses of the event's photos, in the order the service lists them.
     */
    private List<String> myImages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_heading_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Gallery");
        list = findViewById(R.id.listView2);
        txtHeading = findViewById(R.id.txtHeading);
        progressBarLayout = findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        // Both extras are expected; getExtras() returns null when the intent carries none.
        Galleryid = getIntent().getExtras().getString("Galleryid");
        txtHeading.setText(getIntent().getExtras().getString("EventName"));
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        jsonparser = new JsonParser();
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            new LoadImagesJS().execute("");
        } else {
            // Offline, the progress layout is hidden here, since no task will do it.
            progressBarLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private class LoadImagesJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                ImageData = jsonparser.getJSON(Weburl + "classes.asmx/GetEventImages?id=" + Galleryid);
            } catch (Exception e) {
                // This placeholder is not JSON, so populateDataList fails to parse it and no
                // photos appear.
                ImageData = "There's an error, that's all I know right now.. :(";
            }
            return ImageData;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBarLayout.setVisibility(View.GONE);
                populateDataList();
                list.setAdapter(new MyListAdapter());
            } catch (Exception e) {
            }
        }

        /**
         * Each row names a file under the service's address, such as "EventImages/a.png".
         */
        private void populateDataList() {
            try {
                // Replacing the prolog and string tags with spaces leaves just the JSON array.
                String json = ImageData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    // The relative path is appended to the base URL unchanged, relying on the base
                    // ending in "/". A row without ImagePath throws and ends the loop, keeping
                    // only the photos before it.
                    myImages.add(Weburl + jArray.getJSONObject(i).getString("ImagePath"));
                }
            } catch (Exception e) {
            }
        }

        private class MyListAdapter extends ArrayAdapter<String> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.image_view, myImages);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // Recycled rows are reused; the new Glide request into the same ImageView replaces
                // whatever that row showed before.
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.image_view, parent, false);
                }
                ImageView imageView = itemView.findViewById(R.id.imgEvent);
                // Glide loads off the main thread, shows the logo until the photo arrives, then
                // cross-fades it in.
                Glide.with(getApplicationContext()).load(myImages.get(position)).placeholder(R.drawable.logo).crossFade().into(imageView);
                return itemView;
            }
        }
    }
}
