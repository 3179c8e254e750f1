package com.lantalio.hy.plugin.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the hy media controls: inflates getLayoutId() into itself (a RelativeLayout) and then
 * calls onViewCreated with the inflated view.
 */
public abstract class CustomControlBase extends RelativeLayout {

    public CustomControlBase(Context context) {
        super(context);
        init(context);
    }

    public CustomControlBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomControlBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        onViewCreated(view);
    }

    protected abstract int getLayoutId();

    protected void onViewCreated(View view) {
    }
}
