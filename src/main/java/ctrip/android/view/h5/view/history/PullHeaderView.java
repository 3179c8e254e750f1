package ctrip.android.view.h5.view.history;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Header of HistoryPullLayout: grows with the pull and tells the user whether releasing opens the
 * history (looseText) or not yet (normalText).
 */
public class PullHeaderView extends FrameLayout {
    private final String normalText;
    private final String looseText;
    private final TextView textView;

    public PullHeaderView(Context context, String normalText, String looseText) {
        super(context);
        this.normalText = normalText;
        this.looseText = looseText;
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        textView.setText(normalText);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void updatePullStatus(HistoryPullLayout.PullStatus status) {
        textView.setText(status == HistoryPullLayout.PullStatus.CAN_LOOSE ? looseText : normalText);
    }

    /** The hint shows only once the header is tall enough for it. */
    public void updateHeight(int height) {
        textView.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
    }
}
