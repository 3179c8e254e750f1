/*
 * Abstract DialogFragment base giving pay dialogs three shared behaviours: inflating a layout as a
 * full-size, centred root with side padding, hiding the soft keyboard on each configuration
 * change, and playing an entry animation once the content view has been laid out. The animation
 * settings come from setInAnimationInfo. startShowAnimation reads that stored value only when the
 * layout pass arrives, so the info must be stored before then.
 */
package ctrip.android.pay.foundation.fragment;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.PayAnimationUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.android.pay.foundation.view.DialogAnimationInfo;
import ctrip.foundation.imm.CtripInputMethodManager;

public abstract class AnimationBaseDialog extends DialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read by the layout listener in startShowAnimation when the layout pass runs, not when the
     * listener is registered, so a setInAnimationInfo call made before the first layout still
     * takes effect.
     */
    protected DialogAnimationInfo mInAnimationInfo;

    public View inflateDialog(LayoutInflater inflater, int layoutId) {
        // When PatchProxy reports the call as supported, its result replaces the whole body; every
        // method in this class opens with the same check.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, new Integer(layoutId)}, this, changeQuickRedirect, false, 17836, new Class[]{LayoutInflater.class, Integer.TYPE});
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflating without a parent drops the root layout params from the XML, so full-size
        // centred params are set next, with 10 dp of side padding.
        View rootView = inflater.inflate(layoutId, null);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        int dp2 = ViewUtil.INSTANCE.dp2px(Float.valueOf(10.0f));
        rootView.setPadding(dp2, 0, dp2, 0);
        return rootView;
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 17838, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(configuration);
        // Runs after the superclass handling, so the keyboard is hidden on every configuration
        // change, such as a rotation.
        CtripInputMethodManager.hideSoftInput(this);
    }

    public void setInAnimationInfo(DialogAnimationInfo animationInfo) {
        this.mInAnimationInfo = animationInfo;
    }

    public void startShowAnimation(DialogAnimationInfo dialogAnimationInfo, final View view) {
        if (PatchProxy.proxy(new Object[]{dialogAnimationInfo, view}, this, changeQuickRedirect, false, 17837, new Class[]{DialogAnimationInfo.class, View.class}).isSupported) {
            return;
        }
        // A null argument skips the animation entirely. A non-null one only enables it, because
        // the animation itself is built from mInAnimationInfo.
        if (dialogAnimationInfo != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onGlobalLayout() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17839, new Class[0]).isSupported) {
                        return;
                    }
                    // Removed on the first callback so the animation starts once rather than on
                    // every later layout pass.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Animation buildInAnimation = PayAnimationUtil.INSTANCE.buildInAnimation(view, AnimationBaseDialog.this.mInAnimationInfo);
                    // buildInAnimation may return null, in which case the view appears without
                    // animation.
                    if (buildInAnimation != null) {
                        view.startAnimation(buildInAnimation);
                    }
                }
            });
        }
    }
}
