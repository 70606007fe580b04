/*
 * Holds one row of a pending-fee listing as strings: serial number, admission number, student
 * name, class and amount pending.
 */
package com.jalrovex.sandeep.BIShimachal;

public class PendingFeeDetailsClass {
    private String SerialNo,AdmissionNo,StudentName,StudentClass,AmountPending;

    /**
     * The parameter order differs from the field order: name and class come before the admission
     * number, so callers must pass the values in that order.
     */
    public PendingFeeDetailsClass(String serialNo,String StudentName,String Studentclass, String admissionNo,String amountPending) {
        SerialNo = serialNo;
        AdmissionNo = admissionNo;
        this.StudentName=StudentName;
        StudentClass=Studentclass;
        AmountPending = amountPending;


    }
    public String getSerialNo() {
        return SerialNo;
    }
    public String getAdmissionNo() {
        return AdmissionNo;
    }
    public String getStudentName()
    {
        return StudentName;
    }
    public String getStudentClass()
    {
        return StudentClass;
    }
    public String getAmountPending()
    {
        return AmountPending;
    }
}
