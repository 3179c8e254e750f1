/*
 * Every public send method builds an SDK media object and wraps it in a WXMediaMessage. send()
 * then places that message in a SendMessageToWX request, with the timeline or session scene chosen
 * by isTimeline. getApi creates and registers a fresh IWXAPI on every call from GlobalEnv's app
 * id, so no API object is kept between calls. Thumbnails pass through makeThumb, which bounds the
 * longer side to 150 px and lowers JPEG quality toward 32 KB. Errors in send, hasInstallWeixin and
 * isSupportTimeLine are logged and returned as false, but sendAuth2Request and launchMiniProgram
 * let exceptions from sendReq propagate.
 */
package com.lantalio.atom.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Sends share messages, auth and mini program requests to WeChat through the open SDK. Each
 * request carries a transaction "wxFriend|wxTimeLine_hybridId_time" (WXTransactionUtils) so that
 * WXEntryActivity can log and broadcast the result. The send methods return whether WeChat took
 * the request.
 */
public class WeChatUtil {
    private static final String TAG = "WeChatUtil";
    /**
     * This bounds the longer side of a thumbnail, in pixels.
     */
    private static final int THUMB_SIZE = 150;
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    private static IWXAPI getApi(Context context) {
        String appId = GlobalEnv.getInstance().getWXAppId();
        // The application context is passed so that no activity is handed to the SDK. registerApp
        // runs before each use because each call gets a new instance.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    public static boolean hasInstallWeixin(Context context) {
        // Catching Throwable turns any failure, including Errors, into "not installed".
        try {
            return getApi(context).isWXAppInstalled();
        } catch (Throwable t) {
            Log.w(TAG, "hasInstallWeixin", t);
            return false;
        }
    }

    public static boolean isSupportTimeLine(Context context) {
        try {
            // Moments needs a WeChat whose supported API level reaches the SDK's timeline
            // constant.
            return getApi(context).getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
        } catch (Throwable t) {
            Log.w(TAG, "isSupportTimeLine", t);
            return false;
        }
    }

