package com.lantalio.spider.common.config;

import com.ctrip.jr.R;
import com.lantalio.core.basectx.application.QApplication;

/**
 * Tip texts of the app's pages, from the app's string resources.
 */
public class TipsConfig {

    private TipsConfig() {
    }

    /** Tip shown on the rating (score) page. */
    public static String getScoreTips() {
        return QApplication.getContext().getString(R.string.spider_text_score_tips);
    }
}
