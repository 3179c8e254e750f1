package ctrip.android.basebusiness.ui.vacantstate;

/**
 * Layout of a CtripVacantStateView; the ordinal is the vacantViewType value of the XML attribute.
 */
public enum VacantStateViewType {
    NO_RESULT,
    NO_NETWORK,
    ERROR,
    NO_RESULT_HORIZONTAL,
    ERROR_HORIZONTAL;

    /** The type of an ordinal; NO_RESULT when out of range. */
    public static VacantStateViewType fromOrdinal(int ordinal) {
        VacantStateViewType[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NO_RESULT;
    }
}
