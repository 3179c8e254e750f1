/*
 * Supplies one list item per month key for the vertical calendar. It holds the month keys as
 * strings and the shared CalendarScrollBaseView. Binding hands the base view and the key to each
 * item's DatePagerMonthView and sets the item's title from getYearMothStr. The generic create and
 * bind overrides forward to typed versions that build and fill MonthViewHolder. setMonthData
 * copies the given keys into the adapter's own list, so callers must notify the adapter
 * afterwards.
 */
package ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.vertical;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;
import ctrip.base.ui.ctcalendar.v2.view.DatePagerMonthView;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.CalendarScrollBaseView;

import java.util.ArrayList;
import java.util.List;

public class CalendarRecyclerViewAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CalendarScrollBaseView calendarBaseView;
    /**
     * The adapter's own copy of the month keys. getDataList exposes this same list.
     */
    private List<String> monthList = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 31502, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Holders come from createMonthViewHolder, so the cast targets that type.
        onBindViewHolder((MonthViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult r = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 31503, new Class[]{ViewGroup.class, Integer.TYPE});
        if (r.isSupported) {
            return (RecyclerView.ViewHolder) r.result;
        }

        return createMonthViewHolder(parent, viewType);
    }

    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 31499, new Class[]{MonthViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The base view is set before the month key so the month view has it when it updates.
        holder.monthView.setCalendarBaseView(calendarBaseView);
        String date = monthList.get(position);
        holder.monthView.updateDataAndView(date);
        holder.titletv.setText(getYearMothStr(date));
    }

    @NonNull
    public MonthViewHolder createMonthViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult r = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 31498, new Class[]{ViewGroup.class, Integer.TYPE});
        if (r.isSupported) {
            return (MonthViewHolder) r.result;
        }

        return new MonthViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_v2_month_item, parent, false));
    }

    /**
     * Keys are yyyyMM. The first four characters are the year, and the rest is parsed as an int,
     * which drops a leading zero. For example, "202403" becomes "2024年3月". A null, too-short or
     * non-numeric key yields "".
     */
    public static String getYearMothStr(String yearMonth) {
        PatchProxyResult r = PatchProxy.proxy(new Object[]{yearMonth}, null, changeQuickRedirect, true, 31501, new Class[]{String.class});
        if (r.isSupported) {
            return (String) r.result;
        }
        if (yearMonth == null) {
            return "";
        }
        try {
            return Integer.parseInt(yearMonth.substring(0, 4)) + "年" + Integer.parseInt(yearMonth.substring(4, yearMonth.length())) + "月";

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the internal list itself, so the caller sees later setMonthData changes.
     */
    public List<String> getDataList() {
        return monthList;
    }

    /**
     * Returns "" for an out-of-range position instead of throwing.
     */
    public String getItemByPosition(int position) {
        PatchProxyResult r = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31497, new Class[]{Integer.TYPE});
        if (r.isSupported) {
            return (String) r.result;
        }
        if (monthList == null || position < 0 || position >= monthList.size()) {
            return "";
        }
        return monthList.get(position);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31500, new Class[0]);
        if (r.isSupported) {
            return (Integer) r.result;
        }
        return monthList != null ? monthList.size() : 0;
    }

    public void setCalendarBaseView(CalendarScrollBaseView calendarBaseView) {
        this.calendarBaseView = calendarBaseView;
    }

    /**
     * Clears the list, then copies every element. The argument must be non-null, because addAll
     * throws on null, and the existing keys would already have been cleared.
     */
    public void setMonthData(List<String> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 31496, new Class[]{List.class}).isSupported) {
            return;
        }
        if (monthList == null) {
            monthList = new ArrayList<>();
        }
        monthList.clear();
        monthList.addAll(list);
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DatePagerMonthView monthView;
        private TextView titletv;

        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each item has its own month view and title text, both found in
            // calendar_v2_month_item.
            monthView = (DatePagerMonthView) itemView.findViewById(R.id.calendar_v2_month_view);
            titletv = (TextView) itemView.findViewById(R.id.calendar_month_title_left_tv);
            CalendarTextUtil.setTextBold(titletv);
        }
    }

}
