package com.lantalio.spider.base.text;

import com.ctrip.jr.R;
import com.lantalio.core.basectx.application.QApplication;

/**
 * Texts of the account dialogs, from the app's string resources.
 */
public class TextProvider {

    private TextProvider() {
    }

    /** Body of the dialog shown when the phone number already belongs to another account. */
    public static String getConflictContent() {
        return QApplication.getContext().getString(R.string.spider_text_mobile_conflict);
    }
}
