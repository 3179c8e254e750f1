/*
 * Builds a bar from two white text buttons added directly to this FrameLayout, with gravity
 * placing cancel at the start edge and confirm at the end edge, both centred vertically. The view
 * itself is the click handler for both buttons and forwards each click to the one listener set
 * through setBottomMenuClickListener.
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
 * Bottom bar of the cut and cover pages: cancel on the left, confirm on the right, both reported
 * to the {@link OnBottomMenuBtnClickListener}.
 */
public class VideoEditorBottomMenuView extends FrameLayout implements View.OnClickListener {

    /**
     * Implemented by the hosting page; only one implementation is held at a time, so a second call
     * to setBottomMenuClickListener replaces the first.
     */
    public interface OnBottomMenuBtnClickListener {
        void onBottomCancleBtnClick();

        void onBottomConfirmBtnClick();
    }

    private TextView cancelBtn;
    private TextView confirmBtn;
    private OnBottomMenuBtnClickListener listener;

    public VideoEditorBottomMenuView(Context context) {
        this(context, null);
    }

    public VideoEditorBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 16dp padding on all four sides makes each touch target larger than its label text.
        int padding = DeviceUtil.getPixelFromDip(16);
        cancelBtn = new TextView(context);
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setTextSize(16);
        cancelBtn.setText(TextResolver.resolve(TextResources.getCancelText()));
        cancelBtn.setPadding(padding, padding, padding, padding);
        cancelBtn.setOnClickListener(this);
        // WRAP_CONTENT keeps each button the size of its text, so on a wide bar the start and end
        // gravities leave the two buttons apart.
        addView(cancelBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));

        confirmBtn = new TextView(context);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTextSize(16);
        confirmBtn.setText(TextResolver.resolve(TextResources.getConfirmButtonText()));
        confirmBtn.setPadding(padding, padding, padding, padding);
        confirmBtn.setOnClickListener(this);
        addView(confirmBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setBottomMenuClickListener(OnBottomMenuBtnClickListener listener) {
        // Passing null stops forwarding; clicks are then dropped by the check in onClick.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are discarded, not queued.
        if (listener == null) {
            return;
        }
        // Views are matched by reference against the two buttons built in the constructor; any
        // other view does nothing.
        if (v == cancelBtn) {
            listener.onBottomCancleBtnClick();
        } else if (v == confirmBtn) {
            listener.onBottomConfirmBtnClick();
        }
    }
}
