/*
 * Copies every key of an H5 JSON object into the "ctrip_payment_setting" integer store on an IO
 * thread, renaming payment_route keys to key_route. doJob returns before the writes finish and
 * never calls the listener, so callers cannot tell when or whether storage completed.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.util.PayKVStorageUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class SetPayDataToNativeJob extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SetPayDataToNativeJob(Fragment fragment) {
        super(fragment);
    }

    public SetPayDataToNativeJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject paramString, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{paramString, listener},
                this, changeQuickRedirect, false, 22987, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnIOThread(() -> {
            // The lambda has its own static patch check, so a patch can replace the background
            // work separately from doJob.
            if (PatchProxy.proxy(new Object[]{paramString}, null, changeQuickRedirect, true, 22988, new Class[]{JSONObject.class}).isSupported) {
                return;
            }
            if (paramString != null) {
                Iterator<String> iterator = paramString.keys();
                if (iterator != null && iterator.hasNext()) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // optInt gives 0 for a value that is not numeric and truncates decimals,
                        // so {"a": "x"} stores 0 and {"a": 2.7} stores 2.
                        int value = paramString.optInt(key);
                        // Only the prefix is tested, but replace changes every occurrence, so
                        // "payment_route_a" becomes "key_route_a".
                        if (key.startsWith("payment_route")) {
                            // stored under key_route instead of payment_route
                            key = key.replace("payment_route","key_route");
                        }
                        if (!StringUtil.emptyOrNull(key)) {
                            PayKVStorageUtil.INSTANCE.setInt("ctrip_payment_setting", key, value);
                        }
                    }
                }
            }
        });
    }

}
