/*
 * Holds one staff member's attendance row as six strings, set once in the constructor and read by
 * MyListAdapter in StaffAttendanceDetails to fill and colour a list row.
 */
package com.jalrovex.sandeep.BIShimachal;

/**
 * No setters exist, so a row cannot change after it is built.
 */
public class StaffDetails {

    private String EmployeeName;
    private String Total;
    private String Present;
    private String FullDayleave;
    private String HalfDayleave;
    private String Attendance;


    /**
     * The half-day value comes before the full-day value, which matches the order of the call in
     * populateDataList.
     */
    public StaffDetails(String EmployeeName,String Total,String Present,String HalfDayleave,String FullDayleave,String Attendance) {


        this.EmployeeName = EmployeeName;
        this.Total = Total;
        this.Present = Present;
        this.HalfDayleave = HalfDayleave;
        this.FullDayleave = FullDayleave;
        this.Attendance = Attendance;
    }

    public String getEmployeeName() {
        return this.EmployeeName;
    }

    public String getTotal() {
        return this.Total;
    }

    public String getPresent() {
        return this.Present;
    }

    public String getHalfDayleave() {
        return this.HalfDayleave;
    }

    public String getFullDayleave() {
        return this.FullDayleave;
    }

    /**
     * Status text that selects the row colour; StaffAttendanceDetails matches it against "Full Day
     * Leave" and "Half Day Leave".
     */
    public String getAttendance() {
        return this.Attendance;
    }
}
