/*
 * Builds the shared parameter map for the image editor's analytics and sends named events through
 * ImageEditorLogApiProvider. getLogBase creates the base map from the edit config and image count,
 * and most other methods pass that map unchanged under a fixed event key. Several methods
 * (callbackLog, fliterNameClickLog, fliterApplyallLog, trimSizeClickLog) write their extra key
 * into the caller's map, so the key stays on the shared map for every later event that reuses it.
 * tempItemSelectedLog and stickerItemActionLog copy the base first, so their keys don't leak. The
 * error and filter-check methods build their own maps instead of using a base map.
 */
package ctrip.base.ui.imageeditor.multipleedit.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorLogApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片编辑 - 组件相关日志工具类
 */
public class MultipleImagesEditLogUtil {

    /**
     * 默认页面id
     */
    public static final String DEFAULT_PAGE_CODE = "widget_img_edit";

    /**
     * 拼接log层级参数
     *
     * @param editConfig 编辑配置
     * @param count      总的图片数量
     * @return log map
     */
    public static Map<String, Object> getLogBase(CTMultipleImagesEditConfig editConfig, int count) {
        // The config-derived keys and versionType are added only when a config is given, while
        // mode, mediatype and count are always set; for example, a null config with count 3 yields
        // just {mode=picture, mediatype=picture, count=3}.
        Map<String, Object> logMap = new HashMap<>();
        if (editConfig != null) {
            logMap.put("biztype", editConfig.getBiztype());
            logMap.put("ext", editConfig.getExt());
            logMap.put("source", editConfig.getSource());
            logMap.put("versionType","new");
        }
        logMap.put("mode", "picture");
        logMap.put("mediatype", "picture");
        logMap.put("count", count);
        return logMap;
    }

    /**
     * Uses the config's pageId when it is non-empty; a null config or an empty pageId falls back
     * to "widget_img_edit".
     */
    public static String getPageCode(CTMultipleImagesEditConfig editConfig) {
        if(null != editConfig && !TextUtils.isEmpty(editConfig.getPageId())){
            return editConfig.getPageId();
        }
        return DEFAULT_PAGE_CODE;
    }

    /**
     * Sends one show event per tab model whose mode matches, in list order. The checks are
     * independent ifs, so a list of [TAG, CLIP] logs the location event and then the trim event, a
     * repeated mode logs twice, modes not listed here log nothing, and a null list sends nothing.
     */
    public static void showActionModesLog(Map<String, Object> logBase, List<CTMulImageEditTabLayout.Model> actionModes) {
        if (actionModes != null) {
            for (CTMulImageEditTabLayout.Model item : actionModes) {
                if (item.mode == CTMulImageEditMode.TAG) {
                    locationShowLog(logBase);
                }
                if (item.mode == CTMulImageEditMode.CLIP) {
                    trimShowLog(logBase);
                }
                if (item.mode == CTMulImageEditMode.FILTER) {
                    filterShowLog(logBase);
                }
                if (item.mode == CTMulImageEditMode.STICKER) {
                    stickerShowLog(logBase);
                }
                if (item.mode == CTMulImageEditMode.TEMPLATE) {
                    tempTabShowLog(logBase);
                }
            }
        }
    }

    /**
     * 回调日志
     */
    public static void callbackLog(Map<String, Object> logBase, CTMultipleImagesEditResult editResult) {
        // Nothing is logged unless both the base map and the result are present.
        if (logBase == null || editResult == null) {
            return;
        }
        // The whole result is serialized with fastjson into editInfo on the caller's map, so that
        // key remains on the map for any later event sent with it.
        logBase.put("editInfo", JSON.toJSONString(editResult));
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_callback_info", logBase);

    }

