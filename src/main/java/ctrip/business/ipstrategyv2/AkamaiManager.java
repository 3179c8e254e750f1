/*
 * Decides whether the accelerated line is used and resolves its host. isAkamaiEnable is true when
 * the static onlyAkamai flag is set; otherwise it follows the switch provider's akamaiConfig.
 * lookupAkamaiAcceleration resolves a host on a background thread and passes the first address, or
 * an error, to a callback. ServerIPDefault reads onlyAkamai to pin every task to
 * AKAMAI_DEFAULT_ADDRESS.
 */
package ctrip.business.ipstrategyv2;

import android.text.TextUtils;

import ctrip.business.comm.CommConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AkamaiManager {

    public static final String AKAMAI_DEFAULT_ADDRESS = "accel-default.example";
    /**
     * Process-wide flag set through setOnlyAkamai; when true it overrides the remote config in
     * isAkamaiEnable.
     */
    private static boolean onlyAkamai = false;//只用akamai
    /**
     * 专线加速
     */
    public static boolean isAkamaiEnable(){
        if (onlyAkamai) {
            return true;
        }
        // Each link of the chain is null-checked, so a missing provider or config yields false
        // instead of throwing.
        return CommConfig.getInstance().getSOTPSwitchProvider() != null
                && CommConfig.getInstance().getSOTPSwitchProvider().akamaiConfig() != null
                && CommConfig.getInstance().getSOTPSwitchProvider().akamaiConfig().enable;
    }

    public static boolean isAkamaiIP(String ip){
        return StringUtil.equalsIgnoreCase(ip,AKAMAI_DEFAULT_ADDRESS);
    }

    public static boolean isOnlyAkamai() {
        return onlyAkamai;
    }

    public static void setOnlyAkamai(boolean onlyAkamai) {
        AkamaiManager.onlyAkamai = onlyAkamai;
    }

    public static void lookupAkamaiAcceleration(final String host,final LookupAkamaiResult result) {
        // With no callback there is nowhere to deliver the address, so no lookup is started.
        if (null == result) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                String addr = "";
                String errMsg = "";
                try {
                    String[] ipArray = parseHostGetIPAddress(host);
                    //只取第一个地址
                    addr = ipArray != null && ipArray.length > 0 ? ipArray[0] : "";

                } catch (Exception e) {
                    // A resolution failure, such as UnknownHostException, leaves addr empty and
                    // keeps the exception message for now.
                    errMsg = e.getMessage();
                }

                // An empty addr always ends with errMsg "empty ip", replacing any exception
                // message; an unresolvable host gives onResult("", "empty ip").
                if(TextUtils.isEmpty(addr)){
                    errMsg = "empty ip";
                }

                // Invoked on the background thread, not the caller's thread.
                result.onResult(addr,errMsg);
            }
        });
    }

    /**
     * Turns each resolved InetAddress into its text form in the same order, and returns null when
     * nothing resolves; getAllByName throws UnknownHostException for unknown hosts.
     */
    static String[] parseHostGetIPAddress(String host) throws UnknownHostException {
        InetAddress[] addrArray = InetAddress.getAllByName(host);
        String[] ipArray = null;
        if (null != addrArray && addrArray.length > 0) {
            ipArray = new String[addrArray.length];
            for (int i = 0; i < addrArray.length; i++) {
                ipArray[i] = addrArray[i].getHostAddress();
            }
        }
        return ipArray;
    }

    public interface LookupAkamaiResult {
        /**
         * Receives the resolved address or "", and an error message that is "" on success.
         */
        void onResult(String defaultHost, String defaultMsg);
    }

    @ProguardKeep
    public static class AkamaiConfig{
        public boolean  enable;//是否开启
        public String akamaiHost; //专线域名
    }
}
