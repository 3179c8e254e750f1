/*
 * Builds the list of selectable music from the mobile config category "media_templates". It parses
 * the content as a JSON object, takes its "musics" value as a string and parses that into
 * MusicItemModel objects, keeping only non-null items whose url is not empty. Any exception is
 * caught and logged, so the caller gets an empty or partly filled list rather than a thrown error.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MusicSelectDataManager {
    private static boolean filterMusicItem(MusicItemModel musicItemModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{musicItemModel}, null,changeQuickRedirect,true,35074,new Class[]{MusicItemModel.class});
        if (result.isSupported){
            return (Boolean) result.result;
        }
        // True means the item is dropped: null entries and items with a null or empty url have
        // nothing to download.
        return musicItemModel == null || TextUtils.isEmpty(musicItemModel.getUrl());
    }

    public static List<MusicItemModel> getMusicsFromMCD() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null,changeQuickRedirect,true,35073,new Class[0]);
        if (result.isSupported){
            return (List<MusicItemModel>) result.result;
        }
        List<MusicItemModel> arrayList = new ArrayList<>();
        try {
            // An exception on this line, such as a null config model, lands in the catch below and
            // gives an empty list.
            String configContent = CtripMobileConfigManager.getMobileConfigModelByCategory("media_templates").configContent;
            JSONObject parseObject = JSON.parseObject(configContent);
            if (parseObject != null) {
                String string = parseObject.getString("musics");
                // A missing "musics" key leaves the list empty without an error.
                if (string != null) {
                    for (MusicItemModel musicItemModel : JSON.parseArray(string, MusicItemModel.class)) {
                        if (!filterMusicItem(musicItemModel)) {
                            arrayList.add(musicItemModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Items added before the failure stay in the returned list.
            e.printStackTrace();
        }
        return arrayList;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

}
