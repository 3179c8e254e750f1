/*
 * Reports which remote configs the device holds locally. configContentRequest copies a priority
 * level and a list of MobileConfigContentModel entries, each with a category, an ID and an AB
 * code, into a MobileConfigContentRequest. It then posts that request once through CTHTTPClient.
 * The request adds log fields for the priority and the list size, runs its callbacks off the main
 * thread and is not retried. The outcome is only logged, as a resultCode or an error.
 */
package ctrip.android.service.mobileconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileConfigContent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MobileConfigContent";

    /**
     * 上报本地配置内容
     * <p>
     * param1,配置优先级
     * param2,本地缓存的配置模型列表
     */
    public static void configContentRequest(String prioritLevel, List<MobileConfigContentModel> localConfigList) {
        if (PatchProxy.proxy(new Object[]{prioritLevel, localConfigList}, null, changeQuickRedirect, true, 28409, new Class[]{String.class, List.class}).isSupported) {
            return;
        }
        // Nothing is sent for an empty priority or a null or empty list. The null check also keeps
        // setConfigList from copying a null list.
        if (TextUtils.isEmpty(prioritLevel) || localConfigList == null || localConfigList.isEmpty()) {
            return;
        }
        // 上报本地配置数量
        Map<String, String> extLogInfo = new HashMap<>();
        extLogInfo.put("mcdConfig_priorityLevel", prioritLevel);
        // Example: three local configs give mcdConfig_localConfigSize "3".
        extLogInfo.put("mcdConfig_localConfigSize", String.valueOf(localConfigList.size()));

        MobileConfigContentRequest request = new MobileConfigContentRequest(prioritLevel);
        request.setConfigList(localConfigList);
        CTHTTPRequest<JSONObject> cthttpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, JSONObject.class);
        // 45000 ms is 45 seconds.
        cthttpRequest.timeout(45000);
        // Both callbacks only log, so they can run on the network thread.
        cthttpRequest.setCallbackToMainThread(false);
        cthttpRequest.extLogInfo(extLogInfo);
        // 此请求不需要重试
        cthttpRequest.setBadNetworkConfig(new BadNetworkConfig(false));
        CTHTTPClient.getInstance().sendRequest(cthttpRequest, new CTHTTPCallback<JSONObject>() {
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 28411, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                // A null error logs an empty reason instead of throwing.
                LogUtil.e(TAG, "configContentRequest error," + (error == null ? "" : error.toString()));
            }

            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28410, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                // Stays -1 when the response or its body is missing or resultCode cannot be read.
                // fastjson's getInteger returns null for an absent key; unboxing that null into an
                // int throws, and the empty catch absorbs it.
                int resultCode = -1;
                try {
                    if (response != null && response.responseBean != null) {
                        resultCode = response.responseBean.getInteger("resultCode");
                    }
                } catch (Exception e) {

                }
                LogUtil.e(TAG, "configContentRequest resultCode:" + resultCode);
            }
        });
    }

    /**
     * 单条配置内容模型
     */
    @ProguardKeep
    public static class MobileConfigContentModel {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Takes the AB code first, then category and ID, which is a different order from the field
         * declarations below.
         */
        public MobileConfigContentModel(String configAbCode, String configCategory, String configId) {
            this.configAbCode = configAbCode;
            this.configCategory = configCategory;
            this.configId = configId;
        }

        public String getConfigAbCode() {
            return configAbCode;
        }

        public String getConfigCategory() {
            return configCategory;
        }

        public String getConfigId() {
            return configId;
        }

        public void setConfigAbCode(String configAbCode) {
            this.configAbCode = configAbCode;
        }

        public void setConfigCategory(String configCategory) {
            this.configCategory = configCategory;
        }

        public void setConfigId(String configId) {
            this.configId = configId;
        }

        /**
         * 配置属于的分类
         */
        private String configCategory;

        /**
         * 配置的ID
         */
        private String configId;

        /**
         * AB号
         */
        private String configAbCode;
    }

    /**
     * 网络请求模型
     */
    @ProguardKeep
    public static class MobileConfigContentRequest {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<MobileConfigContentModel> configList;
        private String prioritLevel;

        public MobileConfigContentRequest(String prioritLevel) {
            this.prioritLevel = prioritLevel;
        }

        public List<MobileConfigContentModel> getConfigList() {
            return configList;
        }

        public String getPath() {
            return "12378/uploadConfigContent.json";
        }

        public String getPrioritLevel() {
            return prioritLevel;
        }

        public void setConfigList(List<MobileConfigContentModel> modelList) {
            if (PatchProxy.proxy(new Object[]{modelList}, this, changeQuickRedirect, false, 28412, new Class[]{List.class}).isSupported) {
                return;
            }
            // Copies the list, so changes the caller makes to it later do not change what is sent.
            // A null list would throw here.
            configList = new ArrayList<>(modelList);
        }

        public void setPrioritLevel(String prioritLevel) {
            this.prioritLevel = prioritLevel;
        }
    }

}
