/*
 * Forwards the H5 result of setting a password to CtripPayActivity the same way
 * RealNameBindCardResult does: resultCode goes into an Intent extra, a fresh CtripPayActivityImpl
 * is stored in PayDataStore under its class name, and that name is placed in the Intent. Null
 * input does nothing, and the listener is not used.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.activity.CtripPayActivity;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.view.activity.CtripPayActivityImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordResult extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SetPasswordResult(Fragment fragment) {
        super(fragment);
    }

    public SetPasswordResult(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject paramString, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{paramString, listener},
                this, changeQuickRedirect, false, 22986, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported) {
            return;
        }
        if (paramString != null) {
            // The value stays -1 when resultCode is missing or not an int, because getInt throws
            // and the exception is only printed.
            int i = -1;
            try {
                i = paramString.getInt("resultCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent localIntent = new Intent();
            localIntent.setClass(h5Container, CtripPayActivity.class);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The code goes under the same "real_name_bind_card_result" key that the card-binding
            // job uses, so the receiving activity sees both results under one key.
            localIntent.putExtra("real_name_bind_card_result", i);
            CtripPayActivityImpl payActivityImpl = new CtripPayActivityImpl();
            PayDataStore.putValue(CtripPayActivityImpl.class.getName(), payActivityImpl);
            localIntent.putExtra("ACTIVITY_PROXY_CLASS_NAME", CtripPayActivityImpl.class.getName());
            h5Container.startActivity(localIntent);
        }
    }

}
