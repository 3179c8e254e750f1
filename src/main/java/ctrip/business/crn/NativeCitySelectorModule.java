/*
 * Exposes the React Native module CitySelector, which opens a native city picker as a full page or
 * as a floating dialog. Both methods read parameters from a JSON string under
 * citySelectorJsonData, or else convert the whole map. If nothing usable results, they report
 * failure through the callback. Otherwise they build a picker config whose listeners answer that
 * callback with a success map and the chosen city, or a failure map on cancel, and open it on the
 * UI thread. Deleting a history city is sent as an app event instead.
 */
package ctrip.business.crn;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.facebook.fbreact.specs.NativeCitySelectorSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.cityselector.CTCitySelectorManager;
import ctrip.business.cityselector.CTCitySelectorShowType;
import ctrip.business.cityselector.custom.CTCtripCityTransformer;
import ctrip.business.cityselector.custom.CTCtripCityTransformers;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.CTCitySelectorConfig;
import ctrip.business.cityselector.data.CTCitySelectorDeleteModel;
import ctrip.business.cityselector.data.CTCitySelectorExtraActionModel;
import ctrip.business.cityselector.data.CTCitySelectorModel;
import ctrip.business.cityselector.data.CTCitySelectorSearchModel;
import ctrip.business.cityselector.data.CTCitySelectorTopModel;
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogCityModel;
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogConfig;
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogSectionModel;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 城市选择器RN
 */
@ReactModule(name = "CitySelector")
public class NativeCitySelectorModule extends NativeCitySelectorSpec {

    public static final String NAME = "CitySelector";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These are the locationCityType values that select a transformer in sTransformerMap.
     */
    private static final String HTL_LOCATION_TRANSFORMER = "htl";
    private static final String GS_LOCATION_TRANSFORMER = "gs";

    /**
     * Filled once in the static block and only read afterwards; a locationCityType other than htl
     * or gs gives a null transformer.
     */
    private static Map<String, CTCtripCityTransformer> sTransformerMap = new HashMap<>();

    public NativeCitySelectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    static {
        sTransformerMap.put(HTL_LOCATION_TRANSFORMER, CTCtripCityTransformers.htl());
        sTransformerMap.put(GS_LOCATION_TRANSFORMER, CTCtripCityTransformers.gs());
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void openCitySelector(ReadableMap data, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 37627, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Parameters come from one of two sources: a JSON string under citySelectorJsonData parsed
        // with fastjson, or, without that key, the whole map converted into the parameter class.
        CitySelectorParams jsonParams = null;
        if (data != null && data.hasKey("citySelectorJsonData")) {
            String jsonStr = data.getString("citySelectorJsonData");
            // An empty string leaves jsonParams null and leads to the failure callback below.
            if (StringUtil.isNotEmpty(jsonStr)) {
                jsonParams = JSON.parseObject(jsonStr, CitySelectorParams.class);
            }
        } else {
            jsonParams = ReactNativeJson.convertToPOJO(data, CitySelectorParams.class);
        }
        // Failure is reported with code -1 and the method stops, so no picker opens.
        if (jsonParams == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Parameters is illegal!"));
            return;
        }
        // Copied into a final local so the listener can read it after this method returns; with
        // the default false, a cancel sends nothing back.
        final boolean needCancel = jsonParams.needCancel;
        // Null when locationCityType is missing or is neither htl nor gs; the builder receives
        // that null as it is.
        CTCtripCityTransformer transformer = sTransformerMap.get(jsonParams.locationCityType);
        CTCitySelectorConfig.CTCitySelectorExtendCallback extendCallback = new CTCitySelectorConfig.CTCitySelectorExtendCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSelected(CTCitySelectorCityModel model) {
                if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 37630, new Class[]{CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                //选择了一个city回调
                Object[] objects = new Object[2];
                // The callback gets two arguments: a success map, and the selected city converted
                // from its fastjson object into a React Native map.
                objects[0] = CRNPluginManager.buildSuccessMap();
                objects[1] = ReactNativeJson.convertJsonToMap(model.toFastJsonObject());
                CRNPluginManager.gotoCallback(callback, objects);
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37631, new Class[0]).isSupported) {
                    return;
                }
                //城市选择器页面cancel回调
                if (needCancel) {
                    // Cancel is reported as failure code 1 with message cancel, plus an empty map
                    // as the second argument.
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(1, "cancel"), new WritableNativeMap());
                }
            }

