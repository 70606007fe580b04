/*
 * Student-side tests against the SchoolService seed data, logged in through storeStudent. They
 * load MainActivity's home and menu screens, check rows and texts from the service, and follow
 * taps into detail activities and fragments. They then cut the network and expect the same lists
 * from what the previous online load kept. Other tests cover an empty reply clearing that store,
 * fragments restored from the back stack, the attendance month and the finance, award and visitor
 * screens.
 */
package com.jalrovex.sandeep.BIShimachal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StudentHomeTest extends AppTest {

    @Before
    public void loggedInStudent() {
        // JUnit runs AppTest's @Before first, so the service is up before the student keys are
        // stored.
        storeStudent();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment screen(MainActivity main) {
        // Idles the main looper so pending fragment transactions are committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static ListView open(MainActivity main, int menuItem) {
        // Selects the menu item through the shadow activity and returns listView2 of the fragment
        // then shown.
        shadowOf(main).clickMenuItem(menuItem);
        return (ListView) screen(main).getView().findViewById(R.id.listView2);
    }

    @Test
    public void homeShowsTheStudentPanelAndNotifications() throws Exception {
        View home = screen(main()).getView();
        ListView list = (ListView) home.findViewById(R.id.listView2);
        // The seed data gives the home list 15 notifications; the student panel fills from its own
        // reply, so it is waited for separately.
        waitForRows(list, 15);
        waitUntil(() -> !text(home, R.id.txtStudentDetails).isEmpty());
        assertEquals("Aarav Sharma", text(home, R.id.txtStudentDetails));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutBirthday).getVisibility());
        // Only the shape of two digits, two digits and four digits is checked, not a fixed date.
        assertTrue(text(home, R.id.txtPendingFeesdate).matches("Fee Due Date : \\d\\d/\\d\\d/\\d{4}"));
        assertEquals("Amount to be Paid : 6500.00", text(home, R.id.txtPendingFeeAmount));
        assertEquals("Selected Session : 2026-2027", text(home, R.id.txtCurrentSession));
        assertEquals("Click here to open new Session : 2027-2028", text(home, R.id.txtNextSession));
        assertEquals("Homework", text(row(list, 0), R.id.txtHeading));

        // The fee panel opens Paynowwebview as an activity, while the session panel swaps the
        // fragment in place.
        home.findViewById(R.id.layoutPendingFee).performClick();
        assertEquals(Paynowwebview.class.getName(), nextActivity().getComponent().getClassName());
        home.findViewById(R.id.layoutChangeSession).performClick();
        assertTrue(screen((MainActivity) home.getContext()) instanceof Changesession);
    }

    @Test
    public void eachNotificationTypeOpensItsScreen() throws Exception {
        ListView list = (ListView) screen(main()).getView().findViewById(R.id.listView2);
        waitForRows(list, 15);
        // Each row holds the notification heading, the activity it must open, an extra key and
        // that extra's expected value; Finance, for example, opens FinanceDetails with Feesid
        // 5003.
        String[][] opens = {{"Photo Gallery", "ImageActivity", "Galleryid", "1"}, {"Homework", "HomeworkDetail", "Heading", "Homework"},
                {"Documents", "docDetails", "filename", "fee-structure.txt"}, {"Announcement", "HomeworkDetail", "Heading", "Announcement"},
                {"Survey", "OpinionPoll", "id", "1"}, {"Class Test", "ClassResultTestDetails", "SubjectName", "Mathematics"},
                {"Periodic Test", "PeriodicTestDetails", "Subjectid", "2"}, {"Finance", "FinanceDetails", "Feesid", "5003"},
                {"Awards & Recognition", "Awards", "awardid", "1"}, {"Visitor Update", "Visitor", "visitorid", "1"}};
        for (String[] open : opens) {
            int position = 0;
            // Scans down from the top for the first row with that heading.
            while (!text(row(list, position), R.id.txtHeading).equals(open[0])) {
                position++;
            }
            tap(list, position);
            Intent intent = nextActivity();
            // open[0] is the assertion message, naming the type that failed.
            assertEquals(open[0], getClass().getPackage().getName() + "." + open[1], intent.getComponent().getClassName());
            assertEquals(open[0], open[3], intent.getStringExtra(open[2]));
        }
        String[] fragmentTypes = {"Attendance", "Messages"};
        for (String type : fragmentTypes) {
            // Each fragment type gets a new MainActivity, because the tap replaces the home
            // fragment and its list.
            MainActivity main = main();
            ListView rows = (ListView) screen(main).getView().findViewById(R.id.listView2);
            waitForRows(rows, 15);
            int position = 0;
            while (!text(row(rows, position), R.id.txtHeading).equals(type)) {
                position++;
            }
            tap(rows, position);
            assertEquals(type, screen(main).getClass().getSimpleName());
        }
    }

    @Test
    public void homeKeepsTheLastListForOffline() throws Exception {
        waitForRows((ListView) screen(main()).getView().findViewById(R.id.listView2), 15);
        // Later loads get no reply from the stopped service.
        service.stop();
        // the service is gone: the failed reply leaves the cache as it was
        ListView failed = (ListView) screen(main()).getView().findViewById(R.id.listView2);
        // With 0 rows this only waits for the adapter; the failed load still sets one, and it is
        // empty.
        waitForRows(failed, 0);
        assertEquals(0, failed.getAdapter().getCount());
        offline();
        ListView cached = (ListView) screen(main()).getView().findViewById(R.id.listView2);
        // Offline, the home list comes back with the 15 rows of the first load, not the empty
        // failed one.
        assertEquals(15, cached.getAdapter().getCount());
        assertEquals("Homework", text(row(cached, 0), R.id.txtHeading));
        // A new service instance, so @After's stopService has a running one to stop.
        startService();
    }

    @Test
    public void announcementsOpenTheDetailAndItsAttachment() throws Exception {
        ListView list = open(main(), R.id.action_announcements);
        waitForRows(list, 2);
        assertEquals("Winter uniform from next Monday.", text(row(list, 0), R.id.txtDescription));
        tap(list, 0);
        // The tap only records the intent; start replays it to build the detail screen.
        HomeworkDetail detail = start(HomeworkDetail.class, nextActivity());
        View page = detail.getWindow().getDecorView();
        assertEquals("Winter uniform", text(page, R.id.txtHeading));
        assertEquals("Winter uniform from next Monday.", text(page, R.id.txtDescription));
        assertEquals("Attachment : winter-uniform.txt", text(page, R.id.txtAttachment));
        page.findViewById(R.id.txtAttachment).performClick();
        ShowWebView web = start(ShowWebView.class, nextActivity());
        // The attachment URL is the web service base URL plus Uploads/ and the file name.
        assertEquals(app().get_WebserviceUrl() + "Uploads/winter-uniform.txt",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        offline();
        ListView cached = open(main(), R.id.action_announcements);
        assertEquals(2, cached.getAdapter().getCount());
        tap(cached, 1);
        // Offline rows still pass their Description extra to the detail screen.
        assertEquals("The annual day rehearsals start next week.", nextActivity().getStringExtra("Description"));
    }

    /** The list of the screen shown, once its load has set an adapter. */
    static ListView loaded(MainActivity main, int listId) throws Exception {
        ListView list = (ListView) screen(main).getView().findViewById(listId);
        waitForRows(list, 1);
        return list;
    }

    @Test
    public void screensShownAgainFromTheBackStackListEachRowOnce() throws Exception {
        MainActivity main = main();
        // 0 stands for the home screen, shown at start without a menu click (the i > 0 guard);
        // rows holds each screen's expected count, such as 4 holidays in their own list view.
        int[] items = {0, R.id.action_announcements, R.id.action_classtest, R.id.action_documents, R.id.action_holidays, R.id.action_messages};
        int[] lists = {R.id.listView2, R.id.listView2, R.id.listView2, R.id.listView2, R.id.listViewHolidays, R.id.listView2};
        int[] rows = {15, 2, 2, 2, 4, 2};
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                shadowOf(main).clickMenuItem(items[i]);
            }
            assertEquals(rows[i], loaded(main, lists[i]).getAdapter().getCount());
        }
        // Back presses from the second-to-last screen down to home; each restored fragment must
        // show its first count again, so announcements stay at 2 rather than 4 from a second load
        // appended to the same rows.
        for (int i = items.length - 2; i >= 0; i--) {
            main.onBackPressed();
            assertEquals(rows[i], loaded(main, lists[i]).getAdapter().getCount());
        }
    }

    @Test
    public void messagesOnlineAndFromTheCache() throws Exception {
        ListView list = open(main(), R.id.action_messages);
        waitForRows(list, 2);
        assertEquals("Please meet the class teacher on Saturday.", text(row(list, 0), R.id.txtDescription));
        offline();
        ListView cached = open(main(), R.id.action_messages);
        assertEquals(2, cached.getAdapter().getCount());
        // Offline rows keep both the heading and the description of each message.
        assertEquals("Messages", text(row(cached, 1), R.id.txtHeading));
        assertEquals("The school bus timings change from Monday.", text(row(cached, 1), R.id.txtDescription));
    }

    @Test
    public void documentsOpenTheirDetailOnlineAndOffline() throws Exception {
        ListView list = open(main(), R.id.action_documents);
        waitForRows(list, 2);
        tap(list, 1);
        docDetails detail = start(docDetails.class, nextActivity());
        assertEquals("Syllabus for the second term.", text(detail.getWindow().getDecorView(), R.id.txtDescription));
        assertEquals(View.GONE, detail.findViewById(R.id.txtHeading).getVisibility());
        offline();
        ListView cached = open(main(), R.id.action_documents);
        // Offline document rows show the description in txtHdescription, and their tap passes the
        // full attachment URL in fileattached.
        assertEquals("Fee structure for the session.", text(row(cached, 0), R.id.txtHdescription));
        tap(cached, 0);
        assertEquals(app().get_WebserviceUrl() + "Uploads/fee-structure.txt", nextActivity().getStringExtra("fileattached"));
    }

    @Test
    public void anEmptyReplyEmptiesTheCache() throws Exception {
        waitForRows(open(main(), R.id.action_documents), 2);
        // The test expects no documents for session 2027-2028, so the next load gets an empty
        // reply.
        prefs().edit().putString("SessionKey", "2027-2028").commit();
        ListView none = open(main(), R.id.action_documents);
        waitUntil(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getCount());
        offline();
        // After the empty reply, opening offline sets no adapter at all: the empty reply removed
        // what the first load kept.
        assertNull(open(main(), R.id.action_documents).getAdapter());
    }

    @Test
    public void attendanceShowsTheMonths() throws Exception {
        ListView list = open(main(), R.id.action_attendance);
        waitForRows(list, 2);
        // The last row is the current month: its label ends with this year.
        View last = row(list, list.getAdapter().getCount() - 1);
        assertTrue(text(last, R.id.txtClass).endsWith(String.valueOf(java.time.LocalDate.now().getYear())));
        int days = Integer.parseInt(text(last, R.id.txtTotal));
        int counted = Integer.parseInt(text(last, R.id.txtPresent)) + Integer.parseInt(text(last, R.id.txtAbsent))
                + Integer.parseInt(text(last, R.id.txtLeave));
        // Total days equal today's day of month, and present, absent and leave add up to them; on
        // the 14th, for example, 14 days.
        assertEquals(java.time.LocalDate.now().getDayOfMonth(), days);
        assertEquals(days, counted);
    }

    @Test
    public void financeAwardAndVisitorShowTheirRecords() throws Exception {
        // FinanceDetails lists the fee heads of record 5003 and builds its heading from the
        // SubmitDate extra.
        FinanceDetails finance = start(FinanceDetails.class, new Intent().putExtra("Feesid", "5003").putExtra("SubmitDate", "30/11/2026"));
        ListView heads = (ListView) finance.findViewById(R.id.listView2);
        waitForRows(heads, 3);
        assertEquals("Tuition Fee", text(row(heads, 0), R.id.txtFeesDate));
        assertEquals("4500.00", text(row(heads, 0), R.id.txtFeesAmount));
        assertEquals("Fee submitted on : 30/11/2026", text(finance.getWindow().getDecorView(), R.id.txtHeading));

        Awards award = start(Awards.class, new Intent().putExtra("awardid", "1"));
        // Awards and Visitor fill their heading from the reply, so the tests wait for it to be
        // non-empty.
        waitUntil(() -> !text(award.getWindow().getDecorView(), R.id.txtHeading).isEmpty());
        assertEquals("Inter-school Quiz: First Prize", text(award.getWindow().getDecorView(), R.id.txtHeading));

        Visitor visitor = start(Visitor.class, new Intent().putExtra("visitorid", "1"));
        waitUntil(() -> !text(visitor.getWindow().getDecorView(), R.id.txtHeading).isEmpty());
        assertEquals("Dr. R. K. Gupta", text(visitor.getWindow().getDecorView(), R.id.txtHeading));
        assertEquals("Health check-up camp for classes I to V.", text(visitor.getWindow().getDecorView(), R.id.txtDescription));
    }
}
