/*
 * Shows and hides a blocking progress dialog through CtripDialogManager. The last shown fragment
 * is kept so that dismiss can close it. Showing works only when the activity is a
 * FragmentActivity; for any other activity the call does nothing.
 */
package ctrip.base.ui.imageeditor.styleimpl.loading;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;

public class CLoading implements ILoading {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the fragment from the latest show; dismiss closes it but never clears the reference,
     * so later dismiss calls reach the same fragment again.
     */
    private CtripBaseDialogFragmentV2 mLoadingFragment;

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34073, new Class[0]).isSupported) {
            return;
        }
        if (mLoadingFragment != null) {
            mLoadingFragment.dismissSelf();
        }
    }

    @Override
    public void show(Activity activity, LoadingConfig config) {
        if (PatchProxy.proxy(new Object[]{activity, config}, this, changeQuickRedirect, false, 34072, new Class[]{Activity.class, LoadingConfig.class}).isSupported) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            String title = config != null ? config.title : "";
            // Closes any loading this instance already shows before building a new one, so a
            // second show replaces the first instead of stacking it.
            dismiss();
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "ImagesEditor");
            // The backable, business-cancelable and spaceable flags are all turned off; a null
            // config or empty title leaves the builder's default content text.
            builder.setBackable(false).setBussinessCancleable(false).setSpaceable(false);
            if (!TextUtils.isEmpty(title)) {
                builder.setDialogContext(title);
            }
            FragmentActivity fragmentActivity = ((FragmentActivity) activity);
            mLoadingFragment = CtripDialogManager.showDialogFragment(fragmentActivity.getSupportFragmentManager(), builder.creat(), null, fragmentActivity);
        }
    }
}
