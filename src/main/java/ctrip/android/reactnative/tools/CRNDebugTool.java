/*
 * Stores CRN debug settings in one private shared-preferences file and offers developer aids built
 * on it. isCRNLogOpen reads a flag from the file that getCRNSP opens. showRedBoxDialog moves to
 * the UI thread and shows an alert with a formatted stack over whatever activity is current.
 * addMenuEntry pins a clickable label on a CRN page's window that pops up the page URL and
 * instance details. The class keeps no state of its own; settings, the activity and instance data
 * are all read at call time.
 */
package ctrip.android.reactnative.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.devsupport.StackTraceHelper;
import com.facebook.react.devsupport.interfaces.StackFrame;

import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * CRN developer tools: the CRN debug settings store, the JS log switch, the red box that shows an
 * error with its stack, and the debug entry on CRN pages.
 */
public class CRNDebugTool {

    /**
     * Name of the preferences file; every reader and writer of the debug settings has to use this
     * same name, which getCRNSP does.
     */
    private static final String CRN_SP_NAME = "CRN_SETTING_SP";
    /**
     * Key of the boolean JS log switch; an absent key counts as off, since isCRNLogOpen defaults
     * to false.
     */
    private static final String CRN_LOG_SWITCH = "crn_ws_debug_switch";

    /** The shared preferences of the CRN debug settings. */
    public static SharedPreferences getCRNSP() {
        // Opened through the context held by FoundationContextHolder, so it works without an
        // activity; MODE_PRIVATE keeps the file to this app.
        return FoundationContextHolder.getContext().getSharedPreferences(CRN_SP_NAME, Context.MODE_PRIVATE);
    }

    /** Whether JS console logs are sent to the debug log server. */
    public static boolean isCRNLogOpen() {
        return getCRNSP().getBoolean(CRN_LOG_SWITCH, false);
    }

    /**
     * Shorthand for a native error with no JS frames: the dialog falls back to the Java stack
     * trace and gets the native-error title.
     */
    public static void showRedBoxDialog(Throwable exception) {
        showRedBoxDialog(exception, null, false);
    }

    /** Shows an error and its JS (or Java) stack over the current activity. */
    public static void showRedBoxDialog(final Throwable exception, final StackFrame[] jsStack, final boolean isJSError) {
        // A null exception shows nothing, and no UI-thread task is posted.
        if (exception == null) {
            return;
        }
        // Dialogs and views must be built on the main thread, while errors may be reported from JS
        // or background threads.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up when the task runs, not when the error was reported,
                // so the dialog appears on whatever is in front at that moment; with none, or with
                // one that is finishing, the error is dropped.
                Activity activity = FoundationContextHolder.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // String.valueOf turns a null message into the text "null", so formatStackTrace
                // always gets a string.
                String message = String.valueOf(exception.getMessage());
                String stack;
                // JS frames take precedence over the Throwable's own stack; an empty array counts
                // as no frames and falls back to the Java trace.
                if (jsStack != null && jsStack.length > 0) {
                    stack = StackTraceHelper.formatStackTrace(message, jsStack);
                } else {
                    stack = android.util.Log.getStackTraceString(exception);
                }
                TextView content = new TextView(activity);
                content.setText(stack);
                content.setTextColor(Color.WHITE);
                content.setBackgroundColor(0xFFCC0000);
                content.setPadding(24, 24, 24, 24);
                new AlertDialog.Builder(activity)
                        .setTitle(isJSError ? "CRN JS Error" : "CRN Native Error")
                        .setView(content)
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
    }

    /** Adds a small "CRN" entry to a CRN page; it shows the page's URL and instance. */
    public static void addMenuEntry(final CRNBaseActivityV2 activity) {
        // The label goes into the window's root view with FrameLayout params, so the gravity below
        // places it on the right edge, centred vertically, over the page content.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        TextView entry = new TextView(activity);
        entry.setText("CRN");
        entry.setTextColor(Color.WHITE);
        entry.setBackgroundColor(0x99000000);
        entry.setPadding(16, 8, 16, 8);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder info = new StringBuilder();
                // Details are gathered at click time, so they describe the instance in use when
                // the label is tapped.
                info.append("URL: ").append(activity.getCRNURL() == null ? "" : activity.getCRNURL().getUrl());
                ReactInstanceManager manager = activity.getReactInstanceManager();
                // With no manager or no instance info, only the URL line is shown.
                CRNInstanceInfo instanceInfo = manager == null ? null : manager.getCRNInstanceInfo();
                if (instanceInfo != null) {
                    info.append("\nInstance: ").append(instanceInfo.instanceID)
                            .append("\nState: ").append(instanceInfo.instanceState)
                            .append("\nExecutor: ").append(instanceInfo.jsExecutorType)
                            .append("\nProduct: ").append(instanceInfo.inUseProductName)
                            .append(" (").append(instanceInfo.inUseProductPkgId).append(")");
                }
                new AlertDialog.Builder(activity).setTitle("CRN").setMessage(info).setPositiveButton("OK", null).show();
            }
        });
        // Each call adds a new label to the decor view.
        decorView.addView(entry, params);
    }
}
