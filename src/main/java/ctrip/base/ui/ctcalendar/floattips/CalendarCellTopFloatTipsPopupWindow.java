/*
 * Shows a tips label as a popup that never takes focus or touches. The constructor measures the
 * label before showing, so callers can read mWindowHeight to place the window. The popup also
 * stores a bound position for its caller and passes new text on to the label.
 */
package ctrip.base.ui.ctcalendar.floattips;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ctrip.android.calendar.R;

public class CalendarCellTopFloatTipsPopupWindow extends PopupWindow {

    private CalendarCellTopFloatTipsView mView;
    public int mWindowHeight;

    public CalendarCellTopFloatTipsPopupWindow(Context context, int themeColorType) {
        super(context);

        mView = CalendarCellTopFloatTipsView.createView(context, themeColorType);
        // The view is measured here because the popup has not been laid out yet, so a measured
        // height is the only size available.
        measureView(mView);
        mWindowHeight = mView.getMeasuredHeight();

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setTouchable(false);
        setAnimationStyle(R.style.FloatTipsViewPopupAnimation);
        // The empty ColorDrawable gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());
    }

    private int mPosition;
    /**
     * The stored position is 0 until the caller binds one. The popup itself only hands it back
     * through getBindPosition.
     */
    public void bindPosition(int position){
        mPosition = position;
    }

    public int getBindPosition() {
        return mPosition;
    }

    public void setShowText(String showText){
        if (mView != null){
            mView.setShowText(showText);
        }
    }

    /**
     * The parent spec passed to getChildMeasureSpec is 0, which has UNSPECIFIED mode, so the width
     * is left unconstrained. A positive lp.height, such as 40, gives an EXACTLY spec of 40.
     * WRAP_CONTENT, MATCH_PARENT or 0 gives UNSPECIFIED, and the view takes its natural height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //noinspection ResourceType
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                    lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

}
