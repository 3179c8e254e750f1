/*
 * Downloads one URL into a directory on a worker thread and then reports where the file ended up.
 * If a non-empty file already sits at the final name, which is derived from the MD5 of the URL, no
 * network call is made. Otherwise the response is streamed into a ".download" temp file and
 * renamed to the final name only once complete, so the final name never points at a partial file.
 * In every case the task removes itself from the manager's task table and passes the final path,
 * or null on failure, to the listener set most recently.
 */
package ctrip.base.ui.videoeditorv2.filedownload;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class CTVideoEditorDownLoadTask implements Runnable {

    /**
     * Read once at construction; it is also the key in the manager's task table, so removeTask
     * receives this same string.
     */
    private String downLoadUrl;

    private ICTVideoEditorFileDownLoadParam mParam;

    /**
     * May be replaced by the manager while the task waits in the queue; only the last listener set
     * hears the result.
     */
    private CTVideoEditorFileDownLoadManager.OnFileDownLoadListener mListener;

    public CTVideoEditorDownLoadTask(ICTVideoEditorFileDownLoadParam param) {
        mParam = param;
        downLoadUrl = mParam.fetchDownLoadUrl();
    }

    @Override
    public void run() {
        // Also creates the download directory if it is missing.
        String completeFilePath = CTVideoEditorFileDownLoadUtil.getCompleteFilePath(mParam.fetchDownLoadDirPath(), downLoadUrl);
        if (!CTVideoEditorFileDownLoadUtil.isFileNotEmpty(completeFilePath)) {
            String downLoadFilePath = null;
            try {
                downLoadFilePath = downloadFile();
            } catch (Exception e) {
                e.printStackTrace();
                CTVideoEditorFileDownLoadUtil.delFile(downLoadFilePath);
            }
            // A missing or empty temp file counts as a failure, including the null path returned
            // for an unsuccessful HTTP response.
            if (CTVideoEditorFileDownLoadUtil.isFileNotEmpty(downLoadFilePath)) {
                // If the rename fails, the temp file is deleted and the result becomes null, so
                // the caller never gets a path that does not exist.
                if (completeFilePath == null || !new File(downLoadFilePath).renameTo(new File(completeFilePath))) {
                    CTVideoEditorFileDownLoadUtil.delFile(downLoadFilePath);
                    completeFilePath = null;
                }
            } else {
                completeFilePath = null;
            }
        }
        // Removed before the listener runs, so a request for the same URL made from inside
        // onResult creates a new task, which then finds the complete file and skips the download.
        CTVideoEditorFileDownLoadManager.getInstance().removeTask(downLoadUrl);
        if (mListener != null) {
            // Runs on the download pool thread, not the UI thread.
            mListener.onResult(mParam.fetchInstanceModel(), completeFilePath);
        }
    }

    public void setOnMusicDownLoadListener(CTVideoEditorFileDownLoadManager.OnFileDownLoadListener downLoadListener) {
        mListener = downLoadListener;
    }

    /**
     * Returns the temp file path, null when the response is not successful, or throws when the
     * request or the copy fails.
     */
    private String downloadFile() throws Exception {
        long start = System.currentTimeMillis();
        LogUtil.d("myDownLoadTask", "startTime=" + start);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        Response response = CtripHTTPClientV2.getInstance().getOkHttpClient().newCall(new Request.Builder().url(downLoadUrl).build()).execute();
        String path = null;
        if (response.isSuccessful()) {
            inputStream = response.body().byteStream();

            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            path = CTVideoEditorFileDownLoadUtil.getTempFilePath(mParam.fetchDownLoadDirPath(), downLoadUrl);
            outputStream = new FileOutputStream(path);
            // Copies in 4 KB chunks until read returns -1 at the end of the body.
            byte[] buf = new byte[1024 * 4];
            int len = -1;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        }
        long end = System.currentTimeMillis();
        LogUtil.d("myDownLoadTask", "totalTime=" + (end - start));
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
