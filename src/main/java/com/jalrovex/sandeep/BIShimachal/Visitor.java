package com.jalrovex.sandeep.BIShimachal;

/**
 * Shows the visitor update whose id comes in the "visitorid" extra, the same way Awards shows an
 * award.
 */
public class Visitor extends Awards {

    /**
     * Only the title, the extra name and the service path differ from Awards.
     */
    @Override
    protected String screenTitle() {
        return "Visitor Update";
    }

    @Override
    protected String idExtra() {
        return "visitorid";
    }

    @Override
    protected String servicePath() {
        return "classes.asmx/GetVisitorDetails?id=";
    }
}
