package com.lantalio.core.basectx.launcherfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.core.basectx.fragment.QFragment;

/**
 * Starts {@link QFragment} pages from the base activities: each page runs in a host activity
 * ({@link LauncherFragmentActivity}, or {@link TransparentFragmentActivity} for transparent and
 * dialog pages) that reads the fragment class from the extra {@link QFragment#key}. The boolean
 * overloads start the page on top of an existing host, clearing what lies above it.
 */
public class LauncherFragmentUtils {

    private static final String REQUEST_CODE_KEY = "_SPIDER_REQUESTCODE_";

    private static Intent buildIntent(Activity activity, Class<?> host, Class<? extends QFragment> fragment, Bundle args) {
        Intent intent = new Intent(activity, host);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(QFragment.key, fragment.getName());
        return intent;
    }

    private static void start(Activity activity, Intent intent, int requestCode, boolean clearTop) {
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (requestCode >= 0) {
            intent.putExtra(REQUEST_CODE_KEY, requestCode);
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startFragment(Activity activity, Class<? extends QFragment> fragment, Bundle args) {
        start(activity, buildIntent(activity, LauncherFragmentActivity.class, fragment, args), -1, false);
    }

    public static void startFragment(Activity activity, Class<? extends QFragment> fragment, boolean clearTop) {
        startFragment(activity, fragment, null, clearTop);
    }

    public static void startFragment(Activity activity, Class<? extends QFragment> fragment, Bundle args, boolean clearTop) {
        start(activity, buildIntent(activity, LauncherFragmentActivity.class, fragment, args), -1, clearTop);
    }

    public static void startFragmentForResult(Activity activity, Class<? extends QFragment> fragment, Bundle args, int requestCode) {
        start(activity, buildIntent(activity, LauncherFragmentActivity.class, fragment, args), requestCode, false);
    }

    public static void startFragmentForResult(Activity activity, Class<? extends QFragment> fragment, int requestCode, boolean clearTop) {
        startFragmentForResult(activity, fragment, null, requestCode, clearTop);
    }

    public static void startFragmentForResult(Activity activity, Class<? extends QFragment> fragment, Bundle args, int requestCode, boolean clearTop) {
        start(activity, buildIntent(activity, LauncherFragmentActivity.class, fragment, args), requestCode, clearTop);
    }

    public static void startTransparentFragment(Activity activity, Class<? extends QFragment> fragment, Bundle args) {
        start(activity, buildIntent(activity, TransparentFragmentActivity.class, fragment, args), -1, false);
    }

    public static void startTransparentFragmentForResult(Activity activity, Class<? extends QFragment> fragment, Bundle args, int requestCode) {
        start(activity, buildIntent(activity, TransparentFragmentActivity.class, fragment, args), requestCode, false);
    }

    /** Dialog pages are transparent pages with no enter animation. */
    public static void startDialogFragment(Activity activity, Class<? extends QFragment> fragment, Bundle args) {
        Intent intent = buildIntent(activity, TransparentFragmentActivity.class, fragment, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        start(activity, intent, -1, false);
    }

    public static void startDialogFragmentForResult(Activity activity, Class<? extends QFragment> fragment, Bundle args, int requestCode) {
        Intent intent = buildIntent(activity, TransparentFragmentActivity.class, fragment, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        start(activity, intent, requestCode, false);
    }

    /** Goes back to the fragment host, closing the pages above it, and shows the fragment there. */
    public static void backToFragment(Activity activity, Class<? extends QFragment> fragment, Bundle args) {
        start(activity, buildIntent(activity, LauncherFragmentActivity.class, fragment, args), -1, true);
    }

    /** Goes back to an activity already in the task, closing the pages above it. */
    public static void backToActivity(Activity activity, Class<? extends Activity> target, Bundle args) {
        Intent intent = new Intent(activity, target);
        if (args != null) {
            intent.putExtras(args);
        }
        start(activity, intent, -1, true);
    }
}
