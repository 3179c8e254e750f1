/*
 * Draws an on/off switch by sliding one wide bitmap horizontally under a shade bitmap that acts as
 * an alpha mask, inside a layer the size of the bitmap. thumbOffset holds the slide position: -2
 * is on and -(0.29 × width + 1) is off. A tap flips checked, passes the change to QAVLog, notifies
 * the listener and starts an animation, which onDraw advances by moving thumbOffset and
 * invalidating until the target is reached. setChecked and setCheckedSilently set snapPosition so
 * the next draw shows the end position directly. Checked state and offset are kept through
 * SavedState.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.elvalio.atom.uc.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.qav.uelog.QAVLog;

public class OnOffButton extends View implements Checkable{

	private Bitmap onBitmap;
	private Bitmap shadeBitmap;

	private int thumbOffset = -2;
	/**
	 * true, 表示开启（动画效果）; false 表示结束（动画效果）
	 */
	private boolean animating = false;
	private boolean checked = false;
	/**
	 * When true, onDraw ignores thumbOffset and draws the end position for the current checked
	 * value.
	 */
	private boolean snapPosition = false;
	/**
	 * Guards setChecked against re-entry from a listener that calls it again.
	 */
	private boolean notifying;

	private Paint bitmapPaint;
	private Paint maskPaint;

	// 选择变化，监听其，可控制其他的内容变化
	public interface OnCheckedChangeListener {

		/**
		 * Called when the checked state of a compound button has changed.
		 * 
		 * @param buttonView
		 *            The compound button view whose state has changed.
		 * @param isChecked
		 *            The new checked state of buttonView.
		 */
		void onCheckedChanged(OnOffButton buttonView, boolean isChecked);
	}

	private OnCheckedChangeListener listener;

	/**
	 * Starts checked. No listener is attached yet, so nothing is notified.
	 */
	public OnOffButton(Context context) {
		super(context, null);
		// In the layout editor no bitmaps or paints are loaded, and onMeasure and onDraw fall back
		// accordingly.
		if (isInEditMode()) {
			return;
		}
		initResources();
		setChecked(true);
	}

	public OnOffButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode()) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.OnOffButton, 0, 0);
		boolean checked = a.getBoolean(R.styleable.OnOffButton_android_checked,
				false);
		a.recycle();

		initResources();

		setChecked(checked);
	}

	public OnOffButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (isInEditMode()) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.OnOffButton, defStyle, 0);
		boolean checked = a.getBoolean(R.styleable.OnOffButton_android_checked,
				false);
		a.recycle();

		initResources();

		setChecked(checked);
	}

	private void initResources() {
		if (isInEditMode())
			return;
		// Bitmaps are decoded only if not loaded yet, while the paints are recreated on each call.
		if (onBitmap == null) {
			onBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.atom_uc_onoff_new);
		}
		if (shadeBitmap == null) {
			shadeBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.atom_uc_onoff_shade);
		}
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);

		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setDither(true);
		// DST_IN keeps the already-drawn switch only where the shade bitmap is opaque.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		if (onBitmap != null) {
			// Width is 72% of the bitmap. For example, a 100 px wide bitmap measures 72 px, and
			// offsets -2 (on) and -30 (off) slide it within that window.
			setMeasuredDimension((int) ((onBitmap.getWidth()) * 0.72f),
					onBitmap.getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// After a snap, copies the drawn end position into thumbOffset so any animation starts
		// from it.
		if (snapPosition) {
			thumbOffset = checked ? -2 : (int) -(onBitmap.getWidth() * 0.29f + 1);
		}
		snapPosition = false;
		if (!isEnabled()) {
			return false;
		}
		// Touches that arrive during an animation are consumed and ignored.
		if (animating) {
			return true;
		}
		// Only ACTION_UP toggles, and returning true for earlier events keeps the gesture arriving
		// here. The listener is called directly, not through setChecked, so snapPosition stays
		// false and the switch animates.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			animating = true;
			checked = !checked;
			QAVLog qavLog = new QAVLog(getContext());
			qavLog.log(QAVLog.getSecond(), getContext().getClass().getSimpleName(), "isOn_" + checked, this);
			if (listener != null) {
				listener.onCheckedChanged(this, checked);
			}

			invalidate();
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isInEditMode())
			return;

		if (isEnabled()) {
			bitmapPaint.setAlpha(255);
			maskPaint.setAlpha(255);
		} else {
			// 0.8*255
			bitmapPaint.setAlpha((int) (255 * 0.8f));
			maskPaint.setAlpha((int) (255 * 0.8f));
		}
		canvas.drawARGB(0, 255, 255, 255);

		// A separate layer, so the DST_IN mask affects only the switch pixels and not what is
		// already on the canvas.
		int saved = canvas.saveLayer(0, 0, onBitmap.getWidth(),
				onBitmap.getHeight(), null,
				Canvas.ALL_SAVE_FLAG);

		if (snapPosition) {
			if (checked) {
				// ON
				// 略微偏左一点。。。
				canvas.drawBitmap(onBitmap, -2, 0, bitmapPaint);
			} else {
				// OFF.
				canvas.drawBitmap(onBitmap, -(onBitmap.getWidth() * 0.29f + 1),
						0, bitmapPaint);
			}
		} else {
			canvas.drawBitmap(onBitmap, thumbOffset, 0, bitmapPaint);
		}

		if (shadeBitmap != null) {
			canvas.drawBitmap(shadeBitmap, 0, 0, maskPaint);
		}
		canvas.restoreToCount(saved);

		// Each frame moves thumbOffset toward the target and invalidates again. Moving off, it
		// steps by dip2px(5) until below -24% of the width, then by 1. Moving on, it steps by
		// dip2px(5) until above -8% of the width, then by 1. When neither branch applies, the
		// animation ends.
		if (animating) {
			if (!checked
					&& thumbOffset > -(onBitmap.getWidth() * 0.29f + 1)) {
				if (thumbOffset < -onBitmap.getWidth() * 0.24f) {
					thumbOffset -= 1;
				} else {
					thumbOffset -= BitmapHelper.dip2px(5);
				}
			}else if(checked&& thumbOffset < -2){
				if (thumbOffset > -onBitmap.getWidth() * 0.08f) {
					thumbOffset += 1;
				} else {
					thumbOffset += BitmapHelper.dip2px(5);
				}
			} else {
				animating = false;
			}
			invalidate();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Snaps without animating. thumbOffset itself is not updated here; the next touch moves
		// it to the snapped position.
		snapPosition = true;
		if (notifying)
			return;
		notifying = true;
		if (listener != null) {
			listener.onCheckedChanged(this, this.checked);
		}

		notifying = false;
		invalidate();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.checked = isChecked();
        ss.x = this.thumbOffset;
        return ss;
    }

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Restoring goes through setChecked, so an already attached listener is notified. The
		// saved offset then replaces thumbOffset.
		SavedState ss = (SavedState) state;

		super.onRestoreInstanceState(ss.getSuperState());
		setChecked(ss.checked);

		this.thumbOffset = ss.x;
		requestLayout();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
        invalidate();
	}
	//仅仅改变状态，不调用回调
	public void setCheckedSilently(boolean checked) {
        this.checked = checked;
        snapPosition = true;
        invalidate();
    }
  public static class SavedState extends BaseSavedState {
    public boolean checked;
    public int x;

    SavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Reads the fields in the order writeToParcel writes them: checked as one byte, then the
     * offset.
     */
    private SavedState(Parcel in) {
        super(in);
        checked = (in.readByte() == 1);
        x = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByte((byte) (checked ? 1 : 0));
        out.writeInt(x);
    }

    /**
     * Android rebuilds the saved state from a Parcel through this CREATOR.
     */
    public static final Creator<SavedState> CREATOR =
            new Creator<SavedState>() {
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
}
