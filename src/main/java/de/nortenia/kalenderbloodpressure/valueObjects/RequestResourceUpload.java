/*
 * Upload request holding a local source file, a target URL, a destination file name and a group
 * name. The constructor stores all four as given, and none is checked for null.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import java.io.File;

public class RequestResourceUpload extends RequestBase {
    public String url;
    public String filenameDst;
    public File fileSrc;
    public String groupname;

    public RequestResourceUpload(File fileSrc, String url, String filenameDst, String groupname)
    {
        super();
        this.url = url;
        this.filenameDst = filenameDst;
        this.fileSrc = fileSrc;
        this.groupname = groupname;
    }
}
