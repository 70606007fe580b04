/*
 * Immutable record of one test result; every value, numbers included, stays a string exactly as
 * passed in, so callers format or parse it themselves.
 */
package com.jalrovex.sandeep.BIShimachal;

/**
 * One class test result of a subject, all fields held as the service sent them.
 */
public class unitTestDetails {
    private String Date, Percentile, Marks, MaxMarks, Position, Highest, Lowest, Percentage;

    /**
     * Takes eight string arguments in a fixed order; swapping two, such as Highest and Lowest,
     * still compiles, so callers must match this order.
     */
    public unitTestDetails(String Date, String Percentile, String Marks, String MaxMarks, String Position, String Highest, String Lowest, String Percentage) {
        this.Date = Date;
        this.Percentile = Percentile;
        this.Marks = Marks;
        this.MaxMarks = MaxMarks;
        this.Position = Position;
        this.Highest = Highest;
        this.Lowest = Lowest;
        this.Percentage = Percentage;
    }

    public String getDate() {
        return Date;
    }

    public String getPercentile() {
        return Percentile;
    }

    public String getMarks() {
        return Marks;
    }

    public String getMaxMarks() {
        return MaxMarks;
    }

    public String getPosition() {
        return Position;
    }

    public String getHighest() {
        return Highest;
    }

    public String getLowest() {
        return Lowest;
    }

    public String getPercentage() {
        return Percentage;
    }
}
