package ctrip.android.basebusiness.ui.ibudialog;

import java.io.Serializable;

/**
 * One entry of a select dialog: its text and whether it is selected.
 */
public class IBUDialogSelectConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public boolean isSelected;
}
