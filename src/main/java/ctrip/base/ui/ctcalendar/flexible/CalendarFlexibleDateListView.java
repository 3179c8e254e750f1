/*
 * Shows a horizontally scrolling row of flexible date entries and keeps exactly one of them
 * selected after a tap. setFlexibleDateModels copies the config's non-null entries into mModels
 * and rebuilds one item view per entry. A tap goes to onItemClick, which sets the tapped entry's
 * status to 1 and every other entry's to 0, rebuilds the row, logs a trace and then notifies the
 * listener. The selection is kept only in the models' status fields, and getCurrentSelectedModel
 * reads it back from there.
 */
package ctrip.base.ui.ctcalendar.flexible;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;
import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleSearchConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

/**
 * Horizontal row of flexible date entries. Tapping an enabled entry makes it the only selected one
 * and tells the listener.
 */
public class CalendarFlexibleDateListView extends HorizontalScrollView {
    /**
     * The scroll view holds a single child, so every item view goes into this horizontal row.
     */
    private final LinearLayout mContainer;
    /**
     * Entries in display order, never null. They are the same model objects the config holds, so
     * status changes made here show up in the caller's config too.
     */
    private final List<CalendarFlexibleDateModel> mModels = new ArrayList<>();
    private CalendarFlexibleDateListViewEventListener mEventListener;

    public CalendarFlexibleDateListView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCalendarFlexibleDateListViewEventListener(CalendarFlexibleDateListViewEventListener listener) {
        mEventListener = listener;
    }

    /** Replaces the entries with those of the config. */
    public void setFlexibleDateModels(CalendarFlexibleSearchConfig config) {
        // Cleared before refilling, so a null config or a null list leaves the row empty.
        mModels.clear();
        if (config != null && config.getFlexibleDateList() != null) {
            for (CalendarFlexibleDateModel model : config.getFlexibleDateList()) {
                if (model != null) {
                    mModels.add(model);
                }
            }
        }
        refreshItems();
    }

    /** The selected entry, or null. */
    public CalendarFlexibleDateModel getCurrentSelectedModel() {
        // Returns the first entry with status 1. If the config marks several entries, only the
        // first counts until a tap resets the others.
        for (CalendarFlexibleDateModel model : mModels) {
            if (model.getStatus() == 1) {
                return model;
            }
        }
        return null;
    }

    private void refreshItems() {
        // Rebuilds every item from scratch so each view shows the current status values; nothing
        // is updated in place.
        mContainer.removeAllViews();
        int gap = DeviceUtil.getPixelFromDip(8);
        for (int i = 0; i < mModels.size(); i++) {
            final CalendarFlexibleDateModel model = mModels.get(i);
            CalendarFlexibleDateItemView itemView = new CalendarFlexibleDateItemView(getContext());
            itemView.setData(model);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(model);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 8dp gap goes only between entries; for example, with three entries the second
            // and third get a left margin and the first does not.
            if (i > 0) {
                params.leftMargin = gap;
            }
            mContainer.addView(itemView, params);
        }
    }

    private void onItemClick(CalendarFlexibleDateModel clicked) {
        // A tap on a disabled entry changes nothing and sends neither a trace nor a callback.
        if (clicked.isDisable()) {
            return;
        }
        for (CalendarFlexibleDateModel model : mModels) {
            model.setStatus(model == clicked ? 1 : 0);
        }
        refreshItems();
        Map<String, Object> logMap = new HashMap<>();
        // The trace is still sent without a listener or base map, carrying only the display key.
        if (mEventListener != null && mEventListener.getBaseLogMap() != null) {
            logMap.putAll(mEventListener.getBaseLogMap());
        }
        logMap.put("display", clicked.getDisplay());
        UBTLogUtil.logTrace("c_platform_calendar_flexible_date_click", logMap);
        if (mEventListener != null) {
            mEventListener.onFlexibleDateSelect(clicked);
        }
    }
}
