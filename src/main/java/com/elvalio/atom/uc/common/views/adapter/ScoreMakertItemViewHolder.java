package com.elvalio.atom.uc.common.views.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one app-market cell: the market's icon and name.
 */
public class ScoreMakertItemViewHolder extends BaseViewHolder {
    public ImageView appIcon;
    public TextView appName;
}
