package ctrip.android.basebusiness.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Window set-up for dialogs whose content view draws its own background and fills the screen.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /** Makes the dialog window transparent and full width, keeping the dim behind it. */
    public static void prepareDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
