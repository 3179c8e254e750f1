/*
 * Builds the sticker catalogue from the "media_sticker" mobile-config entry.
 * getStickerModelFromMCD parses that JSON into a StickerModel and keeps only tabs that pass the
 * access, time-window and locale checks. Within each kept tab it keeps only items of a supported
 * template type, and for "image" tabs only items whose channel matches. Tabs left without items
 * are dropped, and if no tab remains the result is null. Every method first calls PatchProxy and
 * returns its result when isSupported is set, skipping the rest of the body.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.guide.StickerNewFlagUtil;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerGroupModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerSupportTemplateTypeManager;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerDataManager {

    /**
     * Channel names; isStickerItemChannelLegal compares its channel argument case-insensitively
     * with each entry of an item's comma-separated channel list.
     */
    public static String CHANNEL_IMAGE_EDIT = "image_edit";
    public static String CHANNEL_VIDEO_EDIT = "video_edit";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Any parse failure is caught and printed, so the method returns null instead of throwing;
     * callers must handle null.
     */
    public static StickerItemModel getStickerItemModel(String jsonData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonData}, null, changeQuickRedirect, true, 33612, new Class[]{String.class});
        if (result.isSupported) {
            return (StickerItemModel) result.result;
        }
        StickerItemModel model = null;
        try {
            model = JSON.parseObject(jsonData, StickerItemModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * access filters whole tabs and channelName filters items in "image" tabs. When isSkipNewFlag
     * is true, the new-sticker flag handling at the end is skipped. Returns null if the config is
     * missing, parsing throws, or no tab survives filtering.
     */
    public static StickerModel getStickerModelFromMCD(boolean isSkipNewFlag, String access, String channelName) {
        // The boolean is passed to PatchProxy as a Byte of 1 or 0, while the class array still
        // declares boolean.class.
        Object[] parameters = {new Byte(isSkipNewFlag ? (byte) 1 : (byte) 0), access, channelName};
        PatchProxyResult result = PatchProxy.proxy(parameters, null, changeQuickRedirect, true, 33611, new Class[]{boolean.class, String.class, String.class});
        if (result.isSupported) {
            return (StickerModel) result.result;
        }
        StickerModel model = null;

        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("media_sticker");
            // No config for the category means there is nothing to filter, so the method returns
            // null at once.
            if (configModel == null) return null;

            String content = configModel.configContent;
            model = JSON.parseObject(content, StickerModel.class);

            if (model != null) {
                List<StickerGroupModel> tabGroupModelList = new ArrayList<>();
                // A null tab list or content list throws here; the outer catch then prints the
                // error and returns null.
                for (StickerGroupModel groupModel : model.getTabs()) {
                    if (!isStickerGroupLegal(groupModel, access)) {
                        continue;
                    }

                    List<StickerItemModel> itemModelList = new ArrayList<>();
                    for (StickerItemModel itemModel : groupModel.getContent()) {
                        if (isStickerItemModelLegal(groupModel, itemModel, channelName)) {
                            itemModelList.add(itemModel);
                        }
                    }
                    // The parsed group is changed in place, so it now holds only its legal items
                    // before its emptiness is checked.
                    groupModel.setContent(itemModelList);

                    if (groupModel.getContent() != null && groupModel.getContent().size() > 0) {
                        tabGroupModelList.add(groupModel);
                    }
                }
                model.setTabs(tabGroupModelList);
            }

            // For example, if two of three tabs fail the access check and the third has no legal
            // items, the tab list is empty and null is returned.
            if (model == null || model.getTabs() == null || model.getTabs().size() == 0) {
                return null;
            }

            if (!isSkipNewFlag) {
                StickerNewFlagUtil.handleNewStickerData(model);
                // Version data is saved only while the last-tab local flag is empty, after the
                // new-sticker data has been handled.
                if (StickerNewFlagUtil.isStickerLastTabLocalFlagIsEmpty()) {
                    StickerNewFlagUtil.saveNewFlagVersionData(model);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return model;
    }

    /**
     * A group with a null access string is open to every caller. Otherwise currentAccess must
     * equal one entry of the comma-separated list, ignoring case. Entries are not trimmed: with
     * "a, b", "B" fails but "a" passes. A null currentAccess never matches a restricted group.
     */
    private static boolean isStickerGroupAccessLegal(StickerGroupModel groupModel, String currentAccess) {
        Object[] parameters = {groupModel, currentAccess};
        PatchProxyResult result = PatchProxy.proxy(parameters, null, changeQuickRedirect, true, 33616, new Class[]{StickerGroupModel.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String access = groupModel.getAccess();
        if (access == null) return true;

        String[] accessArray = access.split(",");
        if (accessArray != null && accessArray.length > 0) {
            for (String itemAccess : accessArray) {
                if (currentAccess != null && currentAccess.equalsIgnoreCase(itemAccess)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The checks run in order (null, access, time, locale), and the first failure decides the
     * result without running the later checks.
     */
    private static boolean isStickerGroupLegal(StickerGroupModel groupModel, String access) {
        Object[] parameters = {groupModel, access};
        PatchProxyResult result = PatchProxy.proxy(parameters, null, changeQuickRedirect, true, 33615, new Class[]{StickerGroupModel.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (groupModel == null) {
            return false;
        }

        if (!isStickerGroupAccessLegal(groupModel, access)) {
            return false;
        }

        if (!isStickerGroupTimeLegal(groupModel)) {
            return false;
        }

        if (!isStickerGroupLocaleLegal(groupModel)) {
            return false;
        }
        return true;
    }

    private static boolean isStickerGroupLocaleLegal(StickerGroupModel groupModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{groupModel}, null, changeQuickRedirect, true, 33618, new Class[]{StickerGroupModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String localeString = ImageEditorExternalApiProvider.getCurrentLocale();
        String localeStringConfig = groupModel.getLocale();
        // An empty current locale or an empty group locale means no restriction, so the group
        // passes.
        if (TextUtils.isEmpty(localeString) || TextUtils.isEmpty(localeStringConfig)) {
            return true;
        }

        // As with access, a match needs exact case-insensitive equality with one untrimmed
        // comma-separated entry.
        String[] locales = localeStringConfig.split(",");
        if (locales != null && locales.length > 0) {
            for (String locale : locales) {
                if (localeString.equalsIgnoreCase(locale)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isStickerGroupTimeLegal(StickerGroupModel groupModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{groupModel}, null, changeQuickRedirect, true, 33617, new Class[]{StickerGroupModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Missing or unparseable bounds fall back to 0 and Long.MAX_VALUE, which leaves that side
        // of the window open. With start "1000" and end "abc", any time after 1000 passes.
        long startTime = 0;
        long endTime = Long.MAX_VALUE;
        try {
            startTime = Long.parseLong(groupModel.getStartTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            endTime = Long.parseLong(groupModel.getEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long currentTime = DateUtil.getLocalCalendar().getTimeInMillis();
        // Both bounds are exclusive, compared in epoch milliseconds; a current time equal to
        // startTime or endTime fails.
        return currentTime > startTime && currentTime < endTime;
    }

    private static boolean isStickerItemChannelLegal(StickerItemModel itemModel, String channel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{itemModel, channel}, null, changeQuickRedirect, true, 33614, new Class[]{StickerItemModel.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An item with no channel is rejected here, unlike a group with no access, which passes.
        // This check only runs for items in "image" groups.
        if (itemModel.getChannel() == null) {
            return false;
        }
        String[] channels = itemModel.getChannel().split(",");
        if (channels != null && channels.length > 0) {
            for (String channelItem : channels) {
                if (channel != null && channel.equalsIgnoreCase(channelItem)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isStickerItemModelLegal(StickerGroupModel groupModel, StickerItemModel itemModel, String channel) {
        Object[] parameters = {groupModel, itemModel, channel};
        PatchProxyResult result = PatchProxy.proxy(parameters, null, changeQuickRedirect, true, 33613, new Class[]{StickerGroupModel.class, StickerItemModel.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (itemModel == null) {
            return false;
        }

        // An unsupported item type is rejected in every group. Items of a supported type in groups
        // other than "image" pass without a channel check.
        if (StickerSupportTemplateTypeManager.isSupportTemplateType(itemModel.getType())) {
            // image groups additionally filter their items by channel
            if ("image".equals(groupModel.getType())) {
                if (!isStickerItemChannelLegal(itemModel, channel)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
