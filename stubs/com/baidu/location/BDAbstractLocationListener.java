// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry); called members only.
package com.baidu.location;

/** Receives results of a LocationClient. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
