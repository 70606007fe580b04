package com.jalrovex.sandeep.BIShimachal;

/**
 * One announcement or homework entry, with its fields in the order of the studentAnnouncement
 * table: date, text, attachment URL, type (shown as the heading) and attachment file name.
 */
public class Homeworkclass {
    private String HomeworkDate;
    private String HomeworkDescription;
    private String AttachedFile;
    private String Heading;
    private String fileName;

    /**
     * Every value is stored as given, and null stays null. The argument order follows the field
     * order, so callers must pass the URL before the type and the file name after it.
     */
    public Homeworkclass(String HomeworkDate, String HomeworkDescription, String AttachedFile, String Heading, String fileName) {
        this.HomeworkDate = HomeworkDate;
        this.HomeworkDescription = HomeworkDescription;
        this.AttachedFile = AttachedFile;
        this.Heading = Heading;
        this.fileName = fileName;
    }

    public String getHomeworkDate() {
        return HomeworkDate;
    }

    public String getHomeworkDescription() {
        return HomeworkDescription;
    }

    public String getAttachedFile() {
        return AttachedFile;
    }

    public String getHeading() {
        return Heading;
    }

    public String getfilename() {
        return fileName;
    }
}
