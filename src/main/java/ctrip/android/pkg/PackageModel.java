/*
 * Holds the description and runtime state of one package: ids, source URL, signature, size,
 * priority, queue status, timestamps and log extras. An instance is filled from a JSON object,
 * from a string map, or field by field through the public fields. The id getters pick between two
 * stored ids, and the meta-info and log output build on those getters. Many methods start by
 * calling PatchProxy.proxy and, when the result reports isSupported, return that result instead of
 * running their own body. equals and hashCode key only on productId and productName, ignoring the
 * case of productName.
 */
package ctrip.android.pkg;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageModel{
    /**
     * Shared by every PatchProxy.proxy call in this class, each of which passes its own constant
     * alongside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String __origin_url;
    public int productId;
    public String pkgURL;
    public int priorityLeve;
    public int dataVersion;
    public String fileCompressionType;
    public String productCode;
    public int size;
    public String packageType;
    public String signCode;
    public String mD5code;
    public long finishDownloadTimestamp;

    public String copyType;
    public QueuePriority queuePriority;
    public QueueStatus queueStatus;

    public long finishSaveTimestamp;

    public long finishInstallTimestamp;

    public long finishWaitInstallQueueTimestamp;

    public long startEnterQueueTimestamp;

    /**
     * Starts empty for each instance and is never replaced or read by the code here.
     */
    public List<Long> installCostTime=new ArrayList();

    public InstallSource installSource;

    public String patchType="";

    public long innerMergeTime=0;
    /**当前pkg所属的类型*/
    public Type type = Type.Frame;

    public int venderCount = 0;

    public int downgradeCount = 0;

    /**
     * Appended to by addDownGradeUrl, which recreates the list if a caller set this public field
     * to null.
     */
    public List<String> downgradeList = new ArrayList<>();

    /**
     * Merged into by addStaticResRecoveryLogData, with later values winning on equal keys.
     */
    public Map<String,String> staticResRecoveryLogData = new HashMap<>();

    public enum QueueStatus{
        DownloadWaiting,
        Downloading,
        InstallWaiting,
        Installing,
        Finished;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum InstallSource{
        FullToWork,
        FullToGeneric,
        DiffToWorkFromBak,
        DiffToWorkFromWork,
        DiffToWorkFromApp,
        DiffToWorkFromDownload,
        DiffToGenericFromBak,
        DiffToGenericFromWork,
        DiffToGenericFromApp,
        DiffToGenericFromDownload;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum QueuePriority{
        VeryHigh,
        High,
        Normal,
        Normal_Home,
        Normal_PV_Person,
        Normal_Person,
        Normal_Install,
        Normal_Business_Pre,
        Low;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum DownloadSource{
        AppLaunch,
        HomeRecommend,
        PersonRecommend,
        PVChangeRecommend,
        PVChangePersonRecommend,
        BusinessLoad,
        PreloadBusinessLoad,
        InstallFromApp,
        BusinessPreDownload,
        UnKnownError;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public String description;

    public enum Type {
        Frame,
        Business;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static final String pkgType_Custom = "CustomPublish";
    public static final String pkgType_Plugin = "Plugin";
    public static final String pkgType_Hotfix = "Hotfix";
    public static final String pkgType_ReactNative = "ReactNative";
    public static final String pkgType_Hybrid = "Hybrid";
    public static final String pkgType_Bundle = "Bundle";
    public static final String pkgType_MiniAPP = "MiniApp";
    public static final String pkgType_FlutterAndroidHotfix = "FlutterAndroidHotfix";
    public static final String pkgCode_DynamicSo = "So";
    public static final String pkgCode_QigsawHotfix = "QigsawHotfix";
    public static final String pkgCode_DynamicSoV2 = "TripRes";

    /**
     * A boxed Boolean, so it stays null, not false, until assigned; toString then prints "null".
     */
    public Boolean isForce;

    public String packageID;
    public String productName;
    public String productNameCN;
    private String buildId;
    /**
     * Only toString reads this field; getCrnPackageType derives its answer from v5Version instead.
     */
    String crnPackageType;
    public int increFlag;
    public String hybridPackageInfoID;
    public String targetHybridPackageInfoID;

    /**
     * 是否是V5包
     */
    public boolean v5Version;

    private boolean useProxy = false;

    public int downloadRetryTimes;

    public String downloadURL;

    public String localFileName;

    public long startDownloadTimestamp;

    public String requestPkgID;

    public PackageDownloadListener downloadCallback;

    public boolean isDownloadedFromServer;

    public boolean isPreLoad;

    public String downloadPage;

    public boolean hasDeletePkg = false;

    public boolean useNewSave = false;

    public boolean ignoreRNRes = false;


    public String getBasePkgId() {
        return targetHybridPackageInfoID;
    }

    /**
     * Returns -1 when the base id is null or not a decimal int, since Integer.parseInt throws in
     * both cases and the catch maps any exception to -1. For example, "123" gives 123, and "abc"
     * or null gives -1.
     */
    public int getBasePkgIdAsInter() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24912, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        try {
            return Integer.parseInt(getBasePkgId());
        } catch (Exception e) {
            return -1;
        }
    }

    public String getBuildId() {
        return buildId;
    }

    /**
     * The result depends only on v5Version: "v5" when it is set, otherwise the empty string.
     */
    public String getCrnPackageType() {
        if (v5Version) {
            return "v5";
        }
        return "";
    }

    /**
     * Prefers hybridPackageInfoID and falls back to packageID only when StringUtil.emptyOrNull
     * reports the hybrid id. setPkgId writes both fields, so they differ only after direct field
     * writes.
     */
    public String getPkgId() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24910, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (!StringUtil.emptyOrNull(this.hybridPackageInfoID)) {
            return this.hybridPackageInfoID;
        }
        return this.packageID;
    }

    /**
     * Parses getPkgId the same way getBasePkgIdAsInter parses the base id, so a missing or
     * non-numeric id yields -1 rather than an exception.
     */
    public int getPkgIdAsInter() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24911, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        try {
            return Integer.parseInt(getPkgId());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the base id only when it is non-empty and
     * PackageV3Config.shouldUseShareWorkForProudct accepts the given product name; any other case
     * falls back to getPkgId.
     */
    public String getPkgIdForMetaInfo(String productName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 24915, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return (TextUtils.isEmpty(getBasePkgId()) || !PackageV3Config.shouldUseShareWorkForProudct(productName)) ? getPkgId() : getBasePkgId();
    }

    /**
     * productCode wins over productName unless StringUtil.emptyOrNull reports it. Both
     * constructors copy productName into productCode when needed, so the two usually match.
     */
    public String getProductName() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24913, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (!StringUtil.emptyOrNull(this.productCode)) {
            return this.productCode;
        }
        return this.productName;
    }

    public boolean isUseProxy() {
        return this.useProxy;
    }

    public void setBasePkgId(String basePkgId) {
        this.targetHybridPackageInfoID = basePkgId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    /**
     * Keeps both id fields in step so that getPkgId gives the same answer whichever field it ends
     * up reading.
     */
    public void setPkgId(String pkgId) {
        this.hybridPackageInfoID = pkgId;
        this.packageID = pkgId;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public PackageModel() {
    }


    /**
     * Every key is read through getString, so a missing key yields "" rather than null.
     */
    public PackageModel(JSONObject model) {
        productName = getString(model, "pkgName");
        setPkgId(getString(model, "pkgId"));
        setBuildId(getString(model, "buildId"));
        // The base id is seeded with the same "pkgId" value as the package id, so
        // getPkgIdForMetaInfo returns that value whichever branch it takes.
        setBasePkgId(getString(model, "pkgId"));
        packageType = getString(model, "pkgType");
        pkgURL = getString(model, "pkgURL");
        signCode = getString(model, "signature");
        productCode = getString(model, "pkgCode");
        productNameCN = getString(model, "pkgNameCN");
        // An empty Chinese name or code falls back to productName, so after this step neither is
        // empty unless "pkgName" was also absent.
        if (TextUtils.isEmpty(productNameCN)) {
            productNameCN = productName;
        }
        if (TextUtils.isEmpty(productCode)) {
            productCode = productName;
        }
        size = StringUtil.toInt(getString(model, "pkgSize"));
        // 100 is the second argument to StringUtil.toInt, used alongside the string read from
        // "priority".
        priorityLeve = StringUtil.toInt(getString(model, "priority"), 100);
        description = getString(model, "pkgDescription");
    }

    /**
     * Maps a missing key, or a JSONException from the read, to "". The exception is printed, not
     * thrown, so one bad field never aborts the constructor.
     */
    private static String getString(JSONObject model, String key) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model, key}, null, changeQuickRedirect, true, 24914, new Class[]{JSONObject.class, String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (model.has(key)) {
            try {
                return model.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Unlike the JSON constructor, map.get returns null for absent keys, so fields here can be
     * null rather than "". A null map throws on the first get, and the catch then leaves every
     * field at its default.
     */
    public PackageModel(HashMap<String, String> map) {
        try {
            String id = map.get("productName");
            this.productName = id;
            // productCode is copied from "productName"; the map has no separate code key.
            this.productCode = id;
            this.packageType = map.get("pkgType");
            this.signCode = map.get("signature");
            this.pkgURL = map.get("pkgURL");
            setPkgId(map.get("pkgId"));
            setBasePkgId(map.get("pkgId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are kept, so adding the same URL twice stores it twice, in call order.
     */
    public void addDownGradeUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 24918, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            if (this.downgradeList == null) {
                this.downgradeList = new ArrayList<>();
            }
            this.downgradeList.add(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty map is ignored, and on equal keys putAll lets the new value replace the old
     * one.
     */
    public void addStaticResRecoveryLogData(Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 24917, new Class[]{Map.class}).isSupported) {
            return;
        }
        if (map != null && !map.isEmpty()) {
            try {
                if (this.staticResRecoveryLogData == null) {
                    this.staticResRecoveryLogData = new HashMap<>();
                }
                this.staticResRecoveryLogData.putAll(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean equals(Object obj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 24920, new Class[]{Object.class});
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        // getClass comparison means a subclass instance never equals a plain PackageModel, even
        // with the same id and name.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PackageModel packageModel = (PackageModel) obj;
        // Only productId and productName take part. Two models that differ in pkgId, URL or type
        // but share these two values are equal.
        if (this.productId != packageModel.productId) {
            return false;
        }
        return StringUtil.equalsIgnoreCase(this.productName, packageModel.productName);
    }


    /**
     * Combines productId with productName folded for case, matching equals; a null name adds 0.
     */
    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24921, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // The int arithmetic wraps on overflow. For example, productId 2 with name "ab" gives 2*31
        // + (31*97 + 98) = 62 + 3105 = 3167, and "AB" gives the same value.
        return this.productId * 31 + caseFoldedHash(this.productName);
    }

    /**
     * Each char is upper-cased and then lower-cased before it is mixed in, so two names that
     * equalsIgnoreCase would pair char by char hash the same. A null string gives 0.
     */
    private static int caseFoldedHash(String s) {
        int h = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
            }
        }
        return h;
    }

    /**
     * Builds a log record whose "pkgId" comes from getPkgIdForMetaInfo with productName, not from
     * the raw fields. "downloadSource" is derived by PackageLogUtil from queuePriority and
     * productName.
     */
    public JSONObject toLogMetaInfo() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24916, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("pkgId", getPkgIdForMetaInfo(this.productName));
            jSONObject.put("pkgURL", this.pkgURL);
            jSONObject.put("pkgType", this.packageType);
            jSONObject.put("buildId", this.buildId);
            jSONObject.put("downloadSource", PackageLogUtil.getDownloadSourceByPriority(this.queuePriority, this.productName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }


    /**
     * Lists a chosen subset of fields, printing null fields as "null". String fields are wrapped
     * in single quotes, while numbers, booleans and enums are printed bare.
     */
    @Override
    public String toString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24919, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PackageModel{productId=");
        stringBuilder.append(this.productId);
        stringBuilder.append(", pkgURL='");
        stringBuilder.append(this.pkgURL);
        stringBuilder.append('\'');
        stringBuilder.append(", priorityLeve=");
        stringBuilder.append(this.priorityLeve);
        stringBuilder.append(", dataVersion=");
        stringBuilder.append(this.dataVersion);
        stringBuilder.append(", productCode='");
        stringBuilder.append(this.productCode);
        stringBuilder.append('\'');
        stringBuilder.append(", size=");
        stringBuilder.append(this.size);
        stringBuilder.append(", packageType='");
        stringBuilder.append(this.packageType);
        stringBuilder.append('\'');
        stringBuilder.append(", signCode='");
        stringBuilder.append(this.signCode);
        stringBuilder.append('\'');
        stringBuilder.append(", description='");
        stringBuilder.append(this.description);
        stringBuilder.append('\'');
        stringBuilder.append(", isForce=");
        stringBuilder.append(this.isForce);
        stringBuilder.append(", packageID='");
        stringBuilder.append(this.packageID);
        stringBuilder.append('\'');
        stringBuilder.append(", productName='");
        stringBuilder.append(this.productName);
        stringBuilder.append('\'');
        stringBuilder.append(", productNameCN='");
        stringBuilder.append(this.productNameCN);
        stringBuilder.append('\'');
        stringBuilder.append(", increFlag=");
        stringBuilder.append(this.increFlag);
        stringBuilder.append(", hybridPackageInfoID='");
        stringBuilder.append(this.hybridPackageInfoID);
        stringBuilder.append('\'');
        stringBuilder.append(", buildId='");
        stringBuilder.append(this.buildId);
        stringBuilder.append('\'');
        stringBuilder.append(", targetHybridPackageInfoID='");
        stringBuilder.append(this.targetHybridPackageInfoID);
        stringBuilder.append('\'');
        stringBuilder.append(", v5Version=");
        stringBuilder.append(this.v5Version);
        // Prints the raw crnPackageType field, which can differ from what getCrnPackageType
        // returns.
        stringBuilder.append(", crnPackageType='");
        stringBuilder.append(this.crnPackageType);
        stringBuilder.append('\'');
        stringBuilder.append(", useProxy=");
        stringBuilder.append(this.useProxy);
        stringBuilder.append(", downloadRetryTimes=");
        stringBuilder.append(this.downloadRetryTimes);
        stringBuilder.append(", localFileName='");
        stringBuilder.append(this.localFileName);
        stringBuilder.append('\'');
        stringBuilder.append(", startDownloadTimestamp=");
        stringBuilder.append(this.startDownloadTimestamp);
        stringBuilder.append(", requestPkgID='");
        stringBuilder.append(this.requestPkgID);
        stringBuilder.append('\'');
        stringBuilder.append(", isDownloadedFromServer=");
        stringBuilder.append(this.isDownloadedFromServer);
        stringBuilder.append(", isPreLoad=");
        stringBuilder.append(this.isPreLoad);
        stringBuilder.append(", downloadPage='");
        stringBuilder.append(this.downloadPage);
        stringBuilder.append('\'');
        stringBuilder.append(", queuePriority=");
        stringBuilder.append(this.queuePriority);
        stringBuilder.append(", queueStatus=");
        stringBuilder.append(this.queueStatus);
        stringBuilder.append(", type=");
        stringBuilder.append(this.type);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
