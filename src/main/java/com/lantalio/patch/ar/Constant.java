package com.lantalio.patch.ar;

/**
 * Shared state of the AR radar scene: the viewport's width/height ratio (set when the surface
 * changes) and how PointsOrLines draws its vertices (0 points, 1 lines, 2 strip, 3 loop).
 */
public class Constant {
    public static float ratio = 1f;
    public static int CURR_DRAW_MODE = 0;
}
