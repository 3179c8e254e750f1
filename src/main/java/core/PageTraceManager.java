package core;

import android.content.Context;

import com.elvalio.atom.pagetracev2.api.ITalneLioParams;
import com.elvalio.atom.pagetracev2.business.PageLogFileUploader;

import talnelio.cache.TalneLioManager;

/**
 * Entry to the page trace (V2) manager under its API name; the manager itself is
 * talnelio.cache.TalneLioManager.
 */
public final class PageTraceManager {

    private PageTraceManager() {
    }

    public static TalneLioManager getInstance() {
        return TalneLioManager.getInstance();
    }

    public static PageLogFileUploader getDataStore() {
        return TalneLioManager.getDataStore();
    }

    public static boolean isReady() {
        return TalneLioManager.isReady();
    }

    public static void init(Context context, ITalneLioParams params) {
        TalneLioManager.init(context, params);
    }
}
