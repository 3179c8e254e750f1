/*
 * Base fragment that sets up an optional presenter, a Handler and a state bundle in onCreate,
 * builds a layout with a hidden title bar on top, and finishes its host activity with or without
 * an exit animation. Almost every method first asks PatchProxy whether a loaded patch replaces it;
 * when isSupported is true the patch has handled the call and the body below is skipped. Loading
 * dialogs are UCProgressDialogFragment instances added to the host activity's fragment manager
 * under a string tag and found again by that tag to dismiss them. The NetworkListener callbacks
 * drive those dialogs, using the request param's toString as the tag.
 */
package com.elvalio.atom.uc.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.home.base.QFragment;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.TitleBarCenterItem;
import com.elvalio.atom.uc.common.views.TitleBarNew;
import com.elvalio.atom.uc.common.views.TitleBarNewItem;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.AnimUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * T is the presenter type that createPresenter returns and onCreate attaches to this view.
 */
public abstract class UCBaseFragment<T extends IPresenter> extends QFragment implements View.OnClickListener, NetworkListener {

    /**
     * Consulted by every PatchProxy.proxy call in this class; each anonymous class below declares
     * its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lets only the first onStart run the entry animation, so returning from the background does
     * not replay it.
     */
    private boolean isFirstOnStart = true;
    protected TitleBarNew mTitleBar;
    public static final String MERGED_TAG = "MERGED_DIALOG_TAG";
    public static final int RESULT_OK = -1;
    public static final String WEBVIEW_TITLE = "title";

    private Animation.AnimationListener finishAnimationListener;
    protected UCProgressDialogFragment progressDialog;
    private boolean mIsNoAnimation = false;
    /**
     * True only while showLoading is committing a new dialog, so a second run cannot add a
     * duplicate in that window.
     */
    private boolean mDialogGenerating = false;

