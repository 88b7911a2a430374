/*
 * Request naming a source URL and source file name. The destination name stays null until
 * assigned.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

public class RequestResource extends RequestBase {
    public String url;
    public String filenameSrc;
    public String filenameDst;

    public RequestResource(String url, String filenameSrc)
    {
        super();
        this.url = url;
        this.filenameSrc = filenameSrc;
    }
}
