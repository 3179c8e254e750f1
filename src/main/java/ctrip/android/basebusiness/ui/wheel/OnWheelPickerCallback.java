package ctrip.android.basebusiness.ui.wheel;

import java.util.Map;

/**
 * Result of a wheel picker dialog: the chosen row id per column (column index to id), or cancel.
 */
public interface OnWheelPickerCallback {
    void onWheelPickerSuccess(Map<String, String> result);

    void onWheelPickerCancel();
}
