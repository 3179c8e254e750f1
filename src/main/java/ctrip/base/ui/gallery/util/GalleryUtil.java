/*
 * Collects static helpers for the image gallery. Page statistics live in shared static counters
 * that onPageCreate resets, the image-load callbacks increment and onPageShow reports. The largest
 * texture size the GPU can render is probed once through a temporary EGL context, then cached in
 * renderMaxSize. The class also converts images and measures thumbnail positions, routes a scanned
 * QR string to the matching navigation or to QRScanDialogFragment, and broadcasts gallery click
 * and close messages through CtripEventCenter.
 */
package ctrip.base.ui.gallery.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.util.H5Util;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.ThumbImgPosition;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import app.bridge.AppBridgeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryUtil {
    public static final String CT_IMAGE_BROWSER_CLOSE_KEY = "ct_image_browser_close";
    public static final String DESCRIPTION_CLICK_MESSAGE_KEY = "ct_image_browser_description_text_click";
    public static final String IMAGE_BROWSER_TITLE_CLICK_KEY = "ct_image_browser_title_text_click";
    public static final String RIGHT_CUSTOM_BUTTON_CLICK = "ct_image_browser_right_custom_button_click";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cache for getOpenglRenderLimitValue; 0 means not yet probed, and because it is public,
     * callers can preset it to skip the probe.
     */
    public static int renderMaxSize;

    /**
     * Shared by all gallery pages; reset by onPageCreate and never by the reporting call.
     */
    private static long sPageCreateTime;
    private static int sImageLoadSuccessCount;
    private static int sImageLoadFailCount;

    /** Starts the load statistics of a large-image page. */
    public static void onPageCreate() {
        sPageCreateTime = System.currentTimeMillis();
        sImageLoadSuccessCount = 0;
        sImageLoadFailCount = 0;
    }

    public static void onImageLoadSuccess() {
        // Not synchronized, so the counts are reliable only when they are updated from a single
        // thread.
        sImageLoadSuccessCount++;
    }

    public static void onImageLoadFail() {
        sImageLoadFailCount++;
    }

    /** Logs how long the page took to show (from startTime) and how its images loaded so far. */
    public static void onPageShow(long startTime) {
        Map<String, Object> params = new HashMap<>();
        // Example: startTime 1000 and now 1800 give showCost 800.
        params.put("showCost", System.currentTimeMillis() - startTime);
        // When onPageCreate ran at 1300 after startTime 1000, createCost is 300; it is 0 when
        // onPageCreate never ran.
        params.put("createCost", sPageCreateTime > 0 ? sPageCreateTime - startTime : 0);
        params.put("loadSuccessCount", sImageLoadSuccessCount);
        params.put("loadFailCount", sImageLoadFailCount);
        UBTLogUtil.logTrace("o_gallery_page_show", params);
    }

    public static Bitmap base64ToBitmap(String imageBase64) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageBase64}, null, changeQuickRedirect, true, 32883, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        } else if (TextUtils.isEmpty(imageBase64)) {
            return null;
        } else {
            try {
                // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which
                // the catch below turns into null.
                byte[] decodedBytes = Base64.decode(imageBase64, 0);
                // decodeByteArray itself returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static Bitmap convertBitmap(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 32876, new Class[]{Bitmap.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // Makes a mutable ARGB_8888 copy, because a Canvas can only draw into a mutable bitmap.
        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        try {
            Canvas canvas = new Canvas(bitmap2);
            // Fills the copy with opaque white (-1 as an ARGB int), then draws the original over
            // it. Transparent pixels therefore end up white.
            canvas.drawColor(-1);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            return bitmap2;
        } catch (Exception e) {
            // If drawing fails, the unmodified input is returned instead of the copy.
            return bitmap;
        }
    }

    private static int getOpenglRenderLimitBelowLollipop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32879, new Class[0]);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        int[] maxSize = new int[1];
        // Reads GL_MAX_TEXTURE_SIZE from whatever GL context is current on the calling thread;
        // this method creates none.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    private static int getOpenglRenderLimitEqualAboveLollipop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32880, new Class[0]);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // Builds a throwaway display, pbuffer surface and context only so that a context is
        // current while the texture limit is queried.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(dpy, new int[2]);
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(dpy, new int[]{12351, 12430, 12329, 0, 12339, 1, 12344}, configs, 1, new int[1]);
        EGLConfig config = configs[0];
        EGLSurface surface = egl.eglCreatePbufferSurface(dpy, config, new int[]{12375, 64, 12374, 64, 12344});
        EGLContext context = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, new int[]{12440, 1, 12344});
        // The query below is only meaningful while this context is current, so the binding must
        // come first.
        egl.eglMakeCurrent(dpy, surface, surface, context);
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // Unbinds before destroying the surface and context, then terminates the display, so no
        // EGL object outlives the probe.
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(dpy, surface);
        egl.eglDestroyContext(dpy, context);
        egl.eglTerminate(dpy);
        return maxSize[0];
    }

    public static int getOpenglRenderLimitValue() {
        int maxSize = 0;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32877, new Class[0]);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        } else if (renderMaxSize > 0) {
            return renderMaxSize;
        } else {
            try {
                int limit;
                // On the listed devices the probe is skipped and a limit of 0 is recorded, which
                // becomes the 4096 fallback below.
                if (isNotSupportDevice()) {
                    limit = 0;
                } else {
                    limit = getOpenglRenderLimitEqualAboveLollipop();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("maxsize", Integer.valueOf(limit));
                // Logs the raw probe result, including 0, before the fallback replaces it.
                UBTLogUtil.logDevTrace("o_gallery_renderlimit", map);
                maxSize = limit;
            } catch (Throwable th) {
            }
            // Fall back to 4096 when the limit could not be read
            if (maxSize == 0) {
                maxSize = 4096;
            }
            // Example: a probe of 8192 is logged, cached and returned; a failed probe caches 4096,
            // so the probe never runs again in this process.
            renderMaxSize = maxSize;
            return maxSize;
        }
    }

    public static ThumbImgPosition getThumbImgPosition(View imgView, ImageItem item) {
        Bitmap bitmap;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imgView, item}, null, changeQuickRedirect, true, 32875, new Class[]{View.class, ImageItem.class});
        if (proxy.isSupported) {
            return (ThumbImgPosition) proxy.result;
        } else if (imgView == null || item == null) {
            // Null inputs yield a default ThumbImgPosition instead of null, so callers can always
            // read its fields.
            return new ThumbImgPosition();
        } else {
            int[] location = new int[2];
            // Uses absolute screen coordinates, not coordinates relative to the parent.
            imgView.getLocationOnScreen(location);
            // Only an already-cached small image is consulted, so nothing is loaded here. With no
            // cache hit or an empty smallUrl, relWidght and relHeight stay 0.
            bitmap = !StringUtil.isNotEmpty(item.smallUrl) ? null : CtripImageLoader.getInstance().getBitmapFromCache(item.smallUrl);
            int relWidght = 0;
            int relHeight = 0;
            if (bitmap != null) {
                relWidght = bitmap.getWidth();
                relHeight = bitmap.getHeight();
            }
            ThumbImgPosition thumbImgPosition = new ThumbImgPosition();
            thumbImgPosition.leftX = location[0];
            thumbImgPosition.leftY = location[1];
            // The view's size and the bitmap's pixel size are reported separately; for example, a
            // 200x200 view holding a cached 400x300 image gives widght 200 and relwidght 400.
            thumbImgPosition.widght = imgView.getWidth();
            thumbImgPosition.height = imgView.getHeight();
            thumbImgPosition.relHeight = relHeight;
            thumbImgPosition.relwidght = relWidght;
            return thumbImgPosition;
        }
    }

    // Honor devices on API 31 skip the EGL probe
    private static boolean isNotSupportDevice() {
        boolean z = true;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32878, new Class[0]);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (!"HONOR".equalsIgnoreCase(Build.BRAND) || Build.VERSION.SDK_INT != 31) {
            z = false;
        }
        return z;
    }

    /**
     * Routes a scanned QR string by the type UriUtis assigns. Normal-scan links of supported types
     * first gain a Base64 client-info payload, and the switch below then dispatches the possibly
     * extended string.
     */
    public static void jumpFromQRcode(Activity activity, String uri) {
        if (PatchProxy.proxy(new Object[]{activity, uri}, null, changeQuickRedirect, true, 32884, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        UriUtis.UriType uriType = UriUtis.obtainUriTypeFromQrcode(uri);
        boolean isNormalScan;
        try {
            // The URI is lower-cased before the path check, so the match ignores case; a parse
            // failure or a missing path ends up as false.
            isNormalScan = Uri.parse(uri.toLowerCase()).getPath().contains("/qr/scan/normal");
        } catch (Exception e2) {
            isNormalScan = false;
        }
        // External http and illegal URIs never receive the payload, even when their path matches.
        if (isNormalScan && uriType != UriUtis.UriType.EXTERNAL_HTTP && uriType != UriUtis.UriType.ILLEGAL) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                jsonObject.put("versionCode", AppBridgeUtil.getGrayVersion());
                jsonObject.put("versionName", H5Util.getAppVersion(activity));
                jsonObject.put("cid", ClientID.getClientID());
                jsonObject.put("auth", AppBridgeUtil.getUserAuth());
                // The JSON holds the build id, gray version, app version, client id and auth,
                // Base64-encoded with flag 0 and appended after a "?"; for example,
                // ".../qr/scan/normal" becomes ".../qr/scan/normal?<base64>".
                uri = uri + "?" + Base64.encodeToString(jsonObject.toString().getBytes(), 0);
            } catch (JSONException e) {
                // On a JSON failure, uri keeps its earlier value and dispatch continues.
                e.printStackTrace();
            }
        }
        switch (uriType) {
            case INNER:
                if (!uri.startsWith("ctrip://")) {
                    String encodeValue = (String) CtripURLUtil.getValueMap(Uri.parse(uri)).get("app_open_url");
                    try {
                        uri = new String(Base64.decode(encodeValue, 0), "UTF-8");
                    } catch (UnsupportedEncodingException e3) {
                    }
                }
                UriUtis.jump4SchemeCtrip(uri);
                return;
            case INNER_HTTP:
                UriUtis.jump4SchemeHTTP(activity, uri);
                return;
            case EXTERNAL_HTTP:
                // Shows the URI-type dialog, which loads the link in a WebView to display its page
                // title before the user chooses to jump.
                showJumpDialog(activity, uri, "dialog_type_uri");
                return;
            case CRN:
                UriUtis.jump4CRN(activity, uri);
                return;
            case ILLEGAL:
                if (uri.startsWith("ctrip-ubt://")) {
                    UBTMobileAgent.getInstance().processURL(uri);
                    return;
                } else {
                    showJumpDialog(activity, uri, "dialog_type_plain");
                    return;
                }
            default:
                // Any other type is ignored without feedback.
                return;
        }
    }

    public static void sendGalleryDetailClickMsg(String clickType, int position, ImageItem imageItem, String pageId) {
        // A null imageItem sends nothing.
        if (PatchProxy.proxy(new Object[]{clickType, new Integer(position), imageItem, pageId}, null, changeQuickRedirect, true, 32881, new Class[]{String.class, Integer.TYPE, ImageItem.class, String.class}).isSupported || imageItem == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // clickType doubles as the event name, for example DESCRIPTION_CLICK_MESSAGE_KEY or
            // IMAGE_BROWSER_TITLE_CLICK_KEY.
            jsonObject.put("currentIndex", position);
            jsonObject.put("imageDescription", imageItem.description);
            jsonObject.put("name", imageItem.name);
            jsonObject.put("url", imageItem.largeUrl);
            // pageId is added only when non-empty, so receivers must treat it as optional.
            if (!TextUtils.isEmpty(pageId)) {
                jsonObject.put("pageId", pageId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if a put failed, in which case the payload holds only the fields added before
        // the failure.
        CtripEventCenter.getInstance().sendMessage(clickType, jsonObject);
    }

    public static void sendGalleryDetailCloseEventMsg(String closeEventKey, String pageId) {
        if (PatchProxy.proxy(new Object[]{closeEventKey, pageId}, null, changeQuickRedirect, true, 32882, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // With an empty pageId, an empty JSON object is still broadcast under closeEventKey, for
        // example CT_IMAGE_BROWSER_CLOSE_KEY.
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(pageId)) {
                jsonObject.put("pageId", pageId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtripEventCenter.getInstance().sendMessage(closeEventKey, jsonObject);
    }

    private static void showJumpDialog(Activity activity, String qrcode, String type) {
        if (PatchProxy.proxy(new Object[]{activity, qrcode, type}, null, changeQuickRedirect, true, 32885, new Class[]{Activity.class, String.class, String.class}).isSupported) {
            return;
        }
        QRScanDialogFragment dialog = new QRScanDialogFragment();
        dialog.setDialogType(type);
        dialog.setQrCode(qrcode);
        // The dialog needs a support FragmentManager; for any other Activity it is built but never
        // shown, and the user gets no feedback.
        if (activity instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }
}
