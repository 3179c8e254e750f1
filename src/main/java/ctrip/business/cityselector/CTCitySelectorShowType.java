/*
 * Turns an integer show type into a constant: 1 gives POP, every other value gives DEFAULT.
 */
package ctrip.business.cityselector;

public enum CTCitySelectorShowType {
    DEFAULT,
    POP;

    public static CTCitySelectorShowType valueOf(int value) {
        switch (value) {
            case 1:
                return POP;
            default:
                return DEFAULT;
        }
    }
}
