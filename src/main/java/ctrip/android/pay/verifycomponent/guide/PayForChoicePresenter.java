package ctrip.android.pay.verifycomponent.guide;

import java.util.HashMap;

/**
 * Presenter of the password component's fingerprint-guide dialog: fills the dialog, logs when it
 * is shown and closed, and gives the trace data of its clicks.
 */
public interface PayForChoicePresenter {

    void setIView(IPayForChoiceView view);

    void logOnShow();

    void logOnClose();

    HashMap<String, Object> getLogTraceModel();
}
