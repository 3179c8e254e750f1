package ctrip.android.reactnative.views.richtext;

import java.util.List;

/**
 * Told of a tap on an image of a rich text: all image urls of the text and the tapped one's index.
 */
public interface OnImageClickListener {

    void imageClicked(List<String> imageList, int position);
}
