/*
 * Shows one homework, announcement or notification entirely from its intent extras, with no
 * network call. A non-empty attachment URL turns the attachment line into a link that opens
 * ShowWebView.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one homework, announcement or notification from its extras: UploadedDate, Heading,
 * Description, and the attachment (fileattached, its URL, and filename), which opens in
 * ShowWebView.
 */
public class HomeworkDetail extends AppCompatActivity {
    TextView txtDate, txtHeading, txtDescription, txtAttachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Details");
        txtDate = findViewById(R.id.txtDate);
        txtHeading = findViewById(R.id.txtHeading);
        txtDescription = findViewById(R.id.txtDescription);
        txtAttachment = findViewById(R.id.txtAttachment);
        // The starting intent must carry extras; without any, getExtras() returns null and the
        // reads below fail.
        Bundle extras = getIntent().getExtras();
        txtDate.setText(extras.getString("UploadedDate"));
        txtHeading.setText(extras.getString("Heading"));
        txtDescription.setText(extras.getString("Description"));
        // Final so the click listener below can capture it.
        final String fileattached = extras.getString("fileattached");
        // A null or empty URL hides the attachment line, so there is nothing to tap.
        if (fileattached == null || fileattached.equals("")) {
            txtAttachment.setVisibility(View.GONE);
        } else {
            // A missing filename shows as "null" after the label.
            txtAttachment.setText("Attachment : " + extras.getString("filename"));
            txtAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    i.putExtra("url", fileattached);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the Up arrow, closes the screen.
        finish();
        return true;
    }
}
