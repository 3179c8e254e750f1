package com.elvalio.atom.uc.common.views;

import android.content.Context;

import com.lantalio.patch.view.TitleBarItem;

/**
 * Title bar button of the user-center pages; a text button via setTextTypeItem.
 */
public class UCTitleBarItem extends TitleBarItem {
    public UCTitleBarItem(Context context) {
        super(context);
    }
}
