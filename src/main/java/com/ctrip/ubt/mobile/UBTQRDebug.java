package com.ctrip.ubt.mobile;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The tracking agent's debug mode (started from the debug tools): while it is on, the events the
 * agent sends are shown to the tester through the app's toast hook, and the app's screenshot hook
 * captures the page they came from.
 */
public class UBTQRDebug {

    /** How the app shows a debug message (text, and a duration hint). */
    public interface ICustomerToast {
        void customerShowToast(String text, int duration);
    }

    /** How the app captures the current page. */
    public interface ICustomerScreenShortHandle {
        Bitmap screenShort(View view);
    }

    private static final UBTQRDebug INSTANCE = new UBTQRDebug();

    private ICustomerToast customerToast;
    private ICustomerScreenShortHandle screenShortHandle;
    private volatile boolean debugOn;

    public static UBTQRDebug getInstance() {
        return INSTANCE;
    }

    public void setCustomerToast(ICustomerToast toast) {
        this.customerToast = toast;
    }

    public void setCustomerScreenShortHandle(ICustomerScreenShortHandle handle) {
        this.screenShortHandle = handle;
    }

    /** Turns the debug mode on or off. */
    public void processUBTFlipperDebug(boolean start) {
        debugOn = start;
        showToast(start ? "UBT debug on" : "UBT debug off");
    }

    public boolean isDebugOn() {
        return debugOn;
    }

    /** Shows a debug message while the mode is on (or when it is switched). */
    public void showToast(String text) {
        if (customerToast != null) {
            customerToast.customerShowToast(text, 0);
        }
    }

    /** A capture of the page through the app's hook; null when none is set. */
    public Bitmap screenShot(View view) {
        return screenShortHandle != null ? screenShortHandle.screenShort(view) : null;
    }
}
