/*
 * Signs a user in against the web service and opens the screen for that user's role. onClick
 * checks that both fields are filled, then starts LoadJS, which calls Service.asmx/Login off the
 * main thread. onPostExecute strips the XML wrapper from the reply, reads the first object of the
 * JSON array, stores its fields in "MyPrefs" under keys that depend on the role, and replaces the
 * login screen with the Student, Teacher or Management screen. The key constants are the names
 * other screens read, such as idKey in LeaveRequest.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn,btnRequestPass;
    EditText edtUsername, edtPassword;
    /**
     * Name of the preferences file and its keys; Student sign-ins use nameKey, idKey and ClassKey,
     * while Teacher and Management sign-ins use teachernameKey, teacheridKey and roleidKey, and
     * all three roles write SessionKey.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public  static final String Name = "nameKey";
    public static final String idKeyp = "idKey";
    public static final String SessionKeyp = "SessionKey";
    public static final String TeacherName = "teachernameKey";
    public static final String TeacheridKeyp = "teacheridKey";
    public static final String RoleidKeyp="roleidKey";
    public static final String ClassKeyp="ClassKey";
    public static final String PasswordKeyp="PasswordKey";
    String Weburl = null;
    AppController global;
    SharedPreferences sharedpreferences;
    String password;
    JSONObject jobj;
    JsonParser jsonparser;
    ProgressBar webservicePG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        edtUsername = findViewById(R.id.etusername);
        edtPassword = findViewById(R.id.etpassword);
        webservicePG=findViewById(R.id.progressBar1);
        global = (AppController) getApplicationContext();
        this.Weburl = global.get_WebserviceUrl();
        btn = findViewById(R.id.btlogin);
        btn.setOnClickListener(this);
        btnRequestPass=findViewById(R.id.button2);
        btnRequestPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), RequestPassword.class);
                startActivity(i);
            }
        });
    }
    @Override
    public void onClick(View v) {
        String username = edtUsername.getText().toString();
        password = edtPassword.getText().toString();

        // Separate checks, so with both fields empty both toasts are queued.
        if (username.equals("")) {
            Toast.makeText(this, "Please Enter Username" + username, Toast.LENGTH_LONG).show();
        }
        if (password.equals("")) {
            Toast.makeText(this, "Please Enter Password", Toast.LENGTH_LONG).show();
        }
        // The request starts only when both fields hold text.
        if ((!username.equals("")) && (!password.equals(""))) {
            jsonparser = new JsonParser();
            jobj = new JSONObject();
            new LoadJS().execute("");
        }
    }

    private class LoadJS extends AsyncTask<String, String, String> {
        /**
         * Field initializers run when the task is built on the UI thread in onClick, so the text
         * is captured there and doInBackground never touches the views.
         */
        String Username = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        String resultedData=null;

        @Override
        protected void onPreExecute() {
            /*************************************************Set Progressbar**********************************************/
            webservicePG.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                    // Both values are URL-encoded so characters such as '&' cannot split the
                    // query, for example the password "a&b" is sent as "a%26b".
                    String url_select = Weburl + "Service.asmx/Login?username="+URLEncoder.encode(Username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8");
                    resultedData = jsonparser.getJSON(url_select);
            } catch (Exception e) {
                // The catch block in onPostExecute checks for this prefix to tell a failed request
                // from rejected credentials.
                resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                /********************************Hide ProgressBar********************/
                webservicePG.setVisibility(View.INVISIBLE);
                String result = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");

                // An empty array, or a first object missing any of the five keys, throws and ends
                // in the catch block.
                JSONArray arr = new JSONArray(result);
                String name = arr.getJSONObject(0).getString("Name");
                String id = arr.getJSONObject(0).getString("id");
                String Class = arr.getJSONObject(0).getString("class");
                String Role = arr.getJSONObject(0).getString("role");
                String Session = arr.getJSONObject(0).getString("session");
                // Role names are matched exactly and case-sensitively; the Student branch does not
                // store the role.
                if (Role.equals("Student")) {
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(Name, name);
                    editor.putString(idKeyp,id);
                    editor.putString(ClassKeyp,Class);
                    editor.putString(SessionKeyp,Session);
                    // commit writes synchronously, so the values are on disk before the next
                    // screen starts and reads them.
                    editor.commit();
                    // Finishing first removes the login screen from the back stack, so Back from
                    // the dashboard does not return to it.
                    finish();
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                } else if(Role.equals("Teacher")) {
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(TeacherName, name);
                    editor.putString(TeacheridKeyp,id);
                    editor.putString(SessionKeyp,Session);
                    editor.putString(RoleidKeyp,Role);
                    editor.commit();
                    finish();
                    Intent i = new Intent(getApplicationContext(), TeacherDashboard.class);
                    startActivity(i);
                }
                else  if(Role.equals("Management")) {
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(TeacherName, name);
                    editor.putString(TeacheridKeyp,id);
                    editor.putString(SessionKeyp,Session);
                    editor.putString(RoleidKeyp,Role);
                    editor.commit();
                    finish();
                    Intent i = new Intent(getApplicationContext(), ManagementDashboard.class);
                    startActivity(i);

                }

                } catch (Exception e) {
                // A request that failed before the service answered says nothing of the password.
                Toast.makeText(LoginActivity.this, resultedData.startsWith("There's an error") ? "Check Internet Connection" : "Invalid credentials", Toast.LENGTH_LONG).show();
            }

        }
    }

}
