package com.ctrip.ubt.mobile.common;

/**
 * A page view as the page-id proxy keeps it: page id, page-view id and who logged it
 * ("crn", "hybrid", "flutter" or native).
 */
public class UBTCachePVModel {

    private final String page;
    private final Long pvid;
    private final String logFrom;

    public UBTCachePVModel(String page, Long pvid, String logFrom) {
        this.page = page;
        this.pvid = pvid;
        this.logFrom = logFrom;
    }

    public String getPage() {
        return page;
    }

    public Long getPvid() {
        return pvid;
    }

    public String getLogFrom() {
        return logFrom;
    }
}
