/*
 * Linearly interpolates between two PointF values for an animator and returns a new point for each
 * frame.
 */
package com.lantalio.faceverify.permission.notify;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public final class PointFEvaluator implements TypeEvaluator {

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF startPoint = (PointF) startValue;
        PointF endPoint = (PointF) endValue;
        // Example: fraction 0.5 between (0.25, 0.1) and (0.25, 1) gives (0.25, 0.55).
        float x = startPoint.x + fraction * (endPoint.x - startPoint.x);
        float y = startPoint.y + fraction * (endPoint.y - startPoint.y);
        return new PointF(x, y);
    }
}
