/*
 * Store request that adds nothing; only its type tells it apart.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

public class RequestStoreMessage extends RequestStore {
    public RequestStoreMessage(){
        super();
    }
}
