// Stand-in for ACRA (private fork of ch.acra:acra); called members only.
package org.acra.annotation;

public class ReportsCrashesParameters {
    private boolean monitorNativeCrash;
    private boolean monitorANR;

    public void setMonitorNativeCrash(boolean monitorNativeCrash) {
        this.monitorNativeCrash = monitorNativeCrash;
    }

    public void setMonitorANR(boolean monitorANR) {
        this.monitorANR = monitorANR;
    }

    public boolean isMonitorNativeCrash() {
        return monitorNativeCrash;
    }

    public boolean isMonitorANR() {
        return monitorANR;
    }
}
