package com.lantalio.hy.res.utils;

import android.text.TextUtils;

import com.lantalio.hy.res.logger.Timber;

import java.util.HashSet;
import java.util.Set;

/**
 * Gate in front of the first read of a hybrid package's resources (QP bundle for RN, first page
 * for hybrid views). Callers hand over the hybridId and the work to run once the package may be
 * read; the work runs on the caller's thread. The first start of each hybridId in this process
 * is logged, so the cold first-page loads can be told apart from later ones.
 */
public class FirstPageLoadUtil {

    /** Work to run once the hybrid package may be read. */
    public interface CallBack {
        void end();
    }

    private static final FirstPageLoadUtil INSTANCE = new FirstPageLoadUtil();

    private final Set<String> startedIds = new HashSet<>();

    private FirstPageLoadUtil() {
    }

    public static FirstPageLoadUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Runs callBack.end() for hybridId. An empty hybridId (the URL belongs to no package) runs the
     * callback as well, so the page still loads. A null callback is ignored.
     */
    public void start(String hybridId, CallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (!TextUtils.isEmpty(hybridId)) {
            boolean first;
            synchronized (startedIds) {
                first = startedIds.add(hybridId);
            }
            if (first) {
                Timber.i("first page load of " + hybridId);
            }
        }
        callBack.end();
    }
}
