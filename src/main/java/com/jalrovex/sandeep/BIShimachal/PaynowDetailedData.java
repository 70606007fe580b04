/*
 * Immutable pair of a fee head name and its amount, both kept as the strings received from the web
 * service.
 */
package com.jalrovex.sandeep.BIShimachal;

public class PaynowDetailedData {
    private String Category,AmountPaid;

    public PaynowDetailedData(String category, String amountPaid) {

        Category = category;
        AmountPaid = amountPaid;

    }
    public String getCategory() {
        return Category;
    }
    public String getAmountPaid() {
        return AmountPaid;
    }


}
