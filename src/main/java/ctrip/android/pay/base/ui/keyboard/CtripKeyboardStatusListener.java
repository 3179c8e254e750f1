package ctrip.android.pay.base.ui.keyboard;

import ctrip.android.basebusiness.ui.keyboard.ICtripKeyboardStatusListener;

/**
 * Told when the in-app keyboard of a pay edit text is shown and dismissed.
 */
public interface CtripKeyboardStatusListener extends ICtripKeyboardStatusListener {
}
