/*
 * Tracks whether enrolled fingerprints have changed, persisting a Y/N flag under key fpChange in
 * the ctrip_payment_setting store. A single lazily created instance owns one Cipher built by
 * CipherHelper. checkFingerPrintChange reads the flag first and calls initCipher on that Cipher
 * only when the flag is not Y. reopenFingerPrintVerify later calls createKey(true) and writes N.
 * Each method first lets PatchProxy take over the call when a patch reports isSupported.
 */
package ctrip.android.pay.business.verify.change;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.PayKVStorageUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;

import javax.crypto.Cipher;

public class FingerPrintChangeManger {
    public static final String DOMAIN = "ctrip_payment_setting";
    public static final String KEY_STORAGE_FINGERPRINGT_CHANGE = "fpChange";
    public static final String KEY_STORAGE_FINGERPRINGT_CHANGE_NO = "N";
    public static final String KEY_STORAGE_FINGERPRINGT_CHANGE_YES = "Y";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static FingerPrintChangeManger instance;
    private Cipher mCipher;

    private FingerPrintChangeManger() {
        // The Cipher is created before createKey(false) runs, and this one object is reused by
        // every later checkFingerPrintChange call.
        this.mCipher = CipherHelper.getInstance().createCipher();
        CipherHelper.getInstance().createKey(false);
    }

    public static FingerPrintChangeManger getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15566, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (FingerPrintChangeManger) patchProxyResult.result;
        }
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (FingerPrintChangeManger.class) {
                if (instance == null) {
                    instance = new FingerPrintChangeManger();
                }
            }
        }
        return instance;
    }

    public static boolean isFingerDataChange() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15570, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // A missing entry reads as the empty string, so only an exact stored Y counts as changed,
        // while N or an absent entry gives false.
        String status = PayKVStorageUtil.INSTANCE.getString("ctrip_payment_setting", KEY_STORAGE_FINGERPRINGT_CHANGE, "");
        PayLogUtil.payLogDevTrace("o_pay_finger_status", status);
        if (KEY_STORAGE_FINGERPRINGT_CHANGE_YES.equals(status)) {
            return true;
        }
        return false;
    }

    public Cipher getCipher() {
        return this.mCipher;
    }

    public boolean checkFingerPrintChange() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], (Object) this, changeQuickRedirect, false, 15567, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        } else if (isFingerDataChange()) {
            return true;
        } else {
            // A true result from initCipher is treated as a change and is persisted, so later
            // calls and isFingerDataChange agree.
            if (CipherHelper.getInstance().initCipher(this.mCipher)) {
                PayLogUtil.payLogDevTrace("o_pay_finger_status_change");
                saveFingerDataChangeStatus();
                return true;
            }
            return false;
        }
    }

    public void reopenFingerPrintVerify() {
        if (!PatchProxy.proxy(new Object[0], (Object) this, changeQuickRedirect, false, 15568, new Class[0]).isSupported && isFingerDataChange()) {
            PayLogUtil.payLogDevTrace("o_pay_finger_create_new_key");
            // The new key is requested before the flag is reset, so the flag is cleared only after
            // createKey returns.
            CipherHelper.getInstance().createKey(true);
            removeFingerDataChange();
        }
    }

    public static void removeFingerDataChange() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15571, new Class[0]).isSupported) {
            PayLogUtil.payLogDevTrace("o_pay_remove_finger_change_status");
            PayKVStorageUtil.INSTANCE.setString("ctrip_payment_setting", KEY_STORAGE_FINGERPRINGT_CHANGE, KEY_STORAGE_FINGERPRINGT_CHANGE_NO);
        }
    }

    public static void saveFingerDataChangeStatus() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15569, new Class[0]).isSupported) {
            PayLogUtil.payLogDevTrace("o_pay_save_finger_change_status");
            PayKVStorageUtil.INSTANCE.setString("ctrip_payment_setting", KEY_STORAGE_FINGERPRINGT_CHANGE, KEY_STORAGE_FINGERPRINGT_CHANGE_YES);
        }
    }
}
