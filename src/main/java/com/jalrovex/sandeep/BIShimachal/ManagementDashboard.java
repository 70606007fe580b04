/*
 * Shows the management dashboard: a toolbar, a status bar tinted on Lollipop and later, and seven
 * tabs whose pages come from FragmentAdapterClass in a ViewPager. Tabs and pager are linked both
 * ways, so swiping a page moves the tab indicator and tapping a tab moves the pager. The options
 * menu comes from menumanagement. Its log-out item clears the login values kept in the "MyPrefs"
 * preferences, closes this screen and opens LoginActivity. Back presses are ignored here, so log
 * out is the way off this screen.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class ManagementDashboard extends AppCompatActivity {


    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    FragmentAdapterClass fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_dashboard);
        toolbar=findViewById(R.id.toolbar1);
        tabLayout=findViewById(R.id.tab_layout1);
        viewPager=findViewById(R.id.pager1);

        // The toolbar must be set as the action bar before setTitle so that the title below
        // appears in it.
        setSupportActionBar(toolbar);

        this.setTitle("Baddi International School");
//apply theme for lolipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.colorStatusbar));
        }



        // Tab order fixes the page positions. The adapter only receives the tab count, so
        // inserting, removing or reordering a tab here shifts which position each page is shown
        // at.
        tabLayout.addTab(tabLayout.newTab().setText("Student"));
        tabLayout.addTab(tabLayout.newTab().setText("Staff"));

        tabLayout.addTab(tabLayout.newTab().setText("Payment"));



        tabLayout.addTab(tabLayout.newTab().setText("Pending Fee(YTD)"));
        tabLayout.addTab(tabLayout.newTab().setText("Pending(By INST.)"));

        tabLayout.addTab(tabLayout.newTab().setText("Recent Updates"));
        tabLayout.addTab(tabLayout.newTab().setText("School Calender"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The count is read after all addTab calls, so the adapter is built for seven pages.
        fragmentAdapter = new FragmentAdapterClass(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(fragmentAdapter);
        // Keeps the selected tab in step when the user swipes between pages instead of tapping.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab LayoutTab) {
                // The tab's index is used directly as the page index, so both must list pages in
                // the same order.
                viewPager.setCurrentItem(LayoutTab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab LayoutTab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab LayoutTab) {

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menumanagement, menu);
        return true;
    }


    /**
     * The body is empty and super is not called, so the Back key does not close the dashboard.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_item_two) {
            // log out: clear the stored login data and return to the login screen
            SharedPreferences sp = getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Putting null for a key has the same effect as removing it, so later reads fall back
            // to their defaults.
            editor.putString("nameKey", null);
            editor.putString("idKey", null);
            editor.putString("ClassKey", null);
            editor.putString("SessionKey", null);
            editor.putString("PasswordKey", null);
            editor.putString("roleidKey", null);
            // The management login is stored under the staff keys.
            editor.putString("teachernameKey", null);
            editor.putString("teacheridKey", null);
            // commit writes synchronously, so the cleared values are stored before LoginActivity
            // starts and reads them.
            editor.commit();

            // finish takes the dashboard off the back stack, so Back on the login screen cannot
            // return here. The startActivity call after it still runs because the activity is not
            // yet destroyed.
            finish();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return true;
        }

        // Any other item, including the up and home handling, goes to the default behaviour.
        return super.onOptionsItemSelected(item);
    }
}
