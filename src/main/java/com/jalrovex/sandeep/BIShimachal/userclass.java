package com.jalrovex.sandeep.BIShimachal;

/**
 * One student record of the account: the session it belongs to, the student id in that session,
 * the name and the class.
 */
public class userclass {
    private String Session;
    private String id;
    private String Name;
    private String studentClass;

    /**
     * The id belongs to the session stored with it. Per the class comment, the same student has an
     * id in each session, so keep the pair together.
     */
    public userclass(String Session, String id, String Name, String studentClass) {
        this.Session = Session;
        this.id = id;
        this.Name = Name;
        this.studentClass = studentClass;
    }

    public String getSession() {
        return Session;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public String getstudentClass() {
        return studentClass;
    }
}
