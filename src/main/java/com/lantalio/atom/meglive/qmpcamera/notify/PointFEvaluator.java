/*
 * Interpolates two PointF values linearly, one component at a time; fraction 0.5 between (0.25,
 * 0.1) and (0.25, 1) gives (0.25, 0.55).
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointFEvaluator implements TypeEvaluator {
    PointFEvaluator() {
    }

    @Override
    public Object evaluate(float fraction, Object startValue,
                           Object endValue) {
        PointF startPointF = (PointF) startValue;
        PointF endPointF = (PointF) endValue;
        float x = startPointF.x + (endPointF.x - startPointF.x) * fraction;
        float y = startPointF.y + (endPointF.y - startPointF.y)
                * fraction;
        return new PointF(x, y);
    }
}
