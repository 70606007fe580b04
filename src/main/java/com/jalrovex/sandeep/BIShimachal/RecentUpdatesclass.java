/*
 * Immutable holder of four strings, set once in the constructor and read through getters.
 */
package com.jalrovex.sandeep.BIShimachal;

/**
 * One recent activity: when, what type, who made it and its description.
 */
public class RecentUpdatesclass {
    /**
     * The fields keep the constructor's argument order: date, type, updater, description.
     */
    private String Date, Type, UpdatedBy, Description;

    public RecentUpdatesclass(String date, String type, String updatedBy, String description) {
        Date = date;
        Type = type;
        UpdatedBy = updatedBy;
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public String getType() {
        return Type;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public String getDescription() {
        return Description;
    }
}
