/*
 * Covers the staff side of the app under Robolectric: the teacher dashboard, its web pages,
 * session change and calendar, and the management dashboard with its seven tabs and their detail
 * screens. storeStaff() writes the staff member to the shared preferences before a dashboard
 * starts. teacherDashboard() and managementDashboard() pair that with starting the activity. tab()
 * selects a tab, runs pending main-thread work and returns the fragment the pager shows; the tab
 * tests then wait on it for figures loaded from the service. The last test stops the service and
 * destroys the dashboard while tab loads are still pending, to check that their late results do
 * not crash.
 */
package com.jalrovex.sandeep.BIShimachal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolservice.SchoolService;

public class TeacherManagementTest extends AppTest {

    /**
     * commit() writes synchronously, so the values are in place before the dashboard reads them.
     * The session value is fixed for every staff member stored this way.
     */
    static void storeStaff(String id, String name, String role) {
        prefs().edit().putString("teachernameKey", name).putString("teacheridKey", id).putString("SessionKey", "2026-2027")
                .putString("roleidKey", role).commit();
    }

    /**
     * Staff id 11 with role Teacher; the web-page addresses and the token row below rely on this
     * id.
     */
    static TeacherDashboard teacherDashboard() {
        storeStaff("11", "Ritu Kapoor", "Teacher");
        return start(TeacherDashboard.class, new Intent());
    }

