/*
 * Holds the data shapes for fetching app configs. GetMobileConfigRequest gives the endpoint path
 * and carries lastCver, maxAppConfigTime, a priority, a public-config flag and extra data.
 * GetMobileConfigRespone carries the result code, actual size, the returned config models and
 * delCategoryList.
 */
package ctrip.android.service.mobileconfig;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;

import java.util.List;
import java.util.Map;

@ProguardKeep
public class CtripMobileConfigManagerV2 {

    @ProguardKeep
    public static class GetMobileConfigRequest {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String lastCver;
        public String maxAppConfigTime;
        String appId = "99999999";
        int platform = 2;

        public String getPath() {
            return "18088/GetAppConfig.json";
        }

        /**
         * Defaults to "1"; setPrioritLevel can change it after construction.
         */
        String prioritLevel = "1";

        public void setIncludingPublic(boolean includingPublic) {
            this.includingPublic = includingPublic;
        }

        boolean includingPublic;
        public Map<String, String> extData;

        public void setPrioritLevel(String prioritLevel) {
            this.prioritLevel = prioritLevel;
        }

        /**
         * Overwrites the field initializers: appId always comes from AppInfoConfig, so "99999999"
         * is never seen by callers, while platform and prioritLevel are set again to 2 and "1".
         */
        public GetMobileConfigRequest() {
            appId = AppInfoConfig.getAppId();
            platform = 2;
            prioritLevel = "1";
        }
    }

    @ProguardKeep
    public static class GetMobileConfigRespone {
        public int resultCode;
        public int actualSize;
        public String maxAppConfigTime;
        public String lastCver;
        public List<CtripMobileConfigManager.CtripMobileConfigModel> configList;

        public List<String> delCategoryList;
    }
}
