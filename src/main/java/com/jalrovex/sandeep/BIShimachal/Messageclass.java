/*
 * Holds one message as eight strings that are set once in the constructor and read back through
 * getters. There are no setters, so a Messageclass cannot be changed after it is built.
 */
package com.jalrovex.sandeep.BIShimachal;

public class Messageclass {

    private String id;
    private String Date;
    private String Type;
    private String Url;
    private String Description;
    private String Filename;
    private String CreationDate;
    private String Heading;



    /**
     * Arguments bind by position: id, Date, Type, Url, Description, Filename, CreationDate,
     * Heading. All eight are strings, so swapping two still compiles and silently stores the wrong
     * values.
     */
    public Messageclass(String id, String Date, String Type,String Url, String Description,String Filename,String CreationDate,String Heading) {
        this.id = id;
        this.Date = Date;
        this.Type= Type;
        this.Url=Url;
        this.Description=Description;
        this.Filename=Filename;
        this.CreationDate=CreationDate;
        this.Heading=Heading;




    }

    // Getter methods for accessing the private fields of this class
    public String getId() {
        return id;
    }
    public String getDate() {
        return Date;
    }
    public String getType() {
        return Type;
    }
    public String getUrl() {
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
    public String getHeading() {return Heading;}


}
