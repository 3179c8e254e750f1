package ctrip.android.httpv2.params;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;

/**
 *This method returns the base URL of the environment, placed in front of the service path
*@description
 */
public class DefaultCTHTTPUrlPolicy implements ICTHTTPUrlPolicy {

    /**
     * This function returns the url of the environment at the front of the service path
     * @param https
     * @return
     */
    @Override
    public String getBaseUrl(boolean https) {
        // The boolean is passed to the patch as a Byte, 1 for true and 0 for false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(https ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10649, new Class[]{boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(https ? "https://" : "http://");
        // FAT is checked before UAT, so FAT wins if both report true. Production is the fallback.
        if(isFAT()){
            sb.append(URL_FAT_PREFIX);
        }else if(isUAT()){
            sb.append(URL_UAT_PREFIX);
        }else{
            sb.append(URL_PRO_PREFIX);
        }
        return sb.toString();
    }

    /**
     * Get PCI url
     * @param https
     * @param pci
     * @return
     */
    @Override
    public String getBaseUrl(boolean https, boolean pci) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(https ? (byte) 1 : (byte) 0), new Byte(pci ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10650, new Class[]{boolean.class, boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(https ? "https://" : "http://");
        // pci switches to the secure gateway prefixes, which use the restful root instead of
        // restapi.
        if (pci) {
            if(isFAT()){
                sb.append(PCI_URL_FAT_PREFIX);
            }else if(isUAT()){
                sb.append(PCI_URL_UAT_PREFIX);
            }else{
                sb.append(PCI_URL_PRO_PREFIX);
            }
        } else {
            // Without pci the result is getBaseUrl(https), so a policy that overrides it (the
            // test SOA base of CTNetworkInitializer) also sets the base of the requests it sends.
            return getBaseUrl(https);
        }
        return sb.toString();
    }
    /**
     * This method returns whether the current environment is FAT
     * @return
     */
    public boolean isFAT() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10651, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return Env.isFAT();
    }

    public boolean isUAT() {
         PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10652, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return Env.isUAT();
    }

    /**
     * The prefixes have no scheme and are public, non-final instance fields, so each policy
     * instance can reassign them.
     */
    public String URL_FAT_PREFIX = "gateway.m.fws.qa.internal.example/restapi/soa2/";
    public String URL_UAT_PREFIX = "gateway.m.uat.qa.internal.example/restapi/soa2/";
    public String URL_PRO_PREFIX = "m.travel.example/restapi/soa2/";
    public String PCI_URL_FAT_PREFIX = "gateway.secure.fws.qa.internal.example/restful/soa2/";
    public String PCI_URL_UAT_PREFIX = "gateway.secure.uat.qa.internal.example/restful/soa2/";
    public String PCI_URL_PRO_PREFIX = "gateway.secure.travel.example/restful/soa2/";
    public static ChangeQuickRedirect changeQuickRedirect;
}
