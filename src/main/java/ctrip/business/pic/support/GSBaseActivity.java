/*
 * Base activity for the picture-support screens that adds fragments, dialog views and stacked
 * progress dialogs, and routes back-key presses to visible fragments before the default handling.
 * Each progress dialog shown by the showProcessView overloads is pushed onto
 * mProcessDialogFragments, and removeProcessView dismisses and pops the newest one, so calls must
 * be paired in last-in-first-out order. Back presses and the back key both go through
 * triggeredFragmentOnBackKeyPressed, which asks fragments from the last one down whether they
 * consume the event. Every non-trivial method first asks PatchProxy whether a patch handles the
 * call and returns at once when it does.
 */
package ctrip.business.pic.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.base.component.dialog.CtripBaseDialogFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.ViewInDialogFragment;
import ctrip.baselibs.baseui.R;
import ctrip.business.pic.album.utils.CheckDoubleClick;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;
import java.util.Stack;

public class GSBaseActivity extends CtripBaseActivity {
    /**
     * Open progress dialogs, newest on top; filled only by the two showProcessView overloads that
     * build a dialog and drained only by removeProcessView.
     */
    private Stack<CtripProcessDialogFragmentV2> mProcessDialogFragments;
    public static ChangeQuickRedirect changeQuickRedirect;

    public GSBaseActivity() {
        this.mProcessDialogFragments = new Stack<>();
    }

