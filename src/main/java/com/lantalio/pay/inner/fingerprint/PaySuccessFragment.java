/*
 * Shows the payment-success screen and then removes itself from the back stack: the first resume
 * schedules a pop two seconds later, and any later resume pops at once. On destroy it cancels the
 * pending pop. It then looks up the fragment named by the top back-stack entry and, when that
 * fragment is a PayFragment, calls its doFingerprintGuide.
 */
package com.lantalio.pay.inner.fingerprint;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.outer.fragment.PayFragment;

public class PaySuccessFragment extends BasePayFragment {

    public static final String TAG = "PaySuccessFragment";

    /**
     * One instance is both posted and removed, so removeCallbacks in onDestroy cancels exactly the
     * pop that onFirstResume queued.
     */
    private final PopBackRunnable mPopBackRunnable = new PopBackRunnable();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_pay_success);
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();

        // 延迟2秒后自动回退
        getHandler().postDelayed(mPopBackRunnable, 2000L);
    }

    @Override
    protected void onRegularResume() {
        super.onRegularResume();
        // 再次回到前台时直接回退
        getV4FragmentManager().popBackStackImmediate();
    }

    @Override
    protected void initViewById() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHandler().removeCallbacks(mPopBackRunnable);
        // 获取最顶层的Fragment是否是PayFragment
        FragmentManager fm = getV4FragmentManager();
        Fragment parent = null;
        if (fm.getBackStackEntryCount() > 0) {
            final FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            // The entry name is used as a fragment tag, so this lookup finds the fragment only
            // when it was added to the back stack under a name equal to its tag.
            parent = fm.findFragmentByTag(entry.getName());
        }

        // 检查顶层的Parent是否是PayFragment
        if (parent instanceof PayFragment) {
            ((PayFragment)parent).doFingerprintGuide();
        }
    }

    private final class PopBackRunnable implements Runnable {
        @Override
        public final void run() {
            // The delayed pop acts only while the fragment is attached and resumed. If the user
            // leaves within the two seconds it does nothing, and onRegularResume pops instead when
            // the screen returns.
            if(!isDetached() && isResumed()) {
                getV4FragmentManager().popBackStackImmediate();
            }
        }
    }
}
