/*
 * Request subtype that adds nothing; only its type tells it apart.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

public class RequestSendMail extends RequestBase {
    public RequestSendMail(){
        super();
    }
}
