/*
 * Shares one custom share item to one chosen channel. share stores the result data, builds an
 * optional ready-made share image from the item and its bytes, then downloads the item's card
 * image. It calls dispatchShare and then the finish listener whether the download succeeds or
 * falls back to a default bitmap. dispatchShare resolves the channel and sends WeChat friend and
 * timeline keys to WeChatUtil, the other listed keys to sendShareByChannel, and any other key to a
 * failure toast. Both bitmap fields are recycled when dispatchShare ends, so they hold usable
 * images only during one dispatch.
 */
package com.lantalio.atom.share.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.model.CustomShareListInfo;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AsyncTask;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.UELog;

import java.util.List;

/**
 * Keeps per-share state in fields, so share must run first because it sets the fields that the
 * dispatch steps read.
 */
public class OneChannelHelper {

    private Activity activity;
    private String sourceTag;
    /**
     * Holds the card image downloaded from item.shareCardimgUrl, or the default bitmap if that
     * download fails.
     */
    private Bitmap downloadedBitmap;
    /**
     * Holds the ready-made share image; when it is present and not recycled, it is sent instead of
     * any text or web page content.
     */
    private Bitmap shareBitmap;
    /**
     * Passed unchanged into the result broadcast that sendShareByChannel sends.
     */
    private String shareResultData;

    /**
     * Uses an empty sourceTag for logging and callbacks.
     */
    public OneChannelHelper(Activity activity) {
        this(activity, "");
    }

    public OneChannelHelper(Activity activity, String sourceTag) {
        this.activity = activity;
        this.sourceTag = sourceTag;
    }

    /**
     * item must be non-null here; the image URL lookup tolerates null, but dispatchShare reads
     * item.channelKey directly.
     */
    public void share(final CustomShareListInfo.CustomShareListItem item, final byte[] customShareDataBytes, String shareResultData, final ShareHelper.FinishListener finishListener) {
        this.shareResultData = shareResultData;
        shareBitmap = ShareCustomConstent.getShareBitmap(item, customShareDataBytes);
        String imageUrl = item == null ? "" : item.shareCardimgUrl;
        // Both callbacks dispatch first and then notify finishListener. For a multi-image Weibo
        // share, the listener can fire before those images have loaded.
        ShareHelper.getShareBitmap(activity, imageUrl, false, false, new ShareHelper.DownloadListener() {

            @Override
            public void onFinished(Bitmap bmp) {
                downloadedBitmap = bmp;
                dispatchShare(item, customShareDataBytes);
                finishListener.onFinished();
            }

            @Override
            public void onFailed() {
                // The fallback still gives the WeChat web page share a thumbnail.
                downloadedBitmap = ShareHelper.getDefaultBitmap();
                dispatchShare(item, customShareDataBytes);
                finishListener.onFinished();
            }
        }, sourceTag);
    }

