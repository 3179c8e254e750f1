/*
 * Lists the empty-state styles and maps each one to the layout and type strings used in trace
 * logging. Horizontal variants share a type string with their vertical counterpart, and
 * fromOrdinal turns a stored integer back into a constant.
 */
package ctrip.android.basebusiness.ui.vacantstate;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 空状态展示样式
 */
public enum EmptyStateViewType {
    NO_RESULT,
    NO_NETWORK,
    ERROR,
    NO_RESULT_HORIZONTAL,
    ERROR_HORIZONTAL,
    NO_NETWORK_HORIZONTAL,
    NO_ORDER,
    NO_NEWS,
    NO_COLLECTION,
    NO_HISTORY,
    NO_COLLECTION_HORIZONTAL,
    NO_HISTORY_HORIZONTAL;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * values() returns a new array on each call, so the array is built once here and reused.
     */
    private static EmptyStateViewType[] allTypes = values();

    /**
     * Indexes by declaration order, for example 3 gives NO_RESULT_HORIZONTAL; a negative or too
     * large value throws ArrayIndexOutOfBoundsException.
     */
    public static EmptyStateViewType fromOrdinal(int ordinal) {
        return allTypes[ordinal];
    }

    /**
     * Returns an empty string for null, since the checks only compare references with ==.
     */
    public static String getUBTLogLayoutType(EmptyStateViewType emptyStateViewTpe) {
        if (emptyStateViewTpe == NO_RESULT
                || emptyStateViewTpe == NO_NETWORK
                || emptyStateViewTpe == ERROR
                || emptyStateViewTpe == NO_ORDER
                || emptyStateViewTpe == NO_NEWS
                || emptyStateViewTpe == NO_COLLECTION
                || emptyStateViewTpe == NO_HISTORY)
            return "vertical";
        else if (emptyStateViewTpe == NO_RESULT_HORIZONTAL
                || emptyStateViewTpe == ERROR_HORIZONTAL
                || emptyStateViewTpe == NO_NETWORK_HORIZONTAL
                || emptyStateViewTpe == NO_COLLECTION_HORIZONTAL
                || emptyStateViewTpe == NO_HISTORY_HORIZONTAL)
            return "horizontal";
        return "";
    }

    /**
     * Orientation is dropped, so NO_NETWORK and NO_NETWORK_HORIZONTAL both give "nonet"; NO_ORDER
     * and NO_NEWS have no horizontal form, and null gives an empty string.
     */
    public static String getUBTLogType(EmptyStateViewType emptyStateViewTpe) {
        if (emptyStateViewTpe == NO_RESULT
                || emptyStateViewTpe == NO_RESULT_HORIZONTAL)
            return "noresult";
        else if (emptyStateViewTpe == NO_NETWORK
                || emptyStateViewTpe == NO_NETWORK_HORIZONTAL)
            return "nonet";
        else if (emptyStateViewTpe == ERROR
                || emptyStateViewTpe == ERROR_HORIZONTAL)
            return "failure";
        else if (emptyStateViewTpe == NO_ORDER)
            return "no_order";
        else if (emptyStateViewTpe == NO_NEWS)
            return "no_news";
        else if (emptyStateViewTpe == NO_COLLECTION
                || emptyStateViewTpe == NO_COLLECTION_HORIZONTAL)
            return "no_collection";
        else if (emptyStateViewTpe == NO_HISTORY
                || emptyStateViewTpe == NO_HISTORY_HORIZONTAL)
            return "no_history";
        return "";
    }
}
