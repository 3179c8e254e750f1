/*
 * A value provider that always returns an empty string and accepts every callback.
 */
package com.jd.ad.sdk.util;

public final class EmptyStringProvider implements LocationCache.ValueProvider<String> {

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public boolean accepts(LocationCache.Callback2<String> cb) {
        return true;
    }


}
