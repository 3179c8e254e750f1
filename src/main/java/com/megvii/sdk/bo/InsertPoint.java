/*
 * Builds the JSON log events of one detection session: init, update_config, card_detect and
 * complete. Each event carries properties, time, project, a random event_id, an index and the
 * event name. getHeaderPoint must run first, because it resets the shared static index to 0. Every
 * later builder pre-increments that index, so events are numbered 0, 1, 2 in the order they are
 * built. The events go to SdkLogCollection.buriedPoint.
 */
package com.megvii.sdk.bo;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.megcardquality.bean.CardDetectConfig;
import com.megvii.megcardquality.bean.CardQualityResult;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertPoint {
    /**
     * Starts at -1 so an event built before getHeaderPoint gets index 0. getHeaderPoint itself
     * sets the index to 0 explicitly.
     */
    private static int mIndex = -1;
    /**
     * Volatile, so a flag written on one thread is seen by readers on other threads. It is reset
     * to false whenever the index is set to 0.
     */
    private static volatile boolean mIsFinished;
    private static String mProject = "card_v5_sdk";

    public static final String INIT = "init";
    public static final String COMPLETE = "complete";
    public static final String UPDATE_CONFIG = "update_config";
    public static final String CARD_DETECT_BITMAP = "card_detect_bitmap";
    public static final String CARD_DETECT = "card_detect";

    /**
     * Holds the name of the last event built. For card_detect this is the bare funcID, without the
     * ":status" suffix.
     */
    public static String mLastEvent = "";
    public static int mLastErrorType = -1;


    private String getDetectErrorStatus(int errorType) {

        // Suppresses repeats: if the error code matches the previous one, null is returned and
        // getCardDetectPoint builds no event. For example, the codes 2, 2, 5 produce events only
        // for 2 and 5.
        if(mLastErrorType  == errorType){
            return  null;
        }
        // The code is recorded before mapping, so an unknown code is still remembered for the
        // repeat check.
        mLastErrorType = errorType;
        String errorStatus = "";

        switch (errorType) {
            case 1:
                errorStatus = "not_idcard";
                break;
            case 2:
                errorStatus = "not_clear";
                break;
            case 3:
                errorStatus = "not_vertical";
                break;
            case 4:
                errorStatus = "out_of_bound";
                break;
            case 5:
                errorStatus = "has_highlight";
                break;
            case 6:
                errorStatus = "has_shadow";
                break;
            case 7:
                errorStatus = "has_occulude";
                break;
            case 8:
                errorStatus = "low_brightness";
                break;
            case 9:
                errorStatus = "high_brightness";
                break;
            case 11:
                errorStatus = "not_front";
                break;
            case 10:
                errorStatus = "not_back";
                break;
            case 20:
                errorStatus = "invalid_param";
                break;
            case 30:
                errorStatus = "init_error";
                break;
            case 0:
                errorStatus = "pass";
                break;
            case 1000:
                errorStatus = "unknown_error";
                break;
            default:
                // Codes not listed map to "", which getCardDetectPoint treats the same as a repeat
                // and logs nothing.
                errorStatus = "";
        }
        return errorStatus;
    }

    /**
     * 获取当前事件序号
     */
    public static int getIndex() {
        return mIndex;
    }

    public static InsertPoint getInstance() {
        return InsertPointHolder.INSTANCE;
    }

    public static boolean isFinished() {
        return mIsFinished;
    }

    /**
     * Setting 0 marks a new session and clears the finished flag. Any other value only moves the
     * counter.
     */
    public static void setIndex(int mIndex) {
        if (mIndex == 0) {
            setIsFinished(false);
        }
        InsertPoint.mIndex = mIndex;
    }

    public static void setIsFinished(boolean isFinished) {
        InsertPoint.mIsFinished = isFinished;
    }

    /**
     * 获取证件检测事件
     */
    public JSONObject getCardDetectPoint(String funcID, CardQualityResult result) {
        JSONObject jsonObject = null;
        try {
            // A result whose getCardResultType() is null throws here and is caught below, so the
            // method returns null.
            String detectErrorStatus = getDetectErrorStatus(result.getCardResultType().getErrorCode());
            // Covers both null (a repeated code) and "" (an unmapped code).
            if(TextUtils.isEmpty(detectErrorStatus)){
                return  null;
            }
            Map<String, Object> cardAttributeParams = AttrParams.getParams(result.cardAttribute);
            JSONObject attr = new JSONObject(cardAttributeParams);

            jsonObject = new JSONObject();
            jsonObject.put("properties", attr);
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("project", mProject);
            jsonObject.put("event_id", UUID.randomUUID().toString());
            // The index is incremented before the properties are known to be valid. A null from
            // AttrParams therefore still uses up an index if the JSONObject constructor throws.
            jsonObject.put("index", ++mIndex);
            // Event names take the form funcID:status, for example card_detect:not_clear.
            jsonObject.put("event", funcID+":"+detectErrorStatus);
            mLastEvent = funcID;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * 获取SDK调用结束时的事件
     */
    public JSONObject getCompletePoint() {
        JSONObject jsonObject = null;
        try {
            JSONObject properties = new JSONObject();
            properties.put("biz_token",TokenParam.getBiztoken());
            jsonObject = new JSONObject();
            jsonObject.put("properties", properties);
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("project", mProject);
            jsonObject.put("event_id", UUID.randomUUID().toString());
            jsonObject.put("index", ++mIndex);
            jsonObject.put("event", COMPLETE);
            mLastEvent = COMPLETE;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * 获取SDK初始化的初始事件
     */
    public JSONObject getHeaderPoint(Context context, CardDetectConfig cardDetectConfig) {
        JSONObject jsonObject = null;
        try {
            // Resets the index to 0 and clears the finished flag before anything else, so this
            // init event is always numbered 0.
            setIndex(0);
            PublicParams publicParams = new PublicParams(context);
            Map<String, Object> paramsMap = publicParams.getParamsMap();
            Map<String, Object> cnfParams = ConfigParams.getParams(cardDetectConfig);
            // Config entries overwrite public entries that share a key. Both write the same
            // biz_token, so that value is unaffected.
            paramsMap.putAll(cnfParams);

            JSONObject properties = new JSONObject(paramsMap);
            jsonObject = new JSONObject();
            jsonObject.put("properties", properties);
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("project", mProject);
            jsonObject.put("event_id", UUID.randomUUID().toString());
            // Not incremented, unlike the other builders, so the first later event gets index 1.
            jsonObject.put("index", mIndex);
            jsonObject.put("event", INIT);
            mLastEvent = INIT;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * 获取配置更新事件
     */
    public JSONObject getUpdateConfigPoint( CardDetectConfig config) {
        JSONObject jsonObject = null;
        try {
            Map<String, Object> cnfParams = ConfigParams.getParams(config);
            JSONObject properties = new JSONObject(cnfParams);
            jsonObject = new JSONObject();
            jsonObject.put("properties", properties);
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("project", mProject);
            jsonObject.put("event_id", UUID.randomUUID().toString());
            // The config is sent again as a fresh snapshot, numbered in sequence after the events
            // before it.
            jsonObject.put("index", ++mIndex);
            jsonObject.put("event", UPDATE_CONFIG);
            mLastEvent = UPDATE_CONFIG;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    private InsertPoint() {
    }

    /**
     * Holder idiom: INSTANCE is created when the holder class is first loaded, which happens on
     * the first getInstance call.
     */
    public static final class InsertPointHolder {
        private static final InsertPoint INSTANCE = new InsertPoint();

        private InsertPointHolder() {
        }
    }
}
