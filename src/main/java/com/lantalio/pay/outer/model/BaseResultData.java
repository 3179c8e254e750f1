package com.lantalio.pay.outer.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a pay controller step hands back to the cashier: a flag (0 = go on / ask the user with the message,
 * other values = the step failed or the cashier may close), a message and extra named texts such as the
 * left button text of a dialog.
 */
public class BaseResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int flag;
    public String message;
    private final Map<String, String> messages = new HashMap<String, String>();

    public void putMessage(String key, String value) {
        messages.put(key, value);
    }

    public String getMessage(String key) {
        return messages.get(key);
    }
}
