/*
 * Immutable push settings made only through Builder, whose build() passes through the private
 * constructor so a missing context or clientId fails at build time. The vendor switches are public
 * fields, while the rest stay package-private for PushSDK, which reads them in init and startPush.
 * getPushIp and getPushPort derive the push server endpoint from pushEnv and, in production, from
 * appId.
 */
package ctrip.android.pushsdk;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PushSDKConfig {
    /**
     * Robust hook that PatchProxy checks in builder, getPushIp and build; getPushPort has no such
     * check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String FAT_HOST = "10.2.62.35";
    private static final String PRO_HOST = "wng.pushhost.example";
    private static final String PRO_TRIP_HOST = "wng.pushhost-intl.example";
    private static final String UAT_HOST = "10.5.119.117";
    final String appId;
    /**
     * When true and tokens are stored, PushSDK neither binds the service nor starts push.
     */
    final boolean disableCtrip;
    final boolean isDebugable;
    final String clientId;
    public final Context context;
    final PushEnv pushEnv;
    final String channelName;

    // 厂商推送是否可用的开关
    public final boolean xmEnable;
    public final boolean hwEnable;
    public final boolean vivoEnable;
    public final boolean oppoEnable;
    public final boolean meizuEnable;

    /**
     * appId, pushEnv and channelName are not checked, so a null given to one of their setters is
     * kept as it is.
     */
    private PushSDKConfig(Builder builder) {
        if (builder.context == null) {
            throw new NullPointerException("context is null");
        } else if (builder.clientId == null || builder.clientId.length() == 0) {
            throw new NullPointerException("clientid is null");
        } else {
            this.pushEnv = builder.pushEnv;
            this.isDebugable = builder.isDebugable;
            this.context = builder.context;
            this.clientId = builder.clientId;
            this.appId = builder.appId;
            this.hwEnable = builder.hwEnable;
            this.meizuEnable = builder.meizuEnable;
            this.vivoEnable = builder.vivoEnable;
            this.oppoEnable = builder.oppoEnable;
            this.xmEnable = builder.xmEnable;
            this.disableCtrip = builder.disableCtrip;
            this.channelName = builder.channelName;
        }
    }

    public static Builder builder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25249, new Class[0]);
        if (proxy.isSupported) {
            return (Builder) proxy.result;
        }
        return new Builder();
    }

    public String getPushIp() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25248, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // FAT and UAT each map to their own host; any other value, including a null pushEnv, takes
        // the production branch.
        if (this.pushEnv == PushEnv.FAT) {
            return FAT_HOST;
        }
        if (this.pushEnv == PushEnv.UAT) {
            return UAT_HOST;
        }
        // Only appId "1002" selects the international host; the default appId "1" gives PRO_HOST.
        return "1002".equals(this.appId) ? PRO_TRIP_HOST : PRO_HOST;
    }

    public int getPushPort() {
        // PRO gives 80; FAT, UAT and a null pushEnv give 8080.
        if (this.pushEnv == PushEnv.PRO) {
            return 80;
        }
        return 8080;
    }

    public enum PushEnv {
        FAT,
        UAT,
        PRO;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Every vendor switch starts on, appId starts as "1", pushEnv as PRO, and the disable and
     * debug flags as false; clientId and context have no default and must be set before build.
     */
    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;

        // 厂商推送是否可用的开关 false不可用默认都可用
        private boolean xmEnable = true;
        private boolean hwEnable = true;
        private boolean vivoEnable = true;
        private boolean oppoEnable = true;
        private boolean meizuEnable = true;
        private String appId = "1";
        private String clientId;
        private Context context;
        private boolean disableCtrip = false;
        private boolean isDebugable = false;
        private PushEnv pushEnv;
        /**
         * Default notification channel name, which init uses only when the OPPO switch is on.
         */
        private String channelName = "预订及服务消息";

        /**
         * Private, so builder() is the only way to get a Builder and every Builder starts in
         * production.
         */
        private Builder() {
            this.pushEnv = PushEnv.PRO;
        }

        public PushSDKConfig build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25250, new Class[0]);
            if (proxy.isSupported) {
                return (PushSDKConfig) proxy.result;
            }
            // Each call makes a new config from the current builder state, so the same builder can
            // be changed and built again.
            return new PushSDKConfig(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDebugable(boolean isDebugable) {
            this.isDebugable = isDebugable;
            return this;
        }

        /**
         * Takes effect only together with stored tokens: PushSDK then skips binding in init and
         * returns early in startPush.
         */
        public Builder setDisableCtripForCondition(boolean disableCtrip) {
            this.disableCtrip = disableCtrip;
            return this;
        }

        /**
         * 设置是否使用华为系统push
         */
        public Builder setHWEnable(boolean hwEnable) {
            this.hwEnable = hwEnable;
            return this;
        }

        /**
         * 设置是否使用魅族系统push
         */
        public Builder setMEIZUEnable(boolean meizuEnable) {
            this.meizuEnable = meizuEnable;
            return this;
        }

        /**
         * 设置是否使用OPPO系统push
         */
        public Builder setOPPOEnable(boolean oppoEnable) {
            this.oppoEnable = oppoEnable;
            return this;
        }

        public Builder setPushEnv(PushEnv pushEnv) {
            this.pushEnv = pushEnv;
            return this;
        }

        /**
         * 设置是否使用VIVO系统push
         */
        public Builder setVIVOEnable(boolean vivoEnable) {
            this.vivoEnable = vivoEnable;
            return this;
        }

        /**
         * 设置是否使用小米push
         */
        public Builder setXMEnable(boolean xmEnable) {
            this.xmEnable = xmEnable;
            return this;
        }
    }
}
