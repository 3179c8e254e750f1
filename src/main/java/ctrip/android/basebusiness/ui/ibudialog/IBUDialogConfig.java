package ctrip.android.basebusiness.ui.ibudialog;

import java.util.ArrayList;

/**
 * What an IBUDialog shows: its type (TEXT_*, SELECT_SINGLECHOICE / SELECT_MULTICHOICE,
 * EDIT_BOTTOM_HORIZONTAL_TYPE), texts, select entries, cancel flags and button listeners. The data
 * fields are read from JSON; the listeners are set with the chained methods of the same name.
 */
public class IBUDialogConfig {
    public String type;
    public String title;
    public String message;
    public String textPositive;
    public String textNegative;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /** Lets a long message (over 300 chars) use the scrolling text layout. */
    public boolean autoEnableMessageScroll;
    public ArrayList<IBUDialogSelectConfig> selectConfigs;

    public transient IBUDialogInterface.TextOnClickListener textPositiveListener;
    public transient IBUDialogInterface.TextOnClickListener textNegativeListener;
    public transient IBUDialogInterface.EditPositiveOnClickListener editPositiveOnClickListener;
    public transient IBUDialogInterface.EditNegativeOnClickListener editNegativeOnClickListener;
    public transient IBUDialogInterface.SelectPositiveOnClickListener selectPositiveOnClickListener;
    public transient IBUDialogInterface.SelectNegativeOnClickListener selectNegativeOnClickListener;

    public IBUDialogConfig type(String type) {
        this.type = type;
        return this;
    }

    public IBUDialogConfig textPositiveListener(IBUDialogInterface.TextOnClickListener listener) {
        this.textPositiveListener = listener;
        return this;
    }

    public IBUDialogConfig textNegativeListener(IBUDialogInterface.TextOnClickListener listener) {
        this.textNegativeListener = listener;
        return this;
    }

    public IBUDialogConfig editPositiveOnClickListener(IBUDialogInterface.EditPositiveOnClickListener listener) {
        this.editPositiveOnClickListener = listener;
        return this;
    }

    public IBUDialogConfig editNegativeOnClickListener(IBUDialogInterface.EditNegativeOnClickListener listener) {
        this.editNegativeOnClickListener = listener;
        return this;
    }

    public IBUDialogConfig selectPositiveOnClickListener(IBUDialogInterface.SelectPositiveOnClickListener listener) {
        this.selectPositiveOnClickListener = listener;
        return this;
    }

    public IBUDialogConfig selectNegativeOnClickListener(IBUDialogInterface.SelectNegativeOnClickListener listener) {
        this.selectNegativeOnClickListener = listener;
        return this;
    }
}
