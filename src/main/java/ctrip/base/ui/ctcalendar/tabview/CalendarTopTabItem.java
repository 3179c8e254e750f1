/*
 * A tab made of a title and an indicator view. setTabColor paints the indicator and stores the
 * same color for the selected title. setSelected then shows or hides the indicator and switches
 * the title between that color and dark gray. setTabColor should run before setSelected(true).
 * Until then the stored color is 0, which is fully transparent text.
 */
package ctrip.base.ui.ctcalendar.tabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;
import ctrip.foundation.util.DeviceUtil;

public class CalendarTopTabItem extends FrameLayout {
    /**
     * title
     */
    private TextView mTitleTv;
    /**
     * shown when the tab is selected
     */
    private View mIndicatorView;
    /**
     * color
     */
    private int mSelectedColorInt;

    public CalendarTopTabItem(Context context) {
        super(context);

        initView(context);
    }


    private void initView(Context context) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.common_calendar_top_tab_item_layout, this, true);
        mTitleTv = contentView.findViewById(R.id.calendar_tab_item_title_tv);
        mIndicatorView = contentView.findViewById(R.id.calendar_tab_item_indicator_view);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleSize(float fontSize) {
        // Dip units scale with screen density but not with the user's font scale.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    public void setTitleBold() {
        CalendarTextUtil.setTextBold(mTitleTv);
    }

    /**
     * This relies on the indicator already having layout params from inflation. The width is in
     * pixels.
     */
    public void setIndicatorViewWidth(int width) {
        ViewGroup.LayoutParams lp = mIndicatorView.getLayoutParams();
        lp.width = width;
        mIndicatorView.setLayoutParams(lp);
    }

    public void setTabColor(int tabColor) {
        mIndicatorView.setBackground(createIndicatorViewBg(tabColor));
        mSelectedColorInt = tabColor;
    }

    private Drawable createIndicatorViewBg(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setGradientType(GradientDrawable.RECTANGLE);
        // The indicator gets a 1dp corner radius, converted to pixels.
        gd.setCornerRadius(DeviceUtil.getPixelFromDip(1.0F));
        gd.setColor(color);
        return gd;
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE keeps the indicator's space, so the tab does not change size when the
        // selection moves.
        mIndicatorView.setVisibility(selected ? VISIBLE : INVISIBLE);
        if (selected) {
            mTitleTv.setTextColor(mSelectedColorInt);
        } else {
            // Unselected tabs always use dark gray, whatever the tab color is.
            mTitleTv.setTextColor(Color.parseColor("#111111"));
        }
    }
}