    private void dispatchShare(final CustomShareListInfo.CustomShareListItem item , final byte[] customShareDataBytes) {
        //start share
        final boolean imageExist = downloadedBitmap != null && downloadedBitmap.getByteCount() > 0;

        // Runs the entrance log on a background task so it does not delay the share.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject queryMap = new JSONObject();
                queryMap.put("page", "share");
                queryMap.put("module", "share");
                queryMap.put("imageExist", imageExist ? "1" : "0");
                String extra = JsonUtils.toJsonString(queryMap);
                new UELog(QApplication.getContext()).log("", "CARD_ENTRANCE_START"
                        + "####" + extra + "####" + "CARD_ENTRANCE_END");
            }
        });
        // This text/plain send intent lets getChannel find the target app. A null result means the
        // app is not installed.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setType("text/plain");
        String shareChannel = ShareCustomConstent.exchangeKeyToShareChannel(item.channelKey);
        ShareCustomConstent.ShareChannel channel = ShareCustomConstent.getChannel(activity, shareChannel, intent);
        if (channel == null) {
            // Shows a not-installed toast naming the channel and logs the callback with code 1. No
            // result broadcast is sent on this path.
            ToastCompat.showToast(Toast.makeText(activity, "对不起,您尚未安装" + ShareCustomConstent.exchangeShareCodeToShareChannel(item.channelKey), Toast.LENGTH_SHORT));
            ShareLogUtils.shareCallbackLog(sourceTag, "尚未安装" + ShareCustomConstent.exchangeShareCodeToShareChannel(item.channelKey), 1, item.channelKey);
        } else {
            // Switches on the raw item.channelKey, while channel was resolved from the converted
            // key.
            switch (item.channelKey) {
                // Tries three things in order: the ready-made image, then a text message, then a
                // web page or mini program using downloadedBitmap as its thumbnail. The false flag
                // is the only difference from the timeline case, which passes true.
                case "wxFriend":
                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                        WeChatUtil.sendImageWithNormalThumb(activity, shareBitmap, false, sourceTag);
                    } else {
                        if (ShareCustomConstent.isTextMsg(item)) {

                            WeChatUtil.sendTextMsg(activity, item.shareCardTitle, item.shareCardMsg, false, sourceTag);
                        } else {
                            // The title and message are trimmed; the URL is passed as returned.
                            WeChatUtil.sendWebPageOrMiniProgram(activity, ShareCustomConstent.getShareCardDataHasDefault(item, "url")
                                    , ShareCustomConstent.getShareMiniProgramUserName(item)
                                    , ShareCustomConstent.getShareMiniProgramPath(item)
                                    , ShareCustomConstent.getShareCardDataHasDefault(item, "title").trim()
                                    , ShareCustomConstent.getShareCardDataHasDefault(item, "msg").trim()
                                    , ShareCustomConstent.getShareMiniProgramType(item)
                                    , downloadedBitmap, false, sourceTag);
                        }
                    }
                    break;
                case "wxTimeLine":
                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                        WeChatUtil.sendImageWithNormalThumb(activity, shareBitmap, true, sourceTag);
                    } else {
                        if (ShareCustomConstent.isTextMsg(item)) {
                            WeChatUtil.sendTextMsg(activity, item.shareCardTitle, item.shareCardMsg, true, sourceTag);
                        } else {
                            WeChatUtil.sendWebPageOrMiniProgram(activity, ShareCustomConstent.getShareCardDataHasDefault(item, "url")
                                    , ShareCustomConstent.getShareMiniProgramUserName(item)
                                    , ShareCustomConstent.getShareMiniProgramPath(item)
                                    , ShareCustomConstent.getShareCardDataHasDefault(item, "title").trim()
                                    , ShareCustomConstent.getShareCardDataHasDefault(item, "msg").trim()
                                    , ShareCustomConstent.getShareMiniProgramType(item)
                                    , downloadedBitmap, true, sourceTag);
                        }
                    }
                    break;
                // Each of these keys goes through the same generic intent path. Listing them one
                // by one keeps any other key in the default branch.
                case "sinaWeibo":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                case "tencentWeibo":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                case "mobileqq":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                case "QZone":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                case "wxFavorite":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                case "alipay":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                case "mms":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                case "mail":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                case "qunar":
                    sendShareByChannel(item, channel, customShareDataBytes, intent);
                    break;
                default:
                    // Shows a failure toast only, with no log or broadcast.
                    ToastCompat.showToast(Toast.makeText(activity, "分享失败!", Toast.LENGTH_SHORT));
                    break;
            }
        }
        // Recycling runs right after the send calls return, so every send path must be done with
        // these bitmaps by then.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        if (downloadedBitmap != null && !downloadedBitmap.isRecycled()) {
            downloadedBitmap.recycle();
        }
    }

    private void sendShareByChannel(final CustomShareListInfo.CustomShareListItem item, final ShareCustomConstent.ShareChannel channel,
                                    byte[] customShareDataBytes, final Intent intent) {
        // Rebuilds shareBitmap from the same inputs into the field, so the cleanup in
        // dispatchShare recycles this instance.
        shareBitmap = ShareCustomConstent.getShareBitmap(item, customShareDataBytes);
        // Chooses the content in this order: the ready-made image, then the single card image,
        // then several images (only for sinaWeibo), then a plain card.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            // 直接发送已生成的分享图片
            ShareCustomConstent.sendBitmapByIntent(activity, shareBitmap, channel);
        }else if (!TextUtils.isEmpty(item.shareCardimgUrl) && downloadedBitmap != null) {
            // imgUrl&&Bitmap非空
            // 普通包含分享图标的模式
            ShareCustomConstent.sendMessageAndBitmap(activity, intent, channel, item, downloadedBitmap);
        }  else if (item.shareCardImgUrlList != null && !item.shareCardImgUrlList.isEmpty() && "sinaWeibo"
                .equals(channel.shareChannel)) {

            // Captures the activity as a Context for use inside the anonymous callback.
            final Context context = activity;
            // Loads asynchronously, so the broadcast and log at the end of this method run before
            // these images arrive.
            ShareHelper.getShareBitmaps(item.shareCardImgUrlList, false, false, new ShareHelper.ImageListener() {

                @Override
                public void onFinished(List<Bitmap> bmpList) {
                    ShareCustomConstent.sendMessageAndBitmaps(context, intent, channel, item, bmpList);
                    // 图片加载完成中逐个回销毁
                    for (Bitmap bmp : bmpList) {
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    // On a load failure, falls back to the same plain card share as the last
                    // branch.
                    ShareCustomConstent.sendcardByIntent(activity, item, channel, false, null, intent);
                }

            }, sourceTag);
        } else {
            //最后的兜底
            //imgUrl为空或者Bitmap为空
            ShareCustomConstent.sendcardByIntent(activity, item, channel, false, null, intent);
        }

        // Broadcasts result code 0 for every branch, including the asynchronous one before it
        // completes, and passes the shareResultData stored by share.
        ShareCustomConstent.sendBroadCastShareResult(activity, 0, channel.shareChannel, "com.qunar.share.response", shareResultData);
        // Logs success with code 0; the not-installed path logs code 1.
        ShareLogUtils.shareCallbackLog(sourceTag, "", 0, channel.shareChannel);
    }
}
