/*
 * Holds the static-resource reply that AppStaticResManager parses from the server and from local
 * storage, and writes back as JSON. It carries a result code plus downgrade rules, a vendor mirror
 * map for each resource kind, a single vendor and a vendor package, each reached through getter
 * and setter pairs. VendorType picks which half of VendorMapBean the manager reads. The manager's
 * merge copies the four sub-objects through these setters and leaves resultCode as it was first
 * stored.
 */
package ctrip.android.service.staticres;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.http.BaseHTTPResponse;
import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.List;

@ProguardKeep
public class APPStaticResResp extends BaseHTTPResponse {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the held reference, not a copy; notifyChange passes it straight into another
     * instance's setDowngrade.
     */
    public DowngradeBean getDowngrade() {
        return this.downgrade;
    }

    // 接口状态码：200—成功
    private int resultCode;
    private DowngradeBean downgrade;
    /**
     * Read through AppStaticResManager.formatVendorMap and getVendorRuleVer, which look up only
     * the vendorDataList entry of the chosen kind.
     */
    private VendorMapBean vendorMap;
    private VendorBean vendor;
    private VendorPkgBean vendorPkg;

    public int getResultCode() {
        return resultCode;
    }

    public VendorBean getVendor() {
        return vendor;
    }

    public VendorMapBean getVendorMap() {
        return vendorMap;
    }

    public VendorPkgBean getVendorPkg() {
        return vendorPkg;
    }

    /**
     * Selects the image or download map in VendorMapBean. The manager's helpers treat any other
     * value, null included, as nothing to read.
     */
    public enum VendorType {
        Image, Download;
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public void setDowngrade(DowngradeBean downgrade) {
        this.downgrade = downgrade;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setVendor(VendorBean vendor) {
        this.vendor = vendor;
    }

    public void setVendorMap(VendorMapBean vendorMap) {
        this.vendorMap = vendorMap;
    }

    public void setVendorPkg(VendorPkgBean vendorPkg) {
        this.vendorPkg = vendorPkg;
    }

    /**
     * Downgrade data: allowLists maps string keys to string values, rules maps keys to RulesBean
     * objects, and ver is a version string. AppStaticResManager never looks inside it; it is only
     * copied during the merge and persisted.
     */
    @ProguardKeep
    public static class DowngradeBean {
        public static ChangeQuickRedirect changeQuickRedirect;

        public HashMap<String, String> getAllowLists() {
            return allowLists;
        }

        public HashMap<String, RulesBean> getRules() {
            return rules;
        }

        public String getVer() {
            return ver;
        }

        private HashMap<String, String> allowLists;
        private HashMap<String, RulesBean> rules;
        private String ver;

        public void setAllowLists(HashMap<String, String> allowLists) {
            this.allowLists = allowLists;
        }

        public void setRules(HashMap<String, RulesBean> rules) {
            this.rules = rules;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        /**
         * Wraps one list of rule strings, so each value in DowngradeBean.rules is an object
         * holding a rules array.
         */
        @ProguardKeep
        public static class RulesBean {
            public static ChangeQuickRedirect changeQuickRedirect;

            public List<String> getRules() {
                return rules;
            }

            private List<String> rules;

            public void setRules(List<String> rules) {
                this.rules = rules;
            }
        }
    }

    /**
     * Keyed first by kind (download or image), then by list name; the manager reads only the
     * vendorDataList list in either map. A null or empty map for the requested kind makes
     * formatVendorMap return null and getVendorRuleVer return "".
     */
    @ProguardKeep
    public static class VendorMapBean {
        public static ChangeQuickRedirect changeQuickRedirect;

        public HashMap<String, List<VendorBean>> getDownload() {
            return download;
        }

        public HashMap<String, List<VendorBean>> getImage() {
            return image;
        }

        // download、image两个key字段
        private HashMap<String, List<VendorBean>> download;
        private HashMap<String, List<VendorBean>> image;

        public void setDownload(HashMap<String, List<VendorBean>> download) {
            this.download = download;
        }

        public void setImage(HashMap<String, List<VendorBean>> image) {
            this.image = image;
        }
    }

    /**
     * Package-level vendor entry with an allow list, a target domain and a version. The manager
     * copies it during the merge but reads none of its fields.
     */
    @ProguardKeep
    public static class VendorPkgBean {
        public static ChangeQuickRedirect changeQuickRedirect;

        public List<String> getAllowLists() {
            return allowLists;
        }

        public String getToDomain() {
            return toDomain;
        }

        public String getVer() {
            return ver;
        }

        private List<String> allowLists;
        private String toDomain;
        private String ver;

        public void setAllowLists(List<String> allowLists) {
            this.allowLists = allowLists;
        }

        public void setToDomain(String toDomain) {
            this.toDomain = toDomain;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }

    @ProguardKeep
    public static class VendorBean {
        public static ChangeQuickRedirect changeQuickRedirect;

        public List<String> getAllowLists() {
            return allowLists;
        }

        public String getSubType() {
            return subType;
        }

        public String getToDomain() {
            return toDomain;
        }

        public String getType() {
            return type;
        }

        public String getVer() {
            return ver;
        }

        /**
         * A null or empty list means this bean adds nothing to the host map.
         */
        private List<String> allowLists;
        private String subType;
        private String toDomain;
        private String type;
        private String ver;

        public void setAllowLists(List<String> allowLists) {
            this.allowLists = allowLists;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public void setToDomain(String toDomain) {
            this.toDomain = toDomain;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }

}
