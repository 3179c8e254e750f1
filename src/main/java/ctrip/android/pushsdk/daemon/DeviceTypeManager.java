/*
 * Decides whether this device may run the daemon process by its brand. The lowercased Build.BRAND
 * is tested against ALLOWED_DEVICE_BRANDS. That collection is built once in the static initializer
 * from BRANDS, which holds only "samsung". Each decision is logged.
 */
package ctrip.android.pushsdk.daemon;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pushsdk.PushLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class DeviceTypeManager
{

    public static final String SAMSUNG = "samsung";

    public static final String BRANDS[] = {
        "samsung"
    };
    public static final Collection ALLOWED_DEVICE_BRANDS;

    public DeviceTypeManager()
    {
    }

    /**
     * Lowercasing makes "Samsung" and "SAMSUNG" both match the lowercase entries in BRANDS.
     */
    public static final String GetDeviceBrand()
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25331, new Class[0]);
        if(proxyResult.isSupported){
            return (String)proxyResult.result;
        } else{
            return Build.BRAND.toLowerCase();
        }
    }

    public static final boolean IsDeviceAllowedDaemonProccess()
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25332, new Class[0]);
        if(proxyResult.isSupported){
            return ((Boolean)proxyResult.result).booleanValue();
        }
        String brand;
        try
        {
            brand = GetDeviceBrand();
            // Example: a brand of "Google" becomes "google", which is not in the list, so the
            // method returns false.
            if(ALLOWED_DEVICE_BRANDS.contains(brand))
            {
                PushLog.d("Daemon", (new StringBuilder("Brand is:")).append(brand).append(".Allowed.").toString());
                return true;
            }
            PushLog.d("Daemon", (new StringBuilder("Brand is:")).append(brand).append(".Not allowed.").toString());
            return false;
        }
        catch(Exception exception)
        {
            // Any exception while reading or comparing the brand is logged and treated as not
            // allowed.
            PushLog.d("Daemon", exception.toString());
        }
        return false;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Runs after BRANDS is assigned, because static initializers execute in textual order, so the
     * copy sees the filled array.
     */
    static
    {
        ALLOWED_DEVICE_BRANDS = new ArrayList(Arrays.asList(BRANDS));
    }
}
