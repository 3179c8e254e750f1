package jsinjector;

import android.text.TextUtils;

import com.elvalio.atom.uc.hytive.filter.JsFileCache;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.elvalio.atom.uc.hytive.model.HytiveModelHelper;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.view.h5.IInjectJSListener;

/**
 * Injects the scripts of the "loadJS" jump-filter rules into hy pages. A rule with no url
 * expressions is global (injectGlobal, every page); the others apply to pages whose url they match
 * (inject). The script is the rule's inline cJsContent, else its jsUrl from the local cache; a
 * script not cached yet is fetched for next time and skipped now.
 */
public class GlobalJsInjector {

    public static void inject(String url, IInjectJSListener listener) {
        run(url, listener, false);
    }

    public static void injectGlobal(String url, IInjectJSListener listener) {
        run(url, listener, true);
    }

    private static void run(String url, IInjectJSListener listener, boolean global) {
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }
        for (CFHyFilterConfigResponse.ConfigInfo info : HytiveModelHelper.getConfigInfoList()) {
            if (info == null || !info.isLoadJsAction()) {
                continue;
            }
            boolean isGlobal = TextUtils.isEmpty(info.pageUrlReg) && TextUtils.isEmpty(info.overrideUrlReg);
            if (isGlobal != global || (!global && !info.ifOverrideUrlMatch(url, url))) {
                continue;
            }
            CFHyFilterConfigResponse.InterceptAction action = info.action;
            String script = action.cJsContent;
            boolean fromCache = false;
            if (TextUtils.isEmpty(script) && !TextUtils.isEmpty(action.jsUrl)) {
                script = JsFileCache.getCached(action.jsUrl);
                fromCache = script != null;
                if (script == null) {
                    info.cacheJsFile(action.jsUrl);
                }
            }
            if (TextUtils.isEmpty(script)) {
                continue;
            }
            Map<String, Object> logData = new HashMap<>();
            logData.put("fromCache", fromCache);
            logData.put("dataIndex", info.configId);
            listener.injectJS(url, script, logData);
        }
    }
}
