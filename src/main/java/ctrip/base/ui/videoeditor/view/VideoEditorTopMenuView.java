/*
 * Builds a top bar from two white text buttons placed as direct children of this FrameLayout: back
 * at the start edge and complete at the end edge, both centred vertically. This view is the click
 * handler for both buttons and passes each click to the single listener stored by
 * setTopMenuClickListener.
 */
package ctrip.base.ui.videoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.text.TextResolver;
import app.text.TextResources;
import ctrip.foundation.util.DeviceUtil;

/**
 * Top bar of the video editor pages: a back button on the left and a complete button on the
 * right, both reported to the {@link OnTopMenuBtnClickListener}.
 */
public class VideoEditorTopMenuView extends FrameLayout implements View.OnClickListener {

    public interface OnTopMenuBtnClickListener {
        void onTopBackBtnClick();

        void onTopCompleteBtnClick();
    }

    private TextView backBtn;
    private TextView completeBtn;
    private OnTopMenuBtnClickListener listener;

    public VideoEditorTopMenuView(Context context) {
        this(context, null);
    }

    public VideoEditorTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DeviceUtil.getPixelFromDip(16);
        backBtn = new TextView(context);
        backBtn.setTextColor(Color.WHITE);
        // The back label is one literal glyph at 22sp, larger than the 16sp text on the right, and
        // it is not resolved through TextResolver like the complete label.
        backBtn.setTextSize(22);
        backBtn.setText("\u2039");
        // The same 16dp padding on every side gives both buttons a touch area larger than their
        // glyph or text.
        backBtn.setPadding(padding, padding, padding, padding);
        backBtn.setOnClickListener(this);
        addView(backBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));

        completeBtn = new TextView(context);
        completeBtn.setTextColor(Color.WHITE);
        completeBtn.setTextSize(16);
        completeBtn.setText(TextResolver.resolve(TextResources.getDoneText()));
        completeBtn.setPadding(padding, padding, padding, padding);
        completeBtn.setOnClickListener(this);
        addView(completeBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTopMenuClickListener(OnTopMenuBtnClickListener listener) {
        // A later call replaces the earlier listener; null turns forwarding off.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            // A click before any listener is set is simply lost.
            return;
        }
        // Identity comparison against the two fields decides which callback runs.
        if (v == backBtn) {
            listener.onTopBackBtnClick();
        } else if (v == completeBtn) {
            listener.onTopCompleteBtnClick();
        }
    }
}
