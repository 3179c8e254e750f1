package ctrip.android.pay.base.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import ctrip.foundation.FoundationContextHolder;

/**
 * Reads colours and sizes from the app's resources (through the application context), for code
 * that has no context at hand.
 */
public class PayColorUtil {

    private static Context context() {
        return FoundationContextHolder.context;
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(context(), colorResId);
    }

    public static int getDimensionPixelSize(int dimenResId) {
        return context().getResources().getDimensionPixelSize(dimenResId);
    }
}
