/*
 * Plain data holders for requests: a string parameter map, a fail-silently flag, context and owner
 * references of any type, and a slot for the response. ResponseBase and its Error are non-static
 * inner classes, so a response can only be created through an existing request (request.new
 * ResponseBase()), and an Error only through a response. Nothing here validates or copies values;
 * every setter stores what it is given.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestBase {
    /**
     * Public and mutable; callers fill it directly, and putting an existing key again replaces
     * that key's earlier value.
     */
    public HashMap<String, String> parameters = new HashMap<String, String>();
    private boolean _failSilently;
    private Object _context;
    private Object _owner;
    private ResponseBase _response;

    public Object getOwner() {
        return _owner;
    }

    public void setOwner(Object value) {
        _owner = value;
    }

    public boolean getFailSilently() {
        return _failSilently;
    }

    public void setFailSilently(boolean value) {
        _failSilently = value;
    }

    public Object getContext() {
        return _context;
    }

    public void setContext(Object value) {
        _context = value;
    }

    public ResponseBase getResponse() {
        return _response;
    }

    public void setResponse(ResponseBase value) {
        _response = value;
    }

    /**
     * Inner class, so each response keeps a hidden reference to the request that created it.
     */
    public class ResponseBase {
        public String responseString;
        /**
         * One map per result row, keyed by field name.
         */
        public ArrayList<HashMap<String, Object>> result;
        public Error error;

        public class Error {
            private String _text;
            private String _title;
            private int _statusCode;

            /**
             * Only the text is set here; the status code stays 0 and the title stays null until
             * their setters are called.
             */
            public Error(String text)
            {
                _text = text;
            }

            public int getStatusCode() {
                return _statusCode;
            }

            public void setStatusCode(int value) {
                _statusCode = value;
            }

            public String getTitle() {
                return _title;
            }

            public void setTitle(String value) {
                _title = value;
            }

            public String getText() {
                return _text;
            }

            public void setText(String value) {
                _text = value;
            }
        }
    }
}
