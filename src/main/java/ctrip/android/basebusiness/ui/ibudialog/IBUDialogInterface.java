package ctrip.android.basebusiness.ui.ibudialog;

import java.util.ArrayList;

/**
 * Listeners of the IBU dialogs.
 */
public interface IBUDialogInterface {

    /** A content view's button was clicked; the dialog closes. */
    interface ButtonClickListener {
        void onClick();
    }

    /** A button of a text dialog. */
    interface TextOnClickListener {
        void onClick();
    }

    /** Confirm of an edit dialog with the entered text; returns a tip to show (dialog stays) or null to close. */
    interface EditPositiveOnClickListener {
        String onClick(String text);
    }

    interface EditNegativeOnClickListener {
        void onClick();
    }

    /** Confirm of a select dialog, with all entries and their isSelected flags. */
    interface SelectPositiveOnClickListener {
        void onClick(ArrayList<IBUDialogSelectConfig> result);
    }

    interface SelectNegativeOnClickListener {
        void onClick();
    }
}
