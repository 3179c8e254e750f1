/*
 * Base activity that tracks whether it is resumed, notifies a list of listeners about each new
 * intent, and routes the back key through the top fragment of the support back stack. isActive
 * becomes true in onResume and false in onPause and onDestroy, and isTargetResumed reports it for
 * StateMonitor. In onNewIntent the intent is first stored with setIntent, and then the listeners
 * run in the order they were added; onDestroy drops them all. On back, an IOnKeyBackEvent fragment
 * that is resumed and visible gets the first chance to consume the key, and when only one back
 * stack entry is left the activity is finished instead of popping it.
 */
package ctrip.android.pay.foundation.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.listener.NewIntentListener;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CtripPayBaseActivity2 extends PayBaseActivity implements StateMonitor {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created on the first setNewIntentListener call, and null again after onDestroy. A
     * copy-on-write list lets a listener add or remove listeners while onNewIntent is looping,
     * because the loop runs over a snapshot.
     */
    private CopyOnWriteArrayList<NewIntentListener> mList = null;
    @Override
    public boolean isTargetResumed() {
        return isActive;
    }

    private boolean isActive = false;

    /**
     * When false, onKeyDown returns true for the back key, swallowing it without popping fragments
     * or finishing.
     */
    protected boolean isKeyBackAble = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 17763, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Hides any open soft keyboard whenever the configuration changes.
        CtripInputMethodManager.hideSoftInput(this);
    }

    public void onPause() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17767, new Class[]{}).isSupported) {
            return;
        }
        super.onPause();
        isActive = false;
    }

    public void onResume() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17766, new Class[]{}).isSupported) {
            return;
        }
        super.onResume();
        isActive = true;
    }
    public void setNewIntentListener(NewIntentListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17764, new Class[]{NewIntentListener.class}).isSupported) {
            return;
        }
        // Null listeners are ignored. Duplicates are not checked, so the same listener added twice
        // runs twice for each new intent.
        if (listener == null)
            return;
        if (mList == null) {
            mList = new CopyOnWriteArrayList<>();
        }
        mList.add(listener);
    }

    public void removeNewIntentListener(NewIntentListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17765, new Class[]{NewIntentListener.class}).isSupported) {
            return;
        }
        if (listener == null)
            return;
        if (mList != null && mList.size() > 0) {
            Iterator<NewIntentListener> responseListener = mList.iterator();
            NewIntentListener current;
            // Looks for the very same instance by reference and returns without change if it is
            // absent; a match removes only one occurrence, so a listener added twice needs two
            // removals.
            do {
                if (!responseListener.hasNext()) {
                    return;
                }
                current = responseListener.next();
            } while (current != listener);
            mList.remove(current);
        }
    }

    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17768, new Class[]{}).isSupported) {
            return;
        }
        super.onDestroy();
        isActive = false;
        // Listeners are released on destroy, so none can be called after the activity is gone.
        if (mList != null) {
            if (mList.size() > 0) {
                mList.clear();
            }
            mList = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), keyevent}, this, changeQuickRedirect, false, 17761, new Class[]{int.class, KeyEvent.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // With no fragment manager the key takes the default handling.
        if (getSupportFragmentManager() == null)
            return super.onKeyDown(keyCode, keyevent);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isKeyBackAble)
                return true;
            // The top entry sits at count minus one; for example, with 3 entries it is the one at
            // index 2.
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount == 0) {
                return super.onKeyDown(keyCode, keyevent);
            }

            FragmentManager.BackStackEntry backstackentry = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1);
            // The fragment is found by the entry's name used as a tag, so this hook only applies
            // to fragments added with a tag equal to their back stack name.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(backstackentry.getName());
            if (fragment != null && fragment instanceof IOnKeyBackEvent && fragment.isResumed() && fragment.isVisible()) {
                // When the fragment does not consume the key, a single remaining entry finishes
                // the activity, and with more entries a fresh back-down event is forwarded to the
                // superclass's onKeyDown.
                if (!((IOnKeyBackEvent) fragment).consumeKeyBackEvent()) {
                    if (backStackEntryCount == 1)
                        finishCurrentActivity();
                    else {
                        super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                }
                // Returns true in both cases, so the original event is never passed on after the
                // fragment has had its chance.
                return true;
            }
            // A top fragment that does not qualify still finishes the activity when it is the only
            // entry; with two or more entries the event falls through to the superclass.
            if (backStackEntryCount == 1) {
                finishCurrentActivity();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 17762, new Class[]{Intent.class}).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // Storing the new intent first means listeners and later getIntent calls see it rather
        // than the launch intent.
        setIntent(intent);
        if (mList != null && mList.size() != 0) {
            for (NewIntentListener listener : mList) {
                listener.onNewIntentHandle(intent);
            }
        }

    }


}
