/*
 * Wraps the wheel view in a collapsible panel with a summary view, a confirm view and two tip
 * views. mCurrentIsExtend is the single expanded or collapsed flag. Collapsed, the summary and the
 * bottom tips are shown. Expanded, the wheels and the top tips are shown and the switch icon is
 * turned 180 degrees. Tapping the switch button or the summary does nothing until
 * onDateEnableChanged has run; that method wires both taps and also forces the panel open.
 * updateTimeSelectViewShow sends one config to every child view, and the getters join the wheel
 * values into start and end time strings.
 */
package ctrip.base.ui.ctcalendar.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.timepicker.anima.ViewSizeChangeAnimation;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

/**
 * @Description: 外部包装的ViewGroup
 */
public class CalendarTimeSelectHolderView extends CalendarTimeSelectHolderBaseView implements View.OnClickListener, CalendarTimePicksView.OnTitleLayoutClickListener {

    /**
     * Joins an hour and a minute from the wheels. For example, "09" and "30" give "09:30".
     */
    public static final String TIME_SEPARATOR = ":";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This gets its click listener and is made visible only in onDateEnableChanged.
     */
    private View switchBtn;
    private ImageView switchIv;
    private CalendarTimeShowView timeShowView;
    private CalendarTimePickerConfirmView confirmView;
    private CalendarTimePicksView timePickView;
    private CalendarTimePicksTipsView tipsTopView;
    private CalendarTimePicksTipsView tipsBottomView;
    private ViewGroup tipsTopViewContainer, tipsBottomViewContainer;
    private ViewGroup displayView;
    /**
     * Kept here for logging and for toggle callbacks. The same instance is also handed to the
     * confirm view and the wheel view.
     */
    private CalendarTimeSelectListener listener;

    /**
     * 当前是否为展开状态，默认收起
     **/

    private boolean mCurrentIsExtend = false;

