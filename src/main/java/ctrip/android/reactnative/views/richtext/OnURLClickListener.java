package ctrip.android.reactnative.views.richtext;

/**
 * Told of a tap on a link of a rich text; true when it handled it (the link is then not opened).
 */
public interface OnURLClickListener {

    boolean urlClicked(String url);
}
