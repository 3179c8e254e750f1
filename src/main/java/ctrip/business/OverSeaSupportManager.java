/*
 * Process-wide holder of one flag that tells whether the overseas url is in use. A single
 * instance, created when its holder class loads on the first getInstance call, stores a boolean
 * that callers set and read.
 */
package ctrip.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OverSeaSupportManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "OverSeaSupportManager";

    /**
     * False until setUsingOverSeaUrl(true) is called.
     */
    private boolean usingOverSeaUrl = false;

    public static OverSeaSupportManager getInstance()
    {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36956, new Class[0]);
        if (result.isSupported) {
            return (OverSeaSupportManager) result.result;
        }

        return OverSeaSupportManagerHolder.INSTANCE;
    }

    public static class OverSeaSupportManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private  static OverSeaSupportManager INSTANCE = new OverSeaSupportManager();

        private OverSeaSupportManagerHolder() {
        }
    }


    public boolean isUsingOverSeaUrl() {
        return usingOverSeaUrl;
    }

    public void setUsingOverSeaUrl(boolean usingOverSeaUrl) {
        this.usingOverSeaUrl = usingOverSeaUrl;
    }

}
