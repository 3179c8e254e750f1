/*
 * ImageView that, once given a non-zero width-to-height ratio, takes its width from the parent's
 * measure spec and derives its height from it; with ratio 0, the default, it measures like a plain
 * ImageView.
 */
package ctrip.base.ui.gallery.gallerylist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RatioImageView extends ImageView{
  public static ChangeQuickRedirect changeQuickRedirect;
  private float ratio;

  public RatioImageView(Context context) {
      super(context);
  }

  public RatioImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if(PatchProxy.proxy(new Object[] { new Integer(widthMeasureSpec), new Integer(heightMeasureSpec) }, this, changeQuickRedirect, false, 32649, new Class[] { Integer.TYPE, Integer.TYPE }).isSupported) {
          return;
      }

      // Example: a width spec of 900 px with ratio 1.5 gives height (int)(900 / 1.5) = 600. The
      // spec mode is ignored, so an UNSPECIFIED spec of size 0 yields 0 by 0.
      if (ratio != 0) {
          int widthSize=MeasureSpec.getSize(widthMeasureSpec);
          setMeasuredDimension(widthSize, (int) ((float)widthSize/ratio));
      }else{
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
  }

 /**
  * The new ratio takes effect on the next measure pass; nothing here requests one.
  */
 public void setRatio(float ratio){
      this.ratio = ratio;
 }
 }