    public void setTitleBar(String Title, boolean isAutoImmersiveStatusBar, TitleBarNewItem... rightItem) {
        // If a patch handles this call, the body is skipped; the boolean is passed boxed as a
        // Byte.
        if (PatchProxy.proxy(new Object[]{Title, new Byte(isAutoImmersiveStatusBar ? (byte) 1 : (byte) 0), rightItem}, this, changeQuickRedirect, false, 1598, new Class[]{String.class, Boolean.TYPE, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        // A new center item is built on every call from the given title.
        TitleBarCenterItem titleBarCenterItem = new TitleBarCenterItem(getActivity());
        titleBarCenterItem.setContent(Title);
        titleBarCenterItem.requestRelayout();
        // mTitleBar is only assigned in onCreateViewWithTitleBar, so that method must have built
        // the view before any setTitleBar call.
        mTitleBar.setTitleBar(isAutoImmersiveStatusBar, titleBarCenterItem, rightItem);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the overload above, but also passes left-side items to the title bar.
     */
    public void setTitleBar(String Title, TitleBarNewItem[] leftItem, boolean isAutoImmersiveStatusBar, TitleBarNewItem... rightItem) {
        if (PatchProxy.proxy(new Object[]{Title, leftItem, new Byte(isAutoImmersiveStatusBar ? (byte) 1 : (byte) 0), rightItem}, this, changeQuickRedirect, false, 1599, new Class[]{String.class, TitleBarNewItem[].class, Boolean.TYPE, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        TitleBarCenterItem titleBarCenterItem = new TitleBarCenterItem(getActivity());
        titleBarCenterItem.setContent(Title);
        titleBarCenterItem.requestRelayout();
        mTitleBar.setTitleBar(isAutoImmersiveStatusBar, leftItem, titleBarCenterItem, rightItem);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    protected Bundle myBundle;
    protected Handler mHandler;
    protected T mPresenter;

    @Nullable
    protected T createPresenter() {
        return null;
    }

    /**
     * Handed to the Handler built in onCreate; null means messages go only to the Handler's own
     * handleMessage.
     */
    public Handler.Callback genCallback() {
        return null;
    }

    /**
     * Read once, when onCreateViewWithTitleBar builds the title bar.
     */
    public boolean isAutoImmersiveStatusBar() {
        return true;
    }

    public void hideSoftInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1600, new Class[0]).isSupported) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the focused view, so nothing is hidden when no view has
            // focus.
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public boolean forceCancelOnDestory() {
        return true;
    }

    @Override
    public void showToast(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1601, new Class[]{String.class}).isSupported) {
            return;
        }
        ToastMaker.showToast(str);
    }

    @Override
    public void showToast(int iStrResId) {
        if (PatchProxy.proxy(new Object[]{new Integer(iStrResId)}, this, changeQuickRedirect, false, 1602, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Resolves the resource id to text and reuses the String overload.
        showToast(getString(iStrResId));
    }

    @Override
    public void qShowAlertMessage(String sTitle, String sMessage) {
        // Returns early while detached, because the dialog builder needs the activity as its
        // context.
        if (PatchProxy.proxy(new Object[]{sTitle, sMessage}, this, changeQuickRedirect, false, 1605, new Class[]{String.class, String.class}).isSupported || getActivity() == null) {
            return;
        }
        // A single button with a null listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(sTitle).setMessage(sMessage).setNegativeButton(R.string.pub_pat_sure, (DialogInterface.OnClickListener) null).show();
    }

    @Override
    public void qShowAlertMessage(int iTitleResId, String sMessage) {
        if (PatchProxy.proxy(new Object[]{new Integer(iTitleResId), sMessage}, this, changeQuickRedirect, false, 1603, new Class[]{Integer.TYPE, String.class}).isSupported) {
            return;
        }
        // Delegates to the String overload, which holds the detached check.
        qShowAlertMessage(getString(iTitleResId), sMessage);
    }

    @Override
    public void qShowAlertMessage(EditText inputEdittext, int iTitleResId, String sMessage) {
    }

    @Override
    public void qShowAlertMessage(int iTitleResId, int iMessageResId) {
        if (PatchProxy.proxy(new Object[]{new Integer(iTitleResId), new Integer(iMessageResId)}, this, changeQuickRedirect, false, 1604, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        qShowAlertMessage(getString(iTitleResId), getString(iMessageResId));
    }

    @Override
    public void qStartActivity(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 1606, new Class[]{Intent.class}).isSupported) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> clazz) {
        if (PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 1607, new Class[]{Class.class}).isSupported) {
            return;
        }
        qStartActivity(clazz, null);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> clazz, Bundle args) {
        if (PatchProxy.proxy(new Object[]{clazz, args}, this, changeQuickRedirect, false, 1608, new Class[]{Class.class, Bundle.class}).isSupported) {
            return;
        }
        // Extras are copied only when args is non-null; the class is resolved against the host
        // activity.
        Intent intent = new Intent();
        if (args != null) {
            intent.putExtras(args);
        }
        intent.setClass(getActivity(), clazz);
        startActivity(intent);
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> clazz, Bundle args, int requestCode) {
        if (PatchProxy.proxy(new Object[]{clazz, args, new Integer(requestCode)}, this, changeQuickRedirect, false, 1609, new Class[]{Class.class, Bundle.class, Integer.TYPE}).isSupported) {
            return;
        }
        Intent intent = new Intent();
        if (args != null) {
            intent.putExtras(args);
        }
        intent.setClass(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void qBackForResult(int resultCode, Bundle data) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode), data}, this, changeQuickRedirect, false, 1610, new Class[]{Integer.TYPE, Bundle.class}).isSupported) {
            return;
        }
        // A null data bundle still sets the result, just with an intent that has no extras.
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // The keyboard is hidden before the result is set and the activity finishes.
        hideSoftInput();
        getActivity().setResult(resultCode, intent);
        finishWithAnimation();
    }

    @Override
    public boolean onBackPressed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1611, new Class[0]);
        if (proxy.isSupported) {
            // A patched onBackPressed supplies its own boxed Boolean answer.
            return ((Boolean) proxy.result).booleanValue();
        }
        hideSoftInput();
        finishWithAnimation();
        // Returns false after starting the finish, whether or not an exit animation runs.
        return false;
    }

