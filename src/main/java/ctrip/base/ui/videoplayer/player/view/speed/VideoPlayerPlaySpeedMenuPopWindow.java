/*
 * Builds and shows the speed menu popup. showSpeedPopWindow parses the rate strings into at most
 * four positive SpeedItems and wraps a VideoPlayerPlaySpeedMenuView in this window. It then shows
 * the window at the bottom or end edge of the parent. Picking an item dismisses the window first
 * and then forwards the speed to the caller's listener.
 */
package ctrip.base.ui.videoplayer.player.view.speed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ctrip.android.ctvideoplayer.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerPlaySpeedMenuPopWindow extends PopupWindow {

    /**
     * The cap counts accepted items only. For example, ["abc","1","0","1.5","2","3","4"] yields 1,
     * 1.5, 2 and 3, because "abc" fails to parse and 0 is not positive.
     */
    private static final int MAX_SHOW_SPEED_COUNT = 4;

    public VideoPlayerPlaySpeedMenuPopWindow(Context context, boolean offsetStatusBar,
            List<SpeedItem> speedItemList, float currentSpeed,
            SpeedMenuStyle speedMenuStyle,
            OnSpeedItemSelectedListener onSpeedItemSelectedListener) {
        super(context);
        VideoPlayerPlaySpeedMenuView menuView = new VideoPlayerPlaySpeedMenuView(context,speedMenuStyle,currentSpeed);
        menuView.setData(speedItemList);
        menuView.setOnSpeedItemSelectedListener(new OnSpeedItemSelectedListener() {
            @Override
            public void onItemSelected(float speed) {
                // The window closes before the caller's listener runs, so the caller sees a closed
                // menu.
                dismiss();
                if (onSpeedItemSelectedListener != null) {
                    onSpeedItemSelectedListener.onItemSelected(speed);
                }
            }
        });
        setContentView(menuView);
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // the window, or the back key, dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        // The bottom style spans the full width at content height. The right style is content
        // width at full height, and its animation slides in from that edge.
        if (speedMenuStyle == SpeedMenuStyle.BOTTOM_ENTER) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setAnimationStyle(R.style.anim_videoplayer_speed_menu_bottom_enter);
        } else {
            if (offsetStatusBar) {
                /**
                 * 需要偏移statusBar时，关闭PopWindow的clipping
                 */
                setClippingEnabled(false);
            }
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setAnimationStyle(R.style.anim_videoplayer_speed_menu_right_enter);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Any exception thrown while dismissing is swallowed, so late or repeated dismiss calls from
     * the menu or the switch view do not propagate errors.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public static VideoPlayerPlaySpeedMenuPopWindow showSpeedPopWindow(
            Context context, View parent, boolean offsetStatusBar, List<String> speedList, float currentSpeed,
            SpeedMenuStyle speedMenuStyle,
            OnSpeedItemSelectedListener onSpeedItemSelectedListener) {
        List<SpeedItem> list = new ArrayList<>();
        // Iteration stops as soon as four items are accepted. Later entries are never parsed.
        for (int i = 0; i < speedList.size(); i++) {
            if (list.size() >= MAX_SHOW_SPEED_COUNT) {
                break;
            } else {
                String speed = speedList.get(i);
                try {
                    // Strings that fail to parse are skipped silently, and values of zero or below
                    // are dropped. If nothing survives, an empty menu is still shown.
                    float f = Float.parseFloat(speed);
                    if (f > 0) {
                        list.add(new SpeedItem(f));
                    }
                } catch (Exception e) {

                }
            }
        }
        VideoPlayerPlaySpeedMenuPopWindow popWindow = new VideoPlayerPlaySpeedMenuPopWindow(context, offsetStatusBar, list, currentSpeed, speedMenuStyle, onSpeedItemSelectedListener);
        // The popup is positioned against the parent's window with no offset: at the bottom for
        // BOTTOM_ENTER, and at the end edge otherwise.
        if (speedMenuStyle == SpeedMenuStyle.BOTTOM_ENTER) {
            popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            popWindow.showAtLocation(parent, Gravity.END, 0, 0);
        }
        return popWindow;
    }
}
