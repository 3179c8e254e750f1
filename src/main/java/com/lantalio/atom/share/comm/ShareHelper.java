/*
 * Prepares and launches shares for the share module. Images come from the private download method,
 * run on a shared cached pool; callers either wait up to ten seconds or get listeners posted to
 * the main looper. startActivity and startActivityForWeb put an IShareActivityHelper class into
 * ShareActivity's bundle, and that page creates it, lets it parse the bundle and hands it each
 * tapped channel. InfoShareProcessor sends a ShareInfo to WeChat or to the channel's app, while
 * WebChannelProcessor returns an action name to the calling web page. The share picture travels
 * between the pages as a file path.
 */
package com.lantalio.atom.share.comm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.share.IShareActivityHelper;
import com.lantalio.atom.share.R;
import com.lantalio.atom.share.ShareActivity;
import com.lantalio.atom.share.ShareConstent;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.comm.model.ShareInfo;
import com.lantalio.atom.share.screenshot.MakeBitmapTools;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.core.basectx.application.QApplication;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers of the share pages: fetching share images (blocking or with a callback), the
 * default card image, finding Sina Weibo's share activity, and opening the channel page
 * (ShareActivity) for a ShareInfo or for a web page that picks its channel.
 */
public class ShareHelper {
    /**
     * Used as the connect timeout, the read timeout and the blocking wait in getShareBitmap. The
     * wait covers the whole download, so it can end a slow fetch before either socket timeout is
     * reached.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    /** Long side of a card thumbnail; a full share image keeps up to FULL_SIZE. */
    private static final int THUMB_SIZE = 300;
    private static final int FULL_SIZE = 1280;
    /**
     * Cached pool: each concurrent fetch gets a thread, and idle threads are reused for later
     * fetches.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Listener callbacks are posted here, so they run on the main thread and may touch views
     * directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Bundle and params key of the hybrid id that is passed to the share logs.
     */
    public static final String KEY_HYBRID_ID = "hybridID";
    /** Extra holding the path of the share picture written to a file for the channel page. */
    private static final String KEY_SHARE_BMP_PATH = "shareBitmapPath";
    /** Result extra of the web channel page: the action the page should run. */
    public static final String KEY_WEB_SHARE_TYPE = "type";

    /**
     * Result of the single-image fetch; the shown code calls it only through MAIN, on the main
     * thread.
     */
    public interface DownloadListener {
        void onFinished(Bitmap bitmap);

        void onFailed();
    }

    /**
     * Result of the multi-image fetch; onFinished gets only the images that decoded, in url order,
     * so there may be fewer than requested.
     */
    public interface ImageListener {
        void onFinished(List<Bitmap> bitmaps);

        void onFailed();
    }

    public interface FinishListener {
        void onFinished();
    }

