package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GrayImageView extends ImageView {
	private final String tag = getClass().getSimpleName();

	private boolean grayEnabled = false;

	public GrayImageView(Context context) {
		super(context);
	}

	public GrayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only grays when grayEnabled is true and the bitmap is non-null. Nothing in this class sets
	 * grayEnabled to true, so by default bitmaps pass through unchanged.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (grayEnabled && bm != null) {
			bm = toGray(bm);
		}
		super.setImageBitmap(bm);
	}

	private Bitmap toGray(Bitmap bm) {
		return applySaturation(bm, 0.0f);
	}

	/**
	 * Apply a saturation matrix to a bitmap
	 * 
	 * @param bm
	 *            The bitmap to apply the saturation to
	 * @param saturation
	 *            The saturation value to apply
	 * @return A new Bitmap with the saturation applied
	 */
	private Bitmap applySaturation(Bitmap bm, float saturation) {
		if (bm == null) {
			return null;
		}
		// Draws the source into a new bitmap of the same size through the color filter; the source
		// bitmap is not modified. Saturation 0 reduces every pixel to its gray level.
		Bitmap bmOut = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmOut);
		Paint paint = new Paint();
		ColorMatrix ma = new ColorMatrix();
		ma.setSaturation(saturation);
		paint.setColorFilter(new ColorMatrixColorFilter(ma));
		canvas.drawBitmap(bm, 0, 0, paint);
		return bmOut;
	}
}
