/*
 * Displays one flexible-date option as a rounded tile with a text label and a selection icon.
 * setData copies the model's display text and passes its status and disabled flag to setStatus.
 * setStatus rebuilds the background and picks the icon visibility and text color. The selected
 * check comes first, so a selected item is drawn blue with its icon even when the model also marks
 * it disabled.
 */
package ctrip.base.ui.ctcalendar.flexible;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;
import ctrip.foundation.util.DeviceUtil;

public class CalendarFlexibleDateItemView extends FrameLayout {
    private TextView mDisplayTv;
    /**
     * shown when the item is selected
     */
    private ImageView mSelectedIcon;

    public CalendarFlexibleDateItemView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarFlexibleDateItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarFlexibleDateItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init(){
        // Inflating with attach set to true puts the layout's children inside this frame. The
        // constructors call init, so both fields are set before setData can use them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_flexible_date_list_item, this, true);
        mDisplayTv = contentView.findViewById(R.id.calendar_flexible_date_display_tv);
        mSelectedIcon = contentView.findViewById(R.id.calendar_flexible_date_selected_icon);
    }

    /**
     * A new drawable is built on each call. The 4dp radius is converted to pixels, and the fill is
     * light blue when selected and light gray otherwise.
     */
    private GradientDrawable getBgDrawable(boolean isSelected) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setGradientType(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(4.0F));
        bgDrawable.setColor(Color.parseColor(isSelected ? "#EBF3FF" : "#F5F7FA"));

        return bgDrawable;
    }

    /**
     * The model must not be null. Each call resets the text, background, icon and color, so a
     * reused item keeps nothing from its previous model.
     */
    public void setData(CalendarFlexibleDateModel model) {
        mDisplayTv.setText(model.getDisplay());
        // status 1 means selected
        setStatus(model.getStatus() == 1, model.isDisable());
    }

    private void setStatus(boolean isSelected, boolean isDisable) {
        setBackground(getBgDrawable(isSelected));

        // The disabled flag only matters when the item is not selected. For example, status 1 with
        // disabled true still gives blue text and a visible icon.
        if (isSelected) {
            mSelectedIcon.setVisibility(VISIBLE);
            mDisplayTv.setTextColor(Color.parseColor("#006FF6"));
        } else {
            mSelectedIcon.setVisibility(GONE);
            if (isDisable) {
                mDisplayTv.setTextColor(Color.parseColor("#AAAAAA"));
            } else {
                mDisplayTv.setTextColor(Color.parseColor("#111111"));
            }
        }
    }
}
