/*
 * Keeps at most one blocking progress dialog and one modeless dialog alive across the app in two
 * static fields, so every show call first dismisses whatever the field holds and then stores the
 * new dialog. The progress dialog is built through CtripDialogManager on the activity's support
 * fragment manager, and its single button is forwarded to the caller's mask-back callback.
 * clearForActivity drops the stored references for a given activity, without dismissing them, so
 * the static fields stop pointing at dialogs tied to it. Each method first offers the call to the
 * Robust patch hook and returns early when the hook reports it handled it.
 */
package dialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.modules.NativeLoadingModule;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.ModelessDialog;
import ctrip.foundation.util.LogUtil;

public class ProgressDialogHelper {
    /**
     * Robust patch redirect; when it is set and PatchProxy reports a call as supported, that
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared across all activities; only one progress dialog is tracked, so showing a second one
     * replaces the first.
     */
    private static CtripBaseDialogFragmentV2 progressDialog;

    private static ModelessDialog modelessDialog;


    public static void clearForActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 457, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // Compares by identity, so only a dialog whose context is this exact activity instance is
        // forgotten; it is not dismissed here, only unreferenced.
        if (progressDialog != null && progressDialog.getContext() != null && progressDialog.getContext() == activity) {
            progressDialog = null;
        }

        if (modelessDialog != null && modelessDialog.getActivity() != null && modelessDialog.getActivity() == activity) {
            modelessDialog = null;
        }
    }

    public static void dismissModelessDialog(Activity activity, String tag, ReadableMap options, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, tag, options, callback}, null, changeQuickRedirect, true, 461, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Dismisses but keeps the reference, so a later call dismisses the same object again until
        // showModelessDialog replaces it or clearForActivity clears it.
        if (modelessDialog != null) {
            modelessDialog.dismiss();
        }
    }

    public static void showModelessDialog(Activity activity, String tag, ReadableMap options, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, tag, options, callback}, null, changeQuickRedirect, true, 460, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Dismissing the previous dialog may throw; the error is only logged, so the new dialog is
        // still created and shown.
        try {
            if (modelessDialog != null) {
                modelessDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e("error when dismiss old dialog", e);

        }

        modelessDialog = new ModelessDialog(activity);
        modelessDialog.show();
    }


    public static void dismissProgressDialog(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 459, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // Leaves progressDialog set, unlike dismissAndResetProgress.
        if (progressDialog != null) {
            progressDialog.dismissSelf();
        }
    }


    public static void dismissAndResetProgress(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 456, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismissSelf();
            progressDialog = null;
        }
    }


    public static void showClickableProgress(Activity activity, final NativeLoadingModule.ProgressParams progressParams, final NativeLoadingModule.OnMaskBackCallback maskBackCallback) {
        if (PatchProxy.proxy(new Object[]{activity, progressParams, maskBackCallback}, null, changeQuickRedirect, true, 458, new Class[]{Activity.class, NativeLoadingModule.ProgressParams.class, NativeLoadingModule.OnMaskBackCallback.class}).isSupported) {
            return;
        }
        // Uses the non-resetting dismiss, so when the activity is not a FragmentActivity the field
        // still holds the old, dismissed dialog afterwards.
        dismissProgressDialog(activity);
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CLICKABLE_PROGRESS, "progress_crn");
        // The back key cannot close the dialog; whether business code may cancel it and the text
        // shown come from progressParams, which must be non-null because it is read before the
        // FragmentActivity check.
        dialogBuilder.setBackable(false).setBussinessCancleable(progressParams.cancelable).setSpaceable(false).setDialogContext(progressParams.text);
        // For a plain Activity no dialog is shown and nothing is reported back to the caller.
        if (activity instanceof FragmentActivity) {
            progressDialog = CtripDialogManager.showDialogFragment(((FragmentActivity) activity).getSupportFragmentManager(), dialogBuilder.creat(), null, ((FragmentActivity) activity));
            ((CtripProcessDialogFragmentV2) progressDialog).setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // The clicked uri is ignored; the click is reported only as a back action, and
                // only if a callback was supplied.
                public void onSingleBtnClick(String uri) {
                    if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 463, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    if (maskBackCallback != null) {
                        maskBackCallback.onBack();
                    }
                }
            });
        }
    }


    public static void showProgress(Activity activity, final NativeLoadingModule.ProgressParams progressParams, final NativeLoadingModule.OnMaskBackCallback maskBackCallback) {
        if (PatchProxy.proxy(new Object[]{activity, progressParams, maskBackCallback}, null, changeQuickRedirect, true, 455, new Class[]{Activity.class, NativeLoadingModule.ProgressParams.class, NativeLoadingModule.OnMaskBackCallback.class}).isSupported) {
            return;
        }
        // Clears the field as well as dismissing, so if the activity is not a FragmentActivity the
        // helper ends up holding no progress dialog.
        dismissAndResetProgress(activity);
        // Same setup as showClickableProgress except for the PROGRESS type instead of
        // CLICKABLE_PROGRESS.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "progress_crn");
        dialogBuilder.setBackable(false).setBussinessCancleable(progressParams.cancelable).setSpaceable(false).setDialogContext(progressParams.text);
        if (activity instanceof FragmentActivity) {
            progressDialog = CtripDialogManager.showDialogFragment(((FragmentActivity) activity).getSupportFragmentManager(), dialogBuilder.creat(), null, ((FragmentActivity) activity));
            ((CtripProcessDialogFragmentV2) progressDialog).setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onSingleBtnClick(String uri) {
                    if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 462, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    if (maskBackCallback != null) {
                        maskBackCallback.onBack();
                    }
                }
            });
        }
    }
}