    public void qBackToHome() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1612, new Class[0]).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), UCHomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities that sit above an existing home activity
        // in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 536870912);
        startActivity(intent);
        // The current activity also finishes, with or without its exit animation.
        finishWithAnimation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1592, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Every host except UCHomeActivity has its activity transition cleared.
        if (!(getActivity() instanceof UCHomeActivity)) {
            AnimUtils.clearActivityAnimation(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1593, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The presenter and handler exist before the bundle is chosen; attachView runs before
        // createData so createData can already reach this view.
        mPresenter = createPresenter();
        mHandler = new Handler(genCallback());
        // Saved state wins over arguments: on first creation savedInstanceState is null and the
        // arguments are used, while after recreation the saved bundle is used. If both are null,
        // an empty Bundle is used, so createData never receives null.
        myBundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        if (mPresenter != null) {
            mPresenter.attachView(this);
            mPresenter.createData(myBundle);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 1595, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        // Maps show and hide changes onto the onShow and onHide hooks.
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    public void onHide() {
    }

    public void onShow() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1596, new Class[0]).isSupported) {
            return;
        }
        // The view is detached and pending handler work is dropped, so no queued message reaches a
        // destroyed fragment.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1594, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        // Only the first start animates; the flag is cleared after every start.
        if (isFirstOnStart) {
            startWithAnimation();
        }
        isFirstOnStart = false;
    }

    @Override
    public void onFail(Throwable t, String code, String message) {
    }

    @Override
    public void onNetError() {
    }

    @Override
    public void showLoading(String text, final String tag) {
        if (PatchProxy.proxy(new Object[]{text, tag}, this, changeQuickRedirect, false, 1615, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        final String content = text;
        // Posted even on the main thread, so the commit below never runs inside a fragment state
        // change (a request sent from onActivityCreated); hideLoading is posted too and stays after it.
        ThreadUtils.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override  // java.lang.Runnable
            public void run() {
                // Each run re-checks that the activity exists and is neither destroyed nor
                // finishing, because the post may run after the fragment has left.
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1619, new Class[0]).isSupported && UCBaseFragment.this.getActivity() != null && !UCBaseFragment.this.getActivity().isDestroyed() && !UCBaseFragment.this.getActivity().isFinishing()) {
                    // Looked up in the activity's fragment manager, so a tag is shared by all
                    // fragments of that activity.
                    UCProgressDialogFragment dialog = (UCProgressDialogFragment) UCBaseFragment.this.getActivity().getSupportFragmentManager().findFragmentByTag(tag);
                    // Empty listener; the dialog is created non-cancellable below.
                    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override  // android.content.DialogInterface.OnCancelListener
                        public void onCancel(DialogInterface dialog) {
                        }
                    };
                    // A null or empty text, for example "", falls back to the uc_loading_view_text
                    // string.
                    String message = TextUtils.isEmpty(content) ? UCBaseFragment.this.getResources().getString(R.string.uc_loading_view_text) : content;
                    // If a dialog already has this tag, nothing happens and its message is not
                    // updated.
                    if (dialog == null) {
                        // guards against adding a second dialog while one is being committed
                        if (UCBaseFragment.isDialogGenerating(UCBaseFragment.this)) {
                            return;
                        }
                        // commitNowAllowingStateLoss runs the add synchronously, even after state
                        // is saved, so the flag is cleared only once the dialog is actually in the
                        // manager.
                        UCBaseFragment.setDialogGenerating(UCBaseFragment.this, true);
                        UCProgressDialogFragment fragment = UCProgressDialogFragment.newInstance(message, false, listener);
                        FragmentTransaction ft = UCBaseFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(fragment, tag);
                        ft.commitNowAllowingStateLoss();
                        UCBaseFragment.setDialogGenerating(UCBaseFragment.this, false);
                    }
                }
            }
        });
    }

    /**
     * Static accessors used by the anonymous Runnable in showLoading.
     */
    static boolean isDialogGenerating(UCBaseFragment instance) {
        return instance.mDialogGenerating;
    }

    static void setDialogGenerating(UCBaseFragment instance, boolean state) {
        instance.mDialogGenerating = state;
    }

    @Override
    public void hideLoading(final String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 1616, new Class[]{String.class}).isSupported) {
            return;
        }
        ThreadUtils.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override  // java.lang.Runnable
            public void run() {
                // Same liveness checks as in showLoading before touching the fragment manager.
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1620, new Class[0]).isSupported && UCBaseFragment.this.getActivity() != null && !UCBaseFragment.this.getActivity().isDestroyed() && !UCBaseFragment.this.getActivity().isFinishing()) {
                    FragmentManager manager = UCBaseFragment.this.getActivity().getSupportFragmentManager();
                    if (manager != null) {
                        UCProgressDialogFragment dialog = (UCProgressDialogFragment) manager.findFragmentByTag(tag);
                        // An unknown tag finds no dialog, so the call does nothing.
                        if (dialog != null) {
                            try {
                                // Dismiss errors are caught and printed instead of thrown.
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public void setNoAnimation(boolean isNoAnimation) {
        // Disables both the entry and exit animations; to skip the entry animation it must be set
        // before the first onStart.
        this.mIsNoAnimation = isNoAnimation;
    }

    public View onCreateViewWithTitleBar(LayoutInflater inflater, int resLayout) {
        // A patch may supply the whole view; otherwise the method returns null while no context is
        // attached.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, new Integer(resLayout)}, this, changeQuickRedirect, false, 1597, new Class[]{LayoutInflater.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (View) proxy.result;
        } else if (getContext() == null) {
            return null;
        } else {
            LinearLayout relativeLayout = new LinearLayout(getContext());
            relativeLayout.setOrientation(1);
            // The title bar is created here, before setTitleBar can be used, and reads
            // isAutoImmersiveStatusBar once.
            this.mTitleBar = new TitleBarNew(getContext());
            this.mTitleBar.setAdaptImmersiveStatusBar(isAutoImmersiveStatusBar());
            // The title bar is added first, so it sits above the inflated content.
            relativeLayout.addView(this.mTitleBar, -1, -2);
            // The layout is inflated without a parent, so the root's XML layout params are ignored
            // and the sizes passed to addView apply.
            relativeLayout.addView(inflater.inflate(resLayout, (ViewGroup) null, false), -1, -1);
            // Stays hidden until a setTitleBar call makes it visible.
            this.mTitleBar.setVisibility(View.GONE);
            return relativeLayout;
        }
    }

    /**
     * The default null disables both the entry and exit animations.
     */
    public View getContentViewForAnimation() {
        return null;
    }

    public void onDestroyAnimStart(Animation animation) {
    }

    private void finishWithAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1614, new Class[0]).isSupported) {
            return;
        }
        // With no animated view, or with animations turned off, the activity finishes at once with
        // no transition.
        if (getContentViewForAnimation() == null || this.mIsNoAnimation) {
            if (getActivity() != null) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                return;
            }
            return;
        }
        // The listener is created only once; after that, later calls do nothing, so repeated back
        // presses do not restart the animation or finish twice.
        if (this.finishAnimationListener == null) {
            this.finishAnimationListener = new Animation.AnimationListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationStart(Animation animation) {
                    if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1617, new Class[]{Animation.class}).isSupported) {
                        // Lets subclasses react when the exit animation begins.
                        UCBaseFragment.this.onDestroyAnimStart(animation);
                    }
                }

                public void onAnimationEnd(Animation arg0) {
                    if (!PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 1618, new Class[]{Animation.class}).isSupported) {
                        // When the 200 ms exit animation ends, the view is hidden and the activity
                        // finishes with no transition.
                        UCBaseFragment.this.getContentViewForAnimation().setVisibility(View.GONE);
                        UCBaseFragment.this.getActivity().finish();
                        UCBaseFragment.this.getActivity().overridePendingTransition(0, 0);
                    }
                }
            };
            AnimUtils.runViewAnimation(getContentViewForAnimation(), false, 200, this.finishAnimationListener);
        }
    }

    private void startWithAnimation() {
        // Runs a 300 ms entry animation only if there is a content view and animations are
        // enabled.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1613, new Class[0]).isSupported && getContentViewForAnimation() != null && !this.mIsNoAnimation) {
            AnimUtils.runViewAnimation(getContentViewForAnimation(), true, 300, null);
        }
    }

    /** The activity hosting this fragment (null while detached). */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /** Receives the stages of the patch-network requests this fragment sends (NetDispatcher). */
    protected PatchTaskCallback taskCallback = new PatchTaskCallback(this);

    /** Blocking requests show a loading dialog tagged with the param; see showLoading. */
    public void onShowProgress(NetworkParam param) {
        // The dialog tag is param.toString(), so start and end must give the same string for the
        // dialog to be found and dismissed.
        showLoading(param.progressMessage, param.toString());
    }

    /**
     * Dismisses the dialog whose tag matches this param's string.
     */
    public void onCloseProgress(NetworkParam param) {
        hideLoading(param.toString());
    }

    @Override
    public void onNetStart(NetworkParam param) {
        // Non-blocking requests show no dialog.
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(NetworkParam param) {
        // Only blocking requests close a dialog here, matching onNetStart.
        if (param.block) {
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Closes regardless of block; for a non-blocking request the tag lookup finds nothing to
        // dismiss.
        onCloseProgress(param);
    }

    @Override
    public void onNetCancel(NetworkParam param) {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    @Override
    public void onCacheHit(NetworkParam param) {
    }
}
