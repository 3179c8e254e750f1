package com.lantalio.framework.view.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * State view shown instead of the content when the user is not logged in; its children come from the
 * layout that declares it.
 */
public class NoLoginContainer extends LinearLayout {

    public NoLoginContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
