/*
 * Swings a view back and forth as an Android Animation by rotating it around its measured centre
 * on each frame. The rotation follows a piecewise-linear curve through -mRotateDegree,
 * +mRotateDegree and back to 0. setRotateDegree changes that amplitude.
 */
package ctrip.android.basebusiness.ui.anim;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 摇摆动画：时间 0 到 1/4 之间逆时针旋转到 -OA，1/4 到 3/4 之间顺时针旋转到 OA，3/4 到 1 之间回到 0。
 */
public class CtripSharkAnimation extends Animation {

	/*
	 * 旋转的角度
	 */
	private float mRotateDegree = 20.f;


    public static ChangeQuickRedirect changeQuickRedirect;
    /**
	 * 将要被动画的控件
	 */
	private View view;

	/**
	 * @param duration 动画时长
	 * @param times 重复次数
	 */
	public CtripSharkAnimation(View vv, int duration, int times) {
		AppMethodBeat.i(38504);
		this.setDuration(duration);
		// Android counts repeats after the first run, so times = 2 plays the swing three times.
		this.setRepeatCount(times);
		this.view = vv;
		AppMethodBeat.o(38504);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		// When the proxy reports isSupported, the body below is skipped entirely.
		if(PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), new Integer(parentWidth), new Integer(parentHeight)}, this, changeQuickRedirect, false, 7332, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		AppMethodBeat.i(38511);
		super.initialize(width, height, parentWidth, parentHeight);
		AppMethodBeat.o(38511);
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {

		if(PatchProxy.proxy(new Object[]{new Float(interpolatedTime), t}, this, changeQuickRedirect, false, 7333, new Class[]{Float.TYPE, Transformation.class}, Void.TYPE).isSupported) {
			return;
		}
		AppMethodBeat.i(38555);
		super.applyTransformation(interpolatedTime, t);

		Matrix matrix = t.getMatrix();

		float degrees = 0.0f;
		// 计算旋转角度
		if (interpolatedTime <= 0.25) {
			// At the default 20 degrees, interpolatedTime 0.125 gives -20 * (1 - 0.5) = -10.
			degrees = -mRotateDegree * (1 - (0.25f - interpolatedTime) / 0.25f);
		} else if (interpolatedTime <= 0.75) {
			// Rises linearly from -20 at 0.25 through 0 at 0.5 to +20 at 0.75.
			degrees = -mRotateDegree + mRotateDegree * 2 * (1 - (0.75f - interpolatedTime) / 0.5f);
		} else {
			degrees = mRotateDegree - mRotateDegree * (1 - (1f - interpolatedTime) / 0.25f);
		}
		// setRotate resets the matrix, so it must come before the translations that centre the
		// pivot.
		matrix.setRotate(degrees);

		// Integer division truncates odd sizes, so a 101-pixel width pivots at 50.
		matrix.preTranslate(-view.getMeasuredWidth() / 2, -view.getMeasuredHeight() / 2);

		matrix.postTranslate(view.getMeasuredWidth() / 2,view.getMeasuredHeight() / 2);

		AppMethodBeat.o(38555);
	}
	
	/**
	 * applyTransformation reads the amplitude on every frame, so a change shows on the next frame.
	 */
	public void setRotateDegree(float degree){
		this.mRotateDegree = degree;
	}

}
