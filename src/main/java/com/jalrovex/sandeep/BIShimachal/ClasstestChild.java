/*
 * Holds one class-test subject: its display name and its id, both set at construction and only
 * readable afterwards.
 */
package com.jalrovex.sandeep.BIShimachal;

public class ClasstestChild {

    private String Subject ;
    private String Subjectid ;

    public String getSubject() {
        return Subject;
    }

    public String getSubjectid() {
        return Subjectid;
    }

    public ClasstestChild(String Subject, String Subjectid)
    {
        this.Subject=Subject;
        this.Subjectid=Subjectid;

    }
}
