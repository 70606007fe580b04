/*
 * Holds one exam result row: a subject name with its grade and marks, all kept as strings, set
 * once in the constructor and read through getters.
 */
package com.jalrovex.sandeep.BIShimachal;

public class ExamDetailsChildclass {
    private String SubjectName;
    private String Grade ;
    private String Marks;
    public String getSubjectName() {
        return SubjectName;
    }

    public String getGrade() {
        return Grade;
    }

    public String getMarks() {
        return Marks;
    }

    public ExamDetailsChildclass(String SubjectName, String Grade, String Marks) {
        this.SubjectName=SubjectName;
        this.Grade=Grade;
        this.Marks=Marks;

    }
}
