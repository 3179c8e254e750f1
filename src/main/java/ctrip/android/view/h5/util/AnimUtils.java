/*
 * Sets the animations of an Activity's next transition: the page slides out to the right, or in
 * from the right, over a page that stays; a null activity is ignored.
 */
package ctrip.android.view.h5.util;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.common.R;

public class AnimUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AnimUtils() {
    }

    public static void leftToRightOutActivityAnim(Activity activity) {
        // When the proxy reports the call as handled, the method returns before tracing or
        // animating.
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 28190, new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(89260);
        if (activity != null) {
            // Android applies this only when called right after finish or startActivity.
            activity.overridePendingTransition(R.anim.atom_uc_fade_stay, R.anim.atom_uc_slide_out_right);
        }

        AppMethodBeat.o(89260);
    }

    public static void rightToLeftInActivityAnim(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 28189, new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(89250);
        if (activity != null) {
            activity.overridePendingTransition(R.anim.atom_uc_slide_in_right, R.anim.atom_uc_fade_stay);
        }

        AppMethodBeat.o(89250);
    }
}
