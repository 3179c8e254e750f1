/*
 * Enumerates payment kinds with integer codes. Apart from NULL, which is -1, every code is a
 * distinct power of two, so a sum of several codes has only one reading: Credit plus Cash is 2 +
 * 16 = 18, and no other set of these codes adds up to 18. toString gives the code then the name,
 * for example "16384DigiCcyPayway".
 */
package ctrip.android.pay.foundation.server.enumModel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.enumclass.IEnum;

public enum BasicPayTypeEnum implements IEnum{
    NULL(-1),
    Traval(1),
    Credit(2),
    Third(4),
    Cash(16),
    Wallet(32),
    Guarantee(64),
    OtherFncExPayway(128),
    PayTripPoint(256),
    DigiCcyPayway(16384);

    private int value = 0;
    private BasicPayTypeEnum(int value) {    
        this.value=value;
    }
    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value=value;
    }
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18214, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            return value + this.name();
        }
    }
    public static ChangeQuickRedirect changeQuickRedirect;
}
