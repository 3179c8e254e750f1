package ctrip.android.location;

/**
 * Whether a coordinate is in China (Domestic, including Hong Kong, Macau and Taiwan) or abroad.
 * NativeLocateModule sends value - 1, so Domestic is "0", OVERSEA "1" and UNKNOWN "-1".
 */
public enum CTCountryType {
    UNKNOWN("Unknown", "未知", 0),
    Domestic("Domestic", "国内", 1),
    OVERSEA("Oversea", "海外", 2);

    private final String name;
    private final String dis;
    private final int value;

    CTCountryType(String name, String dis, int value) {
        this.name = name;
        this.dis = dis;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public String getDis() {
        return dis;
    }
}
