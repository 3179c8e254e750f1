/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.common;

/** Builds a log message piece by piece: LogBuilder.start("x=").append(x).toString(). */
public final class LogBuilder {
    private final StringBuilder sb;

    private LogBuilder(String start) {
        sb = new StringBuilder(start == null ? "" : start);
    }

    public static LogBuilder start(String start) {
        return new LogBuilder(start);
    }

    public LogBuilder append(Object value) {
        sb.append(value);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
