/*
 * Holds one notification record as eight strings fixed at construction, each returned unchanged by
 * its getter.
 */
package com.jalrovex.sandeep.BIShimachal;

public class NotificationClass {
    private String id;
    private String Date;
    private String Type;
    private String Url;
    private String Description;
    private String Filename;
    private String CreationDate;
    private String Heading;

    /**
     * Values are stored as given with no checks, so a null argument comes back as null; callers
     * must follow the order id, date, type, URL, description, file name, creation date, heading,
     * since every parameter is a String and a swap still compiles.
     */
    public NotificationClass(String id,String date, String type,String Url, String description, String filename, String creationdate,String heading) {
        this.id = id;
        this.Date = date;
        this.Type =type;
        this.Url=Url;
        Description = description;
        Filename = filename;
        CreationDate = creationdate;
        Heading = heading;

    }

    public String getId()
    {
        return id;
    }


    public String getDate() {
        return Date;
    }

    public String getType()
    {
        return Type;
    }

    public String getUrl()
    {
        return Url;
    }


    public String getDescription() {
        return Description;
    }

    public String getFilename() {
        return Filename;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public String getHeading() {
        return Heading;
    }
}
