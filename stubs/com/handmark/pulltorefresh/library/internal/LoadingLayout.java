/* Stand-in for Chris Banes' Android-PullToRefresh library (com.handmark.pulltorefresh, private fork), not served by a registry: called members only. The header shows its state as text; there is no animation. */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

public class LoadingLayout extends FrameLayout {

    private final TextView label;

    public LoadingLayout(Context context, Mode mode) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    public void pullToRefresh() {
        label.setText("下拉刷新");
    }

    public void releaseToRefresh() {
        label.setText("释放立即刷新");
    }

    public void refreshing() {
        label.setText("正在刷新...");
    }

    public void reset() {
        label.setText("下拉刷新");
    }
}
