/*
 * Opens a URL by routing it to one of two handlers. URLs that CtripURLUtil classifies as CRN go to
 * the reactnative bus action with the URL and extra data. Every other non-empty URL goes to
 * CTRouter.
 */
package ctrip.common.schema;

import android.content.Context;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.schema.CtripSchemaUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

public class CommonSchemHandler implements CtripSchemaUtil.SchemaHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean openUrl(Context context, String url, String data) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, url, data}, this, changeQuickRedirect, false, 42309, new Class[]{Context.class, String.class, String.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // A null or empty URL is reported as not handled.
        if (StringUtil.emptyOrNull(url))
            return false;
        Uri.parse(url);
        if (CtripURLUtil.isCRNURL(url)) {
            // Only a Boolean true result counts as handled; null or any other type yields false.
            Object result = Bus.callData(context, "reactnative/START_CRN_CONTAINER", url, data);
            if (result instanceof Boolean && ((Boolean) result)) {
                return true;
            }
            return false;
        } else {
            // The router's outcome is not checked, so any non-empty URL that is not CRN reports
            // success.
            CTRouter.openUri(context, url, null);
            return true;
        }
    }
}
