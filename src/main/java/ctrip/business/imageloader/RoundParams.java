/*
 * Holds rounding settings for an image: circle mode, a uniform radius, border width and colour,
 * four per-corner radii and a fade switch. The three-argument constructor copies radius into all
 * four corners, and setCornersRadii can then override them one by one. With the no-argument
 * constructor every field stays at zero or false.
 */
package ctrip.business.imageloader;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class RoundParams {


    public boolean roundAsCircle;
    public float radius;
    public float borderWidth;
    public int borderColor;
    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;

    //圆角图像loading时滤镜开关，默认开
    public boolean ignoreFade = false;

    public RoundParams() {
    }

    public RoundParams(float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.topLeft = radius;
        this.topRight = radius;
        this.bottomRight = radius;
        this.bottomLeft = radius;
    }

    public void setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    /**
     * Returns this, so it can be chained onto a constructor call.
     */
    public RoundParams setIgnoreFade(boolean ignoreFade) {
        this.ignoreFade = ignoreFade;
        return this;
    }

}
