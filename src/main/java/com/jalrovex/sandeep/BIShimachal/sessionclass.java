package com.jalrovex.sandeep.BIShimachal;

/**
 * One session row; the service sends it in the same shape as a student record.
 */
public class sessionclass extends userclass {

    /**
     * The arguments pass through unchanged, in userclass order: session, id, name, class.
     */
    public sessionclass(String Session, String id, String Name, String studentClass) {
        super(Session, id, Name, studentClass);
    }
}