    /**
     * 裁剪组件展示日志
     *
     * @param logBase 通参
     */
    public static void trimShowLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("o_platform_img_edit_trim", logBase);
    }

    /**
     * 裁剪组件点击日志
     *
     * @param logBase 通参
     */
    public static void trimClickLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_trim", logBase);
    }

    /**
     * 标签组件展示日志
     *
     * @param logBase 通参
     */
    public static void locationShowLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("o_platform_img_edit_location", logBase);
    }

    /**
     * 标签组件点击日志
     *
     * @param logBase 通参
     */
    public static void locationClickLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_location", logBase);
    }

    /**
     * 标签 翻转点击日志
     *
     * @param logBase 通参
     */
    public static void locationOverturnLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_location_overturn", logBase);
    }

    public static void locationDeleteLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_location_delete", logBase);
    }

    /**
     * 标签 编辑标签点击日志
     *
     * @param logBase 通参
     */
    public static void locationEditLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_location_edit", logBase);
    }

    /**
     * 滤镜组件展示日志
     *
     * @param logBase 通参
     */
    public static void filterShowLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("o_platform_img_edit_filter", logBase);
    }

    /**
     * 滤镜组件点击日志
     *
     * @param logBase 通参
     */
    public static void filterClickLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_filter", logBase);
    }

    /**
     * 滤镜item 滤镜名称点击日志
     *
     * @param logBase    通参
     * @param filterName 滤镜名称
     */
    public static void fliterNameClickLog(Map<String, Object> logBase, String filterName) {
        // Writes filtername into the shared base map rather than a copy, so the name also rides
        // along on later events that use this map until it is overwritten.
        logBase.put("filtername", filterName);
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_fliter_name", logBase);
    }

    /**
     * 滤镜item 全部应用点击日志
     *
     * @param logBase    通参
     * @param filterName 滤镜名字
     */
    public static void fliterApplyallLog(Map<String, Object> logBase, String filterName) {
        // Same in-place write as fliterNameClickLog, so both filter events leave the last filter
        // name on the shared map.
        logBase.put("filtername", filterName);
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_fliter_applyall", logBase);
    }

    /**
     * 删除按钮点击日志
     *
     * @param logBase 通参
     */
    public static void deleteLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_delete", logBase);
    }

    /**
     * c 下一步
     *
     * @param logBase 通参
     */
    public static void nextClickLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_next", logBase);
    }

    /**
     * o 调用端拉起编辑器
     *
     * @param logBase 通参
     */
    public static void callLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("o_platform_img_edit_call", logBase);
    }

    /**
     * c 返回按钮
     *
     * @param logBase 通参
     */
    public static void backClickLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_back", logBase);
    }

    /**
     * c 比例裁剪类型点击日志
     *
     * @param logBase   通参
     * @param trim_size 比例  eg: :1:1
     */
    public static void trimSizeClickLog(Map<String, Object> logBase, String trim_size) {
        // trim_size is stored on the shared map itself, so the last chosen ratio persists on later
        // events that reuse this map.
        logBase.put("trim_size", trim_size);
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_trim_size", logBase);
    }


    /**
     * o 施加效果展示
     *
     * @param logBase 通参
     */
    public static void stickerShowLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("o_platform_img_edit_sticker", logBase);
    }

    /**
     * c 施加效果点击
     *
     * @param logBase 通参
     */
    public static void stickerClickLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_sticker", logBase);
    }

    /**
     * o 图案模板下面的tab 展示
     *
     * @param logBase 通参
     */
    public static void tempTabShowLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("o_platform_img_edit_picTemplate", logBase);
    }

    /**
     * c 图案模板下面的tab 点击
     *
     * @param logBase 通参
     */
    public static void tempTabClickLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_picTemplate", logBase);
    }

    /**
     * c 点击tab下面的模板资源
     *
     * @param logBase    通参
     * @param templateId 模板id
     */
    public static void tempItemSelectedLog(Map<String, Object> logBase, String templateId, String templateName) {
        // Copies the base into a new map so templateId and templateName go only on this event and
        // the caller's shared map stays unchanged.
        Map<String, Object> map = new HashMap<>();
        map.putAll(logBase);
        map.put("templateId", templateId);
        map.put("templateName", templateName);
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_picTemplate_apply", map);
    }

    /**
     * c 移除图案模板
     *
     * @param logBase 通参
     */
    public static void tempClickClearLog(Map<String, Object> logBase) {
        ImageEditorLogApiProvider.logTrace("c_platform_img_edit_picTemplate_delete", logBase);
    }

    public static void stickerItemClickLog(Map<String, Object> logBase) {
        // Unlike most senders here, a null base map skips the event entirely instead of passing
        // null on.
        if (null != logBase) {
            ImageEditorLogApiProvider.logTrace("c_platform_img_edit_sticker_apply", logBase);
        }
    }

    /**
     * The event key comes from the caller. The base is copied so cn_name stays off the shared map,
     * and a null base still sends an event that carries only cn_name.
     */
    public static void stickerItemActionLog(String actionName, Map<String, Object> logBase, String cnname) {
        Map<String, Object> logMap = new HashMap<>();
        if (logBase != null) {
            logMap.putAll(logBase);
        }
        logMap.put("cn_name", cnname);
        ImageEditorLogApiProvider.logTrace(actionName, logMap);
    }

    public static void errorImageLog(String from, String originPath, String editPath, float
            originSize, float editFile) {
        // Builds a standalone map from the file details rather than from a base map.
        Map<String, Object> logBase = new HashMap<>();
        logBase.put("from", from);
        logBase.put("imagePath", originPath);
        logBase.put("editPath", editPath);
        logBase.put("fileSize", originSize);
        logBase.put("editFileSize", editFile);
        // Shares its event key with errorImageLog2; the metric value tells them apart, 0.0 here
        // for the path-and-size variant and 1.0 there for the error-text variant.
        ImageEditorLogApiProvider.logMetric("o_platform_img_edit_pic_error", 0.0F, logBase);
    }

    public static void errorImageLog2(String from, String errorInfo) {
        Map<String, Object> logBase = new HashMap<>();
        logBase.put("from", from);
        logBase.put("errorDetailInfo", errorInfo);
        ImageEditorLogApiProvider.logMetric("o_platform_img_edit_pic_error", 1.0F, logBase);
    }

    /**
     * Package-private; MultipleImagesEditUtil.isFilterSDKUserAble calls it with a distinct message
     * for each failure, and the fixed useScene marks that the failure came from the multi-image
     * editor.
     */
    static void logFilterSDKCheckFail(String errorMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("errorMsg", errorMsg);
        map.put("useScene", "MultipleImagesEdit");
        ImageEditorLogApiProvider.logDevTrace("o_pic_filter_load_fail", map);
    }

}