            @Override
            public void onDeleteHistoryClick(CTCitySelectorDeleteModel model) {
                //删除历史城市回调
                if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 37632, new Class[]{CTCitySelectorDeleteModel.class}).isSupported) {
                    return;
                }
                try {
                    // The model goes through a JSON string into an org.json JSONObject, which the
                    // event center message carries; deleting never answers the callback.
                    String jsonStr = JsonUtils.toJson(model);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    CtripEventCenter.getInstance().sendMessage("CitySelectorDeleteActionKey", jsonObject);
                } catch (Exception e) {
                    // A conversion error only prints a stack trace, and no event is sent.
                    e.printStackTrace();
                }
            }
        };

        // The config is built on the calling thread; only opening the page moves to the UI thread
        // below. showType is an int handed to CTCitySelectorShowType.valueOf.
        final CTCitySelectorConfig config = new CTCitySelectorConfig.Builder()
                .setTitle(jsonParams.title)
                .setBizType(jsonParams.bizType)
                .setTips(jsonParams.tips)
                .setTipsJumpUrl(jsonParams.tipsJumpUrl)
                .setCTCitySelectorShowType(CTCitySelectorShowType.valueOf(jsonParams.showType))
                .setCTCitySelectorModel(jsonParams.selectorModel)
                .setCitySelectorExtraActionModel(jsonParams.extraActionModel)
                .setCTCitySelectorSearchModel(jsonParams.searchModel)
                .setCTCitySelectorCurrentCity(jsonParams.currentCityModel)
                .setCTCitySelectorTopModel(jsonParams.topModel)
                .setCTCtripCityTransformer(transformer)
                .setCallback(extendCallback)
                .build();

        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37633, new Class[0]).isSupported) {
                    return;
                }
                // The activity is read when the runnable runs, not when the call arrives; without
                // one the picker cannot open and failure -1 is reported instead.
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    CTCitySelectorManager.open(activity, config);
                } else {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Callback Error"));
                }
            }
        });
    }

    @Override
    public void openCitySelectorSimpleFloat(ReadableMap data, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 37628, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Same two-source parsing as openCitySelector, but into the dialog parameter class.
        CitySelectorDialogParams jsonParams = null;
        if (data != null && data.hasKey("citySelectorJsonData")) {
            String jsonStr = data.getString("citySelectorJsonData");
            if (StringUtil.isNotEmpty(jsonStr)) {
                jsonParams = JSON.parseObject(jsonStr, CitySelectorDialogParams.class);
            }
        } else {
            jsonParams = ReactNativeJson.convertToPOJO(data, CitySelectorDialogParams.class);
        }
        if (jsonParams == null) {
            // Unlike openCitySelector, failures here use the form of buildFailedMap that takes the
            // method name, plus an empty second map.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("openCitySelectorSimpleFloat","Parameters is illegal!"), new WritableNativeMap());
            return;
        }
        // The builder receives the activity current at call time, while the dialog is only shown
        // later on the UI thread.
        final CTCitySelectorDialogConfig config = CTCitySelectorDialogConfig.newBuilder(getCurrentActivity())
                .bizType(jsonParams.bizType)
                .pageId(jsonParams.pageId)
                .title(jsonParams.title)
                .sectionList(jsonParams.sectionList)
                .callback(new CTCitySelectorDialogConfig.CTCitySelectorCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSelected(CTCitySelectorDialogCityModel cityInfo) {
                        if (PatchProxy.proxy(new Object[]{cityInfo}, this, changeQuickRedirect, false, 37634, new Class[]{CTCitySelectorDialogCityModel.class}).isSupported) {
                            return;
                        }
                        //选择了一个city回调
                        Object[] objects = new Object[2];
                        // The success map carries the method name, like this method's failure
                        // maps.
                        objects[0] = CRNPluginManager.buildSuccessMap("openCitySelectorSimpleFloat");
                        objects[1] = ReactNativeJson.convertJsonToMap(cityInfo.toFastJsonObject());
                        CRNPluginManager.gotoCallback(callback, objects);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel is always reported here; the dialog has no needCancel option.
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37635, new Class[0]).isSupported) {
                            return;
                        }
                        //取消了回调
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(1, "openCitySelectorSimpleFloat", "cancel"), new WritableNativeMap());
                    }
                }).build();

        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37636, new Class[0]).isSupported) {
                    return;
                }
                // Builds and shows the dialog from the config prepared on the calling thread.
                config.buildDialogAndShow();
            }
        });
    }

    /**
     * Public fields are filled by name from the JSON string or the converted map, so renaming a
     * field changes the key JavaScript must send.
     */
    @ProguardKeep
    public static class CitySelectorParams {
        /**
         * These values go to the builder as they are; no field is checked for null here.
         */
        public String title;
        public String bizType;
        public String tips;
        public String tipsJumpUrl;
        //城市选择器显示模式
        public int showType;
        //城市列表
        public CTCitySelectorModel selectorModel;
        //功能位
        public CTCitySelectorExtraActionModel extraActionModel;
        //搜索框
        public CTCitySelectorSearchModel searchModel;
        //当前城市模块的数据模型
        public CTCitySelectorCityModel currentCityModel;
        //Top热门城市
        public CTCitySelectorTopModel topModel;
        //是否需要一个cancel回调
        public boolean needCancel = false;
        //定位城市的格式转换
        public String locationCityType;
    }

    /**
     * Filled the same way as CitySelectorParams; sectionList supplies the dialog's sections as
     * given.
     */
    @ProguardKeep
    public static class CitySelectorDialogParams {
        //业务类型
        public String bizType;
        //标题
        public String title;
        //页面ID
        public String pageId;
        //section列表
        public List<CTCitySelectorDialogSectionModel> sectionList;
    }
}
