/*
 * Abstract base for business jobs run for H5 pages, with static helpers that gather device details
 * into a string map or a JSON copy of it. Both doBusinessJob overloads share mUseActivity. The
 * Activity overload stores its activity, then calls the Fragment overload with a null fragment,
 * which keeps it. A non-null fragment replaces the stored activity. With neither, the current
 * activity from the hybrid business config fills an empty field. The Fragment overload is marked
 * CallSuper, so overrides must run it to get mUseActivity set.
 */
package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.HybridConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class H5BusinessJob {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface BusinessResultListener {
        void businessResult(eBusinessResultCode resultCode, JSONObject data, String message);
    }

    public enum eBusinessResultCode {
        BusinessResultCode_Sucess,
        BusinessResultCode_Faild,
        BusinessResultCode_BusinessCode_Not_Exist;
        
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Activity the job works against. It is kept between calls, so an earlier value survives a
     * later call that passes no fragment.
     */
    protected Activity mUseActivity;

    @CallSuper
    public void doBusinessJob(String businessCode, final Fragment fragment, final JSONObject jsonObject, final BusinessResultListener listener) {
        if (!PatchProxy.proxy(new Object[]{businessCode, fragment, jsonObject, listener}, this, changeQuickRedirect, false, 28793, new Class[]{String.class, Fragment.class, JSONObject.class, BusinessResultListener.class}).isSupported) {
            // A fragment always takes precedence, even when its getActivity() returns null because
            // it is detached.
            if (fragment != null) {
                this.mUseActivity = fragment.getActivity();
            } else if (this.mUseActivity == null && HybridConfig.getHybridBusinessConfig() != null) {
                this.mUseActivity = HybridConfig.getHybridBusinessConfig().getCurrentActivity();
            }
        }
    }

    public void doBusinessJob(Activity activity, String businessCode, JSONObject jsonObject, BusinessResultListener listener) throws JSONException {
        if (!PatchProxy.proxy(new Object[]{activity, businessCode, jsonObject, listener}, this, changeQuickRedirect, false, 28794, new Class[]{Activity.class, String.class, JSONObject.class, BusinessResultListener.class}).isSupported) {
            this.mUseActivity = activity;
            doBusinessJob(businessCode, null, jsonObject, listener);
        }
    }

    public static JSONObject getDeviceInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28795, new Class[0]);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        // getDeviceInfoMap catches its own failures, so this usually just copies whatever entries
        // it managed to collect; the object may be empty.
        JSONObject deviceInfo = new JSONObject();
        try {
            Map<String, String> deviceInfoMap = getDeviceInfoMap();
            for (String key : deviceInfoMap.keySet()) {
                deviceInfo.put(key, deviceInfoMap.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    public static Map<String, String> getDeviceInfoMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28796, new Class[0]);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        // All entries are put in a fixed order inside one try, so an exception part-way leaves
        // only the earlier keys. For example, if getHybridBusinessConfig() returns null, the first
        // put throws and an empty map is returned.
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("account", StringUtil.getUnNullString(HybridConfig.getHybridBusinessConfig().getUserId()));
            hashMap.put("clientID", StringUtil.getUnNullString(ClientID.getClientID()));
            // port, IP and wifiMac are always present but always empty.
            hashMap.put("port", "");
            hashMap.put("IP", "");
            hashMap.put("mac", StringUtil.getUnNullString(DeviceUtil.getMacAddress()));
            CTCoordinate2D cachedCoordinate = CTLocationUtil.getCachedCoordinate();
            // Coordinates become strings by concatenation, e.g. a latitude of 31.2 gives "31.2".
            // With no cached coordinate, both fields are empty.
            hashMap.put("latitude", cachedCoordinate != null ? StringUtil.getUnNullString("" + cachedCoordinate.latitude) : "");
            hashMap.put("longitude", cachedCoordinate != null ? StringUtil.getUnNullString("" + cachedCoordinate.longitude) : "");
            // The lookup goes through the privacy hook, so it returns null whenever the firewall
            // does not allow it.
            CellLocation cellLocation = CellLocationHook.hookGetCellLocation((TelephonyManager) FoundationContextHolder.getApplication().getSystemService("phone"));
            // Both values stay empty when the location is null or neither GSM nor CDMA. GSM
            // supplies cell id and location area code; CDMA supplies base station id and network
            // id.
            String areaCode = "";
            String baseStation = areaCode;
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    baseStation = Integer.toString(gsmCellLocation.getCid());
                    areaCode = Integer.toString(gsmCellLocation.getLac());
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    baseStation = Integer.toString(cdmaCellLocation.getBaseStationId());
                    areaCode = Integer.toString(cdmaCellLocation.getNetworkId());
                }
            }
            hashMap.put("areaCode", areaCode);
            hashMap.put("baseStation", baseStation);
            hashMap.put("wifiMac", "");
            hashMap.put("OS", "安卓");
            String telePhoneIMEI = DeviceUtil.getTelePhoneIMEI();
            // IMEI is the only key left out entirely, rather than set empty, when no value is
            // available.
            if (!StringUtil.emptyOrNull(telePhoneIMEI)) {
                hashMap.put("IMEI", telePhoneIMEI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }
}
