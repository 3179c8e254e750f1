package ctrip.base.ui.sidetoolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Side tool box of the H5 container: a vertical column at the page edge holding the tool buttons
 * declared inside it in the layout; the navigation bar plugin shows or hides it.
 */
public class CTSideToolBox extends LinearLayout {
    public CTSideToolBox(Context context) {
        this(context, null);
    }

    public CTSideToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
