package ctrip.crn.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.List;

/**
 * The text input of CRN pages that asks for one of the app's custom keyboards (e.g.
 * "ctrip-number", "ctrip-identity") instead of the system one. The app supplies the keyboard
 * dialogs through {@link #setKeyboardDialogProvider}.
 */
public class CRNKeyboardEditText extends EditText {

    /** Makes the keyboard dialog of an input: its root view, keyboard type and key texts. */
    public interface KeyboardDialogProvider {
        Dialog initDialog(CRNKeyboardEditText editText, View rootView, String keyboardType, List<String> textList,
                          CRNKeyboardDialog.OnVisiableListener listener);
    }

    private static volatile KeyboardDialogProvider sKeyboardDialogProvider;

    public CRNKeyboardEditText(Context context) {
        super(context);
    }

    public static void setKeyboardDialogProvider(KeyboardDialogProvider provider) {
        sKeyboardDialogProvider = provider;
    }
}
