/*
 * Shows a single text label on a theme-colored background whose top corners are rounded by 4dp and
 * whose bottom corners are square. The color type is fixed at construction. Instances come from
 * createView, and setShowText replaces the label text.
 */
package ctrip.base.ui.ctcalendar.floattips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.CalendarUtils;
import ctrip.foundation.util.DeviceUtil;

public class CalendarCellTopFloatTipsView extends FrameLayout {

    private TextView mTextView;
    private int mThemeColorType;
    private View mView;

    public CalendarCellTopFloatTipsView(@NonNull Context context, int themeColorType) {
        super(context);
        mThemeColorType = themeColorType;
        init();
    }

    private void init(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attach set to true, inflate returns this frame, so the background set below lands
        // on this view.
        mView = inflater.inflate(R.layout.common_calendar_top_float_tips_layout, this,true);
        mTextView = (TextView)mView.findViewById(R.id.float_tv);

        GradientDrawable gd = new GradientDrawable();
        gd.setGradientType(GradientDrawable.RECTANGLE);
        float radius = DeviceUtil.getPixelFromDip(4.0F);
        // The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners in that order, so only the top two corners are rounded.
        float[] radii = {radius,radius,radius,radius,0,0,0,0};
        // The color is read once from the theme type, so showing a different theme needs a new
        // view.
        gd.setColor(CalendarUtils.getThemeColorByType(mThemeColorType));
        gd.setCornerRadii(radii);
        mView.setBackground(gd);
    }

    public static CalendarCellTopFloatTipsView createView(Context context, int themeColorType){
        return new CalendarCellTopFloatTipsView(context, themeColorType);
    }

    public void setShowText(String showText){
        if (mTextView != null){
            mTextView.setText(showText);
        }
    }
}
