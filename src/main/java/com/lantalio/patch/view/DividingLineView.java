package com.lantalio.patch.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Thin divider line of the pay pages; the same view as the user-center divider
 * (com.elvalio.atom.uc.common.views.DividingLineView), whose drawing it uses.
 */
public class DividingLineView extends com.elvalio.atom.uc.common.views.DividingLineView {
    public DividingLineView(Context context) {
        super(context);
    }

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
