/*
 * Builds trace-log payloads for the picture selector and sends them through UbtLogger.
 * allSelectedCallBackLog turns a selected video, a camera result or a list of images into
 * index/album records. The two permission loggers share getPermissionMap, which codes camera,
 * audio and photo access as numbers, and then merge the caller's params into that map. Each method
 * returns early when PatchProxy reports the call as supported.
 */
package ctrip.business.pic.album.utils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.business.pic.album.camera.CameraPhotoUtil;
import ctrip.business.pic.album.model.CallbackLogModel;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.UbtLogger;

/**
 * Log Relate.
 */
public class PicSelectLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * log After completion.
     */
    public static void allSelectedCallBackLog(Object takePhotoInfoOrVideoInfo, Map<String, Object> param) {
        if (PatchProxy.proxy(new Object[]{takePhotoInfoOrVideoInfo, param}, null, changeQuickRedirect, true, 40212, new Class[]{Object.class, Map.class}).isSupported) {
            return;
        }
        // The caller's map is copied, so keys added below go only into the copy; a null param just
        // leaves the copy empty. count, mediatype and selectInfo are put after the copy, so they
        // replace same-named keys from param.
        Map<String, Object> map = new HashMap<>();
        if (param != null) {
            map.putAll(param);
        }
        // Defaults to picture; only the VideoInfo branch switches it to video, so camera results
        // and image lists are both logged as picture.
        String mediatype = "picture";
        List<CallbackLogModel> callbackLogModels = new ArrayList<>();
        if (takePhotoInfoOrVideoInfo instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) takePhotoInfoOrVideoInfo;
            mediatype = "video";
            CallbackLogModel callbackLogModel = new CallbackLogModel();
            callbackLogModel.index = videoInfo.getIndex();
            callbackLogModel.album = videoInfo.getAlbum();
            callbackLogModels.add(callbackLogModel);
        }
        if (takePhotoInfoOrVideoInfo instanceof TakePhotoResultInfo) {
            CallbackLogModel callbackLogModel = new CallbackLogModel();
            // A camera shot is a single item, logged with index 0 and the camera album name.
            callbackLogModel.index = 0;
            callbackLogModel.album = CameraPhotoUtil.CAMERA_ALBUM_NAME;
            callbackLogModels.add(callbackLogModel);
        }
        if (takePhotoInfoOrVideoInfo instanceof List) {
            // The cast is unchecked, so a non-ImageInfo or null element fails only inside the
            // loop; the catch then keeps whatever entries were added before that element.
            try {
                List<ImageInfo> imageInfoList = (List<ImageInfo>) takePhotoInfoOrVideoInfo;
                for (ImageInfo imageInfo : imageInfoList) {
                    CallbackLogModel callbackLogModel = new CallbackLogModel();
                    callbackLogModel.index = imageInfo.index;
                    callbackLogModel.album = imageInfo.album;
                    callbackLogModels.add(callbackLogModel);
                }
            } catch (Exception ignored) {}
        }
        // Nothing is logged when the object matched no branch or the list was empty. Example: two
        // images give count 2, mediatype picture and selectInfo as a JSON array of two index/album
        // objects.
        if (callbackLogModels.size() > 0) {
            map.put("count", callbackLogModels.size());
            map.put("mediatype", mediatype);
            map.put("selectInfo", JSON.toJSONString(callbackLogModels));
            UbtLogger.logTrace("o_img_selected_callback", map);
        }
    }

    /**
     * logInitPermissionInfo log Relate.
     */
    public static void logInitPermissionInfo(Map<String, Object> param, String[] permissions) {
        if (PatchProxy.proxy(new Object[]{param, permissions}, null, changeQuickRedirect, true, 40213, new Class[]{Map.class, String[].class}).isSupported) {
            return;
        }
        // Permission codes are built first and param is merged afterwards, so caller keys named
        // camera, audio or photo replace the computed codes.
        Map<String, Object> map = getPermissionMap(permissions);
        if (param != null) {
            map.putAll(param);
        }
        UbtLogger.logTrace("o_asset_selected_permission_info", map);
    }

    /** Log Relate.  */
    public static void logResultPermissionDataInfo(Map<String, Object> param, int dataNum, String[] permissions) {
        if (PatchProxy.proxy(new Object[]{param, new Integer(dataNum), permissions}, null, changeQuickRedirect, true, 40214, new Class[]{Map.class, Integer.TYPE, String[].class}).isSupported) {
            return;
        }
        Map<String, Object> map = getPermissionMap(permissions);
        if (param != null) {
            map.putAll(param);
        }
        // count is put after the merge, so it always replaces a count key from param.
        map.put("count", dataNum);
        UbtLogger.logTrace("o_asset_selected_data_info", map);
    }

    private static Map<String, Object> getPermissionMap(String[] systemPermissionList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{systemPermissionList}, null, changeQuickRedirect, true, 40215, new Class[]{String[].class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, Object> map = new HashMap<>();
        // For camera and audio, 1 means every permission in the group is granted and 2 means at
        // least one is not.
        map.put("camera", CTComponentPermissionsUtil.hasPermissions(CTComponentPermissionsUtil.getCameraPermissions()) ? 1 : 2);
        map.put("audio", CTComponentPermissionsUtil.hasPermissions(CTComponentPermissionsUtil.getAudioPermissions()) ? 1 : 2);
        CTComponentPermissionsUtil.PermissionStatus permissionStatus = CTComponentPermissionsUtil.getPermissionsStatus(systemPermissionList);
        // photo reflects the status of the passed list: ALL_AGREE gives 1, PART_AGREE 3,
        // NO_PERMISSION 2, and any other status 0.
        map.put("photo", permissionStatus == CTComponentPermissionsUtil.PermissionStatus.ALL_AGREE ? 1 : permissionStatus == CTComponentPermissionsUtil.PermissionStatus.PART_AGREE ? 3 : permissionStatus == CTComponentPermissionsUtil.PermissionStatus.NO_PERMISSION ? 2 : 0);
        return map;
    }
}
