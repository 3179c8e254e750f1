/*
 * Builds a centered horizontal row in code, with a progress spinner followed by a gray text.
 * setState picks the spinner's visibility and the text for the chosen state. The constructor
 * starts in Normal, so the spinner is hidden until Loading is set.
 */
package ctrip.android.reactnative.views.recyclerview.xrecycler.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "load more" row at the end of a CRN list: it tells the user to tap for more (Normal), shows
 * a spinner while loading (Loading), says there is no more (TheEnd), or that loading failed
 * (NetWorkError).
 */
public class LoadingFooter extends LinearLayout {

    /** What the footer shows. */
    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp is converted to pixels for the current screen density and used as padding on all
        // four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        // The spinner is a 20dp square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0xFF999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Half the padding (6dp) is used as the gap between the spinner and the text.
        lp.leftMargin = padding / 2;
        addView(textView, lp);
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        // A null state is stored as Normal, so getState never returns null.
        this.state = state == null ? State.Normal : state;
        switch (this.state) {
            // Loading is the only state that shows the spinner.
            case Loading:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
                break;
            case TheEnd:
                progressBar.setVisibility(View.GONE);
                textView.setText("没有更多了");
                break;
            case NetWorkError:
                progressBar.setVisibility(View.GONE);
                textView.setText("网络不给力，点击重试");
                break;
            // Also reached for Normal, which shows the tap-to-load text.
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText("点击加载更多");
                break;
        }
    }
}
