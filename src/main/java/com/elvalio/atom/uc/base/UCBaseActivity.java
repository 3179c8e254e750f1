/*
 * Base activity for pages. It wraps the content in an optional title bar, plays enter and exit
 * transitions chosen by a stored animation type, and keeps its state across recreation. It also
 * ties a presenter to the activity lifecycle, shows and hides tagged progress dialog fragments,
 * and reports network task stages to overridable hooks. onCreate picks one bundle (saved state,
 * else intent extras, else a new empty one), hands it to the presenter, reads the resume flag and
 * animation types from it, then runs the enter animation; finish runs the exit one. The title-bar
 * setters use mTitleBar, which only the wrapping setContentView path creates, so call them after
 * that. Most methods first ask PatchProxy.proxy and skip their body when it reports isSupported.
 */
package com.elvalio.atom.uc.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.TitleBarCenterItem;
import com.elvalio.atom.uc.common.views.TitleBarNew;
import com.elvalio.atom.uc.common.views.TitleBarNewItem;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.AnimUtils;
import com.elvalio.base.util.ViewHelper;
import com.elvalio.base.widget.UCAlertDialog;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * T is the presenter type returned by createPresenter. Implementing IView lets the presenter call
 * the loading, alert, toast and navigation methods below, and implementing NetworkListener lets
 * PatchTaskCallback report request stages to the on* methods at the end.
 */
public abstract class UCBaseActivity<T extends IPresenter> extends CtripBaseActivity implements IView, NetworkListener, View.OnClickListener {
    /**
     * Bundle key for the current animation type. On a fresh start, onCreate reads this key from
     * the intent extras as the previous page's type. onSaveInstanceState writes it into saved
     * state so the current type survives recreation.
     */
    public static final String CUR_ACTIVITY_ANIMATION_TYPE = "curActivityAnimationType";
    private static final String PREV_ACTIVITY_ANIMATION_TYPE = "prevActivityAnimationType";
    public static final String MERGED_TAG = "ACTIVITY_MERGED_DIALOG_TAG";

    /**
     * Animation type values. 0 turns transitions off, 1 slides horizontally and 2 slides
     * vertically; -1 only marks a previous type that was never supplied.
     */
    protected final static int ACTIVITY_ANIMATION_TYPE_NO = 0;
    protected final static int ACTIVITY_ANIMATION_TYPE_LEFT_RIGHT = 1;
    protected final static int ACTIVITY_ANIMATION_TYPE_UP_DOWN = 2;
    private final static int ACTIVITY_ANIMATION_TYPE_UNKNOWN = -1;

