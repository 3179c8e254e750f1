/*
 * Holds the immutable settings a push client needs and derives its endpoints from them. The
 * Builder from builder() collects the values, and the private constructor checks them, requiring a
 * context and a non-empty client id. Getters then choose a domain, host, port, websocket host and
 * resource string by environment. In FAT and UAT, getHost and getPort let a value stored in the
 * trip_server_push shared preferences override their defaults; PRO ignores those entries.
 */
package ctrip.android.serverpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 该配置类管理推送配置信息，调用时必须传入非空对象
 */
public class PushServerConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 推送环境
     */
    public enum PushEnv {

        FAT,
        UAT,

        PRO
    }

    private static final String FAT_DOMAIN = "push.fat.example";
    private static final String UAT_DOMAIN = "push.uat.example";
    private static final String PRO_DOMAIN = "push.example";


    private final static String PLATFORM = "ANDROID";
    private static final int PORT = 8080;

    private static final String FAT_HOST = "push.fat.example";
    private static final String UAT_HOST = "push.uat.example";
    private static final String PRO_HOST = "push.example";
    private static final String PRO_TRIP_HOST = "push-intl.example";

    private static final String FAT_HOST_WEB = "wspush.fat.example";
    private static final String UAT_HOST_WEB = "wspush.uat.example";
    private static final String PRO_HOST_WEB = "wspush.example";
    private static final String PRO_TRIP_HOST_WEB = "TODO:";

    private static final String RESOURCE_VERSION = "1.2.0";

    /**
     * Compared with == in the getters. A null value falls into each final else branch, so
     * getDomain, getHost and getWebsocketHost treat it as PRO, while getPort still reads the test
     * port because null differs from PRO.
     */
    final PushEnv pushEnv; // 记录推送环境

    final boolean isDebugable; // 代表当前是否开启的Debug log,默认false

    final Context context; // 上下文

    final String clientId; // 业务userid

    final String appId;

    /**
     * Optional override from the Builder; getHost returns it when non-empty, but only after any
     * stored test IP in FAT and UAT.
     */
    final String host;

    private PushServerConfig(Builder builder) {
        this.context = builder.context;
        if (this.context == null)
            throw new NullPointerException("context is null");
        // Both checks throw NullPointerException, an empty clientId included; appId and host are
        // copied without checks.
        if (builder.clientId == null || builder.clientId.isEmpty())
            throw new NullPointerException("clientid is null");
        this.pushEnv = builder.pushEnv;
        this.isDebugable = builder.isDebugable;
        this.clientId = builder.clientId;
        this.appId = builder.appId;
        this.host = builder.host;
    }

    /**
     * Falls back to 1.0 when the package lookup throws; the result is joined into getResource.
     */
    private String appVersionName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28097, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0";
    }

    public static Builder builder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 28098, new Class[]{});
        if (result.isSupported) {
            return (PushServerConfig.Builder) result.result;
        }
        return new PushServerConfig.Builder();
    }

    private String getTestIP() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28095, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns the empty string when no IP is stored, which getHost treats as absent.
        SharedPreferences sharedPreferences = context.getSharedPreferences("trip_server_push", Context.MODE_PRIVATE);
        return sharedPreferences.getString("server_push_ip", "");
    }

    private int getTestPort() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28096, new Class[]{});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("trip_server_push", Context.MODE_PRIVATE);
        // Returns 0 when no port is stored; getPort accepts only values above 0.
        return sharedPreferences.getInt("server_push_port", 0);
    }

    public String getDomain() {
        if (this.pushEnv == PushEnv.FAT) {
            return FAT_DOMAIN;
        } else if (this.pushEnv == PushEnv.UAT) {
            return UAT_DOMAIN;
        } else {
            return PRO_DOMAIN;
        }
    }

    public String getHost() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28093, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        // For FAT and UAT the order is: stored test IP, then the builder host, then the
        // environment constant. Example: in FAT with no stored IP and no builder host, the result
        // is push.fat.example.
        if (this.pushEnv == PushEnv.FAT) {
            String ip = getTestIP();
            if (ip != null && ip.length() > 0) {
                return ip;
            }
            if (host != null && host.length() > 0) {
                return host;
            }
            return FAT_HOST;
        } else if (this.pushEnv == PushEnv.UAT) {
            String ip = getTestIP();
            if (ip != null && ip.length() > 0) {
                return ip;
            }
            if (host != null && host.length() > 0) {
                return host;
            }
            return UAT_HOST;
        } else {
            // PRO skips the stored test IP: the builder host wins, then the exact string match on
            // appId, then PRO_HOST.
            if (host != null && host.length() > 0) {
                return host;
            }
            // appId 37 使用海外 host
            if ("37".equals(appId)) {
                return PRO_TRIP_HOST;
            }
            return PRO_HOST;
        }
    }

    public int getPort() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28094, new Class[]{});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Example: UAT with a stored port of 9000 returns 9000. With nothing stored, getTestPort
        // gives 0 and the result is 8080. PRO always returns 8080.
        if (this.pushEnv != PushEnv.PRO) {
            int port = getTestPort();
            if (port > 0) {
                return port;
            }
        }
        return PORT;
    }

    public String getResource() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28092, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: appId 99999999 and version name 5.0 give ANDROID-99999999-5.0_1.2.0. A failed
        // package lookup puts 1.0 in the version slot.
        return PLATFORM + "-" + appId + "-" + appVersionName() + "_" + RESOURCE_VERSION;
    }

    /**
     * Unlike getHost, this ignores the builder host and the stored preferences and depends only on
     * the environment.
     */
    public String getWebsocketHost() {
        if (this.pushEnv == PushEnv.FAT) {
            return FAT_HOST_WEB;
        } else if (this.pushEnv == PushEnv.UAT) {
            return UAT_HOST_WEB;
        } else {
            return PRO_HOST_WEB;
        }
    }

    /**
     * Setters store values without checks and return the same builder for chaining; validation
     * happens only when build calls the constructor.
     */
    public final static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private String clientId;
        private PushEnv pushEnv;
        private boolean isDebugable;
        private String appId;
        private String host;

        private Builder() {
            // These defaults apply when a setter is not called. clientId and context have no
            // default, so build throws unless both are set.
            pushEnv = PushEnv.PRO;
            isDebugable = false;
            appId = "99999999"; // 默认APPid
        }

        public PushServerConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28099, new Class[]{});
            if (result.isSupported) {
                return (PushServerConfig) result.result;
            }
            // Each call creates a new config from the builder's current values, so the builder can
            // be changed and built again.
            return new PushServerConfig(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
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

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPushEnv(PushEnv pushEnv) {
            this.pushEnv = pushEnv;
            return this;
        }
    }
}
