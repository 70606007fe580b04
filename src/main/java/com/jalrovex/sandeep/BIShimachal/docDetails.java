package com.jalrovex.sandeep.BIShimachal;

import android.os.Bundle;
import android.view.View;

/**
 * Shows one document: the same extras as HomeworkDetail but no heading.
 */
public class docDetails extends HomeworkDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super binds txtHeading first, so it exists before it is hidden.
        super.onCreate(savedInstanceState);
        setTitle("Document");
        // GONE removes the heading's space as well. The documents test checks for exactly GONE.
        txtHeading.setVisibility(View.GONE);
    }
}
