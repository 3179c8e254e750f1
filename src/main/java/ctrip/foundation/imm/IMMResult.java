package ctrip.foundation.imm;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Receives the result code of an InputMethodManager show/hide request (RESULT_SHOWN,
 * RESULT_HIDDEN...); -1 until the input method answers.
 */
public class IMMResult extends ResultReceiver {

    private volatile int result = -1;

    public IMMResult() {
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        result = resultCode;
    }

    /** The result code received, or -1 when none yet. */
    public int getResult() {
        return result;
    }
}
