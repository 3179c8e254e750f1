/*
 * Turns a server time string into epoch milliseconds for JS, but only when a remote config switch
 * is on for the current CRN product. getTimeStampSync first asks enableFixTime and calls
 * parseServerTime only if that returns true. enableFixTime takes the in-use product name from the
 * catalyst instance's CRN info, then checks the CRNFixTimeConfig category. The switch is on either
 * through its global enable flag or because the product appears in its whiteList.
 */
package ctrip.android.reactnative.modules;

import com.facebook.fbreact.specs.NativeTripTimeSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONObject;

@ReactModule(name = NativeTimeModule.NAME)
public class NativeTimeModule extends NativeTripTimeSpec {

    public static final String NAME = "TripTime";
    public NativeTimeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public double getTimeStampSync(String serverTime) {
        // A result of 0 means either that the feature is off or that parsing failed; JS cannot
        // tell these two cases apart.
        if (enableFixTime()) {
            return parseServerTime(serverTime);
        }
        return 0;
    }

    //获取时间戳
    public double parseServerTime(String serverTime) {
        double mobileTimer = 0;
        try {
            // The pattern is read in the device's own time zone, so the same string gives
            // different timestamps on devices in different zones. A null or badly formed string
            // throws inside the try and ends as 0.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone timeZone = Calendar.getInstance().getTimeZone();
            format.setTimeZone(timeZone);
            Date date = format.parse(serverTime);
            mobileTimer = date.getTime();
        } catch (Exception e) {
            // unparsable time yields 0
        }
        return mobileTimer;
    }


    // 根据mobileconfig+白名单方式开启开关，默认关闭
    public boolean enableFixTime() {
        String productName = "";
        if (getReactApplicationContext() != null
                && getReactApplicationContext().getCatalystInstance() != null
                && getReactApplicationContext().getCatalystInstance().getCRNInstanceInfo() != null) {
            CRNInstanceInfo crnInstanceInfo = getReactApplicationContext().getCatalystInstance().getCRNInstanceInfo();
            if (crnInstanceInfo != null) {
                productName = crnInstanceInfo.inUseProductName;
            }
        }
        // Without a product name the config is never consulted and the feature stays off.
        if (StringUtil.isEmpty(productName)) {
            return false;
        }
        boolean enable = false;
        CtripMobileConfigManager.CtripMobileConfigModel zMobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CRNFixTimeConfig");
        if (zMobileConfigModel != null) {
            JSONObject configJson = zMobileConfigModel.configJSON();
            if (configJson != null) {
                // optBoolean yields false when the key is absent, so a config without enable
                // counts as disabled.
                enable = configJson.optBoolean("enable");
            }
            // The whitelist is only checked when the global flag is off. A product matches only by
            // exact, case-sensitive string equality.
            if (!enable && configJson != null) {
                //判断白名单
                JSONArray whiteListList = configJson.optJSONArray("whiteList");
                if (whiteListList != null && whiteListList.length() > 0) {
                    for (int i = 0; i < whiteListList.length(); i++) {
                        if (productName.equals(whiteListList.optString(i))) {
                            return true;
                        }
                    }
                }
            }
        }
        // Reaching this line means no whitelist entry matched, so the global flag alone decides.
        return enable;
    }

}
