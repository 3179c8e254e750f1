/*
 * Builds a JSON string describing the current payment terminal. The string holds the payment
 * component id from Globals, device and channel identifiers from GlobalEnv, the newest cached
 * location, and the registered phone from UCUtils. Every value is read fresh on each
 * getPayTermInfo call.
 */
package com.lantalio.pay.inner.outercomm;

import android.content.Context;
import android.location.Location;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.outer.comm.protocol.PayHandler;
import com.lantalio.tools.log.QLog;

import org.json.JSONObject;

import qunar.sdk.location.LocationFacade;

public class PayHandlerImpl implements PayHandler {
    private final Context mContext;

    public PayHandlerImpl(Context context) {
        mContext = context;
    }

    @Override
    public String getPayTermInfo() {
        JSONObject cartJsObj = new JSONObject();
        try {
            cartJsObj.put("cvid", Globals.getInstance().getPayComponentId());
            // When there is no cached fix, location stays an empty string, so the "location" key
            // is still written. A fix is written longitude first, e.g. 116.3 and 39.9 become
            // "116.3,39.9".
            String location = "";
            Location mLocation = LocationFacade.getNewestCacheLocation();
            if (mLocation != null) {
                location = mLocation.getLongitude() + "," + mLocation.getLatitude();
            }
            cartJsObj.put("did", GlobalEnv.getInstance().getUid());
            cartJsObj.put("gid", GlobalEnv.getInstance().getGid());
            cartJsObj.put("location", location);
            cartJsObj.put("platform", GlobalEnv.getInstance().getVid());
            cartJsObj.put("channel", GlobalEnv.getInstance().getCid());
            cartJsObj.put("avers", 20130408);
            cartJsObj.put("registerPhone", UCUtils.getInstance().getPhone());
            cartJsObj.put("pid", GlobalEnv.getInstance().getPid());
        } catch (Exception e) {
            // If any lookup or put throws, the error is only logged. The object built so far is
            // still returned, so the caller may get only the keys put before the failure.
            QLog.e("Get common versions error!", e);
        }

        return cartJsObj.toString();
    }
}
