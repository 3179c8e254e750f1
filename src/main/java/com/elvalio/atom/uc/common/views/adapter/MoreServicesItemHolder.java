package com.elvalio.atom.uc.common.views.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Views of one more-services cell: icon, name and tip badge.
 */
public class MoreServicesItemHolder extends BaseGridHolder {
    public SimpleDraweeView imageView;
    public TextView nameView;
    public TextView tipsView;
}
