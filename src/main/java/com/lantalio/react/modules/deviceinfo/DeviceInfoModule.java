/*
 * Exposes device, build and environment details to JavaScript as the QRCTDeviceInfo module, in two
 * ways. getConstants builds a map that React Native reads when it sets up the module, while
 * getInfo rebuilds the same fields on each call and returns them through a callback. Identifiers
 * and the release channel come from the QGlobalEnv singleton, hardware fields from Build, and
 * notch, immersive and rounded-corner data from DisplayUtils and RoundedScreenUtil. getInfo also
 * adds qpInfo, the manifest of the hybrid package tied to this React instance. The two methods
 * keep separate copies of the field list, so a key added to one must also be added to the other.
 */
package com.lantalio.react.modules.deviceinfo;

import android.os.Build;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.DisplayUtils;
import com.lantalio.tools.RoundedScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoModule extends ReactContextBaseJavaModule {

    @Override
    public String getName() {
        // Name JavaScript uses to look up this module; renaming it breaks every JavaScript caller.
        return "QRCTDeviceInfo";
    }

    public DeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * React Native reads this map when it sets up the module, so later changes in QGlobalEnv or
     * screen state do not reach it; getInfo returns values as of each call.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        QGlobalEnv instance = QGlobalEnv.getInstance();
        HashMap<String, Object> constants = new HashMap<>();
        constants.put("pid", instance.getPid());
        constants.put("vid", instance.getVid());
        constants.put("platform", "android");
        constants.put("isAndroid", true);
        constants.put("isIOS", false);
        constants.put("scheme", instance.getScheme());
        // The version string is fixed here and in getInfo; it is not read from any build setting.
        constants.put("qrn_version", "v3.19.0");
        constants.put("manufacturer",Build.MANUFACTURER);
        constants.put("model",Build.MODEL);
        // osVersion is the integer API level, e.g. 33, not the release name.
        constants.put("osVersion",Build.VERSION.SDK_INT);
        constants.put("uid", instance.getUid());
        constants.put("uuid", instance.getUUid());
        constants.put("gid", instance.getGid());
        constants.put("cid", instance.getCid());
        constants.put("mac", instance.getMac());
        constants.put("sid", instance.getSid());
        constants.put("userId", instance.getUserId());
        // Stays release when none of the three flags is set; isRelease is tested first, so it wins
        // if several flags are true.
        String releaseType = "release";
        if (instance.isRelease()) {
            releaseType = "release";
        } else if (instance.isBeta()) {
            releaseType = "beta";
        } else if (instance.isDev()) {
            releaseType = "dev";
        }
        constants.put("releaseType", releaseType);

        //刘海屏屏幕的相关信息
        WritableMap notchInfo = Arguments.createMap();
        if (DisplayUtils.hasNotchInScreen(this.getReactApplicationContext())) {
            notchInfo.putBoolean("notch",true);
        } else {
            notchInfo.putBoolean("notch",false);
        }
        // The returned array is read as width at index 0 and height at index 1, nested as
        // notchInfo.notchSize.
        int[] notchSize = DisplayUtils.getNotchSize(this.getReactApplicationContext());
        WritableMap notchWritableMap = Arguments.createMap();
        notchWritableMap.putInt("width",notchSize[0]);
        notchWritableMap.putInt("height",notchSize[1]);
        notchInfo.putMap("notchSize",notchWritableMap);
        constants.put("notchInfo",notchInfo);

        //沉浸式的相关信息
        WritableMap immersiveInfo = Arguments.createMap();

        //是否需要沉浸式
        immersiveInfo.putBoolean("immersive",DisplayUtils.isNeedImmersive(this.getReactApplicationContext()));

        // Offset comes from DisplayUtils and is sent as an int beside the immersive flag.
        immersiveInfo.putInt("immersiveOffset",DisplayUtils.getImmersiveOffset(this.getReactApplicationContext()));
        constants.put("immersiveInfo",immersiveInfo);


        //获取当前华为大圆角屏幕 四个角的弧度大小
        WritableMap cornerRadius = Arguments.createMap();
        // All four corners get the same dp radius on screens isHWBigRoundScreen accepts, and 0
        // elsewhere; the check and the lookup run again for each corner.
        cornerRadius.putInt("topLeftRadius",RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil
                .getScreenRoundRadiusInDp(this.getReactApplicationContext()) : 0);
        cornerRadius.putInt("topRightRadius",RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil
                .getScreenRoundRadiusInDp(this.getReactApplicationContext()) : 0);
        cornerRadius.putInt("bottomRightRadius",RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil
                .getScreenRoundRadiusInDp(this.getReactApplicationContext()) : 0);
        cornerRadius.putInt("bottomLeftRadius",RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil
                .getScreenRoundRadiusInDp(this.getReactApplicationContext()) : 0);
        constants.put("cornerRadius",cornerRadius);

        return constants;
    }

    @ReactMethod
    public void getInfo(Callback callback) {
        // Builds every field getConstants exports, read afresh at call time, plus qpInfo.
        QGlobalEnv instance = QGlobalEnv.getInstance();
        WritableMap info = Arguments.createMap();
        info.putString("pid", instance.getPid());
        info.putString("vid", instance.getVid());
        info.putString("platform", "android");
        info.putBoolean("isAndroid", true);
        info.putBoolean("isIOS", false);
        info.putString("scheme", instance.getScheme());
        info.putString("qrn_version", "v3.19.0");
        info.putString("manufacturer",Build.MANUFACTURER);
        info.putString("model",Build.MODEL);
        info.putInt("osVersion",Build.VERSION.SDK_INT);
        info.putString("uid", instance.getUid());
        info.putString("uuid", instance.getUUid());
        info.putString("gid", instance.getGid());
        info.putString("cid", instance.getCid());
        info.putString("mac", instance.getMac());
        info.putString("sid", instance.getSid());
        info.putString("userId", instance.getUserId());
        String releaseType = "release";
        if (instance.isRelease()) {
            releaseType = "release";
        } else if (instance.isBeta()) {
            releaseType = "beta";
        } else if (instance.isDev()) {
            releaseType = "dev";
        }
        info.putString("releaseType", releaseType);
        WritableMap qpInfo = Arguments.createMap();
        // qpInfo stays an empty map when the package is not registered or when any step throws,
        // e.g. when no QRNInfo extension is attached; the exception is only printed, so JavaScript
        // still receives a qpInfo key.
        try {
            String hybridId = getReactApplicationContext().getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId;
            // Packages are looked up under the hybrid id plus an _android suffix, so an id abc is
            // looked up as abc_android.
            HybridInfo hybridInfoById = HybridManager.getInstance().getHybridInfoById(hybridId + "_android");
            if (hybridInfoById != null) {
                // The manifest JSON string is converted into a nested WritableMap so it can cross
                // the bridge.
                qpInfo = ArgumentsExtend.fromJsonToMap(hybridInfoById.getManifestJsonExclusiveFiles());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.putMap("qpInfo", qpInfo);

        //刘海屏屏幕的相关信息
        WritableMap notchInfo = Arguments.createMap();
        // Same notch data as in getConstants, recomputed for this call.
        if (DisplayUtils.hasNotchInScreen(this.getReactApplicationContext())) {
            notchInfo.putBoolean("notch",true);
        } else {
            notchInfo.putBoolean("notch",false);
        }
        int[] notchSize = DisplayUtils.getNotchSize(this.getReactApplicationContext());
        WritableMap notchWritableMap = Arguments.createMap();
        notchWritableMap.putInt("width",notchSize[0]);
        notchWritableMap.putInt("height",notchSize[1]);
        notchInfo.putMap("notchSize",notchWritableMap);
        info.putMap("notchInfo",notchInfo);


        //沉浸式的相关信息
        WritableMap immersiveInfo = Arguments.createMap();

        //是否需要沉浸式
        immersiveInfo.putBoolean("immersive",DisplayUtils.isNeedImmersive(this.getReactApplicationContext()));

        // Same immersive data as in getConstants, recomputed for this call.
        immersiveInfo.putInt("immersiveOffset",DisplayUtils.getImmersiveOffset(this.getReactApplicationContext()));
        info.putMap("immersiveInfo",immersiveInfo);


        //获取当前华为大圆角屏幕 四个角的弧度大小
        WritableMap cornerRadius = Arguments.createMap();
        // Same per-corner radius rule as in getConstants: a dp value on accepted screens, 0
        // otherwise.
        cornerRadius.putInt("topLeftRadius",RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil
                .getScreenRoundRadiusInDp(this.getReactApplicationContext()) : 0);
        cornerRadius.putInt("topRightRadius",RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil
                .getScreenRoundRadiusInDp(this.getReactApplicationContext()) : 0);
        cornerRadius.putInt("bottomRightRadius",RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil
                .getScreenRoundRadiusInDp(this.getReactApplicationContext()) : 0);
        cornerRadius.putInt("bottomLeftRadius",RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil
                .getScreenRoundRadiusInDp(this.getReactApplicationContext()) : 0);
        info.putMap("cornerRadius",cornerRadius);

        // A React Native callback can be invoked only once, so every field is assembled before
        // this single call.
        callback.invoke(info);
    }
}
