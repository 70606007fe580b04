/*
 * Hosts the student screens in one container. On a fresh start it adds the notification fragment.
 * Each menu choice then either swaps a new fragment into the container and records it on the back
 * stack, or starts a separate activity for leave requests and payments. Logout clears the stored
 * login values, closes this screen and opens the login screen.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The student app's home: the notification screen in fragment_container, and a menu that opens
 * every other student screen and logs out.
 */
public class MainActivity extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a configuration change the fragment manager restores the fragment already in the
        // container, so adding another here would stack a second notification screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new Notification()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_announcements) {
            showFragment(new Announcements());
        } else if (id == R.id.action_messages) {
            showFragment(new Messages());
        } else if (id == R.id.action_attendance) {
            showFragment(new Attendance());
        } else if (id == R.id.action_classtest) {
            showFragment(new Classtest());
        } else if (id == R.id.action_periodictest) {
            showFragment(new PeriodicTest());
        } else if (id == R.id.action_documents) {
            showFragment(new Documents());
        } else if (id == R.id.action_gallery) {
            showFragment(new Gallery());
        } else if (id == R.id.action_holidays) {
            showFragment(new Holidays());
        } else if (id == R.id.action_anotherchild) {
            showFragment(new Anotherchild());
        } else if (id == R.id.action_changesession) {
            showFragment(new Changesession());
        } else if (id == R.id.action_leave) {
            startActivity(new Intent(getApplicationContext(), LeaveRequest.class));
        } else if (id == R.id.action_paynow) {
            startActivity(new Intent(getApplicationContext(), PayNow.class));
        } else if (id == R.id.action_logout) {
            // Putting null for a key removes it from the preferences. commit writes synchronously,
            // so the values are gone before the login screen starts.
            SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putString(LoginActivity.Name, null);
            editor.putString(LoginActivity.idKeyp, null);
            editor.putString(LoginActivity.ClassKeyp, null);
            editor.putString(LoginActivity.SessionKeyp, null);
            editor.putString(LoginActivity.PasswordKeyp, null);
            editor.commit();
            // Finishing first means Back from the login screen does not return here.
            finish();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            // Items not listed above go to the default handling, and its result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        // Replacing drops the current fragment's view; addToBackStack lets Back restore the
        // previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }
}