    /**
     * Sets the activity's fragment container layout first, then hands the first fragment to the
     * exchange controller under its class name as tag, so the container must exist before the
     * fragment is added.
     */
    public void initFragment(GSBaseFragment initFragment) {
        if (PatchProxy.proxy(new Object[]{initFragment}, this, changeQuickRedirect, false, 41118, new Class[]{GSBaseFragment.class}).isSupported) {
            return;
        }
        FragmentUtil.setContentView(this);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), initFragment, initFragment.getClass().getName());
    }

    /**
     * Wraps addView in a new dialog fragment: backable feeds setCancleable and canable feeds
     * setSpaceable. The layout params are applied to the view itself, and a view implementing
     * ViewInDialogFragment gets a reference to the fragment that holds it.
     */
    public void addChildDialogView(View addView, boolean backable, boolean canable, ViewGroup.LayoutParams layoutParams) {
        Object[] objArr = {addView, new Byte(backable ? (byte) 1 : 0), new Byte(canable ? (byte) 1 : 0), layoutParams};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 41119, new Class[]{View.class, cls, cls, ViewGroup.LayoutParams.class}).isSupported) {
            return;
        }
        CtripBaseDialogFragment ctripBaseDialogFragment = new CtripBaseDialogFragment();
        ctripBaseDialogFragment.setCancleable(backable);
        ctripBaseDialogFragment.setSpaceable(canable);
        ctripBaseDialogFragment.setCtripContextView(addView, R.id.load_layout_dail_btn);
        addView.setLayoutParams(layoutParams);
        if (addView instanceof ViewInDialogFragment) {
            ((ViewInDialogFragment) addView).setBaseDialogFragment(ctripBaseDialogFragment);
        }
        // Added with no tag and with fade animations for both the enter/exit and the pop-back
        // pair; commitAllowingStateLoss lets this run even after the activity state has been
        // saved, at the risk that the add is not restored.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out, R.anim.common_fade_in, R.anim.common_fade_out).add(ctripBaseDialogFragment, (String) null).commitAllowingStateLoss();
    }

    public void removeTopChild() {
    }

    /**
     * Delegates to FragmentUtil, which decides what the top fragment is for this activity.
     */
    public void removeTopFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41125, new Class[0]).isSupported) {
            return;
        }
        FragmentUtil.removeTopFragment(this);
    }

    public void initView() {
    }

    /**
     * Empty or null stack is a no-op, so extra calls are harmless. The top dialog is dismissed
     * before it is popped, so the reference stays on the stack until the dismiss call has been
     * made.
     */
    public void removeProcessView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41120, new Class[0]).isSupported) {
            return;
        }
        Stack<CtripProcessDialogFragmentV2> stack = this.mProcessDialogFragments;
        if (stack != null && !stack.isEmpty()) {
            this.mProcessDialogFragments.peek().dismiss();
            this.mProcessDialogFragments.pop();
        }
    }

    /**
     * Convenience form that forwards to the seven-argument overload with a null second listener,
     * keeping onClickListener as the compatibility callback.
     */
    public void showProcessView(boolean backable, String bussinessCode, boolean cancel, boolean spaceAllowCancel, String text, View.OnClickListener onClickListener) {
        Object[] objArr = {new Byte(backable ? (byte) 1 : 0), bussinessCode, new Byte(cancel ? (byte) 1 : 0), new Byte(spaceAllowCancel ? (byte) 1 : 0), text, onClickListener};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 41121, new Class[]{cls, String.class, cls, cls, String.class, View.OnClickListener.class}).isSupported) {
            return;
        }
        showProcessView(backable, bussinessCode, cancel, spaceAllowCancel, text, (View.OnClickListener) null, onClickListener);
    }

    /**
     * Builds a PROGRESS dialog model from the flags and text, passes it to the dialog fragment
     * through a Bundle, shows it and records it on the stack. Example: showProcessView(true,
     * "code", false, true, "Loading", null, cb) gives a dialog that is backable and
     * space-cancelable in the model, but setCancelable(false) on the fragment itself.
     */
    public void showProcessView(boolean backable, String bussinessCode, boolean cancel, boolean spaceAllowCancel, String text, View.OnClickListener cancelListener, View.OnClickListener compatibilityCallback) {
        Object[] objArr = {new Byte(backable ? (byte) 1 : 0), bussinessCode, new Byte(cancel ? (byte) 1 : 0), new Byte(spaceAllowCancel ? (byte) 1 : 0), text, cancelListener, compatibilityCallback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Boolean.TYPE;
        Class cls2 = Boolean.TYPE;
        Class cls3 = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 41122, new Class[]{cls, String.class, cls2, cls3, String.class, View.OnClickListener.class, View.OnClickListener.class}).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
        ctripDialogExchangeModelBuilder.setBackable(backable).setSpaceable(spaceAllowCancel).setDialogContext(text).setCompatibilityCancelListener(compatibilityCallback);
        // The builder, not a built model, is stored under this key, so the dialog fragment must
        // read the same key and type.
        bundle.putSerializable("CtripHDBaseDialogFragment", ctripDialogExchangeModelBuilder);
        CtripProcessDialogFragmentV2 instance = CtripProcessDialogFragmentV2.getInstance(bundle);
        instance.setCancelable(cancel);
        // The business code is written straight onto the fragment field so later code can tell
        // which request this dialog belongs to.
        instance.mBussinessCode = bussinessCode;
        // The single-button callback is only set when a compatibility callback exists; it then
        // forwards the click with a null view, so the listener must not rely on its View argument.
        if (compatibilityCallback != null) {
            instance.setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSingleBtnClick(String dialogCode) {
                    if (PatchProxy.proxy(new Object[]{dialogCode}, this, changeQuickRedirect, false, 41133, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    compatibilityCallback.onClick(null);
                }
            });
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Every progress dialog shares the tag "CtripProcessDialog", so a tag lookup cannot tell
        // stacked dialogs apart; the stack is what keeps them in order.
        beginTransaction.add((Fragment) instance, "CtripProcessDialog");
        beginTransaction.commitAllowingStateLoss();
        // Pushed after the commit call; removeProcessView later pops in reverse order of these
        // pushes.
        this.mProcessDialogFragments.push(instance);
    }

    /**
     * Same as the six-argument form but with bussinessCancel; forwards to the eight-argument
     * overload with a null second listener.
     */
    public void showProcessView(boolean backable, String bussinessCode, boolean cancel, boolean bussinessCancel, boolean spaceAllowCancel, String message, View.OnClickListener compatibilityCallback) {
        Object[] objArr = {new Byte(backable ? (byte) 1 : 0), bussinessCode, new Byte(cancel ? (byte) 1 : 0), new Byte(bussinessCancel ? (byte) 1 : 0), new Byte(spaceAllowCancel ? (byte) 1 : 0), message, compatibilityCallback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 41123, new Class[]{cls, String.class, cls, cls, cls, String.class, View.OnClickListener.class}).isSupported) {
            return;
        }
        showProcessView(backable, bussinessCode, cancel, bussinessCancel, spaceAllowCancel, message, (View.OnClickListener) null, compatibilityCallback);
    }

    /**
     * Mirrors the seven-argument overload, adding the bussinessCancel flag to the model through
     * setBussinessCancleable; the rest of the setup, callback wiring and stack push is the same.
     */
    public void showProcessView(boolean backable, String bussinessCode, boolean cancel, boolean bussinessCancel, boolean spaceAllowCancel, String message, View.OnClickListener confirmListener, View.OnClickListener compatibilityCallback) {
        Object[] objArr = {new Byte(backable ? (byte) 1 : 0), bussinessCode, new Byte(cancel ? (byte) 1 : 0), new Byte(bussinessCancel ? (byte) 1 : 0), new Byte(spaceAllowCancel ? (byte) 1 : 0), message, confirmListener, compatibilityCallback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Boolean.TYPE;
        Class cls2 = Boolean.TYPE;
        Class cls3 = Boolean.TYPE;
        Class cls4 = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 41124, new Class[]{cls, String.class, cls2, cls3, cls4, String.class, View.OnClickListener.class, View.OnClickListener.class}).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
        ctripDialogExchangeModelBuilder.setBackable(backable).setSpaceable(spaceAllowCancel).setBussinessCancleable(bussinessCancel).setDialogContext(message).setCompatibilityCancelListener(compatibilityCallback);
        bundle.putSerializable("CtripHDBaseDialogFragment", ctripDialogExchangeModelBuilder);
        CtripProcessDialogFragmentV2 instance = CtripProcessDialogFragmentV2.getInstance(bundle);
        instance.setCancelable(cancel);
        instance.mBussinessCode = bussinessCode;
        if (compatibilityCallback != null) {
            instance.setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSingleBtnClick(String dialogCode) {
                    if (PatchProxy.proxy(new Object[]{dialogCode}, this, changeQuickRedirect, false, 41134, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    compatibilityCallback.onClick(null);
                }
            });
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add((Fragment) instance, "CtripProcessDialog");
        beginTransaction.commitAllowingStateLoss();
        this.mProcessDialogFragments.push(instance);
    }

    /**
     * super.onCreate runs before initView, so subclasses overriding initView can rely on the base
     * activity being created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41126, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * After the normal handling, the result is also passed to ActivityStarter so requests started
     * through it receive their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] objArr = {new Integer(requestCode), new Integer(resultCode), data};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Integer.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 41127, new Class[]{cls, cls, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        ActivityStarter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always reports true in this class.
     */
    public boolean isImageLoaderStop() {
        return true;
    }

    /**
     * A key press that arrives as a fast repeat is swallowed and reported as handled. Only the
     * back key is offered to fragments; if none consumes it, or for any other key, the event falls
     * through to the parent activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Object[] objArr = {new Integer(keyCode), event};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Integer.TYPE;
        Class<KeyEvent> cls2 = KeyEvent.class;
        // Stays false for keys other than back, so they skip straight to the parent handling.
        boolean z = false;
        PatchProxyResult result = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 41128, new Class[]{cls, cls2});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (CheckDoubleClick.isFastDoubleClick()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            z = triggeredFragmentOnBackKeyPressed();
        }
        if (z) {
            return true;
        }
        boolean onKeyDown = super.onKeyDown(keyCode, event);
        return onKeyDown;
    }

    /**
     * Walks the fragment list from the last entry to the first. Returns false at the first
     * fragment that is not visible, so fragments below a hidden one are never asked; returns true
     * as soon as a visible OnBackFragmentListener returns true from onBack. Example: with list [A
     * visible, B visible listener returning false], B is asked, then A, and the result is false
     * unless A consumes it.
     */
    public boolean triggeredFragmentOnBackKeyPressed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41129, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        List<Fragment> allFragments = CtripFragmentExchangeController.getAllFragments(this);
        if (allFragments != null && !allFragments.isEmpty()) {
            for (int size = allFragments.size() - 1; size >= 0; size--) {
                Fragment fragment = allFragments.get(size);
                if (!fragment.isVisible()) {
                    return false;
                } else if ((fragment instanceof OnBackFragmentListener) && ((OnBackFragmentListener) fragment).onBack()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shares the fragment check with onKeyDown; the default back behaviour runs only when no
     * fragment consumed the press.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41131, new Class[0]).isSupported) {
            return;
        }
        if (triggeredFragmentOnBackKeyPressed()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41130, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
    }

    /**
     * Uses the application context from FoundationContextHolder to reach the input method service,
     * so it works with views from any window. Null arguments are skipped; every non-null argument
     * must be a View, otherwise the cast fails.
     */
    public void hideInputMethodWindows(Object... views) {
        if (PatchProxy.proxy(new Object[]{views}, this, changeQuickRedirect, false, 41132, new Class[]{Object[].class}).isSupported) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) FoundationContextHolder.getContext().getSystemService("input_method");
        for (Object obj : views) {
            if (obj != null) {
                // Flag 0 hides the soft keyboard unconditionally for the window that holds this
                // view.
                inputMethodManager.hideSoftInputFromWindow(((View) obj).getWindowToken(), 0);
            }
        }
    }
}
