package ctrip.business.pic.edit;

/**
 * A text the user typed in the image editor and the colour it is drawn in.
 */
public class CTImageEditText {
    private final String text;
    private final int color;

    public CTImageEditText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    /** True when there is no text or it is empty. */
    public boolean isEmpty() {
        return text == null || text.length() == 0;
    }
}
