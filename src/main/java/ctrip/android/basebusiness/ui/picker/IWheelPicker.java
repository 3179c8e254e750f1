package ctrip.android.basebusiness.ui.picker;

/**
 * A +/- picker of the base UI: enabled as a whole, and told by its CtripNumberPickerButtons when a
 * long press that keeps stepping up or down ends.
 */
public interface IWheelPicker {
    void setEnabled(boolean enabled);

    void cancelIncrement();

    void cancelDecrement();
}
