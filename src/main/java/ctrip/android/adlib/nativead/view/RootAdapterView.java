/*
 * RelativeLayout container with a public slot for an AdMediaPlayView; each of its four
 * constructors only forwards to the matching RelativeLayout constructor.
 */
package ctrip.android.adlib.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ctrip.android.adlib.nativead.video.AdMediaPlayView;

public class RootAdapterView extends RelativeLayout {

    /**
     * No constructor here assigns this field, so it stays null until code outside this class sets
     * it.
     */
    public AdMediaPlayView videoView;

    public RootAdapterView(Context context) {
        super(context);
    }

    public RootAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RootAdapterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
