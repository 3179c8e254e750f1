/*
 * Inflates the loading-state layout into itself on construction, so placing this view in an XML
 * layout shows that layout with no further setup.
 */
package com.elvalio.atom.uc.hytive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.elvalio.atom.uc.R;

/**
 * 加载状态容器
 */
public class LoadingContainer extends RelativeLayout {
    public LoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.atom_uc_fw_state_loading_container, this);
    }
}
