package ctrip.android.pay.verifycomponent.guide;

import android.content.Context;

/**
 * The fingerprint-opening guide of the password component (shown as PayForChoiceDialog). Callers
 * use only its result callback.
 */
public class PayForChoiceFragment {

    /** Result of the guide: the user opened fingerprint pay, or closed / skipped the guide. */
    public interface OperationCallback {

        void onSuccess(Context context);

        void onCancel(Context context);
    }
}