    @Test
    public void teacherDashboardRegistersTheTokenThenListsNotifications() throws Exception {
        TeacherDashboard dashboard = teacherDashboard();
        View page = dashboard.getWindow().getDecorView();
        assertEquals("Ritu Kapoor", text(page, R.id.txtTeacherUsername));
        assertEquals("2026-2027", text(page, R.id.txtTeacherSession));
        ListView list = (ListView) dashboard.findViewById(R.id.listView2);
        waitForRows(list, 2);
        // no token server is reached here, so the token sent is empty ("null")
        assertEquals("null", StudentScreensTest.stored("SELECT mobile_id FROM employees WHERE id = 11"));
        assertEquals("Message", text(row(list, 0), R.id.txtHeading));
        // Tapping the second notification opens HomeworkDetail with the notification's text in the
        // extra "Description".
        tap(list, 1);
        Intent detail = nextActivity();
        assertEquals(HomeworkDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Exam duty roster for the term.", detail.getStringExtra("Description"));
    }

    @Test
    public void teacherPagesOpenInTheWebView() throws Exception {
        TeacherDashboard dashboard = teacherDashboard();
        // buttons and pages are parallel arrays: the button at index i must open the page at the
        // same index.
        int[] buttons = {R.id.lnquickupdates, R.id.linearAttendance, R.id.linearAnnouncement, R.id.linearexam, R.id.linearHomeWork, R.id.classtest};
        String[] pages = {"quickupdates", "AddAttendance", "AddAnnouncement", "Examination", "AddHomeWork", "ClassTest"};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            ShowWebView web = start(ShowWebView.class, nextActivity());
            // The address is the web-service base, a slash, the page name and .aspx, with the
            // staff id and stored session as query parameters. For example, index 3 gives
            // Examination.aspx with TeacherId=11.
            assertEquals(app().get_WebserviceUrl() + "/" + pages[i] + ".aspx?TeacherId=11&Session=2026-2027",
                    shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        // Offline, the exam button shows a toast and starts no activity; the other buttons are not
        // rechecked.
        offline();
        dashboard.findViewById(R.id.linearexam).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
    }

    @Test
    public void teacherChangesSessionAndSeesTheCalendar() throws Exception {
        teacherDashboard().findViewById(R.id.linearsession).performClick();
        TeacherSession sessions = start(TeacherSession.class, nextActivity());
        ListView list = (ListView) sessions.findViewById(R.id.listView2);
        waitForRows(list, 2);
        assertEquals(Color.parseColor("#FF4000"), ((TextView) row(list, 0).findViewById(R.id.textView4)).getCurrentTextColor());
        // Choosing the second session restarts the dashboard, which then shows that session. The
        // calendar opened from it lists a single holiday for the new session.
        tap(list, 1);
        TeacherDashboard dashboard = start(TeacherDashboard.class, nextActivity());
        assertEquals("2027-2028", text(dashboard.getWindow().getDecorView(), R.id.txtTeacherSession));

        dashboard.findViewById(R.id.schoolcal).performClick();
        ListView holidays = (ListView) start(TeacherCalender.class, nextActivity()).findViewById(R.id.listView2);
        waitForRows(holidays, 1);
        assertEquals("New Session Orientation", text(row(holidays, 0), R.id.txtHolidayDescription));
    }

    @Test
    public void teacherLogsOut() {
        TeacherDashboard dashboard = teacherDashboard();
        dashboard.findViewById(R.id.lnlogout).performClick();
        assertTrue(dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Only teacheridKey and SessionKey are checked here; the management logout below checks
        // all four staff keys.
        assertNull(prefs().getString("teacheridKey", null));
        assertNull(prefs().getString("SessionKey", null));
    }

    static ManagementDashboard managementDashboard() {
        // Staff id 12 with role Management.
        storeStaff("12", "Anil Mehta", "Management");
        return start(ManagementDashboard.class, new Intent());
    }

    /** Taps the tab and returns the page the pager shows for it. */
    static <T extends Fragment> T tab(ManagementDashboard dashboard, int position, Class<T> page) {
        ((TabLayout) dashboard.findViewById(R.id.tab_layout1)).getTabAt(position).select();
        // Idling the main looper lets the tab selection move the pager and attach its fragments
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, ((ViewPager) dashboard.findViewById(R.id.pager1)).getCurrentItem());
        // The pager keeps the pages beside the current one attached, so several fragments exist.
        // The first one of the requested class is returned, and an AssertionError is thrown when
        // none is attached.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    @Test
    public void managementDashboardHasSevenTabsInOrder() {
        ManagementDashboard dashboard = managementDashboard();
        TabLayout tabs = (TabLayout) dashboard.findViewById(R.id.tab_layout1);
        String[] titles = {"Student", "Staff", "Payment", "Pending Fee(YTD)", "Pending(By INST.)", "Recent Updates", "School Calender"};
        // Titles and page classes are checked by position. The classes at positions 4 and 5 are
        // Tab_Activity6 and Tab_5_Activity, so class names do not follow tab order.
        assertEquals(titles.length, tabs.getTabCount());
        Class<?>[] pages = {Tab_1_Activity.class, Tab_2_Activity.class, Tab_3_Activity.class, Tab_4_Activity.class, Tab_Activity6.class,
                Tab_5_Activity.class, Tab_6Activity.class};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // The cast is unchecked; tab() only needs a Fragment subclass to look up.
            assertEquals(pages[i], tab(dashboard, i, (Class<? extends Fragment>) pages[i]).getClass());
        }
    }

    @Test
    public void studentAttendanceTabAndItsClasses() throws Exception {
        ManagementDashboard dashboard = managementDashboard();
        View page = tab(dashboard, 0, Tab_1_Activity.class).getView();
        waitUntil(() -> !text(page, R.id.txtStudents).isEmpty());
        // These figures agree with the class rows below: 0 present in II-B plus 2 in V-A gives the
        // total of 2 present.
        assertEquals("4", text(page, R.id.txtStudents));
        assertEquals("2", text(page, R.id.txtTotalPresent));
        assertEquals("0", text(page, R.id.txtTotalAbsent));
        assertEquals("1 Classes", text(page, R.id.txtAttendancePending));
        page.findViewById(R.id.btnAttendanceDetails).performClick();
        ListView classes = (ListView) start(ManagementAttendanceDetails.class, nextActivity()).findViewById(R.id.listView2);
        waitForRows(classes, 2);
        assertEquals("II-B", text(row(classes, 0), R.id.txtClass));
        assertEquals("0", text(row(classes, 0), R.id.txtPresent));
        assertEquals("V-A", text(row(classes, 1), R.id.txtClass));
        assertEquals("2", text(row(classes, 1), R.id.txtPresent));
    }

    @Test
    public void staffAttendanceTabAndItsStaff() throws Exception {
        View page = tab(managementDashboard(), 1, Tab_2_Activity.class).getView();
        waitUntil(() -> !text(page, R.id.txtTotalstaff).isEmpty());
        // The 3 staff split as 2 present and 1 absent.
        assertEquals("3", text(page, R.id.txtTotalstaff));
        assertEquals("2", text(page, R.id.txtTotalPresentStaff));
        assertEquals("1", text(page, R.id.txtAbsentStaff));
        page.findViewById(R.id.btnAttendanceDetailsStaff).performClick();
        ListView staff = (ListView) start(StaffAttendanceDetails.class, nextActivity()).findViewById(R.id.listView2);
        waitForRows(staff, 3);
        // Each staff row's name is coloured by row: #FF0000, black, then #8D29e1, in that order.
        int[] colours = {Color.parseColor("#FF0000"), Color.BLACK, Color.parseColor("#8D29e1")};
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], ((TextView) row(staff, i).findViewById(R.id.txtClass)).getCurrentTextColor());
        }
        assertEquals("Neha Chauhan", text(row(staff, 0), R.id.txtClass));
    }

    @Test
    public void paymentTabByPeriodAndItsClasses() throws Exception {
        View page = tab(managementDashboard(), 2, Tab_3_Activity.class).getView();
        waitUntil(() -> !text(page, R.id.txtTotalCollectedAmount41).isEmpty());
        assertEquals("6500.00", text(page, R.id.txtTotalCollectedAmount41));
        // The default period has all 6500.00 collected online.
        assertEquals("6500.00", text(page, R.id.txtOnlineCollected41));
        Spinner period = (Spinner) page.findViewById(R.id.SpinerDuration);
        // The listener is called directly with position 1. The totals reload in the background, so
        // the test waits until they change: 6500.00 online plus 6500.00 offline gives 13000.00.
        period.getOnItemSelectedListener().onItemSelected(period, null, 1, 1);
        waitUntil(() -> text(page, R.id.txtTotalCollectedAmount41).equals("13000.00"));
        assertEquals("6500.00", text(page, R.id.txtofflineCollected41));
        page.findViewById(R.id.btnFinanceDetails41).performClick();
        Intent details = nextActivity();
        // The selected period reaches the detail screen as the extra "ReportType", here "1week",
        // which also forms its heading.
        assertEquals("1week", details.getStringExtra("ReportType"));
        ManagementFeeDetails fees = start(ManagementFeeDetails.class, details);
        assertEquals("Fee Details-1week", text(fees.getWindow().getDecorView(), R.id.txtHeading));
        ListView classes = (ListView) fees.findViewById(R.id.listView2);
        waitForRows(classes, 2);
        assertEquals("V-A", text(row(classes, 1), R.id.txtClass));
        assertEquals("6500.00", text(row(classes, 1), R.id.txtTotal));
    }

    /**
     * Reads the first two slice values from the chart's data set, so the chart must hold at least
     * two entries.
     */
    static float[] slices(PieChart chart) {
        List<Entry> entries = chart.getData().getDataSet().getYVals();
        return new float[]{entries.get(0).getVal(), entries.get(1).getVal()};
    }

    @Test
    public void pendingFeeTabYearToDate() throws Exception {
        View page = tab(managementDashboard(), 3, Tab_4_Activity.class).getView();
        PieChart chart = (PieChart) page.findViewById(R.id.chart1);
        waitUntil(() -> chart.getData() != null);
        // Amounts on this tab use a thousands separator and no decimals, unlike the detail lists;
        // the two slices add up to 100.
        assertEquals("39,000", text(page, R.id.txtPendingAmount41));
        assertArrayEquals(new float[]{37.5f, 62.5f}, slices(chart), 0.001f);
        page.findViewById(R.id.btnFinanceDetails41).performClick();
        ManagementPendingFee pending = start(ManagementPendingFee.class, nextActivity());
        assertEquals("Pending Fee Details", text(pending.getWindow().getDecorView(), R.id.txtHeading));
        ListView students = (ListView) pending.findViewById(R.id.listView2);
        waitForRows(students, 3);
        assertEquals("Diya Sharma", text(row(students, 1), R.id.txtStudentName));
        assertEquals("13000.00", text(row(students, 1), R.id.txtTotal));
        Spinner month = (Spinner) page.findViewById(R.id.SpinerDuration);
        // Position 0 of the month spinner is the prompt, so selecting it only shows a toast.
        month.getOnItemSelectedListener().onItemSelected(month, null, 0, 0);
        assertEquals("Select Fee Installment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingByInstallmentTabAndItsStudents() throws Exception {
        View page = tab(managementDashboard(), 4, Tab_Activity6.class).getView();
        PieChart chart = (PieChart) page.findViewById(R.id.chart1);
        waitUntil(() -> chart.getData() != null);
        // Pending plus collected equals the target: 19,500 + 6,500 = 26,000. The slices are their
        // shares: 19,500 / 26,000 = 75 and 6,500 / 26,000 = 25.
        assertEquals("19,500", text(page, R.id.txtPendingAmountBranch1));
        assertEquals("6,500", text(page, R.id.txtCollectedBranch1));
        assertEquals("26,000", text(page, R.id.txtTargetBranch1));
        assertArrayEquals(new float[]{75f, 25f}, slices(chart), 0.001f);
        page.findViewById(R.id.btnFinanceDetails41).performClick();
        ManagementPendingFee pending = start(ManagementPendingFee.class, nextActivity());
        assertEquals("Pending Fee Details By Cycle", text(pending.getWindow().getDecorView(), R.id.txtHeading));
        ListView students = (ListView) pending.findViewById(R.id.listView2);
        waitForRows(students, 3);
        assertEquals("Kabir Verma", text(row(students, 2), R.id.txtStudentName));
        assertEquals("BIS1003", text(row(students, 2), R.id.txtAdmissionNo));
        assertEquals("6500.00", text(row(students, 2), R.id.txtTotal));
    }

    @Test
    public void recentUpdateWithoutATypeHasAnEmptyHeading() throws Exception {
        try (Connection db = DriverManager.getConnection(SchoolService.DB_URL)) {
            // Adds an update by staff 11, dated nine days back with an empty type. Next to the
            // four updates the tab otherwise shows, it becomes the fifth and last row.
            db.createStatement().execute("INSERT INTO recent_updates VALUES (DATEADD('DAY', -9, CURRENT_DATE), '', 11, 'Timetable revised')");
        }
        ListView updates = (ListView) tab(managementDashboard(), 5, Tab_5_Activity.class).getView().findViewById(R.id.listView2);
        waitForRows(updates, 5);
        // An empty type gives an empty heading, not a missing row.
        assertEquals("", text(row(updates, 4), R.id.txtUpdateHeading));
        assertEquals("Timetable revised", text(row(updates, 4), R.id.txtDescription));
    }

    @Test
    public void recentUpdatesAndCalendarTabs() throws Exception {
        ManagementDashboard dashboard = managementDashboard();
        ListView updates = (ListView) tab(dashboard, 5, Tab_5_Activity.class).getView().findViewById(R.id.listView2);
        waitForRows(updates, 4);
        assertEquals("A", text(row(updates, 0), R.id.txtUpdateHeading));
        assertEquals("Ritu Kapoor", text(row(updates, 0), R.id.txtUpdatedby));
        // The same dashboard is reused: selecting tab 6 after tab 5 shows the calendar page.
        ListView holidays = (ListView) tab(dashboard, 6, Tab_6Activity.class).getView().findViewById(R.id.listView2);
        waitForRows(holidays, 4);
        assertEquals("Local Festival", text(row(holidays, 1), R.id.txtHolidayDescription));
    }

    @Test
    public void managementLogsOutFromTheMenu() {
        ManagementDashboard dashboard = managementDashboard();
        // Management logs out from the options menu rather than a button, and all four staff keys
        // are removed.
        shadowOf(dashboard).clickMenuItem(R.id.action_item_two);
        assertTrue(dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertNull(prefs().getString("SessionKey", null));
        assertNull(prefs().getString("teacheridKey", null));
        assertNull(prefs().getString("teachernameKey", null));
        assertNull(prefs().getString("roleidKey", null));
    }

    @Test
    public void tabsWhoseLoadFailsAfterTheDashboardClosesDoNotCrash() throws Exception {
        // The service is stopped before the dashboard starts, so every tab load fails.
        service.stop();
        storeStaff("12", "Anil Mehta", "Management");
        // setup() takes the activity through create, start and resume.
        ActivityController<ManagementDashboard> controller = Robolectric.buildActivity(ManagementDashboard.class).setup();
        // the pager creates the tabs beside the one shown: payment, pending YTD and by installment
        ((TabLayout) controller.get().findViewById(R.id.tab_layout1)).getTabAt(3).select();
        // The dashboard is destroyed while the tab loads are still pending.
        controller.pause().stop().destroy();
        // The one-second sleep gives the failing background loads time to finish. Idling the
        // looper then runs their results on the main thread after the fragments are gone, and the
        // test passes if nothing throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The service is started again for later tests.
        startService();
    }
}
