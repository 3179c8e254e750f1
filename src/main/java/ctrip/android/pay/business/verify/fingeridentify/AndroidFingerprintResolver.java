/*
 * Reads the IDs of the fingerprints enrolled on the device by calling FingerprintManager's
 * getEnrolledFingerprints and then each entry's getFingerId through reflection, and returns the
 * IDs as strings. The Context constructor gets the manager. The no-argument constructor leaves it
 * null, so getEnrolledIds then returns null. The looked-up Method is cached after the first
 * success. Each failing step writes a dev trace tagged with the device brand.
 */
package ctrip.android.pay.business.verify.fingeridentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndroidFingerprintResolver implements FingerprintResolver {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected Context mContext;
    protected FingerprintManager mFpManager;
    private Method mGetFpsMethod;

    /**
     * FingerprintManager and getSystemService(Class) exist only from API 23, so this constructor
     * must not run on older devices.
     */
    @RequiresApi(api = 23)
    public AndroidFingerprintResolver(Context context) {
        this.mContext = context;
        mFpManager = context.getSystemService(FingerprintManager.class);
    }

    public AndroidFingerprintResolver() {
    }

    @Override
    public List<String> getEnrolledIds() {
        // When a patch is installed through changeQuickRedirect and reports isSupported, its
        // result replaces this whole method body.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15607, new Class[0]);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        FingerprintManager fingerprintManager = this.mFpManager;
        // Null means the lookup could not run at all. This is kept apart from an empty list, which
        // means no fingerprints were read.
        if (fingerprintManager == null) {
            return null;
        }
        // The lookup runs only while the cache is empty. A failed lookup leaves the field null, so
        // the next call tries again.
        if (this.mGetFpsMethod == null) {
            try {
                // hidden API, reached through reflection
                Method declaredMethod = fingerprintManager.getClass().getDeclaredMethod("getEnrolledFingerprints", new Class[0]);
                this.mGetFpsMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                PayLogUtil.payLogDevTrace("o_pay_getEnrolledFingerprints_reflect_failure", "brand" + Build.BRAND);
                return null;
            }
        }
        List<Object> list = null;
        try {
            // If the invoke fails, list stays null and the method returns null below.
            list = (List) this.mGetFpsMethod.invoke(this.mFpManager, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.payLogDevTrace("o_pay_getEnrolledFingerprints_invoke_failure", "brand" + Build.BRAND);
        }
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        // Each entry is read on its own, so one failing or null ID is skipped without losing the
        // rest. For example, entries with IDs 1 and 3 give ["1", "3"].
        for (Object obj : list) {
            try {
                Integer num = (Integer) obj.getClass().getDeclaredMethod("getFingerId", new Class[0]).invoke(obj, new Object[0]);
                if (num != null) {
                    arrayList.add(num.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                PayLogUtil.payLogDevTrace("o_pay_getFingerId_invoke_failure", "brand" + Build.BRAND);
            }
        }
        // The success action is logged only when at least one ID was read. An empty list is still
        // returned.
        if (!CommonUtil.isListEmpty(arrayList)) {
            PayLogUtil.logAction("c_pay_get_local_fingerId_success");
        }
        return arrayList;
    }
}
