/*
 * Checks the laid-out grant screen for overlap between the title and the guide view. On overlap,
 * it anchors the guide text under the title with a 10 dp top margin and scales the guide image to
 * 90 percent. It then asks the root layout to lay out again.
 */
package com.melsalio.core;

import android.widget.RelativeLayout;

import com.evvemex.csg.lv5.sdk.R;
import com.evvemex.csg.lv5.sdk.detect.guide.GrantActivity;

public class GuideLayoutRunnable implements Runnable
{
  public final GrantActivity activity;
  
  public GuideLayoutRunnable(GrantActivity activity)
  {
    this.activity = activity;
  }
  
  // Moves the guide text below the title and shrinks the image when they overlap
  @Override
  public void run()
  {
    // This needs a finished layout pass. Before one, getTop and getBottom are both 0, no overlap
    // is seen and nothing changes.
    int i = activity.titleView.getBottom();
    if (activity.guideView.getTop() < i)
    {
      RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams)activity.guideTextView.getLayoutParams();
      textParams.addRule(RelativeLayout.BELOW, R.id.tv_face_liveness_guide_title);
      textParams.topMargin = DisplayUtils.dpToPx(activity, 10.0F);
      activity.guideTextView.setLayoutParams(textParams);
      RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)activity.guideImageView.getLayoutParams();
      // Each run that finds an overlap shrinks the image again, for example a width of 200 becomes
      // 180 and then 162. The int cast drops the fractions.
      imageParams.width = ((int)(imageParams.width * 0.9F));
      imageParams.height = ((int)(imageParams.height * 0.9F));
      activity.guideImageView.setLayoutParams(imageParams);
      // The root is asked for a new layout so that the changed parameters take effect.
      activity.rootLayout.requestLayout();
    }
  }
}
