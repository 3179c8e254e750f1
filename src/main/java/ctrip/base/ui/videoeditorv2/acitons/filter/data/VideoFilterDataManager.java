/*
 * Reads the filter list from the mobile config category "media_filter_tx", parses its "filters"
 * JSON array into VideoFilterItemModel objects, and groups them by category.
 * getVideoFilterDataFromMCD drives the flow: it parses the config and hands the list to grouping,
 * and grouping asks filterItem whether each entry must be skipped. No state is kept between calls,
 * and each call builds a new map.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoFilterDataManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns true for items to drop: a null entry, or one whose url or filter name is null or
     * empty.
     */
    private static boolean filterItem(VideoFilterItemModel itemModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{itemModel}, null, changeQuickRedirect, true, 35001, new Class[]{VideoFilterItemModel.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (itemModel == null) {
            return true;
        }
        if (TextUtils.isEmpty(itemModel.getUrl()) || TextUtils.isEmpty(itemModel.getFilterName())) {
            return true;
        }
        return false;
    }

    private static Map<String, List<SelectFilterItemModel>> grouping(List<VideoFilterItemModel> filterItemModelList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filterItemModelList}, null, changeQuickRedirect, true, 35000, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        if (filterItemModelList == null) {
            return null;
        }
        // LinkedHashMap keeps categories in order of first appearance. For items A(x), B(y), C(x)
        // the result is {x: [A, C], y: [B]}. A null category is kept as a null key.
        Map<String, List<SelectFilterItemModel>> targetMap = new LinkedHashMap<>();
        for (VideoFilterItemModel resItem : filterItemModelList) {
            if (filterItem(resItem)) {
                continue;
            }
            String category = resItem.getCategory();
            List<SelectFilterItemModel> targetList = targetMap.get(category);
            if (targetList == null) {
                targetList = new ArrayList<>();
                targetList.add(resItem);
                targetMap.put(category, targetList);
            } else {
                targetList.add(resItem);
                targetMap.put(category, targetList);
            }
        }
        return targetMap;
    }

    public static Map<String, List<SelectFilterItemModel>> getVideoFilterDataFromMCD() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34999, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Any exception from the config lookup or from either parse is printed and falls through
        // to return null. Callers therefore get null both on failure and when the parsed config or
        // its "filters" key is absent.
        try {
            JSONObject jsonObject = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("media_filter_tx").configContent);
            if (jsonObject != null) {
                String videoFilterDataString = jsonObject.getString("filters");
                if (videoFilterDataString != null) {
                    List<VideoFilterItemModel> videoFilterDataList = JSON.parseArray(videoFilterDataString, VideoFilterItemModel.class);
                    return grouping(videoFilterDataList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
