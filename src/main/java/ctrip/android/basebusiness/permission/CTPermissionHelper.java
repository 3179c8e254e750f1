package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.permission.dialog.CTPermissionTipInfoMode;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the outcome of each one to a callback. The request runs
 * through a headless fragment added to the activity (or to the calling fragment), so no host has to
 * forward onRequestPermissionsResult. Permissions already granted are reported at once without a
 * prompt. Every permission asked for is remembered, so permissionHasBeenRequested can tell a first
 * request from one the user has already answered.
 */
public class CTPermissionHelper {
    private static final String TAG = "CTPermissionHelper";
    private static final String SP_NAME = "ct_permission_requested";
    private static final String FRAGMENT_TAG = "CTPermissionHelper.RequestFragment";
    private static final int REQUEST_CODE = 0x5a1;

    private static final List<CTPermissionTipInfoMode> sTipInfoModes = new ArrayList<>();
    private static boolean sPermissionTipDialogEnable = false;

    /** Receives the outcome of a request. */
    public interface CTPermissionCallback {
        /** The asked permissions and, at the same index, the outcome of each. */
        void onPermissionCallback(String[] permissions, PermissionResult[] grantResults);

        /** The request could not be made, e.g. there was no activity to ask from. */
        default void onPermissionsError(String errMsg, String[] permissions, PermissionResult[] grantResults) {
            LogUtil.e(TAG, "onPermissionsError " + errMsg);
        }
    }

    /** Outcome of one permission. */
    public static class PermissionResult {
        /** PackageManager.PERMISSION_GRANTED (0) or PackageManager.PERMISSION_DENIED (-1). */
        public int grantResult;
        /** Denied with "don't ask again": only the app's settings page can grant it now. */
        public boolean foreverDenied;

        PermissionResult(int grantResult, boolean foreverDenied) {
            this.grantResult = grantResult;
            this.foreverDenied = foreverDenied;
        }
    }

    /** Registers the purpose texts shown while asking for each kind of permission. */
    public static void setCTPermissionTipInfoMode(List<CTPermissionTipInfoMode> tipInfoModes) {
        synchronized (sTipInfoModes) {
            sTipInfoModes.clear();
            if (tipInfoModes != null) {
                sTipInfoModes.addAll(tipInfoModes);
            }
        }
    }

    /** Turns showing the purpose texts on or off. */
    public static void setPermissionTipDialogEnable(boolean enable) {
        sPermissionTipDialogEnable = enable;
    }

    /** Whether this app has ever asked for the permission. */
    public static boolean permissionHasBeenRequested(String permission) {
        SharedPreferences sp = getRequestedPrefs(FoundationContextHolder.getContext());
        return sp != null && sp.getBoolean(permission, false);
    }

    public static void requestPermissions(Activity activity, String[] permissions, CTPermissionCallback callback) {
        requestPermissions(activity, permissions, false, callback);
    }

    /**
     * Asks for the permissions from the activity.
     *
     * @param neverNotice true to ask without showing the registered purpose text
     */
    public static void requestPermissions(Activity activity, String[] permissions, boolean neverNotice, CTPermissionCallback callback) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            reportError(callback, "activity is null, finishing or not a FragmentActivity", permissions);
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        request(fragmentActivity, fragmentActivity.getSupportFragmentManager(), permissions, neverNotice, callback);
    }

    public static void requestPermissionsByFragment(Fragment fragment, String[] permissions, CTPermissionCallback callback) {
        requestPermissionsByFragment(fragment, permissions, false, callback);
    }

    /** Asks for the permissions from the fragment's activity. */
    public static void requestPermissionsByFragment(Fragment fragment, String[] permissions, boolean neverNotice, CTPermissionCallback callback) {
        if (fragment == null || fragment.getActivity() == null || !fragment.isAdded()) {
            reportError(callback, "fragment is null or not attached", permissions);
            return;
        }
        request(fragment.getActivity(), fragment.getChildFragmentManager(), permissions, neverNotice, callback);
    }

    private static void request(FragmentActivity activity, FragmentManager fragmentManager, String[] permissions,
                                boolean neverNotice, CTPermissionCallback callback) {
        if (permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onPermissionCallback(new String[0], new PermissionResult[0]);
            }
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allGranted(activity, permissions)) {
            deliver(activity, permissions, null, callback);
            return;
        }
        if (fragmentManager.isStateSaved()) {
            reportError(callback, "fragment manager state already saved", permissions);
            return;
        }
        markRequested(activity, permissions);
        if (!neverNotice) {
            showTip(activity, permissions);
        }
        RequestFragment requestFragment = new RequestFragment();
        requestFragment.permissions = permissions;
        requestFragment.callback = callback;
        fragmentManager.beginTransaction().add(requestFragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Reports the outcome; grantResults null means "read the current state". */
    private static void deliver(Activity activity, String[] permissions, int[] grantResults, CTPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        PermissionResult[] results = new PermissionResult[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            int grant = grantResults != null && i < grantResults.length ? grantResults[i]
                    : ContextCompat.checkSelfPermission(activity, permissions[i]);
            // Denied after being asked, and the system no longer offers its prompt.
            boolean foreverDenied = grant != PackageManager.PERMISSION_GRANTED
                    && permissionHasBeenRequested(permissions[i])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            results[i] = new PermissionResult(grant, foreverDenied);
        }
        callback.onPermissionCallback(permissions, results);
    }

    private static void reportError(CTPermissionCallback callback, String errMsg, String[] permissions) {
        LogUtil.e(TAG, errMsg);
        if (callback == null) {
            return;
        }
        String[] asked = permissions != null ? permissions : new String[0];
        PermissionResult[] results = new PermissionResult[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = new PermissionResult(PackageManager.PERMISSION_DENIED, false);
        }
        callback.onPermissionsError(errMsg, asked, results);
    }

    private static void showTip(Context context, String[] permissions) {
        if (!sPermissionTipDialogEnable) {
            return;
        }
        StringBuilder tip = new StringBuilder();
        synchronized (sTipInfoModes) {
            for (CTPermissionTipInfoMode mode : sTipInfoModes) {
                if (mode == null || mode.getPermissionType() == null || mode.getTipContent() == null) {
                    continue;
                }
                for (String permission : permissions) {
                    if (mode.getPermissionType().contains(permission)
                            && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        if (tip.length() > 0) {
                            tip.append('\n');
                        }
                        tip.append(mode.getTipContent());
                        break;
                    }
                }
            }
        }
        if (tip.length() > 0) {
            Toast.makeText(context, tip.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private static SharedPreferences getRequestedPrefs(Context context) {
        return context == null ? null : context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void markRequested(Context context, String[] permissions) {
        SharedPreferences sp = getRequestedPrefs(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }

    /** Headless fragment that makes one system request and removes itself when answered. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        CTPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated after the process died: the callback is gone, so there is nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, perms, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (activity == null) {
                return;
            }
            // An empty answer means the request was interrupted; report the current state instead.
            // The answer's own order pairs each permission with its result.
            boolean answered = perms.length > 0 && grantResults.length == perms.length;
            deliver(activity, answered ? perms : permissions, answered ? grantResults : null, callback);
            callback = null;
        }
    }
}
