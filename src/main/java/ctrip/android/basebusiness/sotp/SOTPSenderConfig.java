/*
 * Holds, in one lazily created instance, the ISOTPSenderBusiness that executes requests and stores
 * response models. SenderTask sends nothing and DataReadThread stores nothing until config
 * supplies one.
 */
package ctrip.android.basebusiness.sotp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SOTPSenderConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile SOTPSenderConfig instance;
    /**
     * Stays null until config is called. Callers check for null before each use.
     */
    ISOTPSenderBusiness isotpBusiness;

    public static SOTPSenderConfig instance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7141, new Class[0]);
        if (result.isSupported) {
            return (SOTPSenderConfig) result.result;
        }
        if (instance == null) {
            instance = new SOTPSenderConfig();
        }
        return instance;
    }

    public void config(ISOTPSenderBusiness iSOTPSenderBusiness) {
        this.isotpBusiness = iSOTPSenderBusiness;
    }

    public ISOTPSenderBusiness getSOTPBusiness() {
        return this.isotpBusiness;
    }
}
