/*
 * Fetch request that adds no fields; only its type sets it apart.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

public class RequestMessages extends RequestFetch {
    public RequestMessages()
    {
        super();
    }
}
