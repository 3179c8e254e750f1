/*
 * Coordinates when a HyView loads its page: loadUrl waits for FirstPageLoadUtil to signal the end
 * of its work for the page's hybrid id, then tells the view to load. A static map keyed by URL,
 * shared across all calls, holds pending Runnables that removeLoadRunnable cancels on a given
 * Handler.
 */
package com.lantalio.hy.browser.util;

import android.os.Handler;
import android.text.TextUtils;

import com.lantalio.hy.browser.view.HyView;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.utils.FirstPageLoadUtil;
import com.lantalio.hy.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ListenerQpUtil {
    private static Map<String, Runnable> stringRunnableMap = new HashMap<>();

    public static void removeLoadRunnable(Handler handler, String url) {
        // Empty URLs and URLs with no stored Runnable are ignored. Otherwise the callback is
        // removed from the handler before its map entry is dropped.
        if (!TextUtils.isEmpty(url) && stringRunnableMap.containsKey(url)) {
            try {
                handler.removeCallbacks(stringRunnableMap.get(url));
                stringRunnableMap.remove(url);
                LogUtil.i("WTtask", "removeLoadRunnable>" + url);

            } catch (Exception e) {
                LogUtil.e("wt", e.getMessage());
            }
        }
    }

    public static String loadUrl(String url, Handler handler, HyView hyView, int delay) {
        String hybridIdByUrlandParam = HybridManager.getInstance().getHybrididByUrlandParam(url);
        FirstPageLoadUtil.getInstance().start(hybridIdByUrlandParam, new FirstPageLoadUtil.CallBack() {
            @Override
            public void end() {
                toLoadUrl(handler, hyView, delay);
            }
        });
        // The id is returned at once, before the callback runs, so callers get it even though the
        // view loads later.
        return hybridIdByUrlandParam;
    }

    private static void toLoadUrl(Handler handler, HyView hyView, int delay) {
        if (hyView != null) {
            hyView.loadUrl();
            LogUtil.i("WTtask", "toLoadUrl>");

        }
    }
}
