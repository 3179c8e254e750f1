/*
 * Base for the album's media-loading tasks, built on remote "AlbumOrder" config: it reads extra
 * image MIME types and the MediaStore sort order from that config and turns timestamps into
 * milliseconds. Each method first offers its call to PatchProxy, and when the returned result is
 * marked supported, that result replaces the method body. Config read or parse failures are caught
 * and fall back to an empty list or the default sort. The base load only throws, so subclasses
 * that load media override it.
 */
package ctrip.business.pic.album.task;

import android.content.Context;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.CtripMobileConfigModel;
import ctrip.business.pic.album.core.AlbumConfig;

import java.util.ArrayList;
import java.util.List;

public class MediaBaseTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The leading space lets this be appended straight after a column name.
     */
    private static final String ORDER_DESC = " desc";


    public static long timeStrTotimestamp13(String time) { // 传过来的时间有可能是10位或13位，统一处理到13位的时间戳
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{time}, null, changeQuickRedirect, true, 39701, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }

        try {
            long newTime = Long.parseLong(time);
            // Counts characters, not magnitude: "1600000000" has 10 digits and becomes
            // 1600000000000, while a 13-digit value passes unchanged. Null or non-numeric input
            // throws inside parseLong and yields 0.
            if (time.length() < 13){
                newTime = newTime * 1000;
            }
            return newTime;
        }catch (Exception e) {
            // 有可能为空字段或者其他异常，给默认值
            return 0L;
        }
    }


    public List<String> getOtherSupportImageMimeTypesFromMCD() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39700, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }

        // Stays empty unless the config holds an otherSupportImageMimeTypes array. A parse failure
        // also leaves this list as the result.
        List<String> list = new ArrayList<>();

        try {
            CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (configModel != null)
            {
                JSONObject jsonObject = JSON.parseObject(configModel.configContent);
                if (jsonObject != null) {
                    String jsonString = jsonObject.getString("otherSupportImageMimeTypes");
                    if (jsonString != null) {
                        list = JSON.parseArray(jsonString, String.class);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    public String getSortTypeSQL(AlbumConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 39699, new Class[]{AlbumConfig.class});
        if (proxyResult.isSupported){
            return (String) proxyResult.result;
        }

        // This stays 0 when the category is absent, when parsing throws, or when the key is
        // missing, since getIntValue gives 0 for a missing key.
        int sortType = 0; // 默认按修改时间排序
        try {
            CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (mobileConfigModel != null) {
                sortType = JSON.parseObject(mobileConfigModel.configContent).getIntValue("sortType");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 1 sorts by DATE_ADDED and 2 by DATE_TAKEN, while 0 and any other value fall back to
        // DATE_MODIFIED. Every branch sorts descending, so the newest media come first.
        if (sortType == 1) {
            return MediaStore.Images.Media.DATE_ADDED + ORDER_DESC;
        } else if (sortType == 2) {
            return MediaStore.Images.Media.DATE_TAKEN + ORDER_DESC;
        } else {
            return MediaStore.Images.Media.DATE_MODIFIED + ORDER_DESC;
        }
    }

    /**
     * Loads one page (diff) of the images of album albumId into callback. Only the image task
     * loads images; the other media tasks have their own load methods.
     */
    public void load(AlbumConfig config, Context context, int diff, int albumId, IImageTaskCallback callback) {
        // The message names the runtime subclass, so a task that forgot to override load is easy
        // to spot.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not load images");
    }
}
