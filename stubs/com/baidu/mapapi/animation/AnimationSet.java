// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;
import java.util.List;

/** Animations run together (mode 0) or one after another (mode 1). */
public class AnimationSet extends Animation {
    private final List<Animation> animations = new ArrayList<>();
    private int mode;

    public void addAnimation(Animation animation) {
        if (animation != null) animations.add(animation);
    }

    public void setAnimatorSetMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void applyEnd(Marker marker) {
        for (Animation a : animations) {
            a.applyEnd(marker);
        }
    }
}
