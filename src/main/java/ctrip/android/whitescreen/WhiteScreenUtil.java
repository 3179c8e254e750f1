package ctrip.android.whitescreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Judges from a screenshot whether a page is still blank ("white screen"): a page is blank when
 * one colour covers nearly all of the part of the screen that is checked.
 */
public class WhiteScreenUtil {

    /** Share of the checked pixels one colour must cover for the page to count as blank. */
    private static final double BLANK_SHARE = 0.95;
    /** Every STEP-th pixel of every STEP-th row is looked at. */
    private static final int STEP = 4;

    /**
     * @param pixels           the screenshot, row by row (index = row * width + column)
     * @param topEdgeIgnore    fraction of the height at the top left out (e.g. a title bar)
     * @param bottomEdgeIgnore fraction of the height at the bottom left out
     */
    public static boolean isWhiteScreen(int[] pixels, int width, int height, float topEdgeIgnore, float bottomEdgeIgnore) {
        if (pixels == null || width <= 0 || height <= 0 || pixels.length < width * height) {
            return false;
        }
        int start = (int) (height * Math.max(0f, topEdgeIgnore));
        int end = (int) (height - Math.max(0f, bottomEdgeIgnore) * height);
        if (end <= start) {
            return false;
        }
        Map<Integer, Integer> counts = new HashMap<>();
        int total = 0;
        int top = 0;
        for (int row = start; row < end; row += STEP) {
            for (int column = 0; column < width; column += STEP) {
                int color = pixels[row * width + column];
                Integer count = counts.get(color);
                int next = count == null ? 1 : count + 1;
                counts.put(color, next);
                if (next > top) {
                    top = next;
                }
                total++;
            }
        }
        return total > 0 && top >= total * BLANK_SHARE;
    }
}
