/*
 * Cancels a view Animation, not property animators, via clearAnimation; a null view is ignored,
 * and an installed Robust patch can take the call first.
 */
package ctrip.android.pay.fastpay.utils;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FastPayAnimationUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void stopAnimation(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 17253, new Class[]{View.class}).isSupported && view != null) {
            view.clearAnimation();
        }
    }
}