    public CalendarTimeSelectHolderView(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarTimeSelectHolderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarTimeSelectHolderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31277, new Class[0]).isSupported) {
            return;
        }
        // A clickable view consumes the touches it receives, so taps on empty parts of the panel
        // do not reach views behind it.
        setClickable(true);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_time_select_holder_layout, this, true);
        switchBtn = inflate.findViewById(R.id.calendar_timepicker_switch_btn);
        switchIv = inflate.findViewById(R.id.calendar_timepicker_switch_iv);
        timeShowView = inflate.findViewById(R.id.calendar_timepicker_show_view);
        timePickView = inflate.findViewById(R.id.calendar_timepicker_pick_view);
        confirmView = inflate.findViewById(R.id.calendar_timepicker_show_confim_view);
        tipsTopView = inflate.findViewById(R.id.calendar_timepicker_tips_top_view);
        tipsBottomView = inflate.findViewById(R.id.calendar_timepicker_tips_bottom_view);
        // This container is looked up inside timePickView, not in the whole inflated layout like
        // the bottom container.
        tipsTopViewContainer = timePickView.findViewById(R.id.calendar_timepicker_tips_top_view_container);
        tipsBottomViewContainer = inflate.findViewById(R.id.calendar_timepicker_tips_bottom_view_container);
        displayView = inflate.findViewById(R.id.calendar_timepicker_display_view);
        // The initial collapsed layout is applied directly. Going through
        // onExtendStateChange(false) would change nothing, because the flag already equals false.
        changeViewVisibility(mCurrentIsExtend);

        // The wheel view reports title-row taps here, but OnTimePickTitleLayoutClick is empty, so
        // those taps have no effect.
        timePickView.setOnTitleLayoutClickListener(this);
    }

    @Override
    public void onExtendStateChange(boolean isExtend) {
        if (PatchProxy.proxy(new Object[]{new Byte(isExtend ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 31279, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // A request for the current state is ignored, so repeated calls with the same value do not
        // re-apply the visibility.
        if (mCurrentIsExtend == isExtend) {
            return;
        }
        mCurrentIsExtend = isExtend;
        // 刷新组件展示层级显示
        changeViewVisibility(mCurrentIsExtend);
    }

    /**
     * 执行动画
     */
    private void startAnimation(boolean isExpand) {
        // Resizes displayView over 300 ms to 228 dp when expanding or 109 dp when collapsing,
        // converted to pixels. The width is getWidth(), or the screen width while the view is not
        // yet laid out and reports 0. The children switch visibility only in onAnimationEnd, so
        // the content changes after the resize finishes.
        if (PatchProxy.proxy(new Object[]{new Byte(isExpand ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 31287, new Class[]{boolean.class}).isSupported) {
            return;
        }
        ViewSizeChangeAnimation viewSizeChangeAnimation = new ViewSizeChangeAnimation(displayView, DeviceUtil.getPixelFromDip(isExpand ? 228 : 109),
                getWidth() == 0 ? DeviceUtil.getScreenWidth() : getWidth());
        viewSizeChangeAnimation.setDuration(300);
        viewSizeChangeAnimation.setRepeatCount(0);

        viewSizeChangeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31290, new Class[]{Animation.class}).isSupported) {
                    return;
                }
                changeViewVisibility(isExpand);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        displayView.startAnimation(viewSizeChangeAnimation);
        viewSizeChangeAnimation.setAnimationTimeListener(new ViewSizeChangeAnimation.AnimationTimeListener() {
            @Override
            public void interpolatedTimeChange(float interpolatedTime) {

            }
        });
    }

    private void changeViewVisibility(boolean isExpand) {
        if (PatchProxy.proxy(new Object[]{new Byte(isExpand ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 31280, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Each branch shows exactly one of the wheel view and the summary view, and exactly one of
        // the two tip containers.
        if (isExpand) {
            timePickView.setVisibility(VISIBLE);
            timeShowView.setVisibility(GONE);
            switchIv.setRotation(180.F);
            tipsTopViewContainer.setVisibility(VISIBLE);
            tipsBottomViewContainer.setVisibility(GONE);
        } else {
            timePickView.setVisibility(GONE);
            timeShowView.setVisibility(VISIBLE);
            switchIv.setRotation(0.F);
            tipsTopViewContainer.setVisibility(GONE);
            tipsBottomViewContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the height of whichever tip container has been laid out with a non-zero height,
     * trying the top one first. For example, when collapsed the top container is GONE and reports
     * 0, so the bottom container's height is returned. If neither has a height, the result is 0.
     */
    private int getTipsTopViewContainerHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31288, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (tipsTopViewContainer.getHeight() > 0) {
            return tipsTopViewContainer.getHeight();
        }
        if (tipsBottomViewContainer.getHeight() > 0) {
            return tipsBottomViewContainer.getHeight();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31282, new Class[]{View.class}).isSupported) {
            return;
        }
        // The switch button and the summary view toggle the panel in the same way. Both are wired
        // only after onDateEnableChanged.
        if (v == switchBtn || v == timeShowView) {
            onClickExtendOrClose();
        }

    }

    private void onClickExtendOrClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31283, new Class[0]).isSupported) {
            return;
        }
        // The trace event carries the listener's base log data, or null when no listener is set.
        // It is logged before the state flips.
        UBTLogUtil.logTrace("o_platform_time_picker_click", listener != null ? listener.getCalendarBaseLog() : null);
        boolean newIsExtend = !mCurrentIsExtend;
        // The listener hears the new state before the views change.
        if (listener != null) {
            listener.onClickExtendBtn(newIsExtend);
        }
        onExtendStateChange(newIsExtend);
    }

    @Override
    public void setTimeSelectListener(CalendarTimeSelectListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 31286, new Class[]{CalendarTimeSelectListener.class}).isSupported) {
            return;
        }
        // Sharing one listener means wheel changes and confirm-view events reach the same
        // receiver. If this is set after a child already had a listener, the child's listener is
        // replaced.
        this.listener = listener;
        confirmView.setTimeSelectListener(listener);
        timePickView.setTimeSelectListener(listener);
    }

    @Override
    public String getCurrentSelectedStartTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31284, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String startHour = timePickView.getPickerNum1();
        String startMin = timePickView.getPickerNum2();
        // If either wheel returns null, the whole start time is null rather than half a time.
        if (startHour != null && startMin != null) {
            return startHour + TIME_SEPARATOR + startMin;
        }
        return null;
    }

    @Override
    public String getCurrentSelectedEndTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31285, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String endHour = timePickView.getPickerNum3();
        String endMin = timePickView.getPickerNum4();

        // If either end wheel returns null, the end time is null, the same rule as for the start
        // time.
        if (endHour != null && endMin != null) {
            return endHour + TIME_SEPARATOR + endMin;
        }
        return null;
    }


    /**
     * 开始日期和结束日期是否有效，决定确认按钮是否可用
     */
    @Override
    public void onDateEnableChanged(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 31278, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Only the confirm view's enabled state follows isEnable. Everything below runs for both
        // values.
        if (isEnable) {
            confirmView.updateConfimEnable(true);
        } else {
            confirmView.updateConfimEnable(false);
        }

        // Whatever isEnable is, this marks the summary as enabled, turns on both toggle taps,
        // shows the switch and expands the panel. Calling it again only repeats the same
        // assignments, and the expand is skipped if the panel is already open.
        timeShowView.updateTimeEnable(true);
        switchBtn.setOnClickListener(this);
        switchBtn.setVisibility(VISIBLE);
        timeShowView.setOnClickListener(this);
        // 展开时分选择区域
        onExtendStateChange(true);

    }

    @Override
    public void updateTimeSelectViewShow(CalendarTimeSelectConfig configData) {
        if (PatchProxy.proxy(new Object[]{configData}, this, changeQuickRedirect, false, 31281, new Class[]{CalendarTimeSelectConfig.class}).isSupported) {
            return;
        }
        // A null config leaves every child view unchanged.
        if (configData == null) {
            return;
        }
        timeShowView.refresh(configData);
        confirmView.refresh(configData);
        timePickView.updatePickerData(configData);
        // Both tip views are updated even though one of them is hidden, so switching state later
        // shows current text.
        tipsTopView.updateTips(configData);
        tipsBottomView.updateTips(configData);
    }

    @Override
    public void OnTimePickTitleLayoutClick() {

    }
}
