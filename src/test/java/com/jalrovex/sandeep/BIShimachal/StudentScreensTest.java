/*
 * Drives the student screens of the app end to end under Robolectric against the local school
 * service, with a student stored before each test. Most tests open a screen from the home menu
 * through StudentHomeTest, wait for list rows that load in the background, check row text, then
 * tap a row and start the next activity by hand from the captured intent. Several tests repeat a
 * screen after offline() to check that saved rows still show. Others stop the service to check the
 * failure message, then start it again with startService(). stored() reads straight from the
 * service database to confirm what a submission saved.
 */
package com.jalrovex.sandeep.BIShimachal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import schoolservice.SchoolService;

public class StudentScreensTest extends AppTest {

    /**
     * Runs before every test, so each screen starts with a logged-in student already in the
     * preferences.
     */
    @Before
    public void loggedInStudent() {
        storeStudent();
    }

    /**
     * Runs a query on the service database and returns the first column of the first row as a
     * string, or null when the query returns no rows. The connection and result set close when the
     * block exits, even if the query throws. TeacherManagementTest also uses it.
     */
    static String stored(String sql) throws Exception {
        try (Connection db = DriverManager.getConnection(SchoolService.DB_URL); ResultSet rs = db.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void classTestsOnlineAndOffline() throws Exception {
        // The subject row shows a short code while the intent carries the full subject name, as
        // the next assertions check.
        ListView subjects = StudentHomeTest.open(StudentHomeTest.main(), R.id.action_classtest);
        waitForRows(subjects, 2);
        assertEquals("M", text(row(subjects, 1), R.id.txtSubject));
        tap(subjects, 1);
        // The tapped row's intent is taken with nextActivity(), and the details screen is started
        // from it by hand.
        Intent details = nextActivity();
        assertEquals("Mathematics", details.getStringExtra("SubjectName"));
        ListView results = (ListView) start(ClassResultTestDetails.class, details).findViewById(R.id.listView2);
        waitForRows(results, 2);
        // The first row is the top result: position 1 with 22 marks shown as 88.00 percent, so
        // that test is out of 25 (22 / 25 = 0.88).
        assertEquals("22", text(row(results, 0), R.id.txtMarksobtained));
        assertEquals("1", text(row(results, 0), R.id.txtPositionvalue));
        assertEquals("88.00", text(row(results, 0), R.id.txtPercentageValue));

        // From here the counts are read without waiting for a load, so the two subjects and two
        // results must come from what the online part saved; the second cached result keeps
        // position 2.
        offline();
        assertEquals(2, StudentHomeTest.open(StudentHomeTest.main(), R.id.action_classtest).getAdapter().getCount());
        ListView cached = (ListView) start(ClassResultTestDetails.class, details).findViewById(R.id.listView2);
        assertEquals(2, cached.getAdapter().getCount());
        assertEquals("2", text(row(cached, 1), R.id.txtPositionvalue));
    }

    @Test
    public void periodicTestResults() throws Exception {
        ListView subjects = StudentHomeTest.open(StudentHomeTest.main(), R.id.action_periodictest);
        waitForRows(subjects, 2);
        tap(subjects, 1);
        PeriodicTestDetails details = start(PeriodicTestDetails.class, nextActivity());
        assertEquals("Science", text(details.getWindow().getDecorView(), R.id.txtSubjectFullName));
        ListView results = (ListView) details.findViewById(R.id.listView2);
        waitForRows(results, 2);
        assertEquals("Periodic Test 1", text(row(results, 0), R.id.txtHeading));
        assertEquals("B1", text(row(results, 0), R.id.txtGrade));
        assertEquals("38/50", text(row(results, 0), R.id.txtMarks));
    }

    @Test
    public void galleryOpensTheEventImages() throws Exception {
        ListView events = StudentHomeTest.open(StudentHomeTest.main(), R.id.action_gallery);
        waitForRows(events, 2);
        assertEquals("Annual Sports Day", text(row(events, 0), R.id.txtHeading));
        tap(events, 0);
        ImageActivity images = start(ImageActivity.class, nextActivity());
        assertEquals("Annual Sports Day", text(images.getWindow().getDecorView(), R.id.txtHeading));
        ListView photos = (ListView) images.findViewById(R.id.listView2);
        waitForRows(photos, 2);
        // Photo items are full addresses built from the web-service base URL and the image path,
        // and the adapter returns them as strings.
        assertEquals(app().get_WebserviceUrl() + "EventImages/sports2.png", photos.getAdapter().getItem(1));

        // Offline, the event list is still filled from saved rows, but opening an event shows a
        // toast and starts no activity.
        offline();
        ListView cached = StudentHomeTest.open(StudentHomeTest.main(), R.id.action_gallery);
        assertEquals(2, cached.getAdapter().getCount());
        tap(cached, 1);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
    }

    @Test
    public void calendarShowsTheMonthOnlyWhereItChanges() throws Exception {
        MainActivity main = StudentHomeTest.main();
        shadowOf(main).clickMenuItem(R.id.action_holidays);
        ListView list = (ListView) StudentHomeTest.screen(main).getView().findViewById(R.id.listViewHolidays);
        waitForRows(list, 4);
        // previous starts as null, so the first row always shows its month header. A later row
        // hides it (GONE) only when its month equals the row above, so two holidays in the same
        // month share one header.
        String previous = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View holiday = row(list, i);
            String month = text(holiday, R.id.txtHolidayMonth);
            assertEquals(month.equals(previous) ? View.GONE : View.VISIBLE, holiday.findViewById(R.id.layoutmonth).getVisibility());
            previous = month;
        }
        assertEquals("School Foundation Day", text(row(list, 0), R.id.txtHolidayDescription));
    }

    @Test
    public void switchChildStoresTheOtherChild() throws Exception {
        ListView children = StudentHomeTest.open(StudentHomeTest.main(), R.id.action_anotherchild);
        waitForRows(children, 2);
        // The child currently stored is marked "-Selected" and the other row is left blank.
        assertEquals("-Selected", text(row(children, 0), R.id.textview6));
        assertEquals("", text(row(children, 1), R.id.textview6));
        tap(children, 1);
        // Choosing a child restarts MainActivity and replaces the stored id and class with the
        // other child's. The rebuilt home screen fills its student line in the background, so the
        // test waits for it.
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("102", prefs().getString("idKey", null));
        assertEquals("II-B", prefs().getString("ClassKey", null));
        View home = StudentHomeTest.screen(StudentHomeTest.main()).getView();
        waitUntil(() -> !text(home, R.id.txtStudentDetails).isEmpty());
        assertEquals("Diya Sharma", text(home, R.id.txtStudentDetails));
    }

    @Test
    public void changeSessionStoresTheChosenSession() throws Exception {
        ListView sessions = StudentHomeTest.open(StudentHomeTest.main(), R.id.action_changesession);
        waitForRows(sessions, 2);
        // The current session is drawn in #FF4000 and the others in #A4A4A4.
        assertEquals(Color.parseColor("#FF4000"), ((TextView) row(sessions, 0).findViewById(R.id.textView4)).getCurrentTextColor());
        assertEquals(Color.parseColor("#A4A4A4"), ((TextView) row(sessions, 1).findViewById(R.id.textView4)).getCurrentTextColor());
        tap(sessions, 1);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Switching session stores the new session, and idKey changes along with it.
        assertEquals("2027-2028", prefs().getString("SessionKey", null));
        assertEquals("201", prefs().getString("idKey", null));
    }

    @Test
    public void leaveRequestChecksFieldsAndIsStored() throws Exception {
        MainActivity main = StudentHomeTest.main();
        shadowOf(main).clickMenuItem(R.id.action_leave);
        LeaveRequest leave = start(LeaveRequest.class, nextActivity());
        Button submit = (Button) leave.findViewById(R.id.buttonSubmit);
        // Validation runs in this order: start date, end date, then reason. Each click with a
        // missing field shows the toast for the first one missing.
        submit.performClick();
        assertEquals("Please Select Leave From Date", ShadowToast.getTextOfLatestToast());
        // Clicking a date field shows the DatePickerDialog. The test finds it by tag, calls
        // onDateSet directly, and the field clicked last receives the date.
        leave.findViewById(R.id.in_date).performClick();
        StudentHomeTest.screen(main);
        DatePickerDialog picker = (DatePickerDialog) leave.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // Months are zero-based here: month 11 is written to the field as 12, day first and year
        // last.
        leave.onDateSet(picker, 2026, 11, 14);
        submit.performClick();
        assertEquals("Please Select Leave End Date", ShadowToast.getTextOfLatestToast());
        leave.findViewById(R.id.in_EndDate).performClick();
        // The same picker object is reused; which field gets the date depends only on the
        // preceding click.
        leave.onDateSet(picker, 2026, 11, 15);
        assertEquals("14/12/2026", text(leave.getWindow().getDecorView(), R.id.in_date));
        assertEquals("15/12/2026", text(leave.getWindow().getDecorView(), R.id.in_EndDate));
        submit.performClick();
        assertEquals("Please Enter Reason For Leave", ShadowToast.getTextOfLatestToast());
        ((EditText) leave.findViewById(R.id.edtreason)).setText("Family wedding");
        submit.performClick();
        // The progress bar going invisible marks the end of the background submit; only then are
        // the message and the cleared reason checked.
        waitUntil(() -> leave.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
        assertEquals("Leave Request Submitted Succesfully", text(leave.getWindow().getDecorView(), R.id.txtViewLeaveRequest));
        assertEquals("", text(leave.getWindow().getDecorView(), R.id.edtreason));
        // The leave_requests row holds the enrollment id, both dates in the same day/month/year
        // form as the fields, and the reason. stored() reads only its first row.
        assertEquals("101 14/12/2026 15/12/2026 Family wedding",
                stored("SELECT enrollment_id || ' ' || start_date || ' ' || end_date || ' ' || reason FROM leave_requests"));

        // the service is down: the request is not saved, and the form keeps what was typed
        leave.findViewById(R.id.in_date).performClick();
        leave.onDateSet(picker, 2026, 11, 16);
        leave.findViewById(R.id.in_EndDate).performClick();
        leave.onDateSet(picker, 2026, 11, 16);
        ((EditText) leave.findViewById(R.id.edtreason)).setText("Fever");
        // Stopping the service makes the submit fail. The reason stays in the field so it can be
        // resent, and the service is started again at the end for later tests.
        service.stop();
        submit.performClick();
        waitUntil(() -> leave.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
        assertEquals("Leave Request Not Submitted, Try Again", text(leave.getWindow().getDecorView(), R.id.txtViewLeaveRequest));
        assertEquals("Fever", text(leave.getWindow().getDecorView(), R.id.edtreason));
        startService();
    }

    @Test
    public void surveyIsAnsweredAndShownAgain() throws Exception {
        // The poll is chosen by the string extra "id". The question loads in the background, so
        // the test waits for its text.
        OpinionPoll poll = start(OpinionPoll.class, new Intent().putExtra("id", "1"));
        View page = poll.getWindow().getDecorView();
        waitUntil(() -> !text(page, R.id.txtquestion).isEmpty());
        assertEquals("Should the school start a weekend robotics club?", text(page, R.id.txtquestion));
        // The fourth option is hidden for this poll.
        assertEquals(View.INVISIBLE, poll.findViewById(R.id.radio4).getVisibility());
        assertTrue(text(page, R.id.txtLastdateofsubmission).startsWith("Last date of submission : "));
        poll.findViewById(R.id.btnSaveOpinion).performClick();
        assertEquals("Please Select a option", ShadowToast.getTextOfLatestToast());
        ((RadioButton) poll.findViewById(R.id.radio2)).setChecked(true);
        ((EditText) poll.findViewById(R.id.edtopinionComments)).setText("Maybe next year");
        poll.findViewById(R.id.btnSaveOpinion).performClick();
        waitUntil(() -> poll.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
        assertEquals("Survey Submitted Successfully", text(page, R.id.txtStatusMessage));

        // Reopening the same poll restores the saved option and comment, which shows the submit
        // above was stored.
        OpinionPoll again = start(OpinionPoll.class, new Intent().putExtra("id", "1"));
        waitUntil(() -> ((RadioButton) again.findViewById(R.id.radio2)).isChecked());
        assertEquals("Maybe next year", text(again.getWindow().getDecorView(), R.id.edtopinionComments));

        // Poll 2 already holds an answer (option 3), and its save button is hidden, so it cannot
        // be answered again.
        OpinionPoll closed = start(OpinionPoll.class, new Intent().putExtra("id", "2"));
        waitUntil(() -> ((RadioButton) closed.findViewById(R.id.radio3)).isChecked());
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.btnSaveOpinion).getVisibility());

        // the service is down: the answer is not saved, and the screen says so
        service.stop();
        ((RadioButton) again.findViewById(R.id.radio1)).setChecked(true);
        // The reopened screen for poll 1 is reused for the failing submit while the service is
        // down.
        again.findViewById(R.id.btnSaveOpinion).performClick();
        waitUntil(() -> again.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
        assertEquals("Survey Not Submitted, Try Again", text(again.getWindow().getDecorView(), R.id.txtStatusMessage));
        startService();
    }

    @Test
    public void payNowShowsTheDueInstallmentAndOpensThePortal() throws Exception {
        MainActivity main = StudentHomeTest.main();
        shadowOf(main).clickMenuItem(R.id.action_paynow);
        PayNow pay = start(PayNow.class, nextActivity());
        ListView heads = (ListView) pay.findViewById(R.id.Listpaynowdetailed);
        waitForRows(heads, 3);
        // The due amount loads separately from the fee heads, so it is awaited on its own.
        waitUntil(() -> !text(pay.getWindow().getDecorView(), R.id.editText8).isEmpty());
        // The installment title follows the current month in English, so the expected text is
        // built from today's date.
        assertEquals(java.time.LocalDate.now().getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH)
                + " Installment", text(pay.getWindow().getDecorView(), R.id.editText));
        assertEquals("6500.00", text(pay.getWindow().getDecorView(), R.id.editText8));
        assertEquals("Transport Fee", text(row(heads, 1), R.id.txtFeesDate));

        // button3 opens the payment web view, and the same intent starts a fresh Paynowwebview for
        // each page below.
        pay.findViewById(R.id.button3).performClick();
        Intent portal = nextActivity();
        String[][] pages = {{"https://feeportal.example/school/Cancel.aspx", "Payment Cancelled!", "PayNow"},
                {"https://feeportal.example/school/failed.aspx", "Payment Failed!", "PayNow"},
                {"https://feeportal.example/school/SUCCESS.aspx", "Payment Successfull!", "MainActivity"}};
        for (String[] page : pages) {
            Paynowwebview web = start(Paynowwebview.class, portal);
            WebView view = (WebView) web.findViewById(R.id.webView);
            // Each new screen loads the portal's PayNow page with the stored student's id as a
            // query parameter.
            assertEquals("https://feeportal.example/school/PayNow.aspx?student_id=101", shadowOf(view).getLastLoadedUrl());
            WebViewClient client = shadowOf(view).getWebViewClient();
            // Calling onPageStarted with a result address makes the web view show a toast, finish,
            // and start the next screen. Cancel and failure go back to PayNow. Success goes to
            // MainActivity, even with its page name in upper case.
            client.onPageStarted(view, page[0], null);
            assertEquals(page[1], ShadowToast.getTextOfLatestToast());
            assertTrue(web.isFinishing());
            // getShortClassName() starts with a dot for classes in the app's package, which
            // substring(1) drops.
            assertEquals(page[2], nextActivity().getComponent().getShortClassName().substring(1));
        }
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The message text travels in the data field "message"; the test then reads the first
        // notification posted.
        service.onMessageReceived(new RemoteMessage.Builder("school").addData("message", "School closed tomorrow").build());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("School closed tomorrow", posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheStudentAndOpensLogin() {
        MainActivity main = StudentHomeTest.main();
        // Logging out finishes the home screen, opens LoginActivity and removes the id, session
        // and name keys.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertNull(prefs().getString("idKey", null));
        assertNull(prefs().getString("SessionKey", null));
        assertNull(prefs().getString("nameKey", null));
    }
}
