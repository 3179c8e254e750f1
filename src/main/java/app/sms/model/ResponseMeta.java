/*
 * Holds a response code, message and string extras, read through getters only; nothing here
 * assigns them.
 */
package app.sms.model;

import java.util.Map;

public class ResponseMeta {

    private String message;
    private Map<String, String> extras;
    private int code;


    public String getMessage() {
        return message;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public int getCode() {
        return code;
    }
}
