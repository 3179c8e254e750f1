package ctrip.android.basebusiness.ui.wheel;

import java.io.Serializable;

/**
 * One row of a wheel picker: the text shown and the value it stands for.
 */
public class WheelPickerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String label;
    public String value;
}
