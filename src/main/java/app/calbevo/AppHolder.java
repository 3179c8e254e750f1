package app.calbevo;

import android.content.Context;

import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.OSSConfig;

import ctrip.foundation.FoundationContextHolder;

/**
 * Process-wide holder of the face-verify session state: the app context, the client and OSS
 * configs handed out by the server, the current biz code and the preview trace of the last
 * collection.
 */
public class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();

    private Context context;
    private AndroidClientConfig clientConfig;
    private OSSConfig ossConfig;
    private OSSConfig chameleonOssConfig;
    private Object account;
    private Object qualityConfig;
    private String bizCode;
    private String previewTrace;
    private boolean landscapeMode;
    private boolean keepVideo;
    private boolean recordVideoDeletion = true;

    private AppHolder() {
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    /** The context set for the session, else the application context of the host. */
    public Context getContext() {
        if (context != null) {
            return context;
        }
        Context appContext = FoundationContextHolder.getContext();
        return appContext == null ? null : appContext.getApplicationContext();
    }

    public AndroidClientConfig getClientConfig() {
        return clientConfig;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public OSSConfig getChameleonOssConfig() {
        return chameleonOssConfig;
    }

    public Object getAccount() {
        return account;
    }

    public Object getQualityConfig() {
        return qualityConfig;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getPreviewTrace() {
        return previewTrace;
    }

    public void setPreviewTrace(String previewTrace) {
        this.previewTrace = previewTrace;
    }

    public boolean isLandscapeMode() {
        return landscapeMode;
    }

    /** Whether the recorded verify video is kept after the session instead of deleted. */
    public boolean shouldKeepVideo() {
        return keepVideo;
    }

    /** Whether a deletion of the verify video is written to the record log. */
    public boolean shouldRecordVideoDeletion() {
        return recordVideoDeletion;
    }
}
