/*
 * On each animation frame, uses the animated value as the egg view's grow ratio. When offsetting
 * is enabled, it also moves the offset view from the configured liveness offset towards zero by
 * the same fraction.
 */
package com.melsalio.core;

import android.animation.ValueAnimator;

import com.evvemex.csg.lv5.sdk.detect.distance.DistanceFlashFaceLivenessDetectActivity;

public class DistanceAnimListener implements ValueAnimator.AnimatorUpdateListener
{
  public final DistanceFlashFaceLivenessDetectActivity activity;
  
  public DistanceAnimListener(DistanceFlashFaceLivenessDetectActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    float f = ((Float)animator.getAnimatedValue()).floatValue();
    activity.eggView.setGrowRatio(f);
    if (activity.offsetEnabled)
    {
      // Moves the offset linearly from its configured start towards zero
      float startX = activity.detectConfig.livenessOffsetX;
      float startY = activity.detectConfig.livenessOffsetY;
      // Example: with a start x of 40 and f 0.25, x becomes 40 + (0 - 40) * 0.25 = 30. At f 1 both
      // offsets reach 0.
      activity.offsetView.setOffset(startX + (0.0F - startX) * f, startY + (0.0F - startY) * f);
    }
  }
}
