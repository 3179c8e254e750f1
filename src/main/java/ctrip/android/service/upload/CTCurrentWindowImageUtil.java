/*
 * Captures the current activity's window as a bitmap and prepares it for upload. When the activity
 * hosts the top FlutterBoost container and Flutter capture is switched on, the bitmap comes from
 * the Flutter renderer; otherwise it comes from the decor view's drawing cache. Every capture
 * attempt reports its timing and outcome through a dev trace. For upload, a bitmap is encoded to
 * JPEG at quality 100, and if that exceeds MAX_IMAGE_SIZE it is downscaled by the clamped screen
 * density and re-encoded at lower quality. Small stream helpers write bytes to a path, replacing
 * any existing file, and read a file back; failures become null results rather than exceptions.
 */
package ctrip.android.service.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.idlefish.flutterboost.FlutterBoost;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import io.flutter.embedding.android.FlutterView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前window的图片相关
 */
public class CTCurrentWindowImageUtil {
    /**
     * Upper bound of 102400 bytes for the compressed JPEG. A larger result triggers downscaling
     * and quality reduction in compressedBitmapAndToBytes.
     */
    private static final int MAX_IMAGE_SIZE = 100 * 1024;

    /*当前window的bitmap*/
    public static Bitmap getCurrentWindowBitmap(Activity windowActivity,String logMsg/*打日志用的，没有可传空*/){
        // Returns a bitmap built from the window contents, or null. Every outcome, including a
        // null bitmap, is logged once at the end with the elapsed seconds, the capture source and
        // the accumulated error text.
        long beginTime = System.currentTimeMillis();
        Bitmap bitmap = null;
        String shotFrom = "";
        String errorMsg = "";
        String windowsName = "";
        try {
            if(windowActivity != null){
                windowsName = windowActivity.getClass().toString();
            }
            // A null or destroyed activity skips capture entirely and leaves shotFrom empty in the
            // log.
            if(/*自己检查*/windowActivity == null || /*系统检查*/ windowActivity.isDestroyed()){
                errorMsg +=" activity is not alive; ";
            }else if(isFlutterPage(windowActivity) && CTCurrentWindowImageMCDConfig.isOpenFlutterShot()){
                shotFrom = "Flutter";
                FlutterView flutterView = FlutterBoost.instance().getTopContainer().getFlutterView();
                bitmap = flutterView.getAttachedFlutterEngine().getRenderer().getBitmap();
            }else{
                shotFrom = "Normal";
                final View decorView = windowActivity.getWindow().getDecorView();
                // Destroying a stale cache before enabling it makes getDrawingCache render the
                // current frame. This is done here only when already on the main thread.
                if(ThreadUtils.isMainThread()){
                    decorView.destroyDrawingCache();
                }
                decorView.setDrawingCacheEnabled(true);
                decorView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                Bitmap drawingCache = decorView.getDrawingCache();

                if(drawingCache != null && !drawingCache.isRecycled()){
                    // A bitmap built from the cache is returned rather than the cache itself,
                    // because the cache is disabled and destroyed right after.
                    bitmap = Bitmap.createBitmap(drawingCache);
                }else{
                    errorMsg +=" drawingCache is null; ";
                }
                decorView.setDrawingCacheEnabled(false);
                // Off the main thread, destroying the cache is posted to the UI thread. A
                // destroyed check guards it because the activity may close before the runnable
                // runs.
                if(ThreadUtils.isMainThread()){
                    decorView.destroyDrawingCache();
                }else{
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(!windowActivity.isDestroyed()){
                                    decorView.destroyDrawingCache();
                                }
                            } catch (Throwable ignored) { }
                        }
                    });
                }
            }
        } catch (Throwable tb) {
            tb.printStackTrace();
            // Assigns rather than appends, so the log shows only the exception text.
            errorMsg =" throwable=" + tb.toString() + "; ";
        }

        // Elapsed milliseconds become seconds as a float; for example, 250 ms is logged as 0.25.
        logWindowBitmap(((float) (System.currentTimeMillis() - beginTime)) / 1000,
                bitmap == null,errorMsg,logMsg,shotFrom,windowsName);
        return bitmap;
    }

    /**
     * True only when this activity is the same object as the context activity of the top
     * FlutterBoost container. Any exception from the lookup is swallowed and reported as false.
     */
    public static boolean isFlutterPage(Activity currentActivity){
        try {
            Activity topContextActivity = FlutterBoost.instance().getTopContainer().getContextActivity();
            if(topContextActivity != null && topContextActivity == currentActivity){
                return true;
            }
        } catch (Throwable throwable) {
        }
        return false;
    }
    private static void logWindowBitmap(float speedTime,boolean bitmapIsNull,String errorMsg, String logMsg, String shotFrom, String windowsName){
        Map<String,Object> b = new HashMap<>();
        b.put("speedTime", speedTime);
        b.put("bitmapIsNull",bitmapIsNull);
        // Records the calling thread, which is the thread that did the capture because this method
        // runs synchronously at the end of getCurrentWindowBitmap.
        b.put("isMainThread",ThreadUtils.isMainThread());
        b.put("errorMsg",errorMsg);
        b.put("logExt",logMsg);
        b.put("shotFrom",shotFrom);
        b.put("activityName",windowsName);

        UBTLogUtil.logDevTrace("o_bbz_current_window_image", b);
        LogUtil.d("logWindowBitmap:" + b.toString());
    }
    static void logCompressedMsg(long originSize/*源文件大小*/,
                                 long cutSize/*裁切文件大小*/,
                                 long size,
                                 int scale /*记录所乘scale尺寸*/,String msg){
        Map<String,Object> b = new HashMap<>();
        // Byte counts are logged in kilobytes and quality as a fraction; for example, 153600 bytes
        // becomes 150.0 and a scale of 70 becomes 0.7.
        b.put("originSize", originSize / 1024f);
        b.put("cutSize",cutSize / 1024f);
        b.put("size", size / 1024f);
        b.put("scale",scale / 100f);
        b.put("msg",msg);

        UBTLogUtil.logDevTrace("o_bbz_file_upload_image_compress", b);
    }

    /**
     * bitmap转byte[]
     */
    static byte[] bitmapToByte(Bitmap bitmap){
        // Encodes at full JPEG quality with no size limit. A null bitmap or an encoding exception
        // yields null.
        if(bitmap == null){ return null; }
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] compressedBitmapAndToBytes(Bitmap bitmap){
        if(bitmap == null){
            logCompressedMsg(0,0,0,0,"bitmap is null");
            return null;
        }
        // scale is the JPEG quality passed to compress, starting at 100. cutSize and size stay at
        // -1 in the log when their stage is not reached.
        int scale = 100;
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        long originSize = 0;
        long cutSize = -1;
        long size = -1;
        String msg = null;
        try {
            final int dpi = 3,minDpi = 2;
            // Pixels per dp is clamped to the range 2 to 3 and used as the downscale divisor. For
            // example, a density of 1.5 becomes 2; a density of 2.75 is kept, turning a 1080 by
            // 2340 bitmap into 392 by 850.
            float max = DeviceUtil.getPixelFromDip(1f);
            if(max > dpi){ max = dpi; }
            if(max < minDpi){ max = minDpi; }
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,scale,baos);
            data = baos.toByteArray();
            originSize = data.length;
            // Only images above the limit at quality 100 are reduced; smaller ones are returned
            // with their first encoding.
            if(originSize > MAX_IMAGE_SIZE){
                //按屏幕密度(2~3倍)缩小尺寸后重新压缩，获取size
                baos.reset();
                final Bitmap cutBitmap = Bitmap.createScaledBitmap(bitmap,(int) (bitmap.getWidth() / max),(int) (bitmap.getHeight() / max), false);
                cutBitmap.compress(Bitmap.CompressFormat.JPEG,scale,baos);
                cutSize = baos.toByteArray().length;

                //每次降低10的质量，直到不超过上限
                while (baos.toByteArray().length > MAX_IMAGE_SIZE && scale >= 0){
                    baos.reset();
                    cutBitmap.compress(Bitmap.CompressFormat.JPEG,scale,baos);
                    scale -= 10;
                }
                data = baos.toByteArray();
            }
            if(data != null){
                size = data.length;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            msg = exception.toString();
        }finally {
            try {
                baos.flush();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every non-null bitmap, including after an exception, in which case msg carries
        // the exception text.
        logCompressedMsg(originSize,cutSize,size,scale,msg);
        return data;
    }

    /**
     * byte[]保存到文件
     */
    static String saveBytesToDisk(byte[] byteArray, String savePath){
        // Returns the absolute path on success. Null input or any failure returns null, and on
        // failure the partly written file is deleted.
        if(byteArray == null || savePath == null){ return null; }
        File file = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            file = new File(savePath);
            File dir = file.getParentFile();
            if(!dir.exists()){ dir.mkdirs(); }
            // Any existing file is deleted first, so the new bytes fully replace it.
            if(file.exists()){ file.delete(); }
            file.createNewFile();

            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            bufferedOutputStream.write(byteArray);
            bufferedOutputStream.flush();
            return file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
            try{
                file.delete();
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }finally {
            if(fileOutputStream != null){
                try{
                    fileOutputStream.close();
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
            if(bufferedOutputStream != null){
                try{
                    bufferedOutputStream.close();
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        }
        return null;
    }
    static byte[] fileToByte(String path){
        if(TextUtils.isEmpty(path)){ return null; }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            // Sizes the buffer from available() and fills it with a single read. An empty path, a
            // missing file or a read error returns null.
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            return bytes;
        } catch (Exception e) {
            return null;
        }finally {
            if(fileInputStream != null){
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
