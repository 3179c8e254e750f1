/*
 * Decides whether images are fetched with Cronet, using the mobile config category ImageCronet,
 * read once into an eagerly built singleton. enable() needs both the config flag and an ABI other
 * than armeabi. isCronetHost checks a URL's host against the configured whitelist. Config changes
 * after class load are not seen, since the constructor runs only from the static initializer.
 */
package ctrip.business.imageloader.cronet;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationLibConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CronetFetcherSwitch {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final CronetFetcherSwitch instance;
    /**
     * Stays null when the config has no whitelist or an empty one, and isCronetHost then returns
     * false for every URL.
     */
    private List<String> cronetWhiteList;
    private boolean enable;

    static {
        AppMethodBeat.i(110319);
        instance = new CronetFetcherSwitch();
        AppMethodBeat.o(110319);
    }

    private CronetFetcherSwitch() {
        AppMethodBeat.i(110290);
        this.enable = false;
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageCronet");
        if (!(mobileConfigModelByCategory == null || mobileConfigModelByCategory.configJSON() == null)) {
            JSONObject configJSON = mobileConfigModelByCategory.configJSON();
            // A missing category or missing JSON leaves enable false, so Cronet is off unless the
            // config turns it on.
            this.enable = configJSON.optBoolean("enable", false);
            JSONArray whiteList = configJSON.optJSONArray("whiteList");
            if (whiteList != null && whiteList.length() > 0) {
                this.cronetWhiteList = new ArrayList();
                for (int i = 0; i < whiteList.length(); i++) {
                    this.cronetWhiteList.add(whiteList.optString(i));
                }
            }
        }
        AppMethodBeat.o(110290);
    }

    public static CronetFetcherSwitch getInstance() {
        return instance;
    }

    public boolean cronetNativeSupport() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37873, new Class[0], boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AppMethodBeat.i(110304);
        // Any ABI string other than exactly armeabi counts as supported, including a null one.
        boolean supported = !"armeabi".equals(FoundationLibConfig.getBaseInfoProvider().getAbiType());
        AppMethodBeat.o(110304);
        return supported;
    }

    public boolean enable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37872, new Class[0], boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AppMethodBeat.i(110299);
        boolean enabled = false;
        if (!this.enable || !cronetNativeSupport()) {
            enabled = false;
        } else {
            enabled = true;
        }
        AppMethodBeat.o(110299);
        return enabled;
    }

    public boolean isCronetHost(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 37874, new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AppMethodBeat.i(110316);
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(110316);
            return false;
        }
        try {
            String host = Uri.parse(url.toLowerCase()).getHost();
            if (this.cronetWhiteList == null || this.cronetWhiteList.size() <= 0 || !this.cronetWhiteList.contains(host)) {
                AppMethodBeat.o(110316);
                return false;
            }
            AppMethodBeat.o(110316);
            return true;
        } catch (Exception e) {
            AppMethodBeat.o(110316);
            return false;
        }
    }
}
