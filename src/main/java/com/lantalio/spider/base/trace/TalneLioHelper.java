package com.lantalio.spider.base.trace;

import android.content.Context;

import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;

/**
 * Start-up of page tracing (TalneLio): sets up the page trace log with the app's default common
 * params. Run by the launch task PAGE_TRACE_TASK.
 */
public class TalneLioHelper {

    private TalneLioHelper() {
    }

    public static void init(Context context) {
        TalneLioLogV2.init(context);
    }
}
