package com.lantalio.qapm.domain;

import org.json.JSONObject;

/**
 * One APM record as it is stored: it writes itself as a JSON object.
 */
public abstract class BaseData {

    /** The record as JSON, or null when it cannot be written. */
    public abstract JSONObject toJSONObject();
}
