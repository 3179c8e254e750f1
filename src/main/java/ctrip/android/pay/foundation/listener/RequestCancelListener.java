package ctrip.android.pay.foundation.listener;

/**
 * Told when the user cancels a pay request's loading, so the caller can stop what it was waiting for.
 */
public interface RequestCancelListener {

    void cancelProgress();
}
