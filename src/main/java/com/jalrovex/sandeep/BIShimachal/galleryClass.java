package com.jalrovex.sandeep.BIShimachal;

/**
 * One gallery event: upload date, heading and the event id that ImageActivity loads.
 */
public class galleryClass {
    private String UploadedDate;
    private String Eventheading;
    private String Galleryid;

    public galleryClass(String UploadedDate, String Eventheading, String Galleryid) {
        this.UploadedDate = UploadedDate;
        this.Eventheading = Eventheading;
        this.Galleryid = Galleryid;
    }

    public String getUploadedDate() {
        return UploadedDate;
    }

    public String getEventheading() {
        return Eventheading;
    }

    /**
     * This id is passed to ImageActivity in the "Galleryid" extra. The seed data's first event has
     * id "1".
     */
    public String getGalleryid() {
        return Galleryid;
    }
}
