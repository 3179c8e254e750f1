/*
 * A small rounded button that shows the stored playback rate as a label such as "1.0x". When a
 * listener is set, a click logs the event and opens VideoPlayerPlaySpeedMenuPopWindow over the
 * listener's parent view. The rate list falls back to four defaults, and the menu style depends on
 * the listener's orientation. Choosing an item stores the new rate, rewrites the label, and then
 * notifies the listener. setCurrentSpeed only changes the stored rate, which the next popup
 * highlights; the label is not refreshed.
 */
package ctrip.base.ui.videoplayer.player.view.speed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerLogUtil;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SpeedSwitchView extends FrameLayout {
    private TextView mSpeedTv;
    /**
     * 当前倍速
     */
    private float mCurrentSpeed = 1.0f;
    /**
     * 当前的弹窗
     */
    private VideoPlayerPlaySpeedMenuPopWindow mCurrentPopWindow;
    public int markCurrentWindowMode=-1;

    private OnSpeedSwitchListener mOnSpeedSwitchListener;

    public SpeedSwitchView(Context context) {
        this(context, null);
    }

    public SpeedSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.common_videoplayer_playspeed_switch_view,
                this, true);
        // The background is a translucent white rectangle with 3 dp corners, built in code by
        // createBg.
        rootView.setBackground(createBg());

        mSpeedTv = rootView.findViewById(R.id.switch_speed_tv);
        // Float concatenation drives the label: 1.0f gives "1.0x" and 1.25f gives "1.25x".
        mSpeedTv.setText(mCurrentSpeed + "x");
        CTVideoPlayerTextStyleUtil.setTextAppearance(mSpeedTv);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored without a listener, because the parent view, logging data and
                // callbacks all come from it.
                if (mOnSpeedSwitchListener != null) {
                    CTVideoPlayerLogUtil.logClickFastSpeed(mOnSpeedSwitchListener.getBaseLog());
                    // The reference is kept so that closeSpeedPopWindow can dismiss it later. Each
                    // click replaces it with the newly shown window.
                    mCurrentPopWindow = VideoPlayerPlaySpeedMenuPopWindow.showSpeedPopWindow(
                            getContext(), mOnSpeedSwitchListener.getParentView(),
                            mOnSpeedSwitchListener.isOffsetStatusBarInFullScreen(),
                            getRateList(), mCurrentSpeed, getMenuStyle(),
                            new OnSpeedItemSelectedListener() {
                                @Override
                                public void onItemSelected(float speed) {
                                    CTVideoPlayerLogUtil.logSelectedFastSpeed(speed, mOnSpeedSwitchListener.getBaseLog());
                                    // Storing the rate before notifying means that a listener
                                    // reading back through this view sees the new rate.
                                    mCurrentSpeed = speed;
                                    mSpeedTv.setText(mCurrentSpeed + "x");
                                    mOnSpeedSwitchListener.onSpeedSelected(speed);
                                }
                            });
                }
            }
        });
    }

    private Drawable createBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#33FFFFFF"));
        drawable.setCornerRadius(DeviceUtil.getPixelFromDip(3));
        return drawable;
    }

    /**
     * 关闭弹窗
     */
    public void closeSpeedPopWindow() {
        // Only the most recently opened window is dismissed. Calling this after it has already
        // closed reaches the popup's dismiss, which swallows exceptions.
        if (mCurrentPopWindow != null) {
            mCurrentPopWindow.dismiss();
        }
    }

    /**
     * The label text is left unchanged here; it updates only when an item is picked from the menu.
     */
    public void setCurrentSpeed(float currentSpeed) {
        this.mCurrentSpeed = currentSpeed;
    }

    public void setOnSpeedSwitchListener(OnSpeedSwitchListener listener) {
        mOnSpeedSwitchListener = listener;
    }

    /**
     * The host supplies the anchor view, logging fields, orientation, status-bar handling and the
     * rate strings, and receives the chosen speed.
     */
    public interface OnSpeedSwitchListener {
        View getParentView();

        Map<String, Object> getBaseLog();

        void onSpeedSelected(float speed);

        boolean isVertical();

        boolean isOffsetStatusBarInFullScreen();

        List<String> getRateList();
    }

    private SpeedMenuStyle getMenuStyle() {
        // A vertical host gets a bottom sheet. Landscape, or no listener at all, gets the
        // right-side panel.
        if (mOnSpeedSwitchListener != null && mOnSpeedSwitchListener.isVertical()) {
            return SpeedMenuStyle.BOTTOM_ENTER;
        }
        return SpeedMenuStyle.RIGHT_ENTER;
    }

    /**
     * A null or empty list from the listener falls back to the defaults 1.0 through 2.0. The
     * strings are parsed to floats later, in showSpeedPopWindow.
     */
    private List<String> getRateList() {
        if (mOnSpeedSwitchListener == null || mOnSpeedSwitchListener.getRateList() == null
                || mOnSpeedSwitchListener.getRateList().size() == 0) {
            return Arrays.asList("1.0", "1.25", "1.5", "2.0");
        } else {
            return mOnSpeedSwitchListener.getRateList();
        }
    }
}
