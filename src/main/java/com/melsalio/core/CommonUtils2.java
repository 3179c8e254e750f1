package com.melsalio.core;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import com.megvii.lv5.sdk.result.LivenessFileResult;

import java.io.File;

/**
 * Assorted helpers of the liveness SDK: prefs reads (through PrefsUtils), string checks, file
 * deletion, auto-sized tip texts and the conversion of detect results for the app.
 */
public class CommonUtils2 {

    /** Reads key from the SDK prefs with the type of defaultValue. */
    public static Object get(Context context, String key, Object defaultValue) {
        return PrefsUtils.get(context, key, defaultValue);
    }

    /** Same as get. */
    public static Object getValue(Context context, String key, Object defaultValue) {
        return PrefsUtils.get(context, key, defaultValue);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Throws IllegalArgumentException when value is negative. */
    public static int checkNotNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }

    /** Deletes the file at path, if there is one. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Lets the text shrink between minSp and maxSp to fit the view (API 26+). */
    public static void setAutoSizeText(TextView view, int minSp, int maxSp) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        view.setAutoSizeTextTypeUniformWithConfiguration(minSp, maxSp, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /** Same as setAutoSizeText. */
    public static void setAutoSize(TextView view, int minSp, int maxSp) {
        setAutoSizeText(view, minSp, maxSp);
    }

    /** Converts a detect result into the public LivenessFileResult. */
    public static LivenessFileResult toLivenessFileResult(DetectResult result) {
        return PrefsUtils.parseLivenessFiles(result);
    }
}