    /**
     * Fetches the image, waiting at most the timeout (the download runs on a worker thread).
     * fullSize keeps the share picture large, otherwise it is scaled to a card thumbnail;
     * allowNull returns null on failure instead of the default card image.
     */
    public static Bitmap getShareBitmap(final String url, final boolean fullSize, boolean allowNull, final String hybridId) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            // The calling thread blocks in future.get while the worker downloads, so calling this
            // on the main thread stalls it for up to ten seconds.
            Future<Bitmap> future = POOL.submit(() -> download(url, fullSize, hybridId));
            try {
                bitmap = future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // cancel(true) interrupts the worker; a download that ignores the interrupt is
                // still bounded by the connection timeouts.
                future.cancel(true);
                ShareLogUtils.fetchImgFailLog("ShareHelper.getShareBitmap", hybridId, url, e.toString());
            }
        }
        // The fallback also covers a download that returned null without throwing. For example, an
        // undecodable image with allowNull false yields the default card, and with allowNull true
        // yields null.
        return bitmap != null || allowNull ? bitmap : getDefaultBitmap();
    }

    /** Fetches the image off the main thread and reports on the main thread. */
    public static void getShareBitmap(Context context, final String url, final boolean fullSize, boolean allowNull,
                                      final DownloadListener listener, final String hybridId) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Even this failure is posted instead of called directly, so onFailed never runs
            // before this method returns.
            MAIN.post(listener::onFailed);
            return;
        }
        POOL.execute(() -> {
            final Bitmap bitmap = download(url, fullSize, hybridId);
            MAIN.post(() -> {
                if (bitmap != null) {
                    listener.onFinished(bitmap);
                } else {
                    listener.onFailed();
                }
            });
        });
    }

    /** Fetches every image; onFinished gets those that loaded, onFailed when none did. */
    public static void getShareBitmaps(final List<String> urls, final boolean fullSize, boolean allowNull,
                                       final ImageListener listener, final String hybridId) {
        if (listener == null) {
            return;
        }
        POOL.execute(() -> {
            final List<Bitmap> bitmaps = new ArrayList<>();
            if (urls != null) {
                for (String url : urls) {
                    // Urls are fetched one after another on a single worker, so the total time
                    // grows with the list. Empty entries and failures are skipped, so result
                    // positions need not match url positions.
                    Bitmap bitmap = TextUtils.isEmpty(url) ? null : download(url, fullSize, hybridId);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
            }
            MAIN.post(() -> {
                // For example, three urls with one failure give two bitmaps to onFinished; a null
                // list, or every url failing, gives onFailed.
                if (bitmaps.isEmpty()) {
                    listener.onFailed();
                } else {
                    listener.onFinished(bitmaps);
                }
            });
        });
    }

    /** The default card image of the share module (drawn into a bitmap when it is not a bitmap file). */
    public static Bitmap getDefaultBitmap() {
        android.content.res.Resources res = QApplication.getContext().getResources();
        // decodeResource returns null for drawables that are not bitmaps, such as vector or XML
        // drawables; those are drawn onto a canvas below instead.
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.atom_share_icon_share_dialog_default);
        if (bitmap != null) {
            return bitmap;
        }
        android.graphics.drawable.Drawable drawable = res.getDrawable(R.drawable.atom_share_icon_share_dialog_default, null);
        // A drawable with no intrinsic size reports -1; max(1, ...) keeps createBitmap from
        // getting a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Sina Weibo's text share activity among the intent's handlers; null when Weibo is absent. */
    public static ResolveInfo getSinaResolveInfo(Context context, Intent shareIntent) {
        // Without a caller intent, a plain-text ACTION_SEND query finds Weibo's share targets.
        Intent intent = shareIntent;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        }
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo found = null;
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null || !"com.sina.weibo".equals(info.activityInfo.packageName)) {
                continue;
            }
            // An activity whose class name contains "Composer" is returned at once; otherwise the
            // first Weibo activity in the resolver's order is returned.
            if (info.activityInfo.name.contains("Composer")) {
                return info;
            }
            if (found == null) {
                found = info;
            }
        }
        return found;
    }

    /** Opens the channel page for one share; the chosen channel gets the text, link and picture. */
    public static void startActivity(Activity activity, ShareInfo shareInfo, String hybridId, Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareActivity.KEY_PROCESS_CLASS, InfoShareProcessor.class);
        // InfoShareProcessor.parse reads this JSON back into a ShareInfo.
        bundle.putString(ShareConstent.BUNDLE_KEY_PARAMS, JSON.toJSONString(shareInfo));
        bundle.putString(KEY_HYBRID_ID, hybridId);
        // A recycled bitmap cannot be written, so it is left out. The picture is saved to a file
        // so that only its path travels in the intent extras.
        if (bitmap != null && !bitmap.isRecycled()) {
            File file = MakeBitmapTools.bitmapToFile(activity, bitmap);
            if (file != null) {
                bundle.putString(KEY_SHARE_BMP_PATH, file.getAbsolutePath());
            }
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens the channel page for a web page (channels from ShareConstent.sortArr4Web); the chosen
     * channel goes back as the result, extra KEY_WEB_SHARE_TYPE.
     */
    public static void startActivityForWeb(Activity activity) {
        Bundle bundle = new Bundle();
        // ShareActivity receives a class, not an instance; the processors are static nested
        // classes so they can be created from the class alone with no enclosing object.
        bundle.putSerializable(ShareActivity.KEY_PROCESS_CLASS, WebChannelProcessor.class);
        bundle.putBoolean(ShareConstent.BUNDLE_KEY_SHAREWEB, true);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtras(bundle);
        // The calling activity reads the chosen action from KEY_WEB_SHARE_TYPE in its
        // onActivityResult for request code 0.
        activity.startActivityForResult(intent, 0);
    }

    /** Shares a ShareInfo to the tapped channel. */
    public static class InfoShareProcessor implements IShareActivityHelper {

        @Override
        public HashMap<String, Object> parse(Bundle bundle) {
            HashMap<String, Object> params = new HashMap<>();
            // With no bundle the map is empty, so onItemClick finds no ShareInfo, logs a failure
            // and closes the page.
            if (bundle == null) {
                return params;
            }
            // The keys "shareInfo", "bitmap" and KEY_HYBRID_ID are the ones onItemClick reads
            // back.
            params.put("shareInfo", JSON.parseObject(bundle.getString(ShareConstent.BUNDLE_KEY_PARAMS), ShareInfo.class));
            String bitmapPath = bundle.getString(KEY_SHARE_BMP_PATH);
            // Without a saved picture the bitmap is null; WeChat then gets a null picture and
            // other apps get a text-only share.
            params.put("bitmap", bitmapPath == null ? null : BitmapFactory.decodeFile(bitmapPath));
            params.put(KEY_HYBRID_ID, bundle.getString(KEY_HYBRID_ID));
            return params;
        }

        @Override
        public void onItemClick(ShareActivity.ShareChannel channel, int position, HashMap<String, Object> params,
                                Intent shareIntent, Activity activity) {
            ShareInfo info = params == null ? null : (ShareInfo) params.get("shareInfo");
            String hybridId = params == null ? null : (String) params.get(KEY_HYBRID_ID);
            Bitmap bitmap = params == null ? null : (Bitmap) params.get("bitmap");
            if (info == null) {
                ShareLogUtils.shareCallbackLog(hybridId, "shareInfo is null", ShareConstent.SHARE_CALLBACK_STATUS_FAIL, "");
                activity.finish();
                return;
            }
            // The name is computed before branching, so the success log names the channel
            // whichever branch runs.
            String channelName = ShareActivity.ShareChannel.exchangeShareCodeToShareChannel(channel.shareChannel);
            // Both WeChat channels go through the WeChat helper, with the timeline flag telling
            // them apart; other channels need the package and class of an installed app.
            if (channel.shareChannel == ShareActivity.SHARE_CHANNEL_WECHAT_FRIENDS
                    || channel.shareChannel == ShareActivity.SHARE_CHANNEL_WECHAT_TIMELINE) {
                WeChatUtil.sendWebPageOrMiniProgram(activity, info.shareUrl, info.miniProgramUserName, info.miniProgramPath,
                        info.title, info.content, info.miniProgramType, bitmap,
                        channel.shareChannel == ShareActivity.SHARE_CHANNEL_WECHAT_TIMELINE, hybridId);
            } else if (channel.packageName != null && channel.clsName != null) {
                Intent intent = shareIntent == null ? new Intent(Intent.ACTION_SEND) : new Intent(shareIntent);
                // For example, title "A", content "B" and url "u" give "A B u". With only a url
                // the text is " u", which trim turns into "u".
                String text = (info.title == null ? "" : info.title + " ") + (info.content == null ? "" : info.content)
                        + (info.shareUrl == null ? "" : " " + info.shareUrl);
                intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
                intent.putExtra(Intent.EXTRA_TEXT, text.trim());
                // The picture is written to a new file and exposed through a content uri with read
                // permission granted, so the receiving app can open it.
                File file = bitmap == null ? null : MakeBitmapTools.bitmapToFile(activity, bitmap);
                if (file != null) {
                    Uri uri = MakeBitmapTools.getShareUri(activity, file);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setType("text/plain");
                }
                // An explicit component skips the system chooser and opens exactly the activity
                // behind the tapped channel.
                intent.setComponent(new ComponentName(channel.packageName, channel.clsName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            ShareLogUtils.shareCallbackLog(hybridId, "", ShareConstent.SHARE_CALLBACK_STATUS_SUC, channelName);
            // The page closes after handling the tap, so each channel page shares at most once.
            activity.finish();
        }
    }

    /** Hands the tapped channel back to the web page as its share action. */
    public static class WebChannelProcessor implements IShareActivityHelper {

        @Override
        public HashMap<String, Object> parse(Bundle bundle) {
            // The web flow puts no share data into the bundle, so there is nothing to parse.
            return new HashMap<>();
        }

        @Override
        public void onItemClick(ShareActivity.ShareChannel channel, int position, HashMap<String, Object> params,
                                Intent shareIntent, Activity activity) {
            String type;
            // Channel codes map to the web page's share action names; for example, the Sina Weibo
            // channel yields "shareWeiboApp". Any other channel yields an empty type, still
            // returned with RESULT_OK.
            switch (channel.shareChannel) {
                case ShareActivity.SHARE_CHANNEL_WECHAT_FRIENDS:
                    type = "sendAppMessage";
                    break;
                case ShareActivity.SHARE_CHANNEL_WECHAT_TIMELINE:
                    type = "shareTimeline";
                    break;
                case ShareActivity.SHARE_CHANNEL_WEIBO_SINA:
                    type = "shareWeiboApp";
                    break;
                case ShareActivity.SHARE_CHANNEL_WEIBO_TENCENT:
                    type = "shareTencentWeibo";
                    break;
                case ShareActivity.SHARE_CHANNEL_MMS:
                    type = "shareSMS";
                    break;
                case ShareActivity.SHARE_CHANNEL_MAIL:
                    type = "shareEmail";
                    break;
                default:
                    type = "";
                    break;
            }
            Intent result = new Intent();
            result.putExtra(KEY_WEB_SHARE_TYPE, type);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    private static Bitmap download(String url, boolean fullSize, String hybridId) {
        HttpURLConnection connection = null;
        try {
            // A url that does not open an HttpURLConnection fails this cast, and the catch below
            // returns null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            byte[] data;
            // The whole body is read into memory first because the bytes are decoded twice: once
            // for the size, once for the pixels.
            try (InputStream in = connection.getInputStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the size is filled in. For data that is not an image
            // the size stays -1, the loop below does not run and the second decode returns null,
            // which is then logged.
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int limit = fullSize ? FULL_SIZE : THUMB_SIZE;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // inSampleSize doubles while the halved long side stays at or above the limit. For a
            // 2000 px thumbnail the sizes go 1000, then 500, and stop at 4, since 250 is below
            // 300; the result is 500 px. A full-size 2000 px image stays at 1, since 1000 is below
            // 1280.
            while (longSide / (options.inSampleSize * 2) >= limit) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                ShareLogUtils.fetchImgFailLog("ShareHelper.download", hybridId, url, "decode failed");
            }
            return bitmap;
        } catch (Exception e) {
            ShareLogUtils.fetchImgFailLog("ShareHelper.download", hybridId, url, e.toString());
            return null;
        } finally {
            // Disconnecting in finally releases the connection on success, on decode failure and
            // on exceptions alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
