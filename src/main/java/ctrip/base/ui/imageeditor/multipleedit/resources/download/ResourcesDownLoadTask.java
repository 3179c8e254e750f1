/*
 * Fetches one resource URL into local storage and hands the resulting path, or null, to each
 * registered listener. run first reuses an existing file. Otherwise pictures are loaded through
 * the image loader and saved as a bitmap, while other types are fetched over HTTP as a zip,
 * unpacked, and the extracted file copied into place. Both branches write to a temporary path
 * first and then rename it to the final path. Before reporting, the task unregisters itself from
 * ResourcesDownLoadManager, and it skips the listeners if it was cancelled.
 */
package ctrip.base.ui.imageeditor.multipleedit.resources.download;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceFileType;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourcesUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

public class ResourcesDownLoadTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Every request that asked for this URL while the task was pending, in request order.
     */
    private final List<DownLoadTaskListener> mListeners = new CopyOnWriteArrayList<>();
    private ResourceFileType fileType;

    private String downLoadUrl;
    /**
     * Written by the manager from other threads and read once at the end of run.
     */
    private boolean isCancel = false;

    public interface DownLoadTaskListener {
        void onResult(String downLoadUrl, String filePath);
    }

    /**
     * The first listener is registered here, before the manager submits the task.
     */
    public ResourcesDownLoadTask(ResourceModel downLoadModel,DownLoadTaskListener listener) {
        this.downLoadUrl = downLoadModel.downLoadUrl;
        this.fileType = downLoadModel.fileType;
        addListener(listener);
    }

    /**
     * Adds a request that reuses this pending task, so it also gets the result.
     */
    void addListener(DownLoadTaskListener listener) {
        // Null listeners are ignored.
        if (listener != null) {
            mListeners.add(listener);
        }
    }


    /**
     * 同步下载图片
     */
    private String downLoadImageSync() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33609, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Blocks the pool thread until the image loader returns a bitmap or null.
        Bitmap bitmap = CtripImageLoader.getInstance().loadBitmapSync(downLoadUrl, null);
        if (bitmap == null) {
            LogUtil.d("downLoadImageSync loadBitmapSync file error");
            return null;
        }
        String filePath = null;
        try {
            // The false and true flags choose the final path and the temporary path. The bitmap is
            // written to the temporary path, then renamed to the final one.
            filePath = ResourcesUtil.getFilePath(fileType,downLoadUrl, false);
            String tempFilePath = ResourcesUtil.getFilePath(fileType,downLoadUrl, true);
            ResourcesUtil.saveBitmapToFile(bitmap, tempFilePath);
            // Success needs both an existing temporary file and a successful rename; otherwise the
            // method falls through to return null.
            if (!TextUtils.isEmpty(tempFilePath) && new File(tempFilePath).exists()) {
                if (ResourcesUtil.rename(tempFilePath, filePath)) {
                    return filePath;
                }
            } else {
                LogUtil.d("downLoadImageSync saveFile file error");
            }

        } catch (Exception e) {
            // Any exception while saving also yields null, which run passes on as a failure.
            e.printStackTrace();
            LogUtil.d("downLoadImageSync saveFile file error e=" + e.toString());
        }
        return null;
    }

    /**
     * 同步下载文件
     */
    private String downloadFile() throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33610, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        long startTime = System.currentTimeMillis();
        // Synchronous call on the pool thread. Exceptions propagate to run, which turns them into
        // a null result.
        Response response = CtripHTTPClientV2.getInstance().getOkHttpClient().newCall(new Request.Builder().url(downLoadUrl).build()).execute();

        String tempZipPath = ResourcesUtil.getTempTTFZipFilePath(downLoadUrl);
        boolean writtenToDisk = false;
        String resultFilePath = null;
        // A non-success response leaves writtenToDisk false, so the result stays null, though the
        // temporary directory is still deleted below.
        if (response.isSuccessful()) {
            is = response.body().byteStream();
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            fos = new FileOutputStream(tempZipPath);
            // Copies the body in 4096-byte chunks until read returns -1.
            byte[] buf = new byte[4096];
            while (true) {
                int len = is.read(buf);
                if (len == -1) break;
                fos.write(buf, 0, len);
            }
            writtenToDisk = true;
        }
        if (writtenToDisk && tempZipPath != null && new File(tempZipPath).exists()) {
            File zipFile = new File(tempZipPath);
            // Unpacks into an unZipTemp folder next to the downloaded zip.
            String tempOutPath = zipFile.getParent() + File.separator + "unZipTemp";
            ResourcesUtil.unZipFile(zipFile.getAbsolutePath(), tempOutPath);
            // The file returned by getFileFromDir for the extracted folder is taken as the
            // resource.
            File tempTTFFile = ResourcesUtil.getFileFromDir(tempOutPath);
            if (tempTTFFile != null && tempTTFFile.exists()) {
                String filePath = ResourcesUtil.getFilePath(fileType,downLoadUrl, false);
                String tempFilePath = ResourcesUtil.getFilePath(fileType,downLoadUrl, true);
                boolean success = FileUtil.copyFile(tempTTFFile.getAbsolutePath(), tempFilePath);
                // The result path is set only when both the copy to the temporary path and the
                // rename succeed.
                if (success && ResourcesUtil.rename(tempFilePath, filePath)) {
                    resultFilePath = filePath;
                }

            }
        }
        LogUtil.d("myDownLoadTask", "totalTime=" + (System.currentTimeMillis() - startTime));
        try {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Deletes the directory holding the temporary zip, along with the unZipTemp output
            // inside it.
            File zipFile = new File(tempZipPath);
            File tempOutFile = new File(zipFile.getParent());
            FileUtil.deleteFolderAndFile(tempOutFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultFilePath;
    }


    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33608, new Class[0]).isSupported) {
            return;
        }
        // A file may already exist, for example one saved by an earlier task for this URL, and
        // then no download happens.
        String filePath = ResourcesUtil.getFilePathIfExists(fileType, downLoadUrl);
        if (TextUtils.isEmpty(filePath)) {
            if (ResourceFileType.PIC.equals(fileType)) {
                filePath = downLoadImageSync();
            } else {
                try {
                    filePath = downloadFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure becomes null, which checkResult treats as a failed request.
                    filePath = null;
                }
            }
        }
        // The task is removed before reporting. A request that arrives later starts a new task,
        // while one that joined before this line is still in the listener list when it is
        // iterated.
        ResourcesDownLoadManager.removeTask(downLoadUrl);
        if (!isCancel) {
            // CopyOnWriteArrayList iterates over a snapshot, so listeners added concurrently
            // cannot break the loop.
            for (DownLoadTaskListener listener : mListeners) {
                listener.onResult(downLoadUrl, filePath);
            }
        }
    }

    /**
     * A plain field write with no synchronization. A flag set after the check in run no longer
     * stops the callbacks.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
