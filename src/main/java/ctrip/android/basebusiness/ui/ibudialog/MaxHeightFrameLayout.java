package ctrip.android.basebusiness.ui.ibudialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.DeviceUtil;

/**
 * FrameLayout whose measured height is capped at 370dp. Width passes through unchanged.
 */
public class MaxHeightFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int mMaxHeight;

    public MaxHeightFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MaxHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaxHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7511, new Class[0]).isSupported) {
            return;
        }

        // Converted to pixels once, at construction. At density 2.0 the cap is 740px.
        mMaxHeight = DeviceUtil.getPixelFromDip(370.0F);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Object[] objArr = new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Integer.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 7512, clsArr).isSupported) {
            return;
        }

        // EXACTLY and AT_MOST clamp the same way: height = min(size, cap). With a 740px cap, an
        // AT_MOST 1000 spec becomes 740, and a spec of 500 stays 500. UNSPECIFIED becomes an
        // AT_MOST spec of the cap.
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            height = mMaxHeight;
            mode = View.MeasureSpec.AT_MOST;
        } else {
            height = size > mMaxHeight ? mMaxHeight : size;
        }

        // The original mode is kept, except UNSPECIFIED. An EXACTLY parent spec of 900px becomes
        // exactly 740px, while AT_MOST still lets shorter content measure smaller.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, mode);

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
