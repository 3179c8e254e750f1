/*
 * Collects what one verification request submits: two lists of upload entries, key and event-type
 * pairs, the biz key and token, and an upload config. VerifyTask reads these lists to queue
 * uploads, taking localFiles only when ossEnabled is true, and sets the config's liveness flag
 * once the upload finishes.
 */
package face.verify;

import android.text.TextUtils;
import android.util.Pair;

import app.face.FaceParams;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.network.upload.FileUploadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一次对外的核验请求过程，包含本次要提交的文件
 */
public class UploadSession {
    /**
     * 需要上传到 oss 的文件
     */
    public List<FileUploadManager.d_2> ossFiles;
    /**
     * 另一组待上传的文件，仅在 isOssEnabled() 为 true 时一并上传
     */
    public List<FileUploadManager.d_2> localFiles;
    /**
     * Created on the first addFileParam call, so getFileParams returns null until then.
     */
    public List<Pair<String, Integer>> fileParams;

    public String bizKey;
    public String bizToken;

    public FaceParams uploadConfig;
    public boolean ossEnabled;

    /**
     * The token, key and both lists are set only for a non-empty token. With a null or empty token
     * every field stays null, and VerifyTask.start then validates without uploading.
     */
    public UploadSession(String token, String bizKey) {
        super();
        if (!TextUtils.isEmpty(token)) {
            this.bizToken = token;
            this.bizKey = bizKey;
            this.ossFiles = new CopyOnWriteArrayList<>();
            this.localFiles = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Double-checked locking creates the list once, even when several threads make the first call
     * together; returns this so calls can chain.
     */
    public UploadSession addFileParam(String key, int eventType) {
        if (fileParams == null) {
            synchronized (this) {
                if (fileParams == null) {
                    fileParams = new CopyOnWriteArrayList<>();
                }
            }
        }
        fileParams.add(new Pair<>(key, eventType));
        return this;
    }

    public void addOssFile(int merge_type,
                           String f_captureKey,
                           String f_filename,
                           byte[] data,
                           OSSConfig mConfig,
                           boolean force) {
        ossFiles.add(new FileUploadManager.d_2(merge_type, f_captureKey, f_filename,
                data, mConfig, force));
    }

    public List<Pair<String, Integer>> getFileParams() {
        return fileParams;
    }

    /**
     * Searches ossFiles before localFiles and returns c of the first entry whose a equals index,
     * so an index present in both lists resolves to the ossFiles entry; no match gives "".
     */
    public String findFileName(int index) {
        if (ossFiles != null) {
            for (FileUploadManager.d_2 fileContent : ossFiles) {
                if (fileContent.a == index) {
                    return fileContent.c;
                }
            }
        }

        if (localFiles != null) {
            for (FileUploadManager.d_2 fileContent : localFiles) {
                if (fileContent.a == index) {
                    return fileContent.c;
                }
            }
        }
        return "";
    }

    public List<FileUploadManager.d_2> getLocalFiles() {
        return localFiles;
    }

    public List<FileUploadManager.d_2> getOssFiles() {
        return ossFiles;
    }

    public FaceParams getUploadConfig() {
        return uploadConfig;
    }

    public boolean isOssEnabled() {
        return ossEnabled;
    }

    public UploadSession setUploadConfig(FaceParams uploadConfig) {
        this.uploadConfig = uploadConfig;
        return this;
    }
}
