/*
 * Interpolates between two homing snapshots for an Android value animator. The untyped evaluate
 * casts its arguments and delegates to the typed overload, which blends x, y, scale and rotate
 * linearly by the fraction. Results are written into one cached homing object, supplied to the
 * constructor or created on the first call, so every frame returns the same instance.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview.homing;

import android.animation.TypeEvaluator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTMulImageEditHomingEvaluator implements TypeEvaluator {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Output instance reused across calls; each evaluate overwrites it, so a value returned
     * earlier changes on the next frame and must be copied if kept.
     */
    private CTMulImageEditHoming homing;

    public CTMulImageEditHomingEvaluator() {

    }

    public CTMulImageEditHomingEvaluator(CTMulImageEditHoming homing) {
        this.homing = homing;
    }

    /**
     * textX = (x2 - x1) * percent + x1;
     *
     * @param fraction  百分比 0-1
     * @param startValue 起始值
     * @param endValue   结束值
     * @return CTMulImageEditHoming
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fraction, startValue, endValue}, this, changeQuickRedirect, false, 33400, new Class[]{float.class, Object.class, Object.class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Both values must be CTMulImageEditHoming instances, or the cast throws
        // ClassCastException.
        return evaluate(fraction, (CTMulImageEditHoming) startValue, (CTMulImageEditHoming) endValue);
    }


    /**
     * 计算过程
     *
     * @param fraction  百分比 0-1
     * @param startHoming 起始值
     * @param endHoming   结束值
     * @return CTMulImageEditHoming
     */
    public CTMulImageEditHoming evaluate(float fraction, CTMulImageEditHoming startHoming, CTMulImageEditHoming endHoming) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fraction, startHoming, endHoming}, this, changeQuickRedirect, false, 33399, new Class[]{float.class, CTMulImageEditHoming.class, CTMulImageEditHoming.class});
        if (proxyResult.isSupported) {
            return (CTMulImageEditHoming) proxyResult.result;
        }
        // Each field is start + (end - start) * fraction; e.g. x from 100 to 200 at fraction 0.25
        // gives 125. A fraction outside 0..1 extrapolates past the endpoints.
        float x = (endHoming.x - startHoming.x) * fraction + startHoming.x;
        float y = (endHoming.y - startHoming.y) * fraction + startHoming.y;
        float scale = (endHoming.scale - startHoming.scale) * fraction + startHoming.scale;
        float rotate = (endHoming.rotate - startHoming.rotate) * fraction + startHoming.rotate;
        if (homing == null) {
            homing = new CTMulImageEditHoming(x, y, scale, rotate);
        } else {
            homing.set(x, y, scale, rotate);
        }
        return homing;
    }
}
