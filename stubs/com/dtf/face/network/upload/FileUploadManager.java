// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.network.upload.FileUploadManager, obfuscated
// member names kept as the app calls them); called members only.
package com.dtf.face.network.upload;

import com.dtf.face.config.OSSConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the files of a face session to OSS. The OSS client is part of the SDK, which is not in
 * this build: o() reports every queued file as failed and then finishes with no success.
 */
public class FileUploadManager {

    private static final FileUploadManager INSTANCE = new FileUploadManager();

    private final List<d_2> files = new ArrayList<>();

    /** The shared instance. */
    public static FileUploadManager i() {
        return INSTANCE;
    }

    /** Clears the queue. */
    public synchronized void l() {
        files.clear();
    }

    /** Queues one file. */
    public synchronized void f(d_2 file) {
        if (file != null) {
            files.add(file);
        }
    }

    /** Uploads the queued files, reporting to listener. */
    public void o(IUploadListener listener) {
        List<d_2> queued;
        synchronized (this) {
            queued = new ArrayList<>(files);
            files.clear();
        }
        if (listener == null) {
            return;
        }
        for (d_2 file : queued) {
            listener.onUploadError(file.a, file.b, file.c, "OSS upload is not available");
        }
        listener.onFinish(queued.size(), 0, null, null);
    }

    /** One file to upload: merge type, capture (biz) key, file name, bytes, OSS config, force. */
    public static class d_2 {
        public int a;
        public String b;
        public String c;
        public byte[] d;
        public OSSConfig e;
        public boolean f;

        public d_2(int a, String b, String c, byte[] d, OSSConfig e, boolean f) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
        }
    }

    /** Progress of an upload run. */
    public interface IUploadListener {

        void onErrorMessage(String[] data);

        /** Returns true when the listener has handled the failure itself. */
        boolean onUploadError(int mergeType, String bizCode, String fileName, String errMsg);

        void onFinish(int totalFileCount, int successCount, String bizCode, String[] errorData);

        /** Returns true when the listener has handled the success itself. */
        boolean onUploadSuccess(int idx, String fileUrl, String headersString);
    }
}
