/*
 * The constructor stores its arguments and hooks the show and dismiss callbacks; onCreate inflates
 * layoutRes, pins the window full width at the bottom without dimming, and passes contentView and
 * editText to CtripKeyboardUtil, whose keyDown callback dismisses the dialog. On show,
 * liftRootView posts a measurement after layout and translates rootView up. On dismiss the
 * translation goes back to 0 before the listener is told. The order matters: contentView only
 * exists after onCreate, so lifting works only once the dialog has been created.
 */
package ctrip.android.basebusiness.ui.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.List;

/**
 * Bottom dialog holding the in-app keyboard (layoutRes with keyboard_view / keyboard_view_v2) for
 * an EditText: the keyboard of keyboardXmlRes types into the text, the done key closes the dialog.
 * For NUMBER_ABC the letter keys show textList. While shown, rootView is lifted so the EditText
 * stays above the keyboard. The OnVisiableListener hears show and dismiss.
 */
public class CtripKeyboardDialog extends Dialog {

    /** Told when the keyboard is shown and dismissed. */
    public interface OnVisiableListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Fixed at construction. rootView is the view moved up while the keyboard shows; when it is
     * null nothing is lifted.
     */
    private final int layoutRes;
    private final EditText editText;
    private final View rootView;
    private final int keyboardXmlRes;
    private final CtripKeyboardType keyboardType;
    private final List<String> textList;
    private OnVisiableListener onVisiableListener;
    /**
     * The inflated keyboard layout; null until onCreate, which liftRootView checks.
     */
    private View contentView;

    public CtripKeyboardDialog(Context context, int themeResId, int layoutRes, EditText editText, View rootView,
                               int keyboardXmlRes, CtripKeyboardType keyboardType, List<String> textList) {
        super(context, themeResId);
        this.layoutRes = layoutRes;
        this.editText = editText;
        this.rootView = rootView;
        this.keyboardXmlRes = keyboardXmlRes;
        this.keyboardType = keyboardType;
        this.textList = textList;
        // The show callback runs once the dialog window is shown, so the positions of the EditText
        // and the keyboard can be measured.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                liftRootView();
                if (onVisiableListener != null) {
                    onVisiableListener.onShow();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reset on every dismiss, whether it comes from the done key, the back key or
                // code, so the page never stays shifted.
                if (CtripKeyboardDialog.this.rootView != null) {
                    CtripKeyboardDialog.this.rootView.setTranslationY(0);
                }
                if (onVisiableListener != null) {
                    onVisiableListener.onDismiss();
                }
            }
        });
    }

    public void setOnVisiableListener(OnVisiableListener listener) {
        this.onVisiableListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(layoutRes, null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dimming is cleared so the page above the keyboard stays fully visible.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The util instance is not kept here; the only tie back to the dialog is the keyDown
        // callback that dismisses it.
        new CtripKeyboardUtil(getContext(), contentView, editText, keyboardXmlRes,
                keyboardType, new CtripKeyboardUtil.IKeyDownListener() {
                    @Override
                    public void keyDown() {
                        dismiss();
                    }
                });
        // Runs after CtripKeyboardUtil is constructed. applyLetterKeys does nothing when
        // keyboard_view_v2 is missing or has no keyboard.
        if (keyboardType == CtripKeyboardType.NUMBER_ABC && textList != null) {
            applyLetterKeys();
        }
    }

    /** Puts the texts of textList on the keyboard's letter keys, in order. */
    private void applyLetterKeys() {
        CtripKeyboardView view = (CtripKeyboardView) contentView.findViewById(ctrip.android.basebusinessui.R.id.keyboard_view_v2);
        if (view == null || view.getKeyboard() == null) {
            return;
        }
        int i = 0;
        // Walks the keys in keyboard order and counts only keys with a label whose first code is a
        // letter; i advances only on those. Example: textList ["A", "B"] relabels the first two
        // letter keys as A and B and stops there.
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (i >= textList.size()) {
                break;
            }
            if (key.label != null && key.codes != null && key.codes.length > 0
                    && Character.isLetter((char) key.codes[0])) {
                String text = textList.get(i++);
                key.label = text;
                // The key code is the text's first character; an empty text gives code 0.
                key.codes = new int[]{text.isEmpty() ? 0 : text.charAt(0)};
            }
        }
        // Invalidated so the changed labels are redrawn.
        view.invalidateAllKeys();
    }

    /** Moves rootView up by the part of the EditText the keyboard would cover. */
    private void liftRootView() {
        if (rootView == null || editText == null || contentView == null) {
            return;
        }
        // Posted so the measurement runs after the layout pass, when contentView's height is
        // known.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                editText.getLocationOnScreen(location);
                int editBottom = location[1] + editText.getHeight();
                int screenHeight = editText.getResources().getDisplayMetrics().heightPixels;
                // The keyboard is taken to sit at the screen bottom, as onCreate sets BOTTOM
                // gravity.
                int keyboardTop = screenHeight - contentView.getHeight();
                // Moves only when the EditText is covered, and only upward. Example: screen 1920
                // with a 600 px keyboard gives keyboardTop 1320; an edit bottom at 1500 gives a
                // translation of -180.
                if (editBottom > keyboardTop) {
                    rootView.setTranslationY(keyboardTop - editBottom);
                }
            }
        });
    }
}
