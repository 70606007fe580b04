/*
 * Holds one document entry as four strings set in the constructor: its date, description,
 * attached-file value and file name. Documents fills these from the service or the cache and
 * forwards all four to the detail screen.
 */
package com.jalrovex.sandeep.BIShimachal;

public class DocumentClass {
    private String DocumentDate;
    private String DocumentDescription ;
    private String AttachedFile;
    private String fileName;
    public String getDocumentDate() {

        return DocumentDate;
    }

    public String getDocumentDescription() {
        return DocumentDescription;
    }

    public String getAttachedFile() {
        return AttachedFile;
    }

    public String getfilename() {
        return fileName;
    }

    public DocumentClass(String DocumentDate, String DocumentDescription, String AttachedFile, String fileName)
    {
        this.DocumentDate=DocumentDate;
        this.DocumentDescription=DocumentDescription;
        this.AttachedFile=AttachedFile;
        this.fileName=fileName;

    }
}
