/*
 * A ViewPager that handles one measure case itself: when asked for an exact 0 x 0 size, it
 * measures each child with those same specs and reports 0 x 0. Every other pair of specs goes to
 * ViewPager's normal measurement.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Emoticon keyboard ViewPager.
 */
public class EmoticonPackageViewPager extends ViewPager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public EmoticonPackageViewPager(@NonNull Context context) {
        super(context);
    }

    public EmoticonPackageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 31669, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With an exact size of 0 x 0, only measure the children and keep this view at 0 x 0.
        if (widthMode == MeasureSpec.EXACTLY && widthSize == 0
                && heightMode == MeasureSpec.EXACTLY && heightSize == 0) {
            // Each child gets the same zero-sized exact specs, so every child has a measured size
            // even though the pager's own measuring is skipped.
            for (int i = 0, N = getChildCount(); i < N; ++i) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            }
            // onMeasure must set a measured dimension before it returns, otherwise View.measure
            // throws an IllegalStateException.
            setMeasuredDimension(0, 0);
            return;
        }

        // Any other combination, for example an exact width of 0 with a non-zero or non-exact
        // height, uses ViewPager's usual measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
