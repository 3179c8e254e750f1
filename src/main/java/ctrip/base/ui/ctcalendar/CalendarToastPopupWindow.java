package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup that shows a toast view (tip text or its triangle) over a calendar cell. The content size
 * is measured at creation, so callers can read mWindowWidth and mWindowHeight to place it. It
 * takes neither focus nor touches.
 */
public class CalendarToastPopupWindow extends PopupWindow {
    public int mWindowWidth;
    public int mWindowHeight;

    public CalendarToastPopupWindow(Context context, View contentView) {
        super(context);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWindowWidth = contentView.getMeasuredWidth();
        mWindowHeight = contentView.getMeasuredHeight();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
    }
}
