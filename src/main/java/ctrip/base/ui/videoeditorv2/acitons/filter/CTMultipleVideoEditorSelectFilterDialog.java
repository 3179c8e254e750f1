/*
 * Builds the full-screen dialog that hosts the filter selection view and keeps the editor
 * activity's top menu in step with it. The static create method makes a new filter view and binds
 * it to the dialog, to the activity's player controller and to the activity itself. It then loads
 * the filter map and the previous choice into the view, and registers listeners that hide the top
 * menu on show and restore it on dismiss. The show, dismiss and cancel methods catch and drop any
 * exception from the base Dialog calls, so those failures never reach the caller.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.acitons.filter.data.VideoFilterDataModel;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;

import java.util.List;
import java.util.Map;

/**
 * 视频编辑页面 - 滤镜编辑页面
 */
public class CTMultipleVideoEditorSelectFilterDialog extends Dialog {
    /**
     * Every PatchProxy.proxy call in this class reads this field. When the returned result reports
     * isSupported, the method returns early, handing back the proxied result where a value is
     * expected, instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CTMultipleVideoEditorSelectFilterDialog(@NonNull Context context) {
        super(context, R.style.CTMultipleVideosEditDialogStyle);
    }

    /**
     * The create method sets this field before any listener can run. The manager reads it to get
     * the current selection, so it is null only for a dialog built with the plain constructor.
     */
    public CTMultipleVideoEditorSelectFilterView mContentView;

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34982, new Class[]{}).isSupported) {
            return;
        }
        // Any exception from the base show is caught and discarded, so a failed show never reaches
        // the caller.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34983, new Class[]{}).isSupported) {
            return;
        }
        // Same guard as in show: an exception from the base dismiss is dropped.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34984, new Class[]{}).isSupported) {
            return;
        }
        // Same guard as in show: an exception from the base cancel is dropped.
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    public static CTMultipleVideoEditorSelectFilterDialog create(final CTMultipleVideoEditorActivity activity,
                                                                 Map<String, List<SelectFilterItemModel>> filterModel,
                                                                 VideoFilterDataModel lastFilterModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, filterModel, lastFilterModel}, null, changeQuickRedirect, true, 34981,
                new Class[]{CTMultipleVideoEditorActivity.class, Map.class, VideoFilterDataModel.class});
        if (result.isSupported) {
            return (CTMultipleVideoEditorSelectFilterDialog) result.result;
        }
        // The view is created with the activity as its context and stored on the dialog, so both
        // onShow and the manager can reach it later.
        final CTMultipleVideoEditorSelectFilterDialog dialog = new CTMultipleVideoEditorSelectFilterDialog(activity);
        final CTMultipleVideoEditorSelectFilterView contentView =
                new CTMultipleVideoEditorSelectFilterView(activity);
        dialog.mContentView = contentView;
        contentView.bindDialogAndPlayer(dialog, activity.getPlayerController(), activity);
        // The data is loaded before the view is attached and shown, so the filter list and the
        // default selection are already in place when onDialogShow fires.
        contentView.setFilterVideoData(filterModel, lastFilterModel);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Touching outside the dialog or pressing back both cancel it, and a cancel ends in
        // dismiss, so the dismiss listener restores the top menu on every close path.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 34985, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                // This undoes the hiding done in onShow. It runs for each dismiss, including the
                // one triggered from the view's blank top area.
                activity.setTopMenuViewShow(true);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 34986, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                // 隐藏top menu
                activity.setTopMenuViewShow(false);
                // 通知view
                contentView.onDialogShow();
            }
        });

        // Window settings are applied after setContentView. setLayout(-1, -1) is MATCH_PARENT in
        // both directions, matching the content's layout params, with the window anchored to the
        // bottom and using the dialog animation style.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleVideosEditDialogAnimation);
        window.setLayout(-1, -1);
        return dialog;
    }


}
