/*
 * Shares a web page link to WeChat through the Tencent open SDK, optionally with a 100x100
 * thumbnail taken from a drawable resource or downloaded from a URL. The map-based share resolves
 * the image source first. It then hands the bitmap to the overload that builds a WXWebpageObject
 * from the "link" entry, which in turn builds and sends a SendMessageToWX request. The IWXAPI
 * handle is created and registered in the constructor and used by the later calls. onResp reports
 * the result to ShareFactory and then unregisters the app.
 */
package com.lantalio.react.modules.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeChatShare implements IWXAPIEventHandler {
    /**
     * 支持朋友圈分享的最低微信 API 版本
     */
    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Stays null if registration threw in the constructor.
     */
    private IWXAPI api;
    private Context context;

    /**
     * share failed reason
     */
    private static final String INVALID_ARGUMENT = "argument error";
    private static final String INVOKE_FAILED = "WeChat API invoke returns false.";


    /**
     * Receives share outcomes; imageDownSuccess is called with the tag "shareContentReady" only
     * after an image-based share has been sent.
     */
    public interface Callback {
        void success(Map<String, String> params);

        void fail(Map<String, String> params);

        void imageDownSuccess(String tag);
    }

    /**
     * Invoked from the download worker thread with a 100x100 thumbnail, or with null when the
     * download or decode failed.
     */
    public interface ImageCallback {
        void invoke(Bitmap bitmap);
    }


    public WeChatShare(Context context, String APP_ID) {
        this.context = context;
        try {
            api = registIWXAP(APP_ID, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleIntent(Intent intent) {
        if (api != null)
            api.handleIntent(intent, this);
    }

    public void share(final int scene, final Map data, final Callback callback) {


        Uri uri = null;

        if (data.containsKey("imgUrl")) {
            String url = (String) data.get("imgUrl");
            try {
                uri = Uri.parse(url);
                // A value without a scheme is taken as a drawable name, e.g. "Share-Icon" is
                // looked up as drawable "share_icon". An unknown name leaves uri null, and the
                // share goes out without a thumbnail.
                if (uri.getScheme() == null) {
                    uri = getResourceDrawableUri(context, url);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (uri != null && "res".equals(uri.getScheme())) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    Integer.parseInt(uri.getLastPathSegment()));
            if (bitmap != null) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
            }
            share(scene, data, bitmap, callback);
            callback.imageDownSuccess("shareContentReady");
        } else if (uri != null) {
            // A URL with a scheme is passed to getImage and goes through the network loader.
            getImage((String) data.get("imgUrl"), new ImageCallback() {
                @Override
                public void invoke(Bitmap bitmap) {
                    // Runs later on the worker thread started by getImage, so the outer share
                    // returns before the request is sent; bitmap is null here if the download
                    // failed.
                    share(scene, data, bitmap, callback);
                    callback.imageDownSuccess("shareContentReady");
                }
            });
        } else {
            share(scene, data, null, callback);
        }
    }

    public void share(final int scene, final Map<String, String> data, Bitmap bitmap, Callback callback) {
        WXWebpageObject mediaObject = jsonToWebpageMedia(data);
        if (null == mediaObject) {
            // Without a "link" entry no request is sent, and fail receives code -102 with a
            // description.
            Map<String, String> params = new HashMap<String, String>();
            params.put("desc", "参数错误，微信网页分享缺少链接");
            params.put("code", "-102");
            callback.fail(params);
            return;
        }
        share(scene, data, bitmap, mediaObject, callback);
    }

    public void share(final int scene, final Map<String, String> data, Bitmap bitmap, WXMediaMessage.IMediaObject mediaObject, Callback callback) {

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = mediaObject;
        if (null != bitmap) {
            wxMediaMessage.setThumbImage(bitmap);
        }

        if (data.containsKey("title")) {
            wxMediaMessage.title = data.get("title");
        }

        if (data.containsKey("desc")) {
            wxMediaMessage.description = data.get("desc");
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wxMediaMessage;
        req.scene = scene;
        req.transaction = UUID.randomUUID().toString();
        // sendReq only reports whether the request was handed to WeChat. A true result invokes no
        // callback here; the final outcome arrives later through onResp.
        boolean res = api.sendReq(req);

        Map<String, String> params = new HashMap<String, String>();
        if (!res) {
            params.put("errMsg", "Can't send request for WeChat");
            callback.fail(params);
        }

    }

    public void getImage(final String url, final ImageCallback callback) {
        new Thread() {
            public void run() {
                Bitmap bitmap = StreamUtils.getBitmapFromNet(url);
                if (bitmap != null) {
                    // Scales the downloaded image to a 100x100 thumbnail before it is attached to
                    // the message.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
                } else {
                    bitmap = null;
                }
                callback.invoke(bitmap);
            }
        }.start();
    }

    public Uri getResourceDrawableUri(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        name = name.toLowerCase().replace("-", "_");
        int resId = context.getResources().getIdentifier(
                name,
                "drawable",
                context.getPackageName());

        // getIdentifier returns 0 when no drawable of that name exists in the app package.
        if (resId == 0) {

            return null;
        } else {

            return new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(resId))
                    .build();
        }
    }

    public WXWebpageObject jsonToWebpageMedia(final Map data) {
        if (!data.containsKey("link")) {
            return null;
        }

        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = (String) data.get("link");
        return object;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only success and user cancel are forwarded, as -401 and -301 respectively; any
                // other error code forwards nothing.
                ShareFactory.getInstance().getWeChatErrCode(-401);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ShareFactory.getInstance().getWeChatErrCode(-301);
                break;
            default:
                break;
        }
        // Every response, whatever its code, unregisters the API and calls
        // WeChatShareFactory.destoryInstance(); this object never registers the api again
        // afterwards.
        api.unregisterApp();
        WeChatShareFactory.destoryInstance();

    }

    /**
     * register to wechat
     *
     * @param APP_ID
     * @param context
     */
    private IWXAPI registIWXAP(String APP_ID, Context context) throws Exception {
        // Double-checked under the class lock so registration runs once. A null context throws,
        // which the constructor catches, leaving api null.
        if (api == null) {
            synchronized (WeChatShare.class) {
                if (api == null) {
                    if (context == null) {
                        throw new Exception(
                                "makeIWXAP() param context is null !");
                    }
                    api = WXAPIFactory.createWXAPI(context, APP_ID, true);
                    api.registerApp(APP_ID);
                }
            }
        }
        return api;
    }

    // check if installed wechat
    public boolean hasInstallWeixin() {
        boolean hasInstalled;
        try {
            // Any exception raised while querying is reported as not installed.
            hasInstalled = api.isWXAppInstalled();
        } catch (Exception e) {
            hasInstalled = false;
        }

        return hasInstalled;
    }

    // timeline or not
    public boolean isSupportTimeLine() {
        boolean isSupportTimeline;
        try {
            int wxSdkVersion = api.getWXAppSupportAPI();
            // Timeline sharing is reported only when the installed WeChat's supported API level is
            // at least TIMELINE_SUPPORTED_VERSION; a failed query counts as unsupported.
            if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                isSupportTimeline = true;
            } else {
                isSupportTimeline = false;
            }
        } catch (Exception e) {
            isSupportTimeline = false;
            e.printStackTrace();
        }

        return isSupportTimeline;
    }
}
