/*
 * Holds a transform snapshot made of x, y translation, scale and rotation, all changed in place.
 * concat and rConcat fold another snapshot into this one, and isRotate compares the rotation of
 * two snapshots.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview.homing;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTMulImageEditHoming {
    public static ChangeQuickRedirect changeQuickRedirect;
    public float x;
    public float y;
    public float scale;
    public float rotate;

    public CTMulImageEditHoming(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * Multiplies the scales and adds the other translation, leaving rotate unchanged; e.g. (10, 5,
     * scale 2) concat (3, 1, scale 1.5) gives (13, 6, scale 3).
     */
    public void concat(CTMulImageEditHoming imageHoming) {
        this.scale *= imageHoming.scale;
        this.x += imageHoming.x;
        this.y += imageHoming.y;
    }

    /**
     * Scale is still multiplied, as in concat, while the other x and y are subtracted; rotate is
     * left unchanged.
     */
    public void rConcat(CTMulImageEditHoming imageHoming) {
        this.scale *= imageHoming.scale;
        this.x -= imageHoming.x;
        this.y -= imageHoming.y;
    }

    public void set(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * 判断角度是否改变了
     *
     * @param homing1 属性值1
     * @param homing2 属性值2
     * @return 是否改变
     */
    public static boolean isRotate(CTMulImageEditHoming homing1, CTMulImageEditHoming homing2) {
        // When PatchProxy reports the call as supported, its result is returned instead of running
        // the body below; the same guard opens the other methods in these files.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{homing1, homing2}, null, changeQuickRedirect, true, 33395, new Class[]{CTMulImageEditHoming.class, CTMulImageEditHoming.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Float.compare counts NaN as equal to NaN and 0.0f as different from -0.0f, so a rotation
        // that differs only by the sign of zero reports a change.
        int result = Float.compare(homing1.rotate, homing2.rotate);
        return result != 0;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33396, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "EditImageHoming{" +
                "x=" + x +
                ", y=" + y +
                ", scale=" + scale +
                ", rotate=" + rotate +
                '}';
    }
}
