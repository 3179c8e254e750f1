/*
 * Receives begin, end and stop signals for named statistics events.
 */
package com.cyvabex.core.base;

import org.json.JSONObject;

public interface YReactStaticsInterface {

    void signBegin(String event, String pageName);

    void signEnd(String event, JSONObject jsonObject);

    void signStop(String event);

}