    /**
     * Redirect hook handed to PatchProxy.proxy in this class's methods; when the proxy reports
     * isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Handler bound to the main looper. Its handleMessage does nothing, so it serves only for
     * posting Runnables, such as the delayed keyboard request in openSoftinput, and any Message
     * sent to it is ignored.
     */
    public static class MainLooperHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        MainLooperHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
        }
    }

    /**
     * Defaults to left-right. onCreate replaces it from saved state on recreation; on a fresh
     * start it keeps this default unless setCurActivityAnimationType changes it.
     */
    private int curActivityAnimationType = ACTIVITY_ANIMATION_TYPE_LEFT_RIGHT;
    /**
     * Type of the page that came before. It decides whether the up-down animation is skipped,
     * because two stacked up-down pages play no transition between them.
     */
    private int prevActivityAnimationType = ACTIVITY_ANIMATION_TYPE_UNKNOWN;
    /**
     * True from an onCreate that received saved state until the end of the first onResume after
     * it, so resume hooks can tell a recreated page apart.
     */
    protected boolean fromRestore = false;
    /**
     * Read from the bundle in onCreate and saved in onSaveInstanceState, so a recreated page that
     * has already resumed once calls onRegularResume rather than onFirstResume again.
     */
    private boolean mIsFirstResume = true;
    /**
     * Set only while showLoading commits a new dialog fragment, so a second showLoading running in
     * that window returns instead of adding a duplicate.
     */
    private boolean mDialogGenerating = false;

    protected UCProgressDialogFragment progressDialog;
    protected T mPresenter;
    protected Bundle myBundle;
    protected Handler mHandler;
    protected ViewGroup mRoot;
    protected TitleBarNew mTitleBar;

    /**
     * True only for type 0. The redirected result, when supported, is unboxed from a Boolean.
     */
    private boolean isNoAnimation() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1548, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return getCurActivityAnimationType() == ACTIVITY_ANIMATION_TYPE_NO;
    }

    /**
     * Chooses the transition from the current type. Left-right plays the slide-in when in is true
     * and the slide-out otherwise. Up-down clears the animation when the previous type was also
     * up-down; otherwise it slides up from the bottom on enter and down on exit. Example: current
     * 2 with previous 1 and in=true slides up from the bottom, while current 2 with previous 2
     * clears it. Any other value, such as -1, matches no case and changes nothing.
     */
    private void runActivityAnimation(boolean in) {
        // The boolean is passed to the proxy as a Byte of 1 or 0, with Boolean.TYPE in the
        // signature array.
        if (PatchProxy.proxy(new Object[]{new Byte(in ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1550, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        } else if (isNoAnimation()) {
            AnimUtils.clearActivityAnimation(this);
        } else {
            switch (getCurActivityAnimationType()) {
                case ACTIVITY_ANIMATION_TYPE_LEFT_RIGHT:
                    if (in) {
                        AnimUtils.rightToLeftInActivityAnim(this);
                        return;
                    } else {
                        AnimUtils.leftToRightOutActivityAnim(this);
                        return;
                    }
                case ACTIVITY_ANIMATION_TYPE_UP_DOWN:
                    if (prevActivityAnimationType == ACTIVITY_ANIMATION_TYPE_UP_DOWN) {
                        AnimUtils.clearActivityAnimation(this);
                    } else if (in) {
                        AnimUtils.startInFromBottomActivityAnim(this);
                    } else {
                        AnimUtils.finishOutToBottomActivityAnim(this);
                    }
            }
        }
    }

    /**
     * Runs the platform finish, then the exit animation, so every close path through finish, such
     * as qBackForResult and qBackToHome, gets the matching out transition.
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1549, new Class[0]).isSupported) {
            return;
        }
        super.finish();
        runActivityAnimation(false);
    }

    /**
     * Static accessors for the private flag, called from the anonymous Runnable in showLoading.
     */
    static boolean isDialogGenerating(UCBaseActivity ucBaseActivity) {
        return ucBaseActivity.mDialogGenerating;
    }

    static void setDialogGenerating(UCBaseActivity ucBaseActivity, boolean z) {
        ucBaseActivity.mDialogGenerating = z;
    }

    /**
     * Outermost container of the wrapping setContentView path. It is a FrameLayout unless a
     * subclass overrides this, and mRoot is added to it at full size.
     */
    public ViewGroup genRealRootView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1552, new Class[0]);
        if (result.isSupported) {
            return (ViewGroup) result.result;
        }
        return new FrameLayout(this);
    }

    /**
     * Holds the title bar and content in order. The vertical orientation puts the title bar, added
     * first, above the content.
     */
    public ViewGroup genRootView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1551, new Class[0]);
        if (result.isSupported) {
            return (ViewGroup) result.result;
        }
        LinearLayout rootLinearLayout = new LinearLayout(this);
        rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        return rootLinearLayout;
    }

    public int getCurActivityAnimationType() {
        return curActivityAnimationType;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public int getPrevActivityAnimationType() {
        return prevActivityAnimationType;
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. When the page is destroyed or
     * finishing it does nothing, and a tag with no matching fragment is also a no-op.
     */
    @Override
    public void hideLoading(final String tag) {

        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 1577, new Class[]{String.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1591, new Class[0]).isSupported) {
                    return;
                }
                if (!UCBaseActivity.this.isDestroyed() && !UCBaseActivity.this.isFinishing()) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (fragmentManager != null) {
                        // Finds the dialog by the same tag that showLoading used as str2 when
                        // adding it.
                        UCProgressDialogFragment ucProgressDialogFragment = (UCProgressDialogFragment) fragmentManager.findFragmentByTag(tag);
                        if (ucProgressDialogFragment != null) {
                            // An exception from dismiss is printed and dropped, so hiding never
                            // throws to the caller.
                            try {
                                ucProgressDialogFragment.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public void hideSoftInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1575, new Class[0]).isSupported) {
            return;
        }
        // With no focused view the call throws, and the exception is dropped, so this does
        // nothing.
        try {
            ((InputMethodManager) getSystemService("input_method"))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {}
    }

    /**
     * Returns true by default. It controls the status bar work in onPostCreate and is passed to
     * the title bar when it is created.
     */
    public boolean isAutoImmersiveStatusBar() {
        return true;
    }

    /**
     * The order here matters. The presenter is created before the bundle is chosen but is attached
     * and fed only afterwards, so createData sees the final, non-null bundle. The animation types
     * are settled before the enter animation runs.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 1541, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // Copies the subclass's isSwipeBackEnabled answer into the inherited swipe-back field
        // before anything else reads it.
        isSlideSwitch = isSwipeBackEnabled();
        ImmersiveStatusBarUtils.initWindowSettingImmersiveNotRequestWindowFeature(this);
        mPresenter = createPresenter();
        // Bound to the main looper, so delayed posts run on the UI thread whichever thread calls
        // openSoftinput.
        mHandler = new MainLooperHandler(Looper.getMainLooper());
        // Saved state takes priority over the intent extras; fromRestore records that this branch
        // was taken.
        if (bundle != null) {
            fromRestore = true;
            myBundle = bundle;
        } else {
            myBundle = getIntent().getExtras();
        }
        // Past this point myBundle is never null, even for an intent with no extras.
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        if (mPresenter != null) {
            mPresenter.attachView(this);
            mPresenter.createData(myBundle);
        }
        // Defaults to true when the key is absent, which is the case for a normal fresh launch.
        mIsFirstResume = myBundle.getBoolean("mIsFirstResume", true);
        // On a fresh start the launching side's curActivityAnimationType extra becomes this page's
        // previous type, or -1 if absent. The current type keeps its default.
        if (bundle == null) {
            prevActivityAnimationType = myBundle.getInt("curActivityAnimationType", -1);
        } else {
            // On recreation both types come back from the keys onSaveInstanceState wrote, with
            // left-right as the fallback for the current type.
            prevActivityAnimationType = myBundle.getInt(PREV_ACTIVITY_ANIMATION_TYPE, ACTIVITY_ANIMATION_TYPE_UNKNOWN);
            curActivityAnimationType = myBundle.getInt("curActivityAnimationType", ACTIVITY_ANIMATION_TYPE_LEFT_RIGHT);
        }
        runActivityAnimation(true);
    }

    /**
     * Detaches the presenter so it stops calling back into a dead view. It cancels tasks
     * registered with ChiefGuard under this page's callback, then drops pending handler posts.
     * With mHandler set to null, a later openSoftinput posts nothing.
     */
    @Override
    protected void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1539, new Class[0]).isSupported) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // taskCallback is only non-null if getTaskCallback was called, so pages that never sent a
        // request skip the cancel.
        if (taskCallback != null) {
            ChiefGuard.getInstance().cancelTaskByCallback(taskCallback);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Empty hooks for failure and network-error reports; subclasses override them.
     */
    @Override
    public void onFail(Throwable th, String str, String str2) {}

    /**
     * Called from onResume only on the first resume of this page, counting across recreation.
     */
    public void onFirstResume() {}

    @Override
    public void onNetError() {}

    /**
     * Runs after onCreate, by which time the content view and title bar exist.
     */
    @Override
    public void onPostCreate(@Nullable Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 1540,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onPostCreate(bundle);
        if (isAutoImmersiveStatusBar()) {
            // getVisibility() of 8 is View.GONE. Because the wrapping setContentView leaves the
            // title bar GONE, this branch runs unless the page showed the bar during onCreate.
            if (this.mTitleBar == null || this.mTitleBar.getVisibility() == 8) {
                ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, -1);
            }
            ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
            ImmersiveStatusBarUtils.setStatusBarBgColor(this, -1);
        }
    }

    /**
     * Called from onResume on every resume after the first.
     */
    public void onRegularResume() {}

    @Override
    protected void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1545, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // The flag is cleared before the hook runs, so a hook that throws still leaves later
        // resumes on the regular path.
        if (mIsFirstResume) {
            mIsFirstResume = false;
            onFirstResume();
        } else {
            onRegularResume();
        }
        // Cleared after the hooks, so onFirstResume and onRegularResume still see true on the
        // first resume after recreation.
        if (fromRestore) {
            fromRestore = false;
        }
    }

    /**
     * Writes both animation types into myBundle, copies all of myBundle into the saved state, and
     * adds the resume flag. onCreate then finds the same keys, together with the original intent
     * extras, on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 1542,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Writing into myBundle rather than the out bundle keeps these values in myBundle as well
        // as in the saved copy.
        myBundle.putInt("curActivityAnimationType", getCurActivityAnimationType());
        myBundle.putInt(PREV_ACTIVITY_ANIMATION_TYPE,
                prevActivityAnimationType);
        if (myBundle != null) {
            bundle.putAll(myBundle);
        }
        bundle.putBoolean("mIsFirstResume", mIsFirstResume);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Makes the field focusable and focused at once, then asks the input method to show the
     * keyboard 498 ms later on the main handler.
     */
    public void openSoftinput(final EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 1574, new Class[]{EditText.class}).isSupported) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // After onDestroy, mHandler is null, so the keyboard request is skipped.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1589, new Class[0]).isSupported) {
                        return;
                    }
                    ((InputMethodManager) editText.getContext().getSystemService("input_method"))
                            .showSoftInput(editText, 0);
                }
            }, 498);
        }
    }

    /**
     * Delivers resultCode i with the bundle as extras, or with an empty Intent when the bundle is
     * null, then finishes with the exit animation.
     */
    @Override
    public void qBackForResult(int i, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), bundle}, this, changeQuickRedirect, false, 1585,
                new Class[]{Integer.TYPE, Bundle.class}).isSupported) {
            return;
        }
        Intent mIntent = new Intent();
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        // An activity hosted inside a parent activity sets the result on that parent instead of
        // itself.
        if (getParent() != null) {
            getParent().setResult(i, mIntent);
        } else {
            setResult(i, mIntent);
        }
        finish();
    }

    /**
     * Starts cls with the given extras and leaves this page running; callers that also want this
     * page closed must call finish, as qBackToHome does.
     */
    public void qBackToActivity(Class<? extends Activity> cls, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{cls, bundle}, this, changeQuickRedirect, false, 1547, new Class[]{Class.class, Bundle.class}).isSupported) {
            return;
        }
        Intent mIntent = new Intent();
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        mIntent.setClass(this, cls);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
    }

    /**
     * Returns to UCHomeActivity with no extras, clearing the pages above it, then finishes this
     * page too.
     */
    public void qBackToHome() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1546, new Class[0]).isSupported) {
            return;
        }
        qBackToActivity(UCHomeActivity.class, null);
        finish();
    }

    /**
     * Shows a platform AlertDialog with resource i as the title and str as the message. Its single
     * button closes it, refocuses editText, opens the keyboard and moves the cursor to the end of
     * the text.
     */
    @Override
    public void qShowAlertMessage(final EditText editText, int i, String str) {
        if (PatchProxy.proxy(new Object[]{editText, new Integer(i), str}, this, changeQuickRedirect, false, 1544,
                new Class[]{EditText.class, Integer.TYPE, String.class}).isSupported) {
            return;
        }
        // Any exception from building or showing the dialog is dropped, so the caller gets neither
        // a dialog nor an error.
        try {
            new AlertDialog.Builder(this).setTitle(getString(i)).setMessage(str)
                    .setNegativeButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (PatchProxy.proxy(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false,
                                    1588, new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
                                return;
                            }
                            // The dialog is dismissed before the delayed keyboard request is
                            // posted.
                            dialogInterface.dismiss();
                            openSoftinput(editText);
                            editText.setSelection(editText.getText().length());
                        }
                    })
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * Resolves the title resource and delegates to the two-string overload, so all three overloads
     * end in the UCAlertDialog form.
     */
    @Override
    public void qShowAlertMessage(int i, String str) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect,
                false, 1579, new Class[]{Integer.TYPE, String.class}).isSupported) {
            return;
        }
        qShowAlertMessage(getString(i), str);
    }

    /**
     * Resolves both string resources, then delegates to the two-string overload.
     */
    @Override
    public void qShowAlertMessage(int i, int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 1580, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        qShowAlertMessage(getString(i), getString(i2));
    }

    /**
     * Shows a UCAlertDialog whose only button uses the atom_uc_have_known label. Failures are
     * dropped as in the EditText overload.
     */
    @Override
    public void qShowAlertMessage(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 1578,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        try {
            new UCAlertDialog.Builder().setTitle(str).setContent(str2)
                    .setConfirmListener(getString(R.string.atom_uc_have_known)).show(this);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the given intent unchanged, with no extras or flags added.
     */
    @Override
    public void qStartActivity(Intent mIntent) {

        if (PatchProxy.proxy(new Object[]{mIntent}, this, changeQuickRedirect, false,
                1581, new Class[]{Intent.class}).isSupported) {
            return;
        }
        startActivity(mIntent);
    }

    /**
     * Delegates with a null bundle, so the started activity gets no extras.
     */
    @Override
    public void qStartActivity(Class<? extends Activity> cls) {

        if (PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false,
                1582, new Class[]{Class.class}).isSupported) {
            return;
        }
        qStartActivity(cls, null);
    }

    /**
     * Builds an explicit intent for cls and adds the extras only when bundle is not null.
     */
    @Override
    public void qStartActivity(Class<? extends Activity> cls, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{cls, bundle}, this, changeQuickRedirect, false, 1583,
                new Class[]{Class.class, Bundle.class}).isSupported) {
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Same as qStartActivity, but the result comes back to onActivityResult under request code i.
     */
    @Override
    public void qStartActivityForResult(Class<? extends Activity> cls, Bundle bundle, int i) {
        if (PatchProxy.proxy(new Object[]{cls, bundle, new Integer(i)}, this, changeQuickRedirect, false, 1584,
                new Class[]{Class.class, Bundle.class, Integer.TYPE}).isSupported) {
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, cls);
        startActivityForResult(intent, i);
    }

    /**
     * The resource-id entry points default to the title-bar wrapper: (i) calls (i, true), which
     * calls (i, true, true).
     */
    @Override
    public void setContentView(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1556,
                new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        setContentView(i, true);
    }

    public void setContentView(int i, boolean z) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1554, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        setContentView(i, z, true);
    }

    /**
     * Inflates with a null parent, so the layout's root params are replaced by the full-size
     * params that the wrapper path gives it.
     */
    public void setContentView(int i, boolean z, boolean z2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1558, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        setContentView(getLayoutInflater().inflate(i, null), z, z2);
    }

    /**
     * The View entry points default to no wrapper: (view) calls (view, true), which calls (view,
     * true, false). A page passing a View gets no title bar unless it asks for one.
     */
    @Override
    public void setContentView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1557,
                new Class[]{View.class}).isSupported) {
            return;
        }
        setContentView(view, true);
    }

    public void setContentView(View view, boolean z) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1553,
                new Class[]{View.class, Boolean.TYPE}).isSupported) {
            return;
        }
        setContentView(view, z, false);
    }

    /**
     * Only z2 decides the layout.
     */
    public void setContentView(View view, boolean z, boolean z2) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1559,
                new Class[]{View.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        } else if (z2) {
            // Nesting is genRealRootView > mRoot > [title bar, content]. In addView, -1 is
            // MATCH_PARENT and -2 is WRAP_CONTENT, so the bar spans the width at its natural
            // height and the content fills the rest.
            ViewGroup rootView = genRealRootView();
            mRoot = genRootView();
            mTitleBar = new TitleBarNew(this);
            mTitleBar.setAdaptImmersiveStatusBar(isAutoImmersiveStatusBar());
            mRoot.addView(mTitleBar, -1, -2);
            mRoot.addView(view, -1, -1);
            rootView.addView(mRoot, -1, -1);
            super.setContentView(rootView);
            // The bar starts hidden; the setTitleBar family and the search setters make it
            // visible.
            mTitleBar.setVisibility(View.GONE);
        } else {
            super.setContentView(view);
        }
    }

    /**
     * Uses the platform layout path directly, with no wrapper and no title bar.
     */
    public void setContentViewStandard(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1555,
                new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        super.setContentView(i);
    }

    /**
     * Changes the exit animation used by finish and the value saved for recreation. The enter
     * animation has already run in onCreate.
     */
    public void setCurActivityAnimationType(int i) {
        curActivityAnimationType = i;
    }

    /**
     * Needs the wrapped layout, because mTitleBar is dereferenced without a check.
     */
    public void setSmallTitle(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1569,
                new Class[]{String.class}).isSupported) {
            return;
        }
        mTitleBar.setSmallTitle(str);
    }

    /**
     * Same as the string form with an empty title.
     */
    public void setTitleBar(boolean z, TitleBarNewItem... titleBarNewItemArr) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), titleBarNewItemArr}, this, changeQuickRedirect, false, 1564, new Class[]{Boolean.TYPE, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        setTitleBar("", z, titleBarNewItemArr);
    }

    /** The page's title bar; null unless the content view was set with the title-bar wrapper. */
    public TitleBarNew getTitleBar() {
        return mTitleBar;
    }

    /** Shows the title bar (back button, empty title) for pages that set their own title afterwards. */
    protected void initTitleBar() {
        setTitleBar(true);
    }

    /**
     * Shows the bar with a back button and title-bar style 4, then resizes the back image to a 22
     * dp square, converted to pixels by ViewHelper.dip2px.
     */
    public void setTitleBarBackStyle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1543, new Class[0]).isSupported) {
            return;
        }
        setTitleBar(true);
        mTitleBar.setTitleBarStyle(4);
        View backImageView = mTitleBar
                .getBackImageView();
        int dip2px = ViewHelper.dip2px(this, 22.0f);
        backImageView.setLayoutParams(new LinearLayout.LayoutParams(
                dip2px, dip2px));
    }

    /**
     * Needs mTitleBar to exist, as it is used without a null check.
     */
    public void setTitleBarBackgroundColor(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1570,
                new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mTitleBar.setBackgroundColor(i);
    }

    /**
     * Shows the bar in search mode and returns its search button so the caller can adjust it.
     */
    public Button setTitleBarForSearch(View.OnClickListener onClickListener, boolean z, boolean z2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{onClickListener, new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1571, new Class[]{View.OnClickListener.class, Boolean.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (Button) result.result;
        }
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitleBarForSearch(onClickListener, z, z2);
        return mTitleBar
                .getBtnSearch();
    }

    /**
     * Same as setTitleBarForSearch but returns the title bar itself.
     */
    public TitleBarNew setTitleBarForSearch2(View.OnClickListener onClickListener, boolean z, boolean z2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{onClickListener, new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1572, new Class[]{View.OnClickListener.class, Boolean.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (TitleBarNew) result.result;
        }
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitleBarForSearch(onClickListener, z, z2);
        return mTitleBar;
    }

    /**
     * Does nothing when the page has no title bar, so pages without the wrapper can call it.
     */
    public void setTitleBarVisibility(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1573, new Class[]{Integer.TYPE}).isSupported) {
            return;
        } else if (mTitleBar != null) {
            mTitleBar.setVisibility(i);
        }
    }

    /**
     * Like setTitleBarVisibility, a no-op without a title bar; otherwise it only changes the title
     * text.
     */
    public void setTitleText(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1568, new Class[]{String.class}).isSupported) {
            return;
        } else if (mTitleBar != null) {
            mTitleBar.setTitle(str);
        }
    }

    /**
     * Defaults the custom center view's size to -2 by -2, the WRAP_CONTENT value.
     */
    public void setTitleBar(View view, boolean z, TitleBarNewItem... titleBarNewItemArr) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(z ? (byte) 1 : (byte) 0), titleBarNewItemArr}, this, changeQuickRedirect, false, 1560, new Class[]{View.class, Boolean.TYPE, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        setTitleBar(-2, -2, view, z, titleBarNewItemArr);
    }

    /**
     * Puts a custom view in the center slot at the given width and height, with no left items and
     * no back listener.
     */
    public void setTitleBar(int width, int height, View view, boolean z, TitleBarNewItem... titleBarNewItemArr) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), view, new Byte(z ? (byte) 1 : (byte) 0), titleBarNewItemArr}, this, changeQuickRedirect, false, 1561, new Class[]{Integer.TYPE, Integer.TYPE, View.class, Boolean.TYPE, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        TitleBarCenterItem centerItem = new TitleBarCenterItem(this, 1);
        centerItem.setCustomView(view);
        centerItem.requestRelayout(width, height);
        setTitleBar(centerItem, null, z, null, titleBarNewItemArr);
    }

    /**
     * Like the custom-view overload, but with the center item's default relayout and an optional
     * back-button listener.
     */
    public void setTitleBar(View view, boolean z, View.OnClickListener onClickListener, TitleBarNewItem... titleBarNewItemArr) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(z ? (byte) 1 : (byte) 0), onClickListener, titleBarNewItemArr}, this, changeQuickRedirect, false, 1562, new Class[]{View.class, Boolean.TYPE, View.OnClickListener.class, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        TitleBarCenterItem centerItem = new TitleBarCenterItem(this, 1);
        centerItem.setCustomView(view);
        centerItem.requestRelayout();
        setTitleBar(centerItem, null, z, onClickListener, titleBarNewItemArr);
    }

    /**
     * Custom center view plus an explicit left-item array; the varargs fill the right side.
     */
    public void setTitleBar(View view, boolean z, TitleBarNewItem[] titleBarNewItemArr, View.OnClickListener onClickListener, TitleBarNewItem... titleBarNewItemArr2) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(z ? (byte) 1 : (byte) 0), titleBarNewItemArr, onClickListener, titleBarNewItemArr2}, this, changeQuickRedirect, false, 1563, new Class[]{View.class, Boolean.TYPE, TitleBarNewItem[].class, View.OnClickListener.class, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        TitleBarCenterItem centerItem = new TitleBarCenterItem(this, 1);
        centerItem.setCustomView(view);
        centerItem.requestRelayout();
        setTitleBar(centerItem, titleBarNewItemArr, z, onClickListener, titleBarNewItemArr2);
    }

    /**
     * Text title with the bar's default back handling.
     */
    public void setTitleBar(String str, boolean z, TitleBarNewItem... titleBarNewItemArr) {
        if (PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : (byte) 0), titleBarNewItemArr}, this, changeQuickRedirect, false, 1565, new Class[]{String.class, Boolean.TYPE, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        setTitleBar(str, z, null, titleBarNewItemArr);
    }

    /**
     * Builds a text center item from str and delegates.
     */
    public void setTitleBar(String str, boolean z, View.OnClickListener onClickListener, TitleBarNewItem... titleBarNewItemArr) {
        if (PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : (byte) 0), onClickListener, titleBarNewItemArr}, this, changeQuickRedirect, false, 1566, new Class[]{String.class, Boolean.TYPE, View.OnClickListener.class, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        TitleBarCenterItem centerItem = new TitleBarCenterItem(this);
        centerItem.setContent(str);
        centerItem.requestRelayout();
        setTitleBar(centerItem, null, z, onClickListener, titleBarNewItemArr);
    }

    /**
     * Every setTitleBar overload ends here. It passes z, the left items (null in most overloads),
     * the center item and the right items to mTitleBar. It replaces the back listener only when
     * one is given, and makes the bar visible.
     */
    public void setTitleBar(TitleBarCenterItem titleBarCenterItem, TitleBarNewItem[] titleBarNewItemArr, boolean z, View.OnClickListener onClickListener, TitleBarNewItem... titleBarNewItemArr2) {
        if (PatchProxy.proxy(new Object[]{titleBarCenterItem, titleBarNewItemArr, new Byte(z ? (byte) 1 : (byte) 0), onClickListener, titleBarNewItemArr2}, this, changeQuickRedirect, false, 1567, new Class[]{TitleBarCenterItem.class, TitleBarNewItem[].class, Boolean.TYPE, View.OnClickListener.class, TitleBarNewItem[].class}).isSupported) {
            return;
        }
        mTitleBar.setTitleBar(z, titleBarNewItemArr, titleBarCenterItem, titleBarNewItemArr2);
        if (onClickListener != null) {
            mTitleBar.setBackButtonClickListener(onClickListener);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * str is the message and str2 the fragment tag. Posts to the UI thread and does nothing for a
     * destroyed or finishing page, or when a dialog with that tag already exists. The cancel
     * listener given to the dialog does nothing.
     */
    @Override
    public void showLoading(final String str, final String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 1576, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1590, new Class[0]).isSupported) {
                    return;
                }
                if (!UCBaseActivity.this.isDestroyed() && !UCBaseActivity.this.isFinishing()) {
                    UCProgressDialogFragment ucProgressDialogFragment = (UCProgressDialogFragment) UCBaseActivity.this.getSupportFragmentManager().findFragmentByTag(str2);
                    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                        }
                    };
                    // An empty or null message falls back to the uc_loading_view_text string.
                    String str3 = str;
                    if (TextUtils.isEmpty(str)) {
                        str3 = UCBaseActivity.this.getResources().getString(R.string.uc_loading_view_text);
                    }
                    if (ucProgressDialogFragment == null) {
                        // Blocks a second creation while another is being committed, which would
                        // otherwise add two fragments under one tag.
                        if (isDialogGenerating(UCBaseActivity.this)) {
                            return;
                        }
                        setDialogGenerating(UCBaseActivity.this, true);
                        UCProgressDialogFragment newInstance = UCProgressDialogFragment.newInstance(str3, false, onCancelListener);
                        FragmentTransaction beginTransaction = UCBaseActivity.this.getSupportFragmentManager().beginTransaction();
                        beginTransaction.add(newInstance, str2);
                        // Commits synchronously and is allowed after state is saved, so the
                        // fragment is findable by tag as soon as the flag is cleared.
                        beginTransaction.commitNowAllowingStateLoss();
                        setDialogGenerating(UCBaseActivity.this, false);
                    }
                }
            }
        });
    }

    /**
     * Resolves the resource and shows it through ToastMaker.
     */
    @Override
    public void showToast(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1587, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        ToastMaker.showToast(getString(i));
    }

    @Override
    public void showToast(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1586, new Class[]{String.class}).isSupported) {
            return;
        }
        ToastMaker.showToast(str);
    }

    /** Whether the page may be closed by swiping right (CtripBaseActivity.isSlideSwitch); read in onCreate. */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /** Click hook of the page's own views; pages override it (as in UCBaseFragment). */
    @Override
    public void onClick(View v) {
    }

    /** Receives the stages of the patch-network requests this page sends; created on first use. */
    protected PatchTaskCallback taskCallback;

    /**
     * Returns this activity as the Context.
     */
    public Context getContext() {
        return this;
    }

    /** Callback to send requests with (NetDispatcher), reporting to this page's on* methods. */
    public PatchTaskCallback getTaskCallback() {
        // Created once and cached, so onDestroy and the dialog's cancel listener cancel through
        // the same instance that requests were sent with.
        if (taskCallback == null) {
            taskCallback = new PatchTaskCallback(this);
        }
        return taskCallback;
    }

    /** Progress dialog of a blocking request, keyed by param.toString(); cancelling it cancels our tasks. */
    public void onShowProgress(final NetworkParam param) {
        // A closing page shows no dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // The tag is param.toString(), so each request key gets at most one dialog, and
        // onCloseProgress finds it with the same key.
        UCProgressDialogFragment dialog = (UCProgressDialogFragment) fm.findFragmentByTag(param.toString());
        if (dialog == null) {
            // Falls back to the default loading text when the request gives no message. Whether
            // the dialog can be cancelled comes from param.cancelAble.
            String message = TextUtils.isEmpty(param.progressMessage)
                    ? getString(R.string.uc_loading_view_text) : param.progressMessage;
            UCProgressDialogFragment.newInstance(message, param.cancelAble, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Cancelling the dialog cancels every task registered under this page's
                    // callback, not only this request, then calls the onNetCancel hook.
                    ChiefGuard.getInstance().cancelTaskByCallback(getTaskCallback());
                    onNetCancel(param);
                }
            }).show(fm, param.toString());
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after onSaveInstanceState. If no dialog
     * has that tag, nothing happens.
     */
    public void onCloseProgress(NetworkParam param) {
        UCProgressDialogFragment dialog = (UCProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(param.toString());
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Only blocking requests get a progress dialog; the others run silently.
     */
    @Override
    public void onNetStart(NetworkParam param) {
        if (param.block) {
            onShowProgress(param);
        }
    }

    /**
     * Mirrors onNetStart: closes the dialog only for blocking requests.
     */
    @Override
    public void onNetEnd(NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }

    /**
     * Closes by tag whether or not the request was blocking; a non-blocking request has no dialog,
     * so the lookup finds nothing.
     */
    @Override
    public void onNetError(NetworkParam param) {
        onCloseProgress(param);
    }

    /**
     * Empty hooks for cancel, message-search completion and cache hits; subclasses override them
     * as needed.
     */
    @Override
    public void onNetCancel(NetworkParam param) {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    @Override
    public void onCacheHit(NetworkParam param) {
    }

    /** The page's presenter, attached in onCreate; a page without one returns null. */
    protected T createPresenter() {
        return null;
    }
}
