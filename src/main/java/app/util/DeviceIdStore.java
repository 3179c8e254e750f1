/*
 * Keeps one random id in shared preferences. The first call creates and stores it, and later calls
 * return the stored value.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

public class DeviceIdStore {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     *
     * 获取uuid，如果为空则重新生成并保存后返回
     */
    public static String getDeviceUuid(Context context) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1035, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // The empty-string default means a missing key and a stored empty value are treated alike;
        // both are replaced.
        String id = SharedPrefsUtils.getString(context,"meg_card_quality","key_uuid","");
        if("".equals(id)){
            // The id is a random UUID string encoded in Base64. The DEFAULT flag adds a trailing
            // line break, which is stored as well.
            id = Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT);
            SharedPrefsUtils.putString(context,"meg_card_quality","key_uuid",id);
        }
        return id;
    }
}
