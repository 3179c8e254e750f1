/*
 * Shows one fragment inside its own activity. startFrom puts the fragment and tag in a static
 * holder and then starts this activity. onCreate reads that holder, installs the fragment through
 * CtripFragmentExchangeController, remembers the tag and clears the holder. removeFragment closes
 * the activity when the given tag matches the remembered one, ignoring case.
 */
package ctrip.android.basebusiness.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.foundation.util.StringUtil;

public class CtripFragmentHolderActivity extends CtripBaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static class FragmentHolder {
        Fragment targetFragment;
        String tag;
    }

    String currentFragmentTag;
    /**
     * Hand-off slot shared by startFrom and the next onCreate; it holds one pending fragment, so a
     * second startFrom before onCreate replaces the first.
     */
    private static FragmentHolder targetFragmentHolder = null;

    public static void startFrom(Activity activity, Fragment fragment, String tag) {
        if (PatchProxy.proxy(new Object[]{activity, fragment, tag}, null, changeQuickRedirect,
                true, 6836, new Class[]{Activity.class, Fragment.class, String.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, CtripFragmentHolderActivity.class);
        FragmentHolder holder = new FragmentHolder();
        holder.tag = tag;
        holder.targetFragment = fragment;
        // Set before startActivity so the holder is in place when onCreate reads it.
        targetFragmentHolder = holder;
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6837, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // With no pending holder, such as when the activity is created without startFrom, there is
        // nothing to show, so it closes.
        if (getSupportFragmentManager() == null || targetFragmentHolder == null) {
            finish();
        } else {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            CtripFragmentExchangeController.initFragment(supportFragmentManager, targetFragmentHolder.targetFragment,
                    targetFragmentHolder.tag);
            currentFragmentTag = targetFragmentHolder.tag;
            // Clearing the slot stops a later onCreate from installing the same fragment again.
            targetFragmentHolder = null;
        }
    }

    /**
     * 移除该容器内的Fragment
     */
    public boolean removeFragment(String tag) {
        // When the Robust redirect reports the call as handled, its result is returned instead.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 6838, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = false;
        // Null or empty tags never match; "Detail" matches "detail", and a match finishes the
        // whole activity.
        if (!StringUtil.emptyOrNull(tag) && !StringUtil.emptyOrNull(currentFragmentTag) &&
                StringUtil.equalsIgnoreCase(tag, currentFragmentTag)) {
            finishCurrentActivity();
            result = true;
        }
        return result;
    }

}
