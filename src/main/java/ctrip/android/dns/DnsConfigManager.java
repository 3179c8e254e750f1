/*
 * Lazily builds one DnsConfigModel from the "NetworkDNSConfig" mobile-config category and serves
 * its fields through the accessors. Each accessor first runs getDnsConfig, which loads the model
 * on first use and then keeps returning that same instance, so the config is read at most once per
 * process. Every public method starts with a PatchProxy call; when it reports isSupported, the
 * patched result is returned and the body is skipped.
 */
package ctrip.android.dns;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationLibConfig;

import org.json.JSONObject;

public class DnsConfigManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first getDnsConfig call and never reset afterwards, so a later change in the
     * remote config is not picked up.
     */
    private DnsConfigModel dnsConfigModel;

    public static DnsConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, on the first
     * getInstance call, and JVM class initialization guarantees it is created once.
     */
    public static class InstanceHolder {
        public static final DnsConfigManager instance = new DnsConfigManager();

        private InstanceHolder() {
        }
    }

    public String dnsABVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9666, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        getDnsConfig();
        // The null guard matters only when getDnsConfig was answered by the patch hook, which
        // leaves the field unset.
        return dnsConfigModel == null ? "" : dnsConfigModel.abVersion;
    }

    public boolean dnsEnable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9667, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        getDnsConfig();
        return dnsConfigModel == null ? false : dnsConfigModel.dnsEnable;
    }

    public boolean googleDnsEnable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9668, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        getDnsConfig();
        return dnsConfigModel == null ? false : dnsConfigModel.googleDnsEnable;
    }

    public boolean localDnsEnable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9669, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        getDnsConfig();
        return dnsConfigModel == null ? false : dnsConfigModel.localDnsEnable;
    }

    public long getDnsTimeout() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9670, new Class[0]);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        getDnsConfig();
        // Falls back to 5000, the same default the model field and the JSON parse use.
        return dnsConfigModel == null ? 5000 : dnsConfigModel.httpDnsTimeout;
    }

    public DnsConfigModel getDnsConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9665, new Class[0]);
        if (proxy.isSupported) {
            return (DnsConfigModel) proxy.result;
        }
        // If the provider is missing or returns no JSON, the block below installs an all-default
        // model. Because the field is then non-null, the provider is not asked again on later
        // calls.
        if (dnsConfigModel == null && FoundationLibConfig.getBaseInfoProvider() != null) {
            JSONObject dnsConfig = FoundationLibConfig.getBaseInfoProvider().getMobileConfigModelByCategory("NetworkDNSConfig");
            if (dnsConfig != null) {
                dnsConfigModel = new DnsConfigModel();
                // The opt* readers supply defaults for missing keys, so a partial object such as
                // {"enable":true} yields dnsEnable true, an empty abVersion and a 5000 timeout.
                dnsConfigModel.abVersion = dnsConfig.optString("abVersion", "");
                dnsConfigModel.dnsEnable = dnsConfig.optBoolean("enable", false);
                dnsConfigModel.googleDnsEnable = dnsConfig.optBoolean("googleEnable", false);
                dnsConfigModel.localDnsEnable = dnsConfig.optBoolean("localEnable", false);
                dnsConfigModel.httpDnsTimeout = dnsConfig.optLong("dnsTimeout", 5000L);
            }
        }

        if (dnsConfigModel == null) {
            dnsConfigModel = new DnsConfigModel();
        }

        return dnsConfigModel;
    }


    @Keep
    public static class DnsConfigModel {
        public String abVersion = "";
        public boolean dnsEnable = false;
        public boolean googleDnsEnable = false;
        public boolean localDnsEnable = false;
        public long httpDnsTimeout = 5000L;
    }
}
