/*
 * Runs checks that need no running service, so it uses the plain Robolectric runner rather than
 * AppTest. It covers the login's empty-field toasts, Utils.CopyStream on a 5000-byte input, and
 * whether every activity in the manifest and each listed fragment is created without throwing.
 */
package com.jalrovex.sandeep.BIShimachal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loginAsksForUsernameAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Button) login.findViewById(R.id.btlogin)).performClick();
        // One click reports both empty fields: two toasts, the username one first and the password
        // one last.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Please Enter Username"));
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyStreamCopiesToTheEnd() {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            // The (byte) cast makes the data cycle through all 256 byte values, so a dropped,
            // doubled or reordered byte changes the array.
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.CopyStream(new ByteArrayInputStream(data), out);
        org.junit.Assert.assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void everyScreenStarts() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES lists each activity declared in the app manifest, so a new screen is
        // covered as soon as it is declared.
        ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Intent intent = new Intent(context, Class.forName(info.name));
            // One intent carries every extra the screens read, so each activity finds its own; url
            // about:blank gives ShowWebView a page that needs no network.
            intent.putExtra("Subjectid", "1").putExtra("SubjectName", "Maths").putExtra("Branch", "B").putExtra("ReportType", "1day")
                    .putExtra("id", "1").putExtra("url", "about:blank").putExtra("Galleryid", "1").putExtra("EventName", "E")
                    .putExtra("Feesid", "1").putExtra("SubmitDate", "d").putExtra("awardid", "1").putExtra("visitorid", "1")
                    .putExtra("UploadedDate", "d").putExtra("Description", "x").putExtra("fileattached", "").putExtra("filename", "");
            // The activity name is the failure message, naming the screen that could not be built.
            assertNotNull(info.name, Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup().get());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment[] fragments = {new Announcements(), new Messages(), new Attendance(), new Classtest(), new PeriodicTest(), new Documents(),
                new Gallery(), new Holidays(), new Anotherchild(), new Changesession(), new Notification(), new Tab_1_Activity(),
                new Tab_2_Activity(), new Tab_3_Activity(), new Tab_4_Activity(), new Tab_Activity6(), new Tab_5_Activity(), new Tab_6Activity()};
        for (Fragment f : fragments) {
            // commitNow runs each replace synchronously, so a fragment whose view creation throws
            // fails the test here.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitNow();
        }
    }
}
