package ctrip.android.view.h5.util;

/**
 * Holds data one H5 page leaves for the page shown next; the receiving page reads it once and
 * clears it.
 */
public class H5ReceiveDataUtil {
    private static volatile String data = "";

    public static String getData() {
        return data;
    }

    public static void setData(String value) {
        data = value == null ? "" : value;
    }
}
