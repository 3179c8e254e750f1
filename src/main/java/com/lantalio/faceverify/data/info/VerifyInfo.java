/*
 * Holds the parameters of one face verification. readBundle fills it from the caller's Bundle and
 * also writes shared global state: the AppConfig test flag and base URL, and the uploader's
 * initialized flag. readFetchInitData then overlays values from the server's init ResultData.
 * readBundle resets detectMode to default, so photo mode can only come from a later
 * readFetchInitData. isPhotoMode, isValid and shouldHideTips only read the fields these two
 * methods set.
 */
package com.lantalio.faceverify.data.info;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.data.res.ProtocolResult;
import com.lantalio.faceverify.data.res.TencentParam;
import com.lantalio.faceverify.ptrace.TalneLioUploader;
import com.lantalio.faceverify.utils.TalneLioSender;

import ctrip.android.pay.foundation.http.PayHttpServerHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 传参
 */
public class VerifyInfo {

    //检测模式：默认
    public static final String MODE_DETECT_DEFAULT = "0";

    //检测模式：读取照片
    public static final String MODE_DETECT_PHOTO = "1";

    public String token;
    public String checkFaceUrl;
    public String channel;
    /**
     * Holds one of the two MODE_DETECT constants; readBundle sets it to default and
     * readFetchInitData may switch it.
     */
    public String detectMode;
    public List<String> sdkSupportChannels;
    public String hideTips;//是否要隐藏提示Tips，true隐藏，否则显示
    public String faceToken;
    public String faceData;
    /**
     * Raw JSON text from the Bundle; terminalInfoModel is its parsed form, or an empty
     * TerminalInfo when parsing fails.
     */
    public String terminalInfo;
    public TerminalInfo terminalInfoModel;
    public TencentParam tencentParam;
    public boolean closeVertical;
    public String collectTip;
    public boolean isDynamicLoadTencentSo = false;

    /**
     * 是否为照片检测模式
     * @return true: 照片检测模式; false: 默认检测模式
     */
    public boolean isPhotoMode() {
        // A null detectMode compares unequal, so an unread object reports default mode.
        return MODE_DETECT_PHOTO.equals(detectMode);
    }

    /**
     * 是否有效
     * @return true: 有效; false: 无效
     */
    public boolean isValid() {
        // A null or empty token makes the info invalid.
        return !TextUtils.isEmpty(token);
    }

    /**
     * 隐藏tips
     * @return boolean
     */
    public boolean shouldHideTips() {
        // Case-insensitive, so "TRUE" hides the tips, while null or any other text shows them.
        return "true".equalsIgnoreCase(hideTips);

    }

    public void readBundle( Bundle args ) {
        // A null Bundle leaves every field and the global config untouched.
        if (args == null) {
            return;
        }
        checkFaceUrl = args.getString("checkFaceUrl");
        if (TextUtils.isEmpty(checkFaceUrl)) {
            checkFaceUrl = "https://finance.example";
        }
        // Reset on every read so a previous photo mode does not carry over.
        detectMode = MODE_DETECT_DEFAULT;
        token = args.getString("token");
        hideTips = args.getString("hideTips");
        faceToken = args.getString("faceToken");
        faceData = args.getString("faceData");
        terminalInfo = args.getString("terminalInfo");
        isDynamicLoadTencentSo = args.getBoolean("isDynamicLoadTencentSo", false);
        // Cleared first so that a missing or unparsable terminalInfo leaves tracing off.
        TalneLioUploader.getInstance().initialized = false;
        if (!TextUtils.isEmpty(terminalInfo)) {
            try {
                terminalInfoModel = JSON.parseObject(terminalInfo, TerminalInfo.class);
                if (terminalInfoModel != null) {
                    TalneLioUploader.getInstance().initialized = terminalInfoModel.isOpenPtrace;
                }
            }catch (Exception ignored) {
            }
        }
        // Guarantees a non-null model for the code below and for later readers.
        if (terminalInfoModel == null) {
            terminalInfoModel = new TerminalInfo();
        }
        if (terminalInfoModel != null && TextUtils.isEmpty(terminalInfoModel.talneLioId) && terminalInfoModel.isOpenPtrace) {
            //通过反射读取支付模块的pageTraceId
            String talneLioId = "";
            try {
                Field field = PayHttpServerHelper.class.getDeclaredField("talneLioId");
                field.setAccessible(true);
                // Reads the static field, hence the null target; any failure or a null value
                // leaves the empty string.
                Object value = field.get(null);
                if (value != null) {
                    talneLioId = value.toString();
                }
            } catch (Exception ignored) {
            }
            // Stored even when empty, so talneLioId ends up as an empty string rather than null.
            terminalInfoModel.talneLioId = talneLioId;
        }

        sdkSupportChannels = args.getStringArrayList("sdkSupportChannels");
        //根据url判断是否为测试环境，并截取基础url
        AppConfig appConfig = AppConfig.getInstance();
        if (!TextUtils.isEmpty(checkFaceUrl)) {
            // The test flag is true when the URL contains "beta" or "qa.nt", and it later picks
            // the signing salt in RequestBodyBuilder.
            appConfig.isTest = checkFaceUrl.contains("beta") || checkFaceUrl.contains("qa.nt");
            int index = checkFaceUrl.indexOf(".com");
            if (index > 0) {
                // Keeps everything up to and including ".com", e.g. a match at index 20 gives the
                // first 24 characters; with no ".com" the previous baseUrl stays.
                appConfig.baseUrl = checkFaceUrl.substring(0, index + 4);
            }
        }
        ExecutorService executorService = TalneLioSender.EXECUTOR;
    }

    /**
     * data must be non-null. Each field is either always overwritten or only overwritten when the
     * reply provides a non-empty value.
     */
    public void readFetchInitData( ProtocolResult.ResultData data ) {
        channel = data.checkChannel;
        // Both must be non-empty; otherwise the Bundle's faceToken and faceData are kept as a
        // pair.
        if (!TextUtils.isEmpty(data.faceToken) && !TextUtils.isEmpty(data.faceData)) {
            faceToken = data.faceToken;
            faceData = data.faceData;
        }
        tencentParam = data.faceResp;
        if (tencentParam != null) {
            // Set even when data.faceToken is empty, unlike the faceToken field above.
            tencentParam.faceId = data.faceToken;
        }
        if (!TextUtils.isEmpty(data.needCheck)) {
            // "false" in any case selects photo mode, any other non-empty value selects default,
            // and an empty value keeps the current mode.
            detectMode = "false".equalsIgnoreCase(data.needCheck) ? MODE_DETECT_PHOTO : MODE_DETECT_DEFAULT;
        }
        if (!TextUtils.isEmpty(data.hideTips)) {
            hideTips = data.hideTips;
        }
        closeVertical = data.closeVertical;
        collectTip = data.collectTip;
    }
}
