/*
 * Base activity for the album screens: it hides the keyboard, shows one shared progress dialog,
 * and offers back presses to visible fragments before the activity handles them. Each public
 * method first asks PatchProxy whether a patch takes over the call. If isSupported is true, the
 * method returns the patched result; otherwise the body below runs. onKeyDown and onBackPressed
 * both go through triggeredFragmentOnBackKeyPressed and reach the superclass only when no fragment
 * consumes the event. Fragments reach showProcessView and removeProcessView through their host, so
 * the activity owns the dialog field.
 */
package ctrip.business.pic.album.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.pic.album.utils.CheckDoubleClick;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;

/**
 * 系统相册相关基础页面
 */
public class AlbumBaseActivity extends CtripBaseActivity {

    /**
     * Static hook that every PatchProxy check in this class reads when deciding whether a patch
     * replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The latest progress dialog opened by showProcessView; removeProcessView dismisses this
     * instance.
     */
    private CtripProcessDialogFragmentV2 mProcessDialog;

    /**
     * 隐藏键盘
     */
    public void hideInputMethodWindows(Object... views) {
        if (PatchProxy.proxy(new Object[]{views}, this, changeQuickRedirect, false, 40120, new Class[]{Object[].class}).isSupported) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) FoundationContextHolder.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Each argument must be a View or null; nulls are skipped and any other type throws
        // ClassCastException at the cast. A call with no arguments does nothing.
        for (Object view : views) {
            if (view != null) {
                View itemView = (View) view;
                inputMethodManager.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 图片加载器停止
     */
    public boolean isImageLoaderStop() {
        // The base class always reports the loader as stopped.
        return true;
    }

    //===========   回调事件处理 start ==============

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 40115, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40118, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 40116, new Class[]{Integer.TYPE, KeyEvent.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (CheckDoubleClick.isFastDoubleClick()) {
            // A key press that CheckDoubleClick treats as a fast repeat is consumed here, so
            // neither fragments nor the superclass see it.
            return true;
        } else {

            // Back is offered to fragments first, and super.onKeyDown runs only when none of them
            // consumes it.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                boolean retBoolean = triggeredFragmentOnBackKeyPressed();
                if (retBoolean) {
                    return true;
                }
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40119, new Class[0]).isSupported) {
            return;
        }

        // 触发Fragment返回键处理
        boolean retBoolean = triggeredFragmentOnBackKeyPressed();
        // The same fragment walk as in onKeyDown runs first, and super.onBackPressed is reached
        // only when it returns false.
        if (retBoolean) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * 触发 Fragment的OnBack {@link OnBackFragmentListener}
     * 这里处理Activity的返回事件，通常来源于物理Back键，但是也可以显示调用该方法，用于处理。
     */
    public boolean triggeredFragmentOnBackKeyPressed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40117, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null or empty fragment list means nothing can intercept back.
        List<Fragment> allFragments = CtripFragmentExchangeController.getAllFragments(this);
        if (allFragments == null || allFragments.isEmpty()) {
            return false;
        }
        // Walks from the last fragment to the first and stops at the first hidden one, so only the
        // trailing run of visible fragments is asked. Example: for [A visible, B hidden, C
        // visible], C's onBack runs first; if it returns false, B is hidden, so the method returns
        // false without asking A.
        for (int i = allFragments.size() - 1; i >= 0; i--) {
            Fragment fragment = allFragments.get(i);
            if (!fragment.isVisible()) {
                return false;
            }
            // Visible fragments that do not implement OnBackFragmentListener are passed over, and
            // the first onBack that returns true ends the walk with true.
            if ((fragment instanceof OnBackFragmentListener)) {
                boolean retBoolean = ((OnBackFragmentListener) fragment).onBack();
                if (retBoolean) {
                    return true;
                }
            }
        }
        return false;
    }
    //===========   回调事件处理 end ==============

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 40114, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // initView runs right after super.onCreate, so subclasses set up their views by overriding
        // it.
        initView();
    }

    public void initView() {

    }

    //===========   加载相关 start ==============

    /**
     * 显示加载提示框
     */
    public void showProcessView(final boolean backable, final String module, final boolean cancleable, final boolean bussinessCancleable, final boolean spaceable, final String loadingTip, final View.OnClickListener listener) {
        // The booleans are boxed as bytes and the seven parameter types are listed so the patch
        // check sees the full signature.
        Object[] objArr = {Byte.valueOf(backable ? (byte) 1 : (byte) 0), module, Byte.valueOf(cancleable ? (byte) 1 : (byte) 0), Byte.valueOf(bussinessCancleable ? (byte) 1 : (byte) 0), Byte.valueOf(spaceable ? (byte) 1 : (byte) 0), loadingTip, listener};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[7];
        Class cls = Boolean.TYPE;
        clsArr[0] = cls;
        clsArr[1] = String.class;
        clsArr[2] = cls;
        clsArr[3] = cls;
        clsArr[4] = cls;
        clsArr[5] = String.class;
        clsArr[6] = View.OnClickListener.class;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 40112, clsArr).isSupported) {
            return;
        }
        // Any dialog from an earlier call is dismissed first, so a second call replaces the dialog
        // instead of stacking another on top.
        removeProcessView();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "AlbumBaseActivityLoading");
        // The flags configure the dialog before CtripDialogManager shows it on the support
        // fragment manager; the result is cast to CtripProcessDialogFragmentV2.
        builder.setBackable(backable).setBussinessCancleable(bussinessCancleable).setSpaceable(spaceable);
        this.mProcessDialog = (CtripProcessDialogFragmentV2) CtripDialogManager
                .showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
        mProcessDialog.setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSingleBtnClick(String clickType) {
            }
        });

    }

    /**
     * 移除加载提示框
     */
    public void removeProcessView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40113, new Class[0]).isSupported) {
            return;
        }
        // The field is null until the first showProcessView, so an earlier call does nothing.
        if (this.mProcessDialog != null) {
            this.mProcessDialog.dismissSelf();
        }
    }
    //===========   加载相关 end ==============
}
