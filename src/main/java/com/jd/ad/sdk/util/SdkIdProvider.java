/*
 * A value provider that returns LocationHelper2.getSdkId() on each call and accepts every
 * callback.
 */
package com.jd.ad.sdk.util;

public final class SdkIdProvider implements LocationCache.ValueProvider<String> {
    @Override
    public String getValue() {
        return LocationHelper2.getSdkId();
    }

    @Override
    public boolean accepts(LocationCache.Callback2<String> cb) {
        return true;
    }


}
