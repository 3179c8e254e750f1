/*
 * Builds and sends a one-shot monitoring report about a package download. reportPackageStatus
 * first updates download bookkeeping kept by other managers, then builds the request. The
 * constructor gathers the environment, app versions, package identity, preload page and elapsed
 * download time into a map. It puts that map in a single-element list, serializes the list to
 * JSON, passes it through EncodeUtil.Encode and Base64-encodes the result into body. The request
 * object is handed to CTHTTPRequest.buildHTTPRequest with getPath as the target, and the callback
 * only writes debug logs.
 */
package ctrip.android.pkg;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 创建包下载状态上报请求
 body 为单元素 JSON 数组经加密后的 Base64 字符串
 */
@ProguardKeep
public class PackageStatusReportRequest {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String body;

    private PackageStatusReportRequest(PackageModel packageModel, PackageError packageError) {
        try {
            Map<String, Object> map = new HashMap();
            // The env key is set only for the production, FAT and UAT environments; any other
            // environment omits it.
            if (Env.isProductEnv()) map.put("env", "prod");
            else if (Env.isFAT()) map.put("env", "fat");
            else if (Env.isUAT()) map.put("env", "uat");
            map.put("appDislayVersion", ctrip.android.basebusiness.env.Package.appDislayVersion(FoundationContextHolder.context));
            map.put("appInternalVersion", AppInfoConfig.getAppInnerVersionCode());
            map.put("pkgId", packageModel.getPkgId());
            map.put("packageType", packageModel.packageType);
            map.put("productCode", packageModel.productCode);
            map.put("platform", "android");
            map.put("preload", packageModel.isPreLoad);
            map.put("downloadPage", PackagePreLoadManager.INSTANCE().getPageIDForProductName(packageModel.productName, packageModel.isPreLoad));
            // Elapsed milliseconds, measured when the report is built: a start of 1000 and a
            // current time of 4500 gives 3500.
            map.put("downloadTime", System.currentTimeMillis() - packageModel.startDownloadTimestamp);
            // A report with PackageError.None carries no errorCode key, which is how success is
            // told apart from failure.
            if (packageError != PackageError.None) {
                map.put("errorCode", packageError.code);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(map);
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
            body = Base64.encodeToString(EncodeUtil.Encode(JSON.toJSONString(list).getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure body holds the exception message instead of the encoded payload, and the
            // request is still built and sent.
            body = e.getLocalizedMessage();
        }
    }

    public String getPath() {
        return "https://m.travelapp.example/restapi/soa2/11600/monitorDownload.json";
    }

    public static void reportPackageStatus(PackageModel packageModel, PackageError packageError) {
        if (PatchProxy.proxy(new Object[]{packageModel, packageError}, null, changeQuickRedirect, true, 24962, new Class[]{PackageModel.class, PackageError.class}).isSupported) {
            return;
        }
        // Last-download bookkeeping is updated only when the model exists and PackageV3Config
        // allows it.
        if (packageModel != null && PackageV3Config.enableReportLastDownload()) {
            PackageDownloadManager.updateDownload(packageModel.productName, packageModel.queuePriority);
        }
        //上报当前包访问的下载情况
        PackageCleanManager.updateDownloadAccess(packageModel.productName);
        PackageStatusReportRequest statusReportRequest = new PackageStatusReportRequest(packageModel, packageError);
        CTHTTPRequest cHttpRequest = CTHTTPRequest.buildHTTPRequest(statusReportRequest.getPath(), statusReportRequest, BaseHTTPResponse.class);
        // Waits up to 30 seconds for the report.
        cHttpRequest.timeout(30000l);
        // Both callbacks only write debug logs, so a failed report is neither retried nor passed
        // back to the caller.
        CTHTTPClient.getInstance().sendRequest(cHttpRequest, new CTHTTPCallback<BaseHTTPResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError httpError) {
                if (PatchProxy.proxy(new Object[]{httpError}, this, changeQuickRedirect, false, 24964, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                LogUtil.d("dxxx2", "eeee");
            }

            @Override
            public void onResponse(CTHTTPResponse<BaseHTTPResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24963, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                LogUtil.d("dxxx2", "ffff");
            }
        });
    }
}
