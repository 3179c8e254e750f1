package com.lantalio.atom.share.custom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atom.share.ShareConstent;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.model.CustomShareListInfo.CustomShareListItem;
import com.lantalio.atom.share.screenshot.MakeBitmapTools;
import com.lantalio.atom.share.weixin.WeChatUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel keys and send helpers of the custom share panel. A channel key (wxFriend, wxTimeLine,
 * sinaWeibo, tencentWeibo, mobileqq, QZone, wxFavorite, alipay, mms, mail, qunar) maps to the
 * text matched against share activities and to the app name shown to the user; the send helpers
 * start the chosen app with the item's card, picture or pictures.
 */
public class ShareCustomConstent {
    private static final String[][] CHANNELS = {
            // key, match text, app name
            {"wxFriend", "com.tencent.mm.ui.tools.ShareImgUI", "微信"},
            {"wxTimeLine", "朋友圈", "微信"},
            {"sinaWeibo", "com.sina.weibo", "新浪微博"},
            {"tencentWeibo", "TencentWeibo", "腾讯微博"},
            {"mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ"},
            {"QZone", "QZonePublishMoodActivity", "QQ空间"},
            {"wxFavorite", "com.tencent.mm.ui.tools.AddFavoriteUI", "微信"},
            {"alipay", "alipay", "支付宝"},
            {"mms", "mms", "短信"},
            {"mail", "mail", "邮件"},
            {"qunar", "com.lantalio.dispatcher.DispatcherProxyActivity", "站内"},
    };

    /** One share target of the panel; shareChannel is its channel key. */
    public static class ShareChannel implements Serializable {
        public String lable;
        public String packageName;
        public String clsName;
        public transient Drawable drawable;
        public String shareChannel;

        public ShareChannel() {
        }

        public ShareChannel(PackageManager pm, ResolveInfo r) {
            resetContent(pm, r);
        }

        public void resetContent(PackageManager pm, ResolveInfo r) {
            lable = r.loadLabel(pm).toString().replace("分享到", "").replace("添加到", "").replace("发送给", "");
            packageName = r.activityInfo.packageName;
            clsName = r.activityInfo.name;
            drawable = r.loadIcon(pm);
        }
    }

    /** The text a channel key is matched by among share activities; "" for an unknown key. */
    public static String exchangeKeyToShareChannel(String key) {
        String[] row = find(key, 0);
        return row == null ? "" : row[1];
    }

    /** The app name of a channel key, for messages; the key itself when unknown. */
    public static String exchangeShareCodeToShareChannel(String key) {
        String[] row = find(key, 0);
        return row == null ? String.valueOf(key) : row[2];
    }

