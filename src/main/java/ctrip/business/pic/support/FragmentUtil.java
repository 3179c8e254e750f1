/*
 * Static helpers for hosting fragments inside an activity, plus a few screen-level values.
 * setContentView gives an activity a full-screen FrameLayout with a random id and returns that id,
 * which callers can pass as the container to load, addFragment or initFragmentWithAnim.
 * addFragment records each addition on the back stack, so removeTopFragment or a simulated back
 * press can undo it. Each method first offers its call to PatchProxy and returns that result
 * instead when a patched implementation is supported.
 */
package ctrip.business.pic.support;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.baselibs.baseui.R;

public class FragmentUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void doBackKeyPress(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 41112, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // Sends a synthetic back key-down event (action 0 is ACTION_DOWN, key code 4 is
        // KEYCODE_BACK) straight to the activity's onKeyDown, so its normal back handling runs. No
        // key-up event is sent.
        activity.onKeyDown(4, new KeyEvent(0, 4));
    }

    public static int getRandomId() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, redirect, true, 41110, new Class[0]);
        // Gives a value in 0..999999, because Math.random() is in [0,1). For example, 0.4237 gives
        // 423700.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : (int) (Math.random() * 1000000.0d);
    }

    public static void initFragmentWithAnim(FragmentManager fragmentManager, Fragment fragment, String str, int i, int i2, int i3, int i4, int i5) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, fragment, str, new Integer(i), new Integer(i2), new Integer(i3), new Integer(i4), new Integer(i5)}, null, changeQuickRedirect, true, 41115, new Class[]{FragmentManager.class, Fragment.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.common_anim_fragment_in, R.anim.common_anim_fragment_out, R.anim.common_anim_fragment_close_in, R.anim.common_anim_fragment_close_out);
        // The fragment is added to container i without addToBackStack, so back navigation does not
        // remove it. commitAllowingStateLoss lets this run even after the activity has saved its
        // state, though the change may then be lost on restore.
        beginTransaction.add(i, fragment, str);
        beginTransaction.commitAllowingStateLoss();
    }

    public static void load(FragmentActivity fragmentActivity, int i, Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, new Integer(i), fragment}, null, changeQuickRedirect, true, 41114, new Class[]{FragmentActivity.class, Integer.TYPE, Fragment.class}).isSupported) {
            return;
        }
        FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragments sit in container i and records no back-stack entry.
        beginTransaction.replace(i, fragment);
        beginTransaction.commitAllowingStateLoss();
    }

    public static void removeTopFragment(FragmentActivity fragmentActivity) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity}, null, changeQuickRedirect, true, 41111, new Class[]{FragmentActivity.class}).isSupported) {
            return;
        }
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        // Pops only when an entry exists. popBackStackImmediate runs synchronously, and any
        // exception it throws, for example when it is called after state saving, is printed and
        // swallowed.
        if (supportFragmentManager.getBackStackEntryCount() != 0) {
            try {
                supportFragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int setContentView(Activity activity) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, redirect, true, 41109, new Class[]{Activity.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int randomId = getRandomId();
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setId(randomId);
        // -1 is MATCH_PARENT for both dimensions, so the frame fills the window and replaces any
        // previous content view.
        activity.setContentView(frameLayout, new FrameLayout.LayoutParams(-1, -1));
        return randomId;
    }

    public static void doBackKeyPress(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 41113, new Class[]{Fragment.class}).isSupported) {
            return;
        }
        // Delegates to the activity overload. The fragment must be attached, because getActivity()
        // is passed on unchecked.
        doBackKeyPress(fragment.getActivity());
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int i, String str, int i2, int i3, int i4, int i5) {
        Object[] params = {fragmentManager, fragment, new Integer(i), str, new Integer(i2), new Integer(i3), new Integer(i4), new Integer(i5)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(params, null, redirect, true, 41116, new Class[]{FragmentManager.class, Fragment.class, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Negative animation ids are clamped to 0, which setCustomAnimations treats as no
        // animation for that slot.
        if (i2 < 0) {
            i2 = 0;
        }
        if (i3 < 0) {
            i3 = 0;
        }
        if (i4 < 0) {
            i4 = 0;
        }
        if (i5 < 0) {
            i5 = 0;
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.setCustomAnimations(i2, i3, i4, i5);
        Fragment findFragmentById = fragmentManager.findFragmentById(i);
        // The fragment currently in container i is hidden rather than removed, so popping this
        // entry shows it again. If it implements OnBackStackChangedListener, it is also registered
        // to hear back-stack changes.
        if (findFragmentById != null) {
            if (findFragmentById instanceof FragmentManager.OnBackStackChangedListener) {
                fragmentManager.addOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener) findFragmentById);
            }
            beginTransaction.hide(findFragmentById);
        }
        beginTransaction.add(i, fragment, str);
        // The entry is named by the tag str, so it can later be popped by that name.
        beginTransaction.addToBackStack(str);
        beginTransaction.commitAllowingStateLoss();
    }

    public static int getStatusBarHeight(Context context) {
        Object[] params = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(params, null, redirect, true, 41117, new Class[]{Context.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            // Looks up the framework's internal status_bar_height dimen id by reflection, then
            // resolves it to pixels for this context. Any failure, such as the class or field
            // being unavailable, is printed and yields 0.
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            return context.getResources().getDimensionPixelSize(Integer.parseInt(cls.getField("status_bar_height").get(cls.newInstance()).toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
