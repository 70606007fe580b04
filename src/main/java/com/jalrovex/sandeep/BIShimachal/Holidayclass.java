/*
 * Holds one holiday's month name, weekday, date and description, set once in the constructor and
 * read through getters.
 */
package com.jalrovex.sandeep.BIShimachal;

public class Holidayclass {
    private String HolidayMonth;
    private String HolidayDate;
    private String HolidayDay;
    private String Description;

    /**
     * The arguments go in the order month, weekday, date, description.
     */
    public Holidayclass(String hol,String day,String date,String desc) {
        this.HolidayMonth = hol;
        this.HolidayDay = day;
        this.HolidayDate =date;
        this.Description = desc;
    }
    public String getHolidayMonth(){
        return HolidayMonth;
    }
    public String getHolidayDay(){
        return HolidayDay;
    }
    public String getHolidayDate(){
        return HolidayDate;
    }
    public String getDescription(){
        return Description;
    }
}
