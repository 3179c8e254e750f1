/*
 * Computes a centered card frame with fixed 856:540 proportions inside a view of the given size,
 * and converts dp to pixels rounded to the nearest integer.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class DisplayUtil {

    @NonNull
    public static Rect calculateCardRect(int width, int height, float reductionRatio) {
        int cardWidth;
        int cardHeight;
        // Portrait case: the 856 side runs vertically. Example: 1080x1920 at 0.8 gives width 864
        // and height 864*856/540=1369, which is under the 1536 limit, so the rect is (108, 275,
        // 972, 1644).
        if (width <= height) {
            // 宽度小于高度,则适配到手机宽度
            cardWidth = (int) (width * reductionRatio);
            // 按身份证尺寸 856:540 计算
            cardHeight = cardWidth * 856 / 540;
            float checkHeight = height * reductionRatio;
            if (cardHeight > checkHeight) {
                // 上面做的结果 比最高值还大,那就用手机高度
                cardHeight = (int) checkHeight;
                cardWidth = cardHeight * 540 / 856;
            }
        } else {
            // 横屏,宽度大于高度,则适配到手机高度
            cardHeight = (int) (height * reductionRatio);
            // 按身份证尺寸 856:540 计算
            cardWidth = cardHeight * 856 / 540;
            float checkWidth = width * reductionRatio;
            if (cardWidth > checkWidth) {
                // 上面做的结果 比最宽值还大,那就用手机宽度
                cardWidth = (int) checkWidth;
                cardHeight = cardWidth * 540 / 856;
            }
        }
        int left = (width - cardWidth) / 2;
        int top = (height - cardHeight) / 2;

        return new Rect(left, top, left + cardWidth, top + cardHeight);
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; 10 dp at
        // density 2.75 gives 27.5, then 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
