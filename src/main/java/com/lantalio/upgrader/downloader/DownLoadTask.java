/*
 * Downloads one URL into a file under the app's files/caches directory on a background thread,
 * resuming from the bytes already on disk, and reports to a DownLoadCallback. doInBackground
 * starts download() and queues a 121 message. The main-thread handler then re-queues that message
 * every 100 ms and reports progress until the file length equals totalSize; at that point it
 * reports completion and drops the task from DownLoader. Failures inside download() are posted as
 * MESSAGE_NET_ERROR, so the callback hears of them on the main thread. totalSize is persisted per
 * file name through ResumeController, so a later task can resume and check completion.
 */
package com.lantalio.upgrader.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantalio.libtask.AsyncTask;
import com.lantalio.qapm.network.instrumentation.HttpInstrumentation;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.QSSLSocketFactory;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadTask extends AsyncTask<Void, Integer, Void> {
    public static final int MESSAGE_TOTAL_SIZE = 122;
    public static final int MESSAGE_NET_ERROR = 123;//网络错误

    public enum TaskStatus {
        NONE,
        RUNNING,
        COMPLETED,
        ERROR,
        CANCELED
    }

    /**
     * Size in bytes of the buffer download() reads into, so each loop pass writes at most 10240
     * bytes.
     */
    public static final int cache = 1024 * 10;

    private Context context;

    private File savedFile;

    private String url;

    public String getmUrl() {
        return url;
    }

    public File getmSavedFile() {
        return savedFile;
    }

    public String nversion;

    public String getNversion() {
        return nversion;
    }

    public void setNversion(String nversion) {
        this.nversion = nversion;
    }

    private String fileName;

    private long totalSize;

    /**
     * Written on the background thread in doInBackground and on the main thread by the handler,
     * and read from DownLoader, so it is volatile to keep readers current.
     */
    private volatile TaskStatus status = TaskStatus.NONE;

    public TaskStatus getmStatus() {
        return status;
    }

    public void setmStatus(TaskStatus status) {
        this.status = status;
    }

    public DownLoadTask(Context context, int type, String url, String fileName, DownLoadCallback callback) {
        this.url = url;
        this.fileName = fileName;
        this.context = context;
        // A size of 0 is treated everywhere in this class as unknown: progress is not reported and
        // isComplete stays false until a size is learned.
        this.totalSize = ResumeController.getTotalSize(context, this.fileName);
        String path = null;
        File file = new File(Storage.getAppDir(this.context), "files/caches");
        try {
            path = file.getCanonicalPath();
        } catch (Exception e) {
            QLog.e(e);
        }

        // If getCanonicalPath fails, path stays null and this File is resolved from fileName
        // alone, as the single-argument constructor would.
        this.savedFile = new File(path, this.fileName);
        this.callback = callback;
        this.mType = type;

        // polls the saved file every 100 ms to report progress and completion on the main thread
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // An error ends polling by removing any queued 121 message, so no progress or
                // completion is reported after onDownloadError.
                if (msg.what == MESSAGE_NET_ERROR) {
                    callback.onDownloadError();
                    status = TaskStatus.ERROR;
                    handler.removeMessages(121);
                }
                if (msg.what == 121) {
                    // Completion is detected here by comparing file length with totalSize, not
                    // inside download(), so the callback's complete event always comes from the
                    // main thread.
                    if (isComplete()) {
                        cancel(true);
                        DownLoader.getInstance().remove(url);
                        DownLoadTask.this.callback.onDownloadProgressUpdate(savedFile.length(), 100);
                        DownLoadTask.this.callback.onDownloadComplete(fileName, DownLoadTask.this);
                        handler.removeMessages(121);
                        status = TaskStatus.COMPLETED;
                    } else {
                        if (totalSize != 0) {
                            // Percent is integer-truncated, for example 512000 of 2048000 bytes
                            // gives 25. The totalSize check above avoids dividing by zero.
                            DownLoadTask.this.callback.onDownloadProgressUpdate(savedFile.length(), (int) (savedFile.length() * 100 / totalSize));
                        }
                        Message message = Message.obtain();
                        message.what = 121;
                        // Re-queues itself, so polling continues until completion or an error
                        // message removes it.
                        handler.sendMessageDelayed(message, 100);
                    }
                }
            }
        };
    }

    private Handler handler;
    private DownLoadCallback callback;

    /**
     * Set by DownLoader.start so execute() runs at most once per task object.
     */
    private boolean executed;

    public boolean isExecuted() {
        return executed;
    }

    public void setIsExecuted(boolean executed) {
        this.executed = executed;
    }

    public void setmDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    public long getFileTotalSize() {
        return totalSize;
    }

    /**
     * One of the TYPE_ constants below; DownLoader.runNext starts only tasks whose type matches
     * its argument.
     */
    public int mType = 0;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PLATFORM = 1;
    public static final int TYPE_ATOM = 2;
    public static final int TYPE_PLATFORM_PATCH = 3;

    /**
     * DownLoader.cancel also calls this directly right after cancel(true), so the callback and
     * CANCELED status follow from an explicit cancel.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onCancel();
        status = TaskStatus.CANCELED;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A file already at its known size skips the network and reports completion at once from
        // the background thread, with no polling started.
        if (!isComplete()) {
            callback.onStart();
            status = TaskStatus.RUNNING;
            Message message = Message.obtain();
            message.what = 121;
            // Polling is queued before download() blocks on the network, so progress updates run
            // while bytes arrive.
            handler.sendMessageDelayed(message, 100);
            download();
        } else {
            callback.onDownloadComplete(fileName, this);
            callback.onDownloadProgressUpdate(savedFile.length(), 100);
        }
        return null;
    }

    /**
     * Example: totalSize 2048000 and a 2048000-byte file gives true. A file of any other length,
     * or a totalSize of 0, gives false. A file longer than expected therefore never counts as
     * complete.
     */
    public synchronized boolean isComplete() {
        boolean completed = (savedFile != null && totalSize != 0) ? savedFile.length() == totalSize : false;
        return completed;
    }

    public void download() {

        int responseCode;
        int length;
        byte updata[] = new byte[cache];

        try {
            HttpClient client = new DefaultHttpClient();
            QSSLSocketFactory sf = new QSSLSocketFactory(null);
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            client.getConnectionManager().getSchemeRegistry()
                    .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sf, 443));

            HttpGet getRequest = new HttpGet(url);
            getRequest.addHeader("connection", "keep-alive");
            getRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
            // resume from the bytes already saved
            getRequest.addHeader("Range", "bytes=" + savedFile.length() + "-");

            QLog.d("DOWNLOADER", "START DOWNLOAD");

            HttpResponse response = client instanceof HttpClient ? HttpInstrumentation.execute((HttpClient) client,
                    getRequest) : client.execute(getRequest);

            responseCode = response.getStatusLine().getStatusCode();
            // Any status of 400 or above stops before writing anything and is reported through the
            // handler. That also removes the polling message queued in doInBackground.
            if (responseCode >= 400) {
                QLog.e("DOWNLOADER", "DOWNLOAD HTTP ERROR " + responseCode);
                Message message = Message.obtain();
                message.what = MESSAGE_NET_ERROR;
                handler.sendMessage(message);
                return;
            } else {
                QLog.d("DOWNLOADER", "HTTP SUCCESS");
            }
            HttpEntity entity = response.getEntity();
            // The size is recorded only when none is known yet, and it is persisted so the
            // constructor of a later task for the same fileName reads it back.
            if (totalSize == 0 && entity.getContentLength() > 0) {
                ResumeController.saveTotalSize(context, fileName, entity.getContentLength());
                totalSize = entity.getContentLength();
            }

            InputStream input = entity.getContent();

            if (fileName == null)
                return;

            RandomAccessFile fileOutputStream = null;
            if (!savedFile.getParentFile().exists()) {
                savedFile.getParentFile().mkdirs();
            }
            try {
                fileOutputStream = new RandomAccessFile(savedFile, "rw");
                // A full 200 body replaces the partial bytes instead of being appended.
                if (responseCode == 200) {
                    fileOutputStream.setLength(0);
                }
                // After the truncation above this seeks to 0. For a 206 response it seeks to the
                // end of the existing bytes, matching the Range start sent earlier.
                fileOutputStream.seek(savedFile.length());
            } catch (Exception e) {
                QLog.e(e);
            }

            while ((length = input.read(updata)) != -1) {
                // Cancellation is checked once per chunk. Stopping polling and shutting down the
                // connection manager ends the transfer, and the short file is then reported by the
                // check below.
                if (isCancelled()) {
                    handler.removeMessages(121);
                    client.getConnectionManager().shutdown();
                    break;
                }
                // If the file could not be opened, bytes are read and dropped. The file then never
                // reaches its size, and the run ends reported as an error.
                if (fileOutputStream != null)
                    fileOutputStream.write(updata, 0, length);
            }

            // Without a content length, a stream that ends without cancel gives the total.
            if (totalSize == 0 && fileOutputStream != null && !isCancelled()) {
                ResumeController.saveTotalSize(context, fileName, savedFile.length());
                totalSize = savedFile.length();
            }
            // A stream that ends short of totalSize, including a cancelled one, is reported as an
            // error through the handler on the main thread.
            if (!isComplete()) {
                Message message = Message.obtain();
                message.what = MESSAGE_NET_ERROR;
                handler.sendMessage(message);
            }
            input.close();
            if (fileOutputStream != null)
                fileOutputStream.close();
        } catch (Exception e) {
            // Any exception from the request, the stream or the file is reported the same way as
            // an HTTP error status.
            Message message = Message.obtain();
            message.what = MESSAGE_NET_ERROR;
            handler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
