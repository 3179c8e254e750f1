package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that is as tall as all its rows, so it can sit inside a scrolling page without scrolling
 * itself.
 */
public class UCGridView extends GridView {
    public UCGridView(Context context) {
        super(context);
    }

    public UCGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
