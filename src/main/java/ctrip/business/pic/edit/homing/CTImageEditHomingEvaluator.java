/*
 * Blends two homing states (x, y, scale and rotate) linearly for Android property animation. Each
 * frame's evaluate call writes its result into one reused CTImageEditHoming object rather than a
 * new one, so the caller must copy any frame's values it wants to keep before the next call.
 */
package ctrip.business.pic.edit.homing;

import android.animation.TypeEvaluator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTImageEditHomingEvaluator implements TypeEvaluator<CTImageEditHoming> {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Result object that every evaluate call returns. It is created on the first call when the
     * no-argument constructor was used.
     */
    private CTImageEditHoming homing;

    public CTImageEditHomingEvaluator() {
    }

    public CTImageEditHomingEvaluator(CTImageEditHoming homing) {
        this.homing = homing;
    }

    @Override
    public CTImageEditHoming evaluate(float fraction, CTImageEditHoming startValue, CTImageEditHoming endValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(fraction), startValue, endValue}, this,
                changeQuickRedirect, false, 40598,
                new Class[]{float.class, CTImageEditHoming.class, CTImageEditHoming.class});
        if (result.isSupported) {
            return (CTImageEditHoming) result.result;
        }

        // Each field is computed as start + (end - start) * fraction. For example, x from 0 to 100
        // at fraction 0.25 gives 25.
        float x = startValue.x + (endValue.x - startValue.x) * fraction;
        float y = startValue.y + (endValue.y - startValue.y) * fraction;
        float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
        // Rotation is blended as a plain number with no angle wrapping, so 350 to 10 at 0.5 gives
        // 180.
        float rotate = startValue.rotate + (endValue.rotate - startValue.rotate) * fraction;
        // Reusing the instance avoids an allocation on every animation frame.
        if (this.homing == null) {
            this.homing = new CTImageEditHoming(x, y, scale, rotate);
        } else {
            this.homing.set(x, y, scale, rotate);
        }
        return this.homing;
    }
}
