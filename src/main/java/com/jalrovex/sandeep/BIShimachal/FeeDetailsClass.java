/*
 * Holds one class name and the fee collected from it, both kept as the text the service sent and
 * fixed once built.
 */
package com.jalrovex.sandeep.BIShimachal;

/**
 * Fee collected from one class.
 */
public class FeeDetailsClass {
    private String FeeClass, AmountCollected;

    public FeeDetailsClass(String feeClass, String amountCollected) {
        FeeClass = feeClass;
        AmountCollected = amountCollected;
    }

    public String getFeeClass() {
        return FeeClass;
    }

    public String getAmountCollected() {
        return AmountCollected;
    }
}
