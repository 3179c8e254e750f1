/*
 * Hides or shows the soft keyboard through the system InputMethodManager. The overloads take an
 * explicit Context, a Fragment, an Activity, or fall back to the shared FoundationContextHolder
 * context. Showing also reads the result code later, logs it as a metric, and toggles the keyboard
 * when it was not shown.
 */
package ctrip.foundation.imm;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;

/**
 * 输入法管理，统一调用
 */

public class CtripInputMethodManager {

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(EditText editText) {
        hideSoftInput(FoundationContextHolder.context, editText);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Context context, EditText editText) {
        // A null context ends the call silently. With a null editText the service is still looked
        // up, but nothing is hidden.
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        IMMResult result = new IMMResult();
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0, result);
        }
    }

    /**
     * 隐藏输入法键盘
     */
    public static void hideSoftInput(Fragment fragment) {
        if (fragment != null) {
            // A detached fragment yields a null activity, which the Activity overload then
            // ignores.
            hideSoftInput(fragment.getActivity());
        }
    }

    /**
     * 隐藏输入法键盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        IMMResult result = new IMMResult();
        // Hides through whichever view currently holds focus, so nothing happens when no view is
        // focused or the input method is not active.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0, result);
        }
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInput(EditText editText) {
        showSoftInput(FoundationContextHolder.context, editText);
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInput(Context context, final EditText editText) {
        // Both context and editText are dereferenced without a null check, so callers must pass
        // non-null values.
        final InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        final IMMResult result = new IMMResult();
        inputManager.showSoftInput(editText, 0, result);

        // The result code is read 500 ms after the request, on the editText's message queue,
        // rather than right after showSoftInput returns.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                int resultCode = result.getResult();
                UBTLogUtil.logMetric("o_common_softInput_result", resultCode, null);
                // Any code other than RESULT_SHOWN or RESULT_UNCHANGED_SHOWN makes this toggle
                // the keyboard. The code is always logged as a metric before this check.
                if (resultCode != InputMethodManager.RESULT_SHOWN && resultCode != InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                    inputManager.toggleSoftInput(0, 0);
                }

            }
        }, 500);

        editText.requestFocus();
    }
}
