/*
 * Holds a result message and code with value equality: two instances are equal when their codes
 * match and their messages are equal or both null. hashCode mixes the same two fields, so equal
 * instances hash alike. Each method first hands the call to PatchProxy with changeQuickRedirect
 * and returns that result whenever isSupported is set.
 */
package ctrip.android.http;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class Result {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String resultMsg;
    public int resultCode;

    public Result(){
    }


    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 10377, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (this == o) {
            return true;
        }
        // Because the classes are compared exactly, an instance of a subclass is never equal to a
        // plain Result.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Result result = (Result) o;

        if (resultCode != result.resultCode) {
            return false;
        }
        return resultMsg != null ? resultMsg.equals(result.resultMsg) : result.resultMsg == null;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10378, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int result = resultCode;
        // For code 5 and a null message this gives 31 * 5 + 0 = 155.
        result = 31 * result + (resultMsg != null ? resultMsg.hashCode() : 0);
        return result;
    }
}
