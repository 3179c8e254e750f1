/*
 * Builds a white title bar 48 dp high from a back arrow at the start, an optional centred
 * TitleBarCenterItem and a row of TitleBarItems at the end. setTitleBar swaps the middle and right
 * contents and makes the bar visible. The back arrow calls the activity's onBackPressed unless
 * setBackButtonClickListener replaces that listener. refreshImmersiveStatusBarAndOffset pads the
 * top by the status bar height when the window's status bar is translucent.
 */
package com.lantalio.patch.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Title bar of the patch pages: a back button on the left, a TitleBarCenterItem in the middle and
 * TitleBarItems on the right. Under a translucent status bar it pads itself below the status bar.
 */
public class TitleBarNew extends FrameLayout {
    private final ImageView backView;
    private final LinearLayout rightBox;
    /**
     * The middle item currently added, kept so the next setTitleBar can remove it first.
     */
    private TitleBarCenterItem centerItem;

    public TitleBarNew(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int height = dp(48);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back click acts only when the bar was created with an Activity
                // context; otherwise it does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // The back button is a square as wide and tall as the bar.
        addView(backView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        rightBox = new LinearLayout(context);
        rightBox.setOrientation(LinearLayout.HORIZONTAL);
        addView(rightBox, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        setMinimumHeight(height);
    }

    /** Sets the back button, the middle item and the right items, and shows the bar. */
    public void setTitleBar(boolean hasBackBtn, TitleBarCenterItem center, TitleBarItem... rightItems) {
        backView.setVisibility(hasBackBtn ? VISIBLE : GONE);
        if (centerItem != null) {
            removeView(centerItem);
        }
        centerItem = center;
        if (center != null) {
            // The center lays out its content before being added, so in text mode its title view
            // is already its child.
            center.requestRelayout();
            // The same center item may have been given to another bar, so it is detached before
            // addView.
            if (center.getParent() != null) {
                ((android.view.ViewGroup) center.getParent()).removeView(center);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.CENTER);
            addView(center, lp);
        }
        // The right side is rebuilt from scratch on every call; passing no items leaves it empty.
        rightBox.removeAllViews();
        if (rightItems != null) {
            for (TitleBarItem item : rightItems) {
                // Same detaching as for the center, so an item moved from another bar can be added
                // here.
                if (item.getParent() != null) {
                    ((android.view.ViewGroup) item.getParent()).removeView(item);
                }
                rightBox.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        setVisibility(VISIBLE);
    }

    public ImageView getBackImageView() {
        return backView;
    }

    public void setBackButtonClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /** Pads the bar below the status bar when the window's status bar is translucent. */
    public void refreshImmersiveStatusBarAndOffset() {
        int top = 0;
        if (getContext() instanceof Activity) {
            int flags = ((Activity) getContext()).getWindow().getAttributes().flags;
            // Only the translucent-status flag is checked; without it top stays 0, which also
            // clears padding left by an earlier call.
            if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                // An id of 0 means the platform dimension was not found, and top then stays 0.
                int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            }
        }
        // Only the top padding changes; left, right and bottom keep their current values.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
