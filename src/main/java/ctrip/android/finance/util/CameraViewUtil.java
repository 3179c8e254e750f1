/*
 * Computes a centered crop rectangle inside a width-by-height area. One overload uses a fixed
 * 856:540 long-to-short side ratio scaled by a fraction of the frame. The other uses a 1.585
 * factor plus offsets that widen each side toward the full frame. Both set l and t to half the
 * leftover space, so the rectangle is centered, and both let the PatchProxy hook replace the
 * result.
 */
package ctrip.android.finance.util;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CameraViewUtil {

    public static final float FRAME_PERCENT = 0.7f;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static @NonNull
    Rect getClipRect(int width, int height, float frame_f) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{width, height, frame_f}, null, changeQuickRedirect, true, 10117, new Class[]{int.class, int.class, float.class});
        if (proxy.isSupported) {
            return (Rect) proxy.result;
        }
        int w = 0;
        int h = 0;
        //需要裁剪
        if (width <= height) {//竖
            w = (int) (width * frame_f);
            h = w * 856 / 540;
            float hold = height * frame_f;
            // If the ratio-derived side exceeds frame_f of the other dimension, that side is
            // clamped and the first side is recomputed, keeping the ratio inside the area.
            if (h > hold) {
                h = (int) hold;
                w = h * 540 / 856;
            }
        } else {//横
            h = (int) (height * frame_f);
            w = h * 856 / 540;
            float hold = width * frame_f;
            if (w > hold) {
                w = (int) hold;
                h = w * 540 / 856;
            }
        }

        int l = (width - w) / 2;
        int t = (height - h) / 2;
        return new Rect(l, t, l + w, t + h);
    }

    public static @NonNull
    Rect getClipRect(int width, int height, float side_per, float offsetWidth, float offsetHeight) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{width, height, side_per, offsetWidth, offsetHeight}, null, changeQuickRedirect, true, 10118, new Class[]{int.class, int.class, float.class, float.class, float.class});
        if (proxy.isSupported) {
            return (Rect) proxy.result;
        }
        int w = 0;
        int h = 0;
        // Offsets outside 0..1 are reset to 0, so each side stays between its base size and the
        // full dimension.
        if (offsetWidth < 0 || offsetWidth > 1.0f) {
            offsetWidth = 0;
        }
        if (offsetHeight < 0 || offsetHeight > 1.0f) {
            offsetHeight = 0;
        }
        if (width > height) {//横屏
            // Offset 0 keeps the base fraction side_per and offset 1 gives the full height, with
            // values in between interpolating linearly. The other side starts at
            // height*side_per*1.585 and is interpolated toward the full width in the same way.
            h = (int) (height * (side_per + (1 - side_per) * offsetHeight));// 高的比例已经确定
            w = (int) (width * (height * side_per * 1.585f / width + (1 - height * side_per * 1.585f / width) * offsetWidth));
            //w由高决定
        } else {//竖屏
            // For example, 1080x1920 with side_per 0.7 and both offsets 0 gives
            // h=int(756*1.585)=1198 and w=756.
            h = (int) (height * (width * side_per * 1.585f / height + (1 - width * side_per * 1.585f / height) * offsetHeight));
            w = (int) (width * (side_per + (1 - side_per) * offsetWidth));
            // 由宽决定
        }
        int l = (width - w) / 2;
        int t = (height - h) / 2;
        return new Rect(l, t, l + w, t + h);
    }

}
