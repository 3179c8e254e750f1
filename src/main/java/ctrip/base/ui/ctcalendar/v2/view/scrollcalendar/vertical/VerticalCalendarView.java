/*
 * A calendar view, based on CalendarScrollBaseView, that shows its months in the
 * CalendarRecyclerView found in its vertical layout. initView stores that recycler view, and
 * refresh and updateView forward to it. initView must run before refresh or updateView, because
 * both call through the field it sets. Every non-trivial method first gives PatchProxy the chance
 * to replace it.
 */
package ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.v2.model.DiffConfig;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.CalendarScrollBaseView;

public class VerticalCalendarView extends CalendarScrollBaseView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until initView looks it up inside the root view.
     */
    private CalendarRecyclerView calendarRecyclerView;

    public VerticalCalendarView(Context context) {
        this(context, null);
    }

    public VerticalCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 31507, new Class[]{View.class}).isSupported) {
            return;
        }
        // The id must exist in the layout returned by layoutId, or the field stays null and later
        // refresh and update calls fail.
        calendarRecyclerView = rootView.findViewById(R.id.calendar_vertical_content);
    }

    @Override
    public int layoutId() {
        return R.layout.calendar_v2_vertical_view_layout;
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31509, new Class[0]).isSupported) {
            return;
        }
        // Redraws with the data the recycler view already holds; no new configuration is applied
        // here.
        calendarRecyclerView.refresh();
    }

    @Override
    public void updateView(DiffConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31508, new Class[]{DiffConfig.class}).isSupported) {
            return;
        }
        // Passes this view along with the new configuration, so the recycler view can rebuild its
        // content for the given settings.
        calendarRecyclerView.refreshData(this, config);
    }

}
