/*
 * Starts or cancels video preloading on the shared CTVideoPreloadManager from plugin calls.
 * startPreloadTask parses the "videos" entry of the JSON params into CTVideoPreloadResources
 * objects and hands them to the manager. cancelAllPreloadTask stops every preload.
 */
package ctrip.business.plugin.task;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.videoplayer.preload.CTVideoPreloadManager;
import ctrip.base.ui.videoplayer.preload.CTVideoPreloadResources;

import java.util.List;

import org.json.JSONObject;

/**
 * 视频播放
 */
public class VideoPlayerPluginTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    //videos:List<CTVideoPreloadResources>
    public static void startPreloadTask(JSONObject params){
        if (PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 41614, new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        try {
            // optString turns a non-string value into its text, so a JSON array under "videos" is
            // passed on as its JSON text.
            String videoJson = params.optString("videos");
            if (videoJson!=null){
               // The JSON text is parsed with fastjson straight into CTVideoPreloadResources
               // objects and the list is handed to the manager singleton.
               List<CTVideoPreloadResources>  videoPreloadResources = JSON.parseArray(videoJson,CTVideoPreloadResources.class);
                CTVideoPreloadManager.getInstance().startPreload(videoPreloadResources);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Cancels every preload on the same singleton that startPreloadTask feeds.
     */
    public static void cancelAllPreloadTask(){
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41615, new Class[0]).isSupported) {
            return;
        }
        CTVideoPreloadManager.getInstance().cancelAllPreload();
    }

}
