/*
 * Image request holding a URL, source file name and required width and height, all stored by the
 * constructor. The destination name stays null until assigned. The sizes are kept as given, with
 * no range check.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

public class RequestResourceImage extends RequestBase {
    public String url;
    public String filenameSrc;
    public String filenameDst;
    public int requiredWidth;
    public int requiredHeight;

    public RequestResourceImage(String url, String filenameSrc, int requiredWidth, int requiredHeight)
    {
        super();
        this.url = url;
        this.filenameSrc = filenameSrc;
        this.requiredWidth = requiredWidth;
        this.requiredHeight = requiredHeight;
    }
}
