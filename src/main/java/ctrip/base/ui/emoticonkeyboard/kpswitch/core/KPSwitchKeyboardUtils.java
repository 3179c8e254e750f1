/*
 * Static helpers that show, hide and toggle the soft keyboard through the InputMethodManager taken
 * from EmoticonKeyboardUtils.getApp(). The Activity and Window overloads first find a view to act
 * on, creating a focusable view when nothing has focus, and then hand off to the View overloads.
 * Each helper returns quietly when the input method service is unavailable.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;

/**
 * 键盘操作 工具类
 */
public class KPSwitchKeyboardUtils {
    private KPSwitchKeyboardUtils() {
        // Throwing here also blocks creating an instance through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Activity toggle SoftInput.
     */
    public static void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) EmoticonKeyboardUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // A toggle, so it hides the keyboard if it is already visible.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Show the software keyboard.
     * -
     * 显示软键盘.
     *
     * @param activity activity
     */
    public static void showSoftInput(final Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The created view is not added to any layout here.
            view = new View(activity);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        showSoftInput(view);
    }

    /**
     * Hide the software keyboard.
     * -
     * 隐藏软键盘.
     *
     * @param window window
     */
    public static void hideSoftInput(final Window window) {
        View viewNeedFocus = window.getCurrentFocus();
        if (viewNeedFocus == null) {
            View decorView = window.getDecorView();
            // The tag lets later calls find and reuse the same hidden EditText instead of adding
            // another each time.
            String tagView = "keyboardTagView";
            View tagViewObj = decorView.findViewWithTag(tagView);
            if (tagViewObj == null) {
                tagViewObj = new EditText(window.getContext());
                tagViewObj.setTag(tagView);
                ((ViewGroup) decorView).addView(tagViewObj, 0, 0);
            }
            // The tagged view is focused so that hideSoftInput(View) has a view in this window to
            // take a token from.
            viewNeedFocus = tagViewObj;
            viewNeedFocus.requestFocus();
        }
        hideSoftInput(viewNeedFocus);
    }

    /**
     * Show the software keyboard.
     * -
     * 显示软键盘.
     *
     * @param view The currently focused view.
     */
    public static void showSoftInput(final View view) {

        final InputMethodManager imm = (InputMethodManager) EmoticonKeyboardUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The view is made focusable and focused first, because the input method shows for the
        // focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The receiver runs on a Handler bound to the calling thread's looper, and if the result
        // says the keyboard stayed hidden it toggles once more.
        imm.showSoftInput(view, 0, new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult( int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN
                        || resultCode == InputMethodManager.RESULT_HIDDEN) {
                    //软键盘仍处于隐藏状态, 再切换一次
                    toggleSoftInput();
                }
            }
        });
        // This forced toggle is sent right after the show request, whatever that request's result
        // turns out to be.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Toggle SoftInput.
     */
    public static void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) EmoticonKeyboardUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Zero flags for both show and hide make this a plain toggle.
        imm.toggleSoftInput(0, 0);
    }

    /**
     * Hide the software keyboard.
     * -
     * 隐藏软键盘.
     *
     * @param view The currently focused view.
     */
    public static void hideSoftInput(final View view) {
        InputMethodManager imm = (InputMethodManager) EmoticonKeyboardUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides by the window token of the given view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
