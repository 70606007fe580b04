/*
 * Sends a password request for the entered username and shows the service's reply message. The
 * button's listener checks that the field is non-empty and that a connection exists, then runs
 * RequestPasswordJS with the username. The task calls the service in the background, strips the
 * XML wrapper from the reply and writes the Message of its first JSON object to txtStatusMessage.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Asks the school to send the password of a username, and shows the service's answer.
 */
public class RequestPassword extends AppCompatActivity {
    EditText edtUsername;
    Button btnRequest;
    ProgressBar progressBarshow1;
    TextView txtStatusMessage;
    JsonParser jsonparser;
    AppController global;
    String Weburl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Request Password");
        edtUsername = findViewById(R.id.etusername);
        btnRequest = findViewById(R.id.btnRequestPassword);
        progressBarshow1 = findViewById(R.id.progressBar1);
        txtStatusMessage = findViewById(R.id.txtStatusMessage);
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        jsonparser = new JsonParser();
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only raises a toast; a username made of spaces passes this check
                // and is sent.
                if (edtUsername.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Username", Toast.LENGTH_LONG).show();
                } else if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    new RequestPasswordJS().execute(edtUsername.getText().toString());
                } else {
                    txtStatusMessage.setText("Check internet Status");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private class RequestPasswordJS extends AsyncTask<String, String, String> {
        /**
         * Each click makes a new task, so this reply field starts null for every request.
         */
        String resultedData = null;

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // URLEncoder encodes the username as form data, so characters such as & or spaces
                // stay inside the username parameter.
                resultedData = jsonparser.getJSON(Weburl + "Service.asmx/RequestPassword?username=" + URLEncoder.encode(params[0], "UTF-8"));
            } catch (Exception e) {
                // This fallback text is not JSON, so onPostExecute's parse fails and the screen
                // shows the could-not-reach message instead.
                resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBarshow1.setVisibility(View.INVISIBLE);
            try {
                String result = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // Expects a JSON array whose first object has Message; an empty array or a missing
                // key throws and falls into the catch below.
                txtStatusMessage.setText(new JSONArray(result).getJSONObject(0).getString("Message"));
            } catch (Exception e) {
                txtStatusMessage.setText("Could not reach the school, try again later");
            }
        }
    }
}
