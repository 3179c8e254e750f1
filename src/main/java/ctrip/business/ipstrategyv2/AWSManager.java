/*
 * Keeps a server-address override in key-value storage under the TCP_AWS domain. enableAWS writes
 * the on/off flag and the address, logs them and shows a toast. isAWSEnable and getAWSIP read them
 * back during IP selection. When isMCDReleasePackage() is true and xlgEnabled() is false, writes
 * are dropped and the flag reads as false, so the override stays off in that build whatever is
 * stored.
 */
package ctrip.business.ipstrategyv2;

import android.widget.Toast;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;

public class AWSManager {

    private static final String TCP_AWS_CONFIG_DOMAIN = "TCP_AWS";
    private static final String AWS_ADDRESS_DEFAULT = "tcp-default.example";

    public static void enableAWS(boolean enable,String awsAddress) {
        if (ctrip.android.basebusiness.env.Package.isMCDReleasePackage() && !LogUtil.xlgEnabled()) {
            return;
        }
        CTKVStorage.getInstance().setBoolean(TCP_AWS_CONFIG_DOMAIN, "enable", enable);
        CTKVStorage.getInstance().setString(TCP_AWS_CONFIG_DOMAIN, "awsIP", awsAddress);
        LogUtil.d("AWSManager","enableAWS:"+enable+";awsAddress:"+awsAddress);
        String msg = enable ? "开启设置serverIP:" + awsAddress : "关闭serverIP";
        Toast.makeText(FoundationContextHolder.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static String getAWSIP() {
        // Returns the stored address even when the override is off, and AWS_ADDRESS_DEFAULT if
        // nothing was stored, so callers check isAWSEnable first, as ServerIPDefault does.
        return CTKVStorage.getInstance().getString(TCP_AWS_CONFIG_DOMAIN, "awsIP", AWS_ADDRESS_DEFAULT);
    }

    public static boolean isAWSEnable() {
        if (ctrip.android.basebusiness.env.Package.isMCDReleasePackage() && !LogUtil.xlgEnabled()) {
            return false;
        }
        return CTKVStorage.getInstance().getBoolean(TCP_AWS_CONFIG_DOMAIN, "enable", false);
    }
}
