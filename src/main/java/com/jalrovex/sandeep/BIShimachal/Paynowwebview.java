/*
 * Shows the online fee payment page in a WebView and turns the portal's result pages into app
 * navigation. onCreate loads the payment page for the student id stored in preferences, with
 * JavaScript enabled; when offline it shows a toast and opens the main screen instead. myWebClient
 * keeps every link inside the WebView and shows a spinner while pages load. When a cancel, failure
 * or success page starts loading, it shows a toast, finishes this activity, and opens PayNow or
 * MainActivity.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Paynowwebview extends AppCompatActivity {
    WebView web;
    ProgressBar progressBar;
    SharedPreferences sharedpreferences;
    LinearLayout progressBarLayout;
    String id;
    public static final String MyPREFERENCES = "MyPrefs" ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paynowwebview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        web = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar1);
        progressBarLayout=findViewById(R.id.progressBarLinLayout);



        web.setWebViewClient(new myWebClient());
        web.getSettings().setJavaScriptEnabled(true);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        setTitle("Pay Now");
        // If no id is stored this is null, and the query string ends with student_id=null.
        id=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("idKey", null);


        if (isOnline()) {
            web.loadUrl("https://feeportal.example/school/PayNow.aspx?student_id="+id);
        } else {
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            // This activity is not finished on this path, so pressing back from the main screen
            // returns to it.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        //finish activity
        return true;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting;
     * getActiveNetworkInfo returns null when there is no network.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);

            // Lowercasing makes the comparison ignore case, but the rest of the URL must match
            // exactly; a query string or trailing slash matches none of the three branches.
            url=url.toLowerCase();
            if(url.equals("https://feeportal.example/school/cancel.aspx"))
            {
                Toast.makeText(getApplicationContext(),"Payment Cancelled!",Toast.LENGTH_LONG).show();
                // On cancel, this activity finishes and PayNow opens with CLEAR_TOP, which removes
                // any activities above an existing PayNow in the task, so the user lands back on
                // the fee summary.
                finish();
                Intent intent = new Intent(getApplicationContext(), PayNow.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
            else if(url.equals("https://feeportal.example/school/failed.aspx"))
            {
                // A failed payment takes the same route as a cancelled one, differing only in the
                // toast text.
                Toast.makeText(getApplicationContext(),"Payment Failed!",Toast.LENGTH_LONG).show();
                finish();
                Intent intent = new Intent(getApplicationContext(), PayNow.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if(url.equals("https://feeportal.example/school/success.aspx"))
            {
                Toast.makeText(getApplicationContext(),"Payment Successfull!",Toast.LENGTH_LONG).show();
                finish();
                // On success, the user goes to MainActivity rather than back to the fee summary.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides both the spinner and its surrounding layout once any page finishes loading.
            progressBar.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
        }

    }


}