    /**
     * The installed target for a match text (see exchangeKeyToShareChannel), or null when no app
     * handles it. The Moments entry exists only when WeChat supports timeline sharing.
     */
    public static ShareChannel getChannel(Activity activity, String matchText, Intent shareIntent) {
        if (activity == null || TextUtils.isEmpty(matchText)) {
            return null;
        }
        String[] row = find(matchText, 1);
        if ("朋友圈".equals(matchText)) {
            if (!WeChatUtil.hasInstallWeixin(activity) || !WeChatUtil.isSupportTimeLine(activity)) {
                return null;
            }
            ShareChannel channel = new ShareChannel();
            channel.lable = "朋友圈";
            channel.shareChannel = "wxTimeLine";
            return channel;
        }
        PackageManager pm = activity.getPackageManager();
        if ("com.sina.weibo".equals(matchText)) {
            ResolveInfo sina = ShareHelper.getSinaResolveInfo(activity, shareIntent);
            if (sina == null) {
                return null;
            }
            ShareChannel channel = new ShareChannel(pm, sina);
            channel.shareChannel = "sinaWeibo";
            return channel;
        }
        List<ResolveInfo> infos = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : infos) {
            if (info == null || info.activityInfo == null) {
                continue;
            }
            if (info.activityInfo.name.contains(matchText)
                    || (info.activityInfo.packageName.contains("gm") && matchText.contains("mail"))) {
                ShareChannel channel = new ShareChannel(pm, info);
                channel.shareChannel = row == null ? matchText : row[0];
                return channel;
            }
        }
        return null;
    }

    /**
     * Tells the requesting page the outcome: result 0 shared / 1 cancelled, the channel key and
     * the page that asked (fromBizPage).
     */
    public static void sendBroadCastShareResult(Context context, int result, String channel, String action, String fromBizPage) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(ShareConstent.BROADCAST_SHARE_CUSTOM_RESULT, result);
        intent.putExtra(ShareConstent.BROADCAST_SHARE_CUSTOM_CHANNEL, channel);
        intent.putExtra(ShareConstent.BROADCAST_SHARE_CUSTOM_FROM, fromBizPage);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The generated share picture, for an item that shares a picture; otherwise null. */
    public static Bitmap getShareBitmap(CustomShareListItem item, byte[] bitmapBytes) {
        if (item == null || !item.isBitmap || bitmapBytes == null || bitmapBytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
    }

    /** True for an item that has text but no link, picture or mini program to send. */
    public static boolean isTextMsg(CustomShareListItem item) {
        if (item == null || item.isBitmap) {
            return false;
        }
        return TextUtils.isEmpty(item.shareCardUrl) && TextUtils.isEmpty(item.shareCardimgUrl)
                && TextUtils.isEmpty(item.shareMiniProgramUserName)
                && (!TextUtils.isEmpty(item.shareCardTitle) || !TextUtils.isEmpty(item.shareCardMsg));
    }

    /** The item's "url", "title" or "msg", or the module default when it is empty; never null. */
    public static String getShareCardDataHasDefault(CustomShareListItem item, String field) {
        String value = null;
        String fallback;
        if ("url".equals(field)) {
            value = item == null ? null : item.shareCardUrl;
            fallback = ShareConstent.DEFAULT_URL;
        } else if ("title".equals(field)) {
            value = item == null ? null : item.shareCardTitle;
            fallback = ShareConstent.DEFAULT_TITLE;
        } else {
            value = item == null ? null : item.shareCardMsg;
            fallback = ShareConstent.DEFAULT_CONTENT;
        }
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    public static String getShareMiniProgramUserName(CustomShareListItem item) {
        return item == null ? null : item.shareMiniProgramUserName;
    }

    public static String getShareMiniProgramPath(CustomShareListItem item) {
        return item == null ? null : item.shareMiniProgramPath;
    }

    public static String getShareMiniProgramType(CustomShareListItem item) {
        return item == null || TextUtils.isEmpty(item.shareMiniProgramType)
                ? ShareConstent.MINIPROGRAMTYPE : item.shareMiniProgramType;
    }

    /** Sends the item's card text together with one picture to the channel's app. */
    public static void sendMessageAndBitmap(Context context, Intent shareIntent, ShareChannel channel,
                                            CustomShareListItem item, Bitmap bitmap) {
        Intent intent = cardIntent(shareIntent, item);
        File file = bitmap == null ? null : MakeBitmapTools.bitmapToFile(context, bitmap);
        if (file != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, MakeBitmapTools.getShareUri(context, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        start(context, intent, channel);
    }

    /** Sends the item's card text together with several pictures to the channel's app. */
    public static void sendMessageAndBitmaps(Context context, Intent shareIntent, ShareChannel channel,
                                             CustomShareListItem item, List<Bitmap> bitmaps) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                File file = MakeBitmapTools.bitmapToFile(context, bitmap);
                if (file != null) {
                    uris.add(MakeBitmapTools.getShareUri(context, file));
                }
            }
        }
        if (uris.isEmpty()) {
            start(context, cardIntent(shareIntent, item), channel);
            return;
        }
        Intent intent = cardIntent(shareIntent, item);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent, channel);
    }

    /** Sends the card as text; an empty item is replaced by the default item. */
    public static void sendcardByIntent(Context context, CustomShareListItem item, ShareChannel channel, boolean isEmpty,
                                        CustomShareListItem defaultItem, Intent shareIntent) {
        Intent intent = cardIntent(shareIntent, isEmpty ? defaultItem : item);
        intent.setType("text/plain");
        start(context, intent, channel);
    }

    /** Sends only the picture to the channel's app. */
    public static void sendBitmapByIntent(Context context, Bitmap bitmap, ShareChannel channel) {
        File file = MakeBitmapTools.bitmapToFile(context, bitmap);
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, MakeBitmapTools.getShareUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent, channel);
    }

    private static Intent cardIntent(Intent base, CustomShareListItem item) {
        Intent intent = base == null ? new Intent(Intent.ACTION_SEND) : new Intent(base);
        intent.setAction(Intent.ACTION_SEND);
        String title = getShareCardDataHasDefault(item, "title");
        String text = title + " " + getShareCardDataHasDefault(item, "msg") + " " + getShareCardDataHasDefault(item, "url");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        return intent;
    }

    private static void start(Context context, Intent intent, ShareChannel channel) {
        if (context == null || channel == null || channel.packageName == null || channel.clsName == null) {
            return;
        }
        intent.setComponent(new ComponentName(channel.packageName, channel.clsName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String[] find(String value, int column) {
        if (value == null) {
            return null;
        }
        for (String[] row : CHANNELS) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }
}
