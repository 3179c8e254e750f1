package ctrip.android.map.model;

/** A map vendor. The value is the number CRN pages pass for the map to use. */
public enum MapType {
    BAIDU(0),
    GOOGLE(1),
    GAODE(2),
    TENCENT(3);

    private final int value;

    MapType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
