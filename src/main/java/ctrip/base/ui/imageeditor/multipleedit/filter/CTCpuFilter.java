/*
 * Applies a named style filter to bitmaps through a native filter instance created in the
 * constructor. Callers either filter on their own thread or pass a bitmap or file path to
 * asynProduceFilter, which decodes the path if needed, filters on a background thread and hands
 * both bitmaps to a callback. getFilterBitmap and destroy are synchronized on the instance, so
 * destroy cannot release the native object while a process call is running. Failures are logged to
 * the dev trace rather than thrown, and filtering then yields null.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sensetime.stmobile.STMobileFilterNative;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorLogApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class CTCpuFilter {
    private static final String TAG = "ctcpufilter";
    private static final int IN_FORMAT = 4;
    private static final int OUT_FORMAT = 6;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null after destroy or when the native constructor threw; getFilterBitmap then hits a
     * NullPointerException that its catch turns into a null result.
     */
    private STMobileFilterNative stMobileFilterNative;

    public CTCpuFilter() {
        // Catching Throwable also covers Errors from the native layer, so construction never fails
        // here; later filtering returns null instead.
        try {
            stMobileFilterNative = new STMobileFilterNative();
            stMobileFilterNative.createInstance();
        } catch (Throwable e) {
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("new_stMobileFilterNative_error", e.toString());
            ImageEditorLogApiProvider.logDevTrace("o_bbz_filter_error", logMap);
        }
    }

    public interface FilterProduceCallback {
        void callback(Bitmap originalBitmap, Bitmap filterBitmap);
    }

    /**
     * 同步生成滤镜
     */
    public Bitmap syncProduceFilter(Bitmap source, String style, float strength) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, style, strength}, this, changeQuickRedirect, false, 33404, new Class[]{Bitmap.class, String.class, Float.TYPE});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        return getFilterBitmap(source, style, strength);
    }

    public void asynProduceFilter(final float[] realClipRatio, final Object original, final String imagefilterStyle, final float strength,
                                  final FilterProduceCallback callback) {
        if (PatchProxy.proxy(new Object[]{realClipRatio, original, imagefilterStyle, strength, callback}, this, changeQuickRedirect, false, 33402, new Class[]{float[].class, Object.class, String.class, Float.TYPE, FilterProduceCallback.class}).isSupported) {
            return;
        }
        // The callback runs on this background thread, not the UI thread, so receivers must post
        // any view updates themselves.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33406, new Class[0]).isSupported) {
                    return;
                }
                Bitmap original_bitmap = null;
                // Any other type, or null, leaves original_bitmap null; getFilterBitmap then
                // returns null and the callback receives (null, null).
                if (original instanceof Bitmap) {
                    original_bitmap = (Bitmap) original;
                } else if (original instanceof String) {
                    original_bitmap = getBitmapByConfig(realClipRatio, (String) original);
                }
                Bitmap afterFilterBitmap = getFilterBitmap(original_bitmap, imagefilterStyle, strength);
                if (callback != null) {
                    callback.callback(original_bitmap, afterFilterBitmap);
                }
            }
        });
    }

    public Bitmap getBitmapByConfig(float[] realClipRatio, String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{realClipRatio, path}, this, changeQuickRedirect, false, 33403, new Class[]{float[].class, String.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // A null ratio is replaced by {0, 0} before the path is decoded by
        // MultipleImagesCompressUtil.getBitmap.
        if (null == realClipRatio) {
            realClipRatio = new float[]{0f, 0f};
        }
        return MultipleImagesCompressUtil.getBitmap(path, realClipRatio[0], realClipRatio[1]);
    }

    public synchronized Bitmap getFilterBitmap(Bitmap source, String style, float strength) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, style, strength}, this, changeQuickRedirect, false, 33401, new Class[]{Bitmap.class, String.class, Float.TYPE});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // Negative strengths are clamped to 0; no upper bound is applied here.
        if (strength < 0) {
            strength = 0;
        }
        int height = 0;
        int width = 0;
        Bitmap bitmap = null;
        try {
            width = source.getWidth();
            height = source.getHeight();
            LogUtil.d("filter_Bitmap_ start width = " + width + " height = " + height);
            // Source pixels are extracted as BGRA bytes for the native process call; width and
            // height are read first so they can go into the error log.
            byte[] inImage = CTFilterUtil.getBGRAFromBitmap(source);
            byte[] RtnImage = new byte[inImage.length * 4];
            //开始绘制
            stMobileFilterNative.setStyle(style);
            stMobileFilterNative.setParam(0, strength);
            int results = stMobileFilterNative.process(inImage, IN_FORMAT, width, height, RtnImage, OUT_FORMAT);
            // A return code of 0 counts as success; any other code is only logged, and the method
            // returns null.
            if (results == 0) {
                bitmap = CTFilterUtil.getBitmapFromRGBA(RtnImage, width, height);
            } else {
                LogUtil.d("filter_Bitmap_error ret = " + results + " width = " + width + " height = " + height);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("e_Message", width + ":" + height + "，" + ex.getMessage());
            logMap.put("e_Class", ex.getClass());
            logMap.put("e_StackTrace", ThreadUtils.getStackTraceString(ex.getStackTrace()));
            ImageEditorLogApiProvider.logDevTrace("o_bbz_filter_error", logMap);
        }
        return bitmap;
    }

    /**
     * 销毁
     */
    public synchronized void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33405, new Class[0]).isSupported) {
            return;
        }
        // A failing destroyInstance is ignored and the field is still cleared, so calling destroy
        // again does nothing.
        if (null != stMobileFilterNative) {
            try {
                stMobileFilterNative.destroyInstance();
            } catch (Throwable e) {
                // do nothing
            }
            stMobileFilterNative = null;
        }
    }
}
