/*
 * An image view that builds its display hierarchy from XML attributes, or takes one directly, and
 * can size itself to its content when the parent does not give an exact size. It records two
 * sizes: the placeholder size, read from the hierarchy in setHierarchy, and the loaded content
 * size in drawableSize. drawableSize is filled by a controller listener once the final image is
 * set, or by the deprecated setImage methods, and is cleared on failure. onMeasure prefers the
 * content size and falls back to the placeholder size. If both dimensions wrap, the content size
 * wins over any aspect ratio; if only one wraps, a positive aspect ratio set through
 * setAspectRatio wins over content-based scaling.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.systrace.FrescoSystrace;

import javax.annotation.Nullable;

/**
 * A {@link DraweeView} that uses a {@link GenericDraweeHierarchy}.
 */
public class GenericDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * Zero means no ratio; onMeasure applies the ratio only when it is greater than zero.
     */
    private float mAspectRatio = 0f;
    /**
     * A single holder, reused and overwritten on every measure pass.
     */
    private final AspectRatioMeasure.Spec mMeasureSpec = new AspectRatioMeasure.Spec();
    
    public GenericDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
    }

    public GenericDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
    }

    public GenericDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateHierarchy(context, attrs);
    }

    public GenericDraweeView(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateHierarchy(context, attrs);
    }

    /**
     * This constructor skips inflateHierarchy, so the aspect ratio stays 0 unless it is set later.
     */
    public GenericDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
    }

    protected void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("GenericDraweeView#inflateHierarchy");
        }
        GenericDraweeHierarchyBuilder builder =
            GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        setAspectRatio(builder.getDesiredAspectRatio());
        setHierarchy(builder.build());
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        // An unchanged ratio returns early, so it does not trigger another layout pass.
        if (aspectRatio == mAspectRatio) {
            return;
        }
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public float getAspectRatio() {
        return mAspectRatio;
    }
    
    /**
     * Holds the loaded content's {width, height} in pixels; it is null until content arrives, and
     * after a failure or an empty result.
     */
    private int[] drawableSize;
    private int[] placeHolderSize;
    @Override
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
    	// The size is captured before the super call, and the hierarchy must be non-null because
    	// it is dereferenced here.
    	placeHolderSize = new int[]{hierarchy.getPlaceHolderWidth(), hierarchy.getPlaceHolderHeight()};
    	super.setHierarchy(hierarchy);
    }
    
    /**
     * Both content dimensions must be positive, otherwise both placeholder dimensions must be;
     * otherwise the result is -1. For example, with content {0, 300} and placeholder {100, 50},
     * the result is 100.
     */
    public int getShowWidth() {
		if(drawableSize!=null && drawableSize[0]>0 && drawableSize[1]>0) {
			return drawableSize[0];
		}else if(placeHolderSize!=null && placeHolderSize[0]>0 && placeHolderSize[1]>0)
			return placeHolderSize[0];
		return -1;
	}
	
	public int getShowHeight() {
		if(drawableSize!=null && drawableSize[0]>0 && drawableSize[1]>0) {
			return drawableSize[1];
		}else if(placeHolderSize!=null && placeHolderSize[0]>0 && placeHolderSize[1]>0)
			return placeHolderSize[1];
		return -1;
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthSpecMode != MeasureSpec.EXACTLY || heightSpecMode != MeasureSpec.EXACTLY) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			boolean widthWrap = AspectRatioMeasure.shouldAdjust(layoutParams.width);
			boolean heightWrap = AspectRatioMeasure.shouldAdjust(layoutParams.height);
			mMeasureSpec.width = widthMeasureSpec;
			mMeasureSpec.height = heightMeasureSpec;
			int paddingWidth = getPaddingLeft() + getPaddingRight();
			int paddingHeight = getPaddingTop() + getPaddingBottom();
			
			int showWidth = 0;
			int showHeight = 0;
			// Unlike getShowWidth, the placeholder is used here even when its dimensions are zero,
			// and both values stay 0 when neither size is known.
			if(drawableSize!=null && drawableSize[0]>0 && drawableSize[1]>0) {
				showWidth = drawableSize[0];
				showHeight = drawableSize[1];
			}else if(placeHolderSize!=null) {
				showWidth = placeHolderSize[0];
				showHeight = placeHolderSize[1];
			}
			/***处理长图片或者小图片的问题start************/
			if (widthWrap && heightWrap) {
				// Content plus padding is clamped by resolveSize against the parent spec and then
				// fixed as EXACTLY. For example, 400 px content with 10 px of padding on each side
				// asks for 420; under AT_MOST 360 the result is 360.
				mMeasureSpec.height = resolveSize(showHeight + paddingHeight, mMeasureSpec.height);
				mMeasureSpec.height = MeasureSpec.makeMeasureSpec(mMeasureSpec.height, MeasureSpec.EXACTLY);
				mMeasureSpec.width = resolveSize(showWidth + paddingWidth, mMeasureSpec.width);
				mMeasureSpec.width = MeasureSpec.makeMeasureSpec(mMeasureSpec.width, MeasureSpec.EXACTLY);
				getDrawable().invalidateSelf();
			} else if(mAspectRatio>0){
				AspectRatioMeasure.updateMeasureSpec(mMeasureSpec, mAspectRatio, layoutParams, paddingWidth, paddingHeight);
			} else if (heightWrap) {
				int height = 0;
				// These scale types use the content height as it is, without scaling it to the
				// width.
				if (getScaleType() == ScaleType.FIT_XY || getScaleType() == ScaleType.MATRIX) {
					height = paddingHeight + showHeight;
				} else {
					if(layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT){
						int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
						// The height follows the content ratio at the parent's width, using
						// integer division; zero content width gives padding only. For example,
						// parent 720 with content 400x300 gives 720*300/400 = 540 plus padding.
						height = paddingHeight + (showWidth != 0 ? parentWidth * showHeight / showWidth : 0);
					}else{
						// A fixed pixel width scales the content height the same way. For example,
						// width 200 with content 400x300 gives 150 plus padding.
						height = paddingHeight + (showWidth != 0 ? showHeight * layoutParams.width / showWidth : 0);
					}
				}
				mMeasureSpec.height = resolveSize(height, mMeasureSpec.height);
				mMeasureSpec.height = MeasureSpec.makeMeasureSpec(mMeasureSpec.height, MeasureSpec.EXACTLY);
			} else if(widthWrap){
				int width = 0;
				if (getScaleType() == ScaleType.FIT_XY || getScaleType() == ScaleType.MATRIX) {
					width = paddingWidth + showWidth;
				} else {
					if(layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT){
						int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
						// This mirrors the height case. For example, parent height 600 with
						// content 400x300 gives 600*400/300 = 800 plus padding.
						width = paddingWidth + (showHeight != 0 ? parentHeight * showWidth / showHeight : 0);
					}else{
						width = paddingWidth + (showHeight != 0 ? showWidth * layoutParams.height / showHeight : 0);
					}
				}
				mMeasureSpec.width = resolveSize(width, mMeasureSpec.width);
				mMeasureSpec.width = MeasureSpec.makeMeasureSpec(mMeasureSpec.width, MeasureSpec.EXACTLY);
			}
			/***处理长图片或者小图片的问题end************/
			super.onMeasure(mMeasureSpec.width, mMeasureSpec.height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public void setController(@Nullable DraweeController draweeController) {
		// A new listener is added on each call; it stores the final image size and triggers a
		// fresh measure.
		BaseControllerListener<ImageInfo> baseControllerListener = new BaseControllerListener<ImageInfo>(){
			
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				// Clearing the size makes onMeasure fall back to the placeholder.
				if (imageInfo == null) {
					drawableSize = null;
					return;
				}
				// Without layout params the size is not stored, so measuring keeps using the
				// previous size or the placeholder.
				if (getLayoutParams() == null) {
					return;
				}
				drawableSize = new int[2];
				drawableSize[0] = imageInfo.getWidth();
				drawableSize[1] = imageInfo.getHeight();
				// forceLayout marks this view for remeasure even if the parent specs are
				// unchanged, and requestLayout schedules the pass.
				forceLayout();
				requestLayout();
				postInvalidate();
			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				super.onFailure(id, throwable);
				drawableSize = null;
			}
		};
		// With a null controller no listener is attached, but the super call still runs.
		if(draweeController != null){
			draweeController.addControllerListener(baseControllerListener);
		}
		super.setController(draweeController);
	}
	
	private ScalingUtils.ScaleType convert(ImageView.ScaleType scaleType) {
	   // Any scale type not listed, such as MATRIX, maps to null.
	   switch (scaleType) {
	      case FIT_XY:
	         return ScalingUtils.ScaleType.FIT_XY;
	      case FIT_START:
	         return ScalingUtils.ScaleType.FIT_START;
	      case FIT_CENTER:
	         return ScalingUtils.ScaleType.FIT_CENTER;
	      case FIT_END:
	         return ScalingUtils.ScaleType.FIT_END;
	      case CENTER:
	         return ScalingUtils.ScaleType.CENTER;
	      case CENTER_CROP:
	         return ScalingUtils.ScaleType.CENTER_CROP;
	      case CENTER_INSIDE:
	         return ScalingUtils.ScaleType.CENTER_INSIDE;
	      default:
	         return null;
	   }
	}

	
	@Override
	@Deprecated
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if(drawable != null) {
			// Drawables with no intrinsic size report -1, which fails the positive checks in
			// measuring, so the placeholder size is used instead.
			drawableSize = new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
		}
	}
	
	@Override
	@Deprecated
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		if(bitmap != null) {
			drawableSize = new int[]{bitmap.getWidth(), bitmap.getHeight()};
		}
	}
	
	@Override
	@Deprecated
	public void setImageResource(int resId) {
		Drawable d = getResources().getDrawable(resId);
		if(d != null) {
			drawableSize = new int[]{d.getIntrinsicWidth(), d.getIntrinsicHeight()};
		}
		// The controller is detached before the resource drawable is set directly.
		mDraweeHolder.setController(null);
		super.setImageDrawable(d);
	}
}
