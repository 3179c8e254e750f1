package ctrip.android.pay.business.initpay.model;

/**
 * A styled piece of the take-spend title, parsed from the server's style JSON: the text to
 * highlight and its style (colour, bold).
 */
public class TakeSpendNameStyleModel {

    public String text = "";
    public Style style = new Style();

    /** Colour (e.g. "#FF6600") and weight of a styled text. */
    public static class Style {
        public String color = "";
        public boolean isBold = false;
    }
}
