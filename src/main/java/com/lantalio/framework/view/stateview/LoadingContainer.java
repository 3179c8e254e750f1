package com.lantalio.framework.view.stateview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's state view of the same name; its layout and behaviour are those of the user-center one
 * it extends.
 */
public class LoadingContainer extends com.elvalio.atom.uc.hytive.view.LoadingContainer {

    public LoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
