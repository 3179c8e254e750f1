package ctrip.base.component.dialog;

/**
 * Host told that the dialog with the given tag was closed by a tap outside it or by cancel.
 */
public interface CtripSpaceAndCancelCallBack {
    void onSpaceClick(String tag);

    void onCanceled(String tag);
}
