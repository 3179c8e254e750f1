package com.elvalio.atom.uc.common.views.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one home entry cell: icon, description and tip badge.
 */
public class WarrantyCallback extends WarrantyTask {
    public ImageView imageView;
    public TextView descView;
    public TextView tipsView;
}
