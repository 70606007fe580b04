/*
 * Drives LoginActivity against the running SchoolService with the seed accounts parent1, teacher1
 * and admin, and checks which screen opens and which MyPrefs keys are written. A wrong password
 * must open nothing, store no student id and toast Invalid credentials. The last test walks from
 * the login's second button to RequestPassword and checks the service's answer for a known and an
 * unknown username.
 */
package com.jalrovex.sandeep.BIShimachal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Fills both fields and taps login, then waits until the login finishes or any toast appears;
     * returns the next started activity's intent, or null when none started.
     */
    private Intent login(String username, String password) throws InterruptedException {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.etusername)).setText(username);
        ((EditText) login.findViewById(R.id.etpassword)).setText(password);
        ((Button) login.findViewById(R.id.btlogin)).performClick();
        waitUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return nextActivity();
    }

    @Test
    public void studentLandsOnMainActivity() throws Exception {
        assertEquals(MainActivity.class.getName(), login("parent1", "pass1").getComponent().getClassName());
        assertEquals("101", prefs().getString("idKey", null));
        assertEquals("Aarav Sharma", prefs().getString("nameKey", null));
        assertEquals("V-A", prefs().getString("ClassKey", null));
        assertEquals("2026-2027", prefs().getString("SessionKey", null));
        // the password is never kept on the device
        assertNull(prefs().getString("PasswordKey", null));
    }

    @Test
    public void teacherLandsOnTeacherDashboard() throws Exception {
        // teacher1 and admin fill the teacher keys and roleidKey instead of the student keys.
        assertEquals(TeacherDashboard.class.getName(), login("teacher1", "pass2").getComponent().getClassName());
        assertEquals("11", prefs().getString("teacheridKey", null));
        assertEquals("Ritu Kapoor", prefs().getString("teachernameKey", null));
        assertEquals("Teacher", prefs().getString("roleidKey", null));
        assertEquals("2026-2027", prefs().getString("SessionKey", null));
    }

    @Test
    public void managementLandsOnManagementDashboard() throws Exception {
        assertEquals(ManagementDashboard.class.getName(), login("admin", "pass3").getComponent().getClassName());
        assertEquals("12", prefs().getString("teacheridKey", null));
        assertEquals("Management", prefs().getString("roleidKey", null));
    }

    @Test
    public void wrongPasswordIsInvalidCredentials() throws Exception {
        // A rejected login starts nothing, so nextActivity returns null.
        assertNull(login("parent1", "wrong"));
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("idKey", null));
    }

    @Test
    public void requestPasswordShowsTheServiceAnswer() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((Button) login.findViewById(R.id.button2)).performClick();
        // Replays the intent the button recorded, since Robolectric records started activities
        // instead of launching them.
        RequestPassword request = start(RequestPassword.class, nextActivity());
        ((EditText) request.findViewById(R.id.etusername)).setText("parent1");
        request.findViewById(R.id.btnRequestPassword).performClick();
        // Waits for any status text, then checks the exact sentence the service sends for a known
        // user.
        waitUntil(() -> !text(request.getWindow().getDecorView(), R.id.txtStatusMessage).isEmpty());
        assertEquals("Your password has been sent to your registered mobile number.", text(request.getWindow().getDecorView(), R.id.txtStatusMessage));

        ((EditText) request.findViewById(R.id.etusername)).setText("nobody");
        request.findViewById(R.id.btnRequestPassword).performClick();
        // The wait is the check: unless a message starting with No account appears, the helper
        // fails after 20 s.
        waitUntil(() -> text(request.getWindow().getDecorView(), R.id.txtStatusMessage).startsWith("No account"));
    }
}
