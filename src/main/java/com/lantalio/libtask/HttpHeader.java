package com.lantalio.libtask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request headers in the order they were added. A name may have several values: addHeader adds
 * one more, setHeader replaces them all. Names are matched ignoring case.
 */
public class HttpHeader {

    private final LinkedHashMap<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

    public void addHeader(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        String key = keyOf(name);
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            headers.put(key == null ? name : key, values);
        }
        values.add(value);
    }

    public void setHeader(String name, String value) {
        if (name == null) {
            return;
        }
        String key = keyOf(name);
        if (key != null) {
            headers.remove(key);
        }
        if (value != null) {
            List<String> values = new ArrayList<String>();
            values.add(value);
            headers.put(name, values);
        }
    }

    /** The first value of the header, or null. */
    public String getHeader(String name) {
        String key = keyOf(name);
        List<String> values = key == null ? null : headers.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Adds every value of the other headers. */
    public void addHeaders(HttpHeader other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : other.headers.entrySet()) {
            for (String value : entry.getValue()) {
                addHeader(entry.getKey(), value);
            }
        }
    }

    private String keyOf(String name) {
        if (name == null) {
            return null;
        }
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }
}
