package com.lantalio.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

/**
 * View helpers: show a text or hide its view when the text is empty, show or hide a view by a
 * flag, and make view ids for views built in code.
 */
public class ViewUtils {
    private static final int ID_MASK = 0x00FFFFFF;
    private static final Random RANDOM = new Random();

    /** Shows text in view, or hides (GONE) the view when text is empty. */
    public static void setOrGone(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** VISIBLE when show, else GONE. */
    public static void setOrGone(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** A new id unique among generated ids, never clashing with resource ids. */
    public static int generateViewId() {
        return View.generateViewId();
    }

    /** A random candidate id; pass it through unionGenId before use. */
    public static int fakeGenId() {
        return RANDOM.nextInt(ID_MASK) + 1;
    }

    /** Folds id into the range of non-resource view ids (1..0xFFFFFF). */
    public static int unionGenId(int id) {
        int result = id & ID_MASK;
        return result == 0 ? 1 : result;
    }
}
