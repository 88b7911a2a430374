/*
 * Request carrying a group name and timestamp, unset (null, 0) when constructed.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

public class RequestFetch extends RequestBase {
    public String group;
    public long timestamp;

    public RequestFetch()
    {
        super();
    }
}
