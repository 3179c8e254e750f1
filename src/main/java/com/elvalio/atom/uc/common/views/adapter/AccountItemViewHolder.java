package com.elvalio.atom.uc.common.views.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.base.widget.IconFontView;

/**
 * Views of one account row: avatar, name and the check mark of the current account.
 */
public class AccountItemViewHolder extends BaseViewHolder {
    public ImageView leftImg;
    public TextView contentTxt;
    public IconFontView rightImg;
}
