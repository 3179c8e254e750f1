package ctrip.android.pay.business.listener;

/**
 * Called when the clickable part of a notice / folded text is tapped.
 */
public interface TextClickCallback {

    void respondClick();
}
