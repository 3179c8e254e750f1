/*
 * Static helpers that turn video editor events into tracking records, mostly through
 * UbtLogger.logTrace under one event key per method. A caller typically builds a base map once
 * with getLogBase (biztype, ext, source, optional videos) and passes it to each event method.
 * Methods that add their own fields copy the caller's map into a fresh HashMap first, so the map
 * passed in is never modified. callback_infoLog serializes the result model and, through
 * getLogVideoMetaInfoFromVideoMetaInfo, a metadata summary of the output file. Every method first
 * runs PatchProxy.proxy and returns early, or returns its result, when that call reports
 * isSupported.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorConfig;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorResultCallbackModel;
import ctrip.base.ui.videoeditorv2.model.LogVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.bridge.UbtLogger;

public class MultipleVideoEditorLogUtil {
    public static final String DEFAULT_PAGE_CODE = "platform_widget_video_edit";
    /**
     * Static and shared by every method below; each method hands it to PatchProxy.proxy before
     * doing its own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends the caller's map unchanged; the same pass-through pattern is used by every
     * single-argument event method in this class.
     */
    public static void callLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35602, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("o_platform_video_edit_call", map);
    }

    /**
     * With a null config the map comes back empty, and videos is then dropped even if it is
     * non-null; with a config, the three config values are stored even when they are null.
     */
    public static Map<String, Object> getLogBase(CTMultipleVideoEditorConfig cTMultipleVideoEditorConfig, String videos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTMultipleVideoEditorConfig, videos}, null, changeQuickRedirect, true, 35601, new Class[]{CTMultipleVideoEditorConfig.class, String.class});
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        if (cTMultipleVideoEditorConfig != null) {
            hashMap.put("biztype", cTMultipleVideoEditorConfig.getBiztype());
            hashMap.put("ext", cTMultipleVideoEditorConfig.getExt());
            hashMap.put("source", cTMultipleVideoEditorConfig.getSource());
            if (videos != null) {
                hashMap.put("videos", videos);
            }
        }
        return hashMap;
    }

    /**
     * Returns the config's page id, or DEFAULT_PAGE_CODE when the config is null or its page id is
     * null or empty.
     */
    public static String getPageCode(CTMultipleVideoEditorConfig cTMultipleVideoEditorConfig) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTMultipleVideoEditorConfig}, null, changeQuickRedirect, true, 35600, new Class[]{CTMultipleVideoEditorConfig.class});
        return proxy.isSupported ? (String) proxy.result : (cTMultipleVideoEditorConfig == null || TextUtils.isEmpty(cTMultipleVideoEditorConfig.getPageId())) ? DEFAULT_PAGE_CODE : cTMultipleVideoEditorConfig.getPageId();
    }

    public static void backLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35603, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_back", map);
    }

    public static void videoClipShowLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35604, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("o_platform_video_edit_trim", map);
    }

    public static void videoFilterShowLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35605, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("o_platform_video_edit_videofilter", map);
    }

    public static void videoStickerShowLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35606, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("o_platform_video_edit_sticker", map);
    }

    public static void videoCoverShowLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35607, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("o_platform_video_edit_cover", map);
    }

    public static void musicShowLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35608, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("o_platform_video_edit_music", map);
    }

    /**
     * The show-log methods above and the tab-click methods below share suffixes such as
     * videofilter, sticker and cover; only the o_ or c_ prefix of the key tells them apart.
     */
    public static void videoFilterTabClickLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35610, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_videofilter", map);
    }

    public static void videoStickerTabClickLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35609, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_sticker", map);
    }

    public static void videoCoverTabClickLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35611, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_cover", map);
    }

    public static void videoClipTabClickLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35612, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_trim", map);
    }

    public static void musicClickLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35613, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_music", map);
    }

    public static void playLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35614, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_play", map);
    }

    public static void pauseLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35615, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_pause", map);
    }

    public static void seekLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35616, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_seek", map);
    }

    public static void trimComfirmLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35617, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_trim_comfirm", map);
    }

    public static void trimCancelLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35618, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_trim_cancel", map);
    }

    public static void coverLocalClickLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35619, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_cover_local", map);
    }

    /**
     * The only event sent as a metric rather than a trace, with a fixed value of 0.0f, so only its
     * map carries information.
     */
    public static void reCreateLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35620, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logMetric("o_video_edit_reCreate", 0.0f, map);
    }

    /**
     * The caller's entries are copied first, so coverUrl and coverFrom overwrite any keys of the
     * same name in the map; both are stored even when null.
     */
    public static void coverComfirmLog(Map<String, Object> map, String coverUrl, String coverFrom) {
        if (PatchProxy.proxy(new Object[]{map, coverUrl, coverFrom}, null, changeQuickRedirect, true, 35621, new Class[]{Map.class, String.class, String.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (map != null) {
            hashMap.putAll(map);
        }
        hashMap.put("coverUrl", coverUrl);
        hashMap.put("coverFrom", coverFrom);
        UbtLogger.logTrace("c_platform_video_edit_cover_comfirm", hashMap);
    }

    public static void coverCancelLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35622, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_cover_cancel", map);
    }

    /**
     * Copies the map and then adds filterName, which wins over a filterName key already in the
     * caller's map.
     */
    public static void videofilterSytelLog(Map<String, Object> map, String filterName) {
        if (PatchProxy.proxy(new Object[]{map, filterName}, null, changeQuickRedirect, true, 35623, new Class[]{Map.class, String.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (map != null) {
            hashMap.putAll(map);
        }
        hashMap.put("filterName", filterName);
        UbtLogger.logTrace("c_platform_video_edit_videofilter_sytle", hashMap);
    }

    /**
     * Style and length clicks build the same payload (map plus cn_name) and differ only in their
     * event key.
     */
    public static void videoStickerStyleClickLog(Map<String, Object> map, String cnName) {
        if (PatchProxy.proxy(new Object[]{map, cnName}, null, changeQuickRedirect, true, 35624, new Class[]{Map.class, String.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (map != null) {
            hashMap.putAll(map);
        }
        hashMap.put("cn_name", cnName);
        UbtLogger.logTrace("c_platform_video_edit_sticker_sytle", hashMap);
    }

    public static void videoStickerLengthClickLog(Map<String, Object> map, String cnName) {
        if (PatchProxy.proxy(new Object[]{map, cnName}, null, changeQuickRedirect, true, 35625, new Class[]{Map.class, String.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (map != null) {
            hashMap.putAll(map);
        }
        hashMap.put("cn_name", cnName);
        UbtLogger.logTrace("c_platform_video_edit_sticker_length", hashMap);
    }

    /**
     * Adds musicName on top of a copy of the map; a null map still produces an event holding only
     * musicName.
     */
    public static void musicStyleLog(Map<String, Object> map, String musicName) {
        if (PatchProxy.proxy(new Object[]{map, musicName}, null, changeQuickRedirect, true, 35626, new Class[]{Map.class, String.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (map != null) {
            hashMap.putAll(map);
        }
        hashMap.put("musicName", musicName);
        UbtLogger.logTrace("c_platform_video_edit_music_style", hashMap);
    }

    public static void musicCutLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35627, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_music_cut", map);
    }

    /**
     * The boolean is boxed as a Byte (1 or 0) for the proxy call, and the payload stores it as the
     * string "on" or "off" rather than as a boolean.
     */
    public static void musicVolumeLog(Map<String, Object> map, boolean volumeOn) {
        if (PatchProxy.proxy(new Object[]{map, new Byte(volumeOn ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35628, new Class[]{Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (map != null) {
            hashMap.putAll(map);
        }
        hashMap.put("volume", volumeOn ? "on" : "off");
        UbtLogger.logTrace("c_platform_video_edit_music_volume", hashMap);
    }

    public static void nextClickLog(Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 35629, new Class[]{Map.class}).isSupported) {
            return;
        }
        UbtLogger.logTrace("c_platform_video_edit_next", map);
    }

    /**
     * Builds one record from four sources: the base map, the generation time, the result model as
     * JSON with isModifyEdit added, and the output file's metadata.
     */
    public static void callback_infoLog(boolean isModifyEdit, float generateSpeedTime, Map<String, Object> map, CTMultipleVideoEditorResultCallbackModel cTMultipleVideoEditorResultCallbackModel, EditorPlayerVideoMetaInfo editorPlayerVideoMetaInfo) {
        if (PatchProxy.proxy(new Object[]{new Byte(isModifyEdit ? (byte) 1 : (byte) 0), new Float(generateSpeedTime), map, cTMultipleVideoEditorResultCallbackModel, editorPlayerVideoMetaInfo}, null, changeQuickRedirect, true, 35630, new Class[]{Boolean.TYPE, Float.TYPE, Map.class, CTMultipleVideoEditorResultCallbackModel.class, EditorPlayerVideoMetaInfo.class}).isSupported) {
            return;
        }
        // Any exception while building the payload is printed and the event is not sent, so a
        // failure here never reaches the caller.
        try {
            HashMap hashMap = new HashMap();
            if (map != null) {
                hashMap.putAll(map);
            }
            hashMap.put("generateSpeedTime", Float.valueOf(generateSpeedTime));
            // The model is turned into a JSONObject so the extra isModifyEdit flag can be added
            // before it is stored as a single string under info.
            JSONObject jSONObject = (JSONObject) JSON.toJSON(cTMultipleVideoEditorResultCallbackModel);
            jSONObject.put("isModifyEdit", (Object) Boolean.valueOf(isModifyEdit));
            hashMap.put("info", jSONObject.toJSONString());
            // resultVideo holds a JSON string of the summary, not a nested object; for example, a
            // 12500 duration is reported as length 12.5.
            hashMap.put("resultVideo", JSON.toJSONString(getLogVideoMetaInfoFromVideoMetaInfo(editorPlayerVideoMetaInfo)));
            UbtLogger.logTrace("c_platform_video_edit_callback_info", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies fields one at a time inside a try, so if a step throws (for example on a null
     * argument), the fields after it keep their defaults and the partly filled object is still
     * returned.
     */
    public static LogVideoMetaInfo getLogVideoMetaInfoFromVideoMetaInfo(EditorPlayerVideoMetaInfo editorPlayerVideoMetaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{editorPlayerVideoMetaInfo}, null, changeQuickRedirect, true, 35632, new Class[]{EditorPlayerVideoMetaInfo.class});
        if (proxy.isSupported) {
            return (LogVideoMetaInfo) proxy.result;
        }
        LogVideoMetaInfo logVideoMetaInfo = new LogVideoMetaInfo();
        try {
            logVideoMetaInfo.path = editorPlayerVideoMetaInfo.videoPath;
            // The duration is divided by 1000, so 12500 becomes 12.5.
            logVideoMetaInfo.length = editorPlayerVideoMetaInfo.videoDuration / 1000.0f;
            logVideoMetaInfo.width = editorPlayerVideoMetaInfo.width;
            logVideoMetaInfo.height = editorPlayerVideoMetaInfo.height;
            logVideoMetaInfo.bitrate = editorPlayerVideoMetaInfo.bitrate;
            // File.length returns 0 when the path does not exist, so a missing file is logged with
            // size 0 rather than failing.
            logVideoMetaInfo.fileSize = new File(editorPlayerVideoMetaInfo.videoPath).length();
            // Derived from fileSize: 2048 becomes 2.0.
            logVideoMetaInfo.size = logVideoMetaInfo.fileSize / 1024.0f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logVideoMetaInfo;
    }

    /**
     * isTrulySize picks both the event key (c_ or o_ prefix) and the field name (trulySize or
     * defaultSize) that holds size.
     */
    public static void videoCoverEditClip(boolean isTrulySize, String size, Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{new Byte(isTrulySize ? (byte) 1 : (byte) 0), size, map}, null, changeQuickRedirect, true, 35633, new Class[]{Boolean.TYPE, String.class, Map.class}).isSupported) {
            return;
        }
        try {
            String traceKey = isTrulySize ? "c_platform_video_edit_cover_size" : "o_platform_video_edit_cover_size";
            HashMap hashMap = new HashMap();
            hashMap.put(isTrulySize ? "trulySize" : "defaultSize", size);
            // Here the caller's map is added after the size field, so a trulySize or defaultSize
            // key already in the map overwrites it; an empty map is skipped.
            if (map != null && !map.isEmpty()) {
                hashMap.putAll(map);
            }
            UbtLogger.logTrace(traceKey, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fixed fields are put before the caller's map, so keys such as code or errorMsg in the
     * map override the arguments. This event is sent through UBTLogUtil rather than UbtLogger.
     */
    public static void generateVideoFaiLog(float generateSpeedTime, boolean fileIsExists, int code, String errorMsg, Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{new Float(generateSpeedTime), new Byte(fileIsExists ? (byte) 1 : (byte) 0), new Integer(code), errorMsg, map}, null, changeQuickRedirect, true, 35631, new Class[]{Float.TYPE, Boolean.TYPE, Integer.TYPE, String.class, Map.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("code", Integer.valueOf(code));
        hashMap.put("errorMsg", errorMsg);
        hashMap.put("fileIsExists", Boolean.valueOf(fileIsExists));
        hashMap.put("generateSpeedTime", Float.valueOf(generateSpeedTime));
        if (map != null) {
            hashMap.putAll(map);
        }
        UBTLogUtil.logTrace("c_platform_video_edit_tx_generate_fail", hashMap);
    }
}
