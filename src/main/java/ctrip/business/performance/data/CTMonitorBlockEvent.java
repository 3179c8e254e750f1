package ctrip.business.performance.data;

/**
 * One hitch the monitor saw: when it started, how long the UI was blocked (ms), the transaction it
 * belongs to and, for a click, the clicked view's path and bounds and the screenshot taken.
 */
public class CTMonitorBlockEvent {

    public long startTime;
    public long blockTime;
    public String thransactionID;
    public String xPath;
    public String bound;
    public String screenShot;
}
