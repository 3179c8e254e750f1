package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

/**
 * Outcome of a pay service call copied out of its response for the caller: the result code
 * (0 = success) and the server's result message (or text, such as agreement contents).
 */
public class PayServerResult extends ViewModel {
    public int result = -1;
    public String reulstMessage = "";
}
