/*
 * Settings for open-URL monitoring: a time interval, a count and a white list of strings, set
 * through a Builder. When no white list was given, build supplies an empty one. The interval
 * defaults to 2000 and the count to 3, and neither is checked.
 */
package ctrip.business.performance.config;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.Set;

public class CTMonitorOpenUrlConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final long mInterval;
    private final int mCount;
    private final Set<String> mWhiteList;

    public CTMonitorOpenUrlConfig(Builder builder) {
        mInterval = builder.mInterval;
        mCount = builder.mCount;
        // Stores the set passed to setWhiteList itself, not a copy, so later changes to that set
        // show through getWhiteList.
        mWhiteList = builder.mWhiteList;
    }

    public int getCount() {
        return mCount;
    }

    public long getInterval() {
        return mInterval;
    }

    /**
     * The list is non-null whenever the config comes from build.
     */
    @NonNull
    public Set<String> getWhiteList() {
        return mWhiteList;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private long mInterval = 2000;
        private int mCount = 3;
        private Set<String> mWhiteList;

        public CTMonitorOpenUrlConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39357, new Class[0]);
            if (result.isSupported) {
                return (CTMonitorOpenUrlConfig) result.result;
            }

            // Collections.emptySet returns an immutable set, so adding to this default white list
            // throws UnsupportedOperationException.
            if (mWhiteList == null) {
                mWhiteList = Collections.emptySet();
            }

            return new CTMonitorOpenUrlConfig(this);
        }

        public Builder setCount(int count) {
            mCount = count;
            return this;
        }

        public Builder setInterval(long interval) {
            mInterval = interval;
            return this;
        }

        public Builder setWhiteList(Set<String> whiteList) {
            mWhiteList = whiteList;
            return this;
        }
    }
}