    /**
     * This method has no context parameter, so it uses the application context from QApplication.
     * Its transaction looks like "wxAuth2_<hybridId>_<millis>".
     */
    public static boolean sendAuth2Request(String hybridId) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wxAuth2";
        req.transaction = WXTransactionUtils.buildTransaction("wxAuth2", hybridId);
        return getApi(QApplication.getContext()).sendReq(req);
    }

    public static boolean sendTextMsg(Context context, String title, String content, boolean isTimeline, String hybridId) {
        // The same content string is sent as the text and as the message description.
        WXTextObject textObject = new WXTextObject(content);
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.title = title;
        msg.description = content;
        return send(context, msg, isTimeline, hybridId);
    }

    public static boolean sendImageBitmap(Context context, Bitmap bitmap, boolean isTimeline, String hybridId) {
        // A null or recycled bitmap returns false without contacting WeChat.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = makeThumb(bitmap);
        return send(context, msg, isTimeline, hybridId);
    }

    /** Same as sendImageBitmap: the full image is sent with a scaled thumbnail. */
    public static boolean sendImageWithNormalThumb(Context context, Bitmap bitmap, boolean isTimeline, String hybridId) {
        // There is no separate thumbnail path; this delegates unchanged.
        return sendImageBitmap(context, bitmap, isTimeline, hybridId);
    }

    /** Downloads the image off the main thread, then sends it as a bitmap. */
    public static void sendImageURL(final Context context, final String imageUrl, final boolean isTimeline, final String hybridId) {
        // An empty URL returns at once with no log line and no result.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The download runs on a new thread because network I/O is not allowed on the main thread.
        // The send result is dropped, and a failed decode gives null, which sendImageBitmap
        // rejects.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    sendImageBitmap(context, bitmap, isTimeline, hybridId);
                } catch (Exception e) {
                    Log.w(TAG, "sendImageURL " + imageUrl, e);
                }
            }
        }, TAG).start();
    }

    public static boolean sendMusicUrlToTimeline(Context context, String musicUrl, Bitmap thumb, String title, String desc, String hybridId) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        // Only one of the two music URL fields is set per variant. The thumb is optional in
        // sendMedia.
        return sendMedia(context, music, thumb, title, desc, true, hybridId);
    }

    public static boolean sendMusicUrlToSession(Context context, String musicUrl, Bitmap thumb, String title, String desc, String hybridId) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        return sendMedia(context, music, thumb, title, desc, false, hybridId);
    }

    public static boolean sendMusicLowBandUrlToTimeline(Context context, String musicLowBandUrl, Bitmap thumb, String title, String desc, String hybridId) {
        WXMusicObject music = new WXMusicObject();
        music.musicLowBandUrl = musicLowBandUrl;
        // This variant fills the low-band field, leaving musicUrl unset.
        return sendMedia(context, music, thumb, title, desc, true, hybridId);
    }

    public static boolean sendMusicLowBandUrlToSession(Context context, String musicLowBandUrl, Bitmap thumb, String title, String desc, String hybridId) {
        WXMusicObject music = new WXMusicObject();
        music.musicLowBandUrl = musicLowBandUrl;
        return sendMedia(context, music, thumb, title, desc, false, hybridId);
    }

    public static boolean sendVideoUrlToTimeline(Context context, String videoUrl, Bitmap thumb, String title, String desc, String hybridId) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        // The video variants mirror the music ones: one URL field each, timeline or session.
        return sendMedia(context, video, thumb, title, desc, true, hybridId);
    }

    public static boolean sendVideoUrlToSession(Context context, String videoUrl, Bitmap thumb, String title, String desc, String hybridId) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        return sendMedia(context, video, thumb, title, desc, false, hybridId);
    }

    public static boolean sendVideoLowBandUrlToTimeline(Context context, String videoLowBandUrl, Bitmap thumb, String title, String desc, String hybridId) {
        WXVideoObject video = new WXVideoObject();
        video.videoLowBandUrl = videoLowBandUrl;
        // This sets only videoLowBandUrl.
        return sendMedia(context, video, thumb, title, desc, true, hybridId);
    }

    public static boolean sendVideoLowBandUrlToSession(Context context, String videoLowBandUrl, Bitmap thumb, String title, String desc, String hybridId) {
        WXVideoObject video = new WXVideoObject();
        video.videoLowBandUrl = videoLowBandUrl;
        return sendMedia(context, video, thumb, title, desc, false, hybridId);
    }

    /**
     * Shares a web page; to friends, a mini program user name turns it into a mini program card
     * (the web page URL stays as the fallback for old WeChat versions).
     */
    public static boolean sendWebPageOrMiniProgram(Context context, String webpageUrl, String miniProgramUserName,
                                                   String miniProgramPath, String title, String desc,
                                                   String miniProgramType, Bitmap thumb, boolean isTimeline, String hybridId) {
        // Mini program cards go only to chats. For Moments, a mini program user name is ignored
        // and a plain web page is sent.
        if (!isTimeline && !TextUtils.isEmpty(miniProgramUserName)) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            // WeChat uses this link when it cannot show the mini program.
            miniProgram.webpageUrl = webpageUrl;
            miniProgram.userName = miniProgramUserName;
            miniProgram.path = miniProgramPath;
            miniProgram.miniprogramType = toMiniProgramType(miniProgramType);
            return sendMedia(context, miniProgram, thumb, title, desc, false, hybridId);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        return sendMedia(context, webpage, thumb, title, desc, isTimeline, hybridId);
    }

    /**
     * Opens a mini program. The returned bundle holds "result" (0 handed to WeChat, 1 failed) and
     * "message".
     */
    public static Bundle launchMiniProgram(Context context, String userName, String path, String miniProgramType, String hybridId) {
        Bundle bundle = new Bundle();
        boolean sent = false;
        String message;
        // The checks run in order: empty user name, then whether WeChat is installed. A request is
        // sent only when both pass.
        if (TextUtils.isEmpty(userName)) {
            message = "miniProgramUserName is empty";
        } else if (!hasInstallWeixin(context)) {
            message = "weixin not installed";
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            req.miniprogramType = toMiniProgramType(miniProgramType);
            req.transaction = WXTransactionUtils.buildTransaction("miniProgram", hybridId);
            // If sendReq returns false, the result is 1 with message "send failed".
            sent = getApi(context).sendReq(req);
            message = sent ? "success" : "send failed";
        }
        bundle.putInt("result", sent ? 0 : 1);
        bundle.putString("message", message);
        return bundle;
    }

    private static boolean sendMedia(Context context, WXMediaMessage.IMediaObject object, Bitmap thumb, String title,
                                     String desc, boolean isTimeline, String hybridId) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = desc;
        // Without a usable thumb, the message is sent with no thumbData.
        if (thumb != null && !thumb.isRecycled()) {
            msg.thumbData = makeThumb(thumb);
        }
        return send(context, msg, isTimeline, hybridId);
    }

    private static boolean send(Context context, WXMediaMessage msg, boolean isTimeline, String hybridId) {
        try {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The source part ("wxTimeLine" or "wxFriend") lets WXEntryActivity tell the two
            // scenes apart. Underscores in hybridId become "-" so the three parts split cleanly.
            req.transaction = WXTransactionUtils.buildTransaction(isTimeline ? "wxTimeLine" : "wxFriend", hybridId);
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // getApi is inside the try, so a failure to create the API also yields false.
            return getApi(context).sendReq(req);
        } catch (Throwable t) {
            Log.w(TAG, "send", t);
            return false;
        }
    }

    private static int toMiniProgramType(String type) {
        // Matching ignores case. Null, empty or unknown values fall through to release.
        if ("test".equalsIgnoreCase(type)) {
            return WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
        }
        if ("preview".equalsIgnoreCase(type)) {
            return WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        }
        return WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
    }

    /** A square-bounded JPEG thumbnail under WeChat's 32 KB limit. */
    private static byte[] makeThumb(Bitmap bitmap) {
        // The scale never exceeds 1, so small images are not enlarged. For example, 600x300 gives
        // 150/600 = 0.25, which yields 150x75, while 100x80 stays 100x80.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max(1, …) keeps a very thin image from scaling to a zero-pixel side.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        int quality = 90;
        byte[] data;
        // Quality is lowered after each try: 90, 75, 60, 45, 30, 15. After 15 it drops to 0, which
        // stops the loop, so at most six encodings are made. If 15 still gives more than 32 KB,
        // that last array is returned.
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 15;
        } while (data.length > MAX_THUMB_BYTES && quality > 10);
        // When scale is 1, createScaledBitmap may hand back the caller's bitmap, which must not be
        // recycled here.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return data;
    }
}
