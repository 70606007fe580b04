/*
 * Before each test a SchoolService listens on the port taken from the app's web service URL, and
 * after the test it stops. The static helpers below read and fill MyPrefs, cut the network, and
 * run the main looper until AsyncTask replies arrive. They also start activities and build, tap
 * and read list rows.
 */
package com.jalrovex.sandeep.BIShimachal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolservice.SchoolService;

/**
 * Starts the web service stand-in, fresh from its seed data, on the port of the app's
 * webservice_url setting, and offers the steps the job tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    SchoolService service;

    @Before
    public void startService() throws Exception {
        // URL.getPort returns -1 when the setting names no explicit port.
        service = new SchoolService(new URL(app().get_WebserviceUrl()).getPort());
    }

    @After
    public void stopService() throws Exception {
        service.stop();
    }

    static AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** The keys LoginActivity stores for the seed data's student (parent1, first child). */
    static void storeStudent() {
        // commit writes synchronously, so the keys are in place before the test starts any screen.
        prefs().edit().putString("nameKey", "Aarav Sharma").putString("idKey", "101").putString("ClassKey", "V-A")
                .putString("SessionKey", "2026-2027").commit();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo makes the connectivity manager report no network, which is how
        // the tests send screens down their offline paths.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until done holds, for the AsyncTasks' replies; fails after 20 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Idles once before the first check so results already posted to the main thread count;
        // each loop then sleeps 20 ms and idles again.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitForRows(ListView list, int rows) throws InterruptedException {
        // Waits for at least rows, not exactly that many; with rows 0 it only waits for an adapter
        // to be set.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass retargets the given intent, so an intent captured from nextActivity can be
        // replayed; setup runs create, start and resume.
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View row(ListView list, int position) {
        // Passing no view to recycle asks the adapter for a new row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
