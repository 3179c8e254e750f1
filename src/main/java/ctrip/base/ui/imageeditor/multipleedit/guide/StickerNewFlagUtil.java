/*
 * Decides which sticker tabs get a new red dot by comparing each tab's numeric newFlag with the
 * one saved last time. Saved flags sit in a JSON object under KEY_STICKER_LAST_TAB_FLAG_DATA,
 * keyed by type plus "_" plus title. saveNewFlagVersionData overwrites that snapshot, and
 * handleNewStickerData reads it to mark tabs and the whole model. isStickerLastTabLocalFlagIsEmpty
 * reports whether a snapshot exists. Dots are only computed once the sticker guide has been shown
 * and a snapshot exists.
 */
package ctrip.base.ui.imageeditor.multipleedit.guide;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerGroupModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;

import java.util.List;

public class StickerNewFlagUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns null for a null model or empty type; for example, type "emoji" with title "Hot"
     * gives "emoji_Hot", and a null title yields "emoji_null".
     */
    private static String getKey(StickerGroupModel stickerGroupModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stickerGroupModel}, null, changeQuickRedirect, true, 33525, new Class[]{StickerGroupModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (stickerGroupModel != null && !TextUtils.isEmpty(stickerGroupModel.getType())) {
            return stickerGroupModel.getType() + "_" + stickerGroupModel.getTitle();
        }
        return null;
    }

    public static void handleNewStickerData(StickerModel stickerModel) {
        // No dots are marked before the sticker tip has been shown.
        if (PatchProxy.proxy(new Object[]{stickerModel}, null, changeQuickRedirect, true, 33526, new Class[]{StickerModel.class}).isSupported || !StickerClickGuidePopupWindow.hasShow() || stickerModel == null || stickerModel.getTabs() == null) {
            return;
        }
        try {
            // fastjson returns null for null text, so a missing snapshot ends here with no dots
            // set.
            JSONObject savedFlags = JSON.parseObject(GuideTipsUtil.getValue(GuideTipsUtil.KEY_STICKER_LAST_TAB_FLAG_DATA));
            if (savedFlags == null) {
                return;
            }
            for (StickerGroupModel stickerGroupModel : stickerModel.getTabs()) {
                String key = getKey(stickerGroupModel);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(stickerGroupModel.getNewFlag())) {
                    // Saved values are strings, and getLong converts them; a value it cannot
                    // convert throws into the outer catch, ending processing of the remaining
                    // tabs.
                    Long savedFlag = savedFlags.getLong(key);
                    Long currentFlag = null;
                    try {
                        // A non-numeric current flag is logged and stays null, which means no dot
                        // for that tab.
                        currentFlag = Long.valueOf(Long.parseLong(stickerGroupModel.getNewFlag()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A tab missing from the snapshot gets a dot; otherwise it gets one only when
                    // the flag grew, so saved 3 and current 5 gives a dot, while current 3 does
                    // not.
                    boolean showRedDot = false;
                    if (savedFlag == null && currentFlag != null) {
                        showRedDot = true;
                    }
                    if (savedFlag != null && currentFlag != null) {
                        showRedDot = currentFlag.longValue() > savedFlag.longValue();
                    }
                    if (showRedDot) {
                        stickerGroupModel.setInnerShowNewRedDot(true);
                        // The model-level dot is set when at least one tab qualifies and is never
                        // cleared here.
                        stickerModel.setInnerShowNewRedDot(true);
                    }
                }
            }
        } catch (Exception e2) {
        }
    }

    public static boolean isStickerLastTabLocalFlagIsEmpty() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33527, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            JSONObject savedFlags = JSON.parseObject(GuideTipsUtil.getValue(GuideTipsUtil.KEY_STICKER_LAST_TAB_FLAG_DATA));
            // A missing value, null parse result or empty object all count as empty, and a parse
            // error does too.
            return savedFlags == null || savedFlags.isEmpty();
        } catch (Exception e) {
            return true;
        }
    }

    public static void saveNewFlagVersionData(StickerModel stickerModel) {
        if (PatchProxy.proxy(new Object[]{stickerModel}, null, changeQuickRedirect, true, 33524, new Class[]{StickerModel.class}).isSupported || stickerModel == null || stickerModel.getTabs() == null) {
            return;
        }
        List<StickerGroupModel> tabs = stickerModel.getTabs();
        // A fresh object replaces the whole snapshot; tabs without a key or flag are left out, and
        // a later tab with the same key overwrites an earlier one.
        JSONObject jSONObject = new JSONObject();
        for (StickerGroupModel stickerGroupModel : tabs) {
            String key = getKey(stickerGroupModel);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(stickerGroupModel.getNewFlag())) {
                // The flag is stored as its raw string and converted to a number only when read
                // back.
                jSONObject.put(key, stickerGroupModel.getNewFlag());
            }
        }
        GuideTipsUtil.put(GuideTipsUtil.KEY_STICKER_LAST_TAB_FLAG_DATA, jSONObject.toJSONString());
    }
}
