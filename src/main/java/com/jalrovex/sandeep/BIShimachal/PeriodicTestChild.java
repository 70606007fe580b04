/*
 * Immutable pair of a subject's display name and its id, both strings from the web service.
 */
package com.jalrovex.sandeep.BIShimachal;

public class PeriodicTestChild {
    private String Subject,Subjectid;

    public PeriodicTestChild(String subject, String subjectid) {

        Subject = subject;
        Subjectid = subjectid;
    }

    public String getSubject() {
        return Subject;
    }
    public String getSubjectid() {
        return Subjectid;
    }

}
