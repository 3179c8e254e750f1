/*
 * Immutable settings for one file download, put together through the nested Builder. A new Builder
 * starts from defaults: all three timeouts at 30000, one concurrent thread, NORMAL priority,
 * remote size -1, resume enabled and Wi-Fi-only off. Each setter checks its argument before
 * storing it. build() then fills the derived key, tag and file path and copies every builder field
 * into the final fields here, which package-private getters expose. Builder(DefaultDownloadConfig)
 * copies a finished config back into a builder so it can be changed and built again.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.utils.Precondition;
import ctrip.android.adlib.util.AdStringUtil;

public final class DefaultDownloadConfig {
    /**
     * Builder default for concurrent threads; setConcurrentThread accepts only values above zero.
     */
    private static final int DEFAULT_CONCURRENT_THREAD = 1;
    /**
     * One default shared by the connect, read and write timeouts; their setters accept any value
     * of zero or more.
     */
    private static final int DEFAULT_TIMEOUT = 30000;
    private final int mConnectTimeout;
    private final int mWriteTimeout;
    private final int mConcurrentThread;
    private final int mReadTimeout;
    /**
     * Always produced by the file type policy inside build(), so a path copied in from an earlier
     * config is replaced on rebuild.
     */
    private final String mFilePath;
    /**
     * Either set explicitly (non-empty) or, when left null, derived in build() as the md5 of the
     * url.
     */
    private final String mKey;
    private final String mUrl;
    private final int mPriority;
    private final AdFileTypePolicy mAdFileTypePolicy;
    private final HttpAdapter mHttpAdapter;
    private final DownloadCallback mCallback;
    private final boolean mIsWifiOnly;
    /**
     * A new Builder starts this at -1, and only Builder(DefaultDownloadConfig) carries another
     * value over.
     */
    private final long mRemoteSize;
    private final String mMD5;
    /**
     * Never null after build(): a missing or null tag becomes the four-character string "null".
     */
    private final String mTag;
    private final boolean mResumeEnable;
    /**
     * When this redirect reports a supported result for a method, that method returns the
     * redirect's result instead of running its own body; the same guard appears in the patched
     * methods below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reached only through Builder.build(), which has already filled the key, tag and file path,
     * so the copy needs no checks of its own.
     */
    private DefaultDownloadConfig(Builder builder) {
        this.mConnectTimeout = builder.mConnectTimeout;
        this.mWriteTimeout = builder.mWriteTimeout;
        this.mConcurrentThread = builder.mConcurrentThread;
        this.mReadTimeout = builder.mReadTimeout;
        this.mIsWifiOnly = builder.mIsWifiOnly;
        this.mFilePath = builder.mFilePath;
        this.mPriority = builder.mPriority;
        this.mAdFileTypePolicy = builder.mAdFileTypePolicy;
        this.mKey = builder.mKey;
        this.mHttpAdapter = builder.mHttpAdapter;
        this.mRemoteSize = builder.mRemoteSize;
        this.mUrl = builder.mUrl;
        this.mMD5 = builder.mMD5;
        this.mCallback = builder.mCallback;
        this.mTag = builder.mTag;
        this.mResumeEnable = builder.mResumeEnable;
    }

    DownloadCallback getCallback() {
        return mCallback;
    }

    int getConcurrentThread() {
        return mConcurrentThread;
    }

    int getConnectTimeout() {
        return mConnectTimeout;
    }

    String getFilePath() {
        return mFilePath;
    }

    AdFileTypePolicy getFileTypePolicy() {
        return mAdFileTypePolicy;
    }

    HttpAdapter getHttpAdapter() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4971, new Class[0]);
        if (proxyResult.isSupported) {
            return (HttpAdapter) proxyResult.result;
        }
        // With no adapter set, a new AdHttpAdapter for the url is made on every call, so two calls
        // return different instances.
        return this.mHttpAdapter == null ? new AdHttpAdapter(getUrl()) : this.mHttpAdapter;
    }

    String getKey() {
        return mKey;
    }

    String getMD5() {
        return mMD5;
    }

    int getPriority() {
        return mPriority;
    }

    int getReadTimeout() {
        return mReadTimeout;
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    String getTag() {
        return mTag;
    }

    String getType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4970, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Needs a non-null policy; build() already dereferences it, so any config built normally
        // has one.
        return this.mAdFileTypePolicy.getType();
    }

    String getUrl() {
        return mUrl;
    }

    int getWriteTimeout() {
        return mWriteTimeout;
    }

    boolean isResumeEnable() {
        return mResumeEnable;
    }

    boolean isWifiOnly() {
        return mIsWifiOnly;
    }

    /**
     * Priority levels as plain ints; a new Builder uses NORMAL (1).
     */
    public interface Priority {
        int HIGH = 2;
        int LOW = 0;
        int NORMAL = 1;
    }

    public static class Builder {
        private int mConnectTimeout;
        private int mConcurrentThread;
        private String mKey;
        private String mUrl;
        private int mReadTimeout;
        private int mWriteTimeout;
        private int mPriority;
        private HttpAdapter mHttpAdapter;
        private AdFileTypePolicy mAdFileTypePolicy;
        private String mFilePath;
        private long mRemoteSize;
        private String mMD5;
        private DownloadCallback mCallback;
        private String mTag;
        private boolean mResumeEnable;
        private boolean mIsWifiOnly;
        public static ChangeQuickRedirect changeQuickRedirect;

        public Builder() {
            this.mWriteTimeout = DEFAULT_TIMEOUT;
            this.mReadTimeout = DEFAULT_TIMEOUT;
            this.mConnectTimeout = DEFAULT_TIMEOUT;
            this.mConcurrentThread = DEFAULT_CONCURRENT_THREAD;
            this.mPriority = DefaultDownloadConfig.Priority.NORMAL;
            // -1 is the starting remote size; no setter below changes it.
            this.mRemoteSize = -1L;
            this.mIsWifiOnly = false;
            this.mResumeEnable = true;
        }

        /**
         * Because getHttpAdapter() substitutes a fallback, the copied builder always holds a
         * non-null adapter, pinned to the url the original config had.
         */
        Builder(DefaultDownloadConfig config) {
            this.mWriteTimeout = config.getWriteTimeout();
            this.mReadTimeout = config.getReadTimeout();
            this.mConnectTimeout = config.getConnectTimeout();
            this.mFilePath = config.getFilePath();
            this.mKey = config.getKey();
            this.mUrl = config.getUrl();
            this.mAdFileTypePolicy = config.getFileTypePolicy();
            this.mHttpAdapter = config.getHttpAdapter();
            this.mConcurrentThread = config.getConcurrentThread();
            this.mRemoteSize = config.getRemoteSize();
            this.mMD5 = config.getMD5();
            this.mCallback = config.getCallback();
            this.mTag = config.getTag();
            this.mIsWifiOnly = config.isWifiOnly();
            this.mResumeEnable = config.isResumeEnable();
            this.mPriority = config.getPriority();
        }

        /**
         * setUrl and setFileTypePolicy must be called first: a null url fails the check, and the
         * policy is dereferenced to make the path. Example: two builders given the same url and no
         * key both get md5(url) as their key and so address the same record.
         */
        public DefaultDownloadConfig build() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4981, new Class[0]);
            if (proxyResult.isSupported) {
                return (DefaultDownloadConfig) proxyResult.result;
            }
            Precondition.checkNotNull(this.mUrl);
            if (this.mKey == null) {
                this.mKey = AdStringUtil.md5(this.mUrl);
            }
            if (this.mTag == null) {
                this.mTag = "null";
            }
            // Recomputed on every build, even for a builder copied from an existing config.
            this.mFilePath = this.mAdFileTypePolicy.generateFilePath(this.mUrl);
            return new DefaultDownloadConfig(this);
        }

        public Builder setCallback(DownloadCallback callback) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 4978, new Class[]{DownloadCallback.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // A null callback fails here rather than at download time.
            Precondition.checkNotNull(callback);
            this.mCallback = callback;
            return this;
        }

        public Builder setConcurrentThread(int concurrentThread) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(concurrentThread)}, this, changeQuickRedirect, false, 4976, new Class[]{int.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // For example 0 or -3 fails the check; 1 is the smallest accepted value.
            Precondition.checkArgument(concurrentThread > 0);
            this.mConcurrentThread = concurrentThread;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(connectTimeout)}, this, changeQuickRedirect, false, 4974, new Class[]{int.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // Zero passes the check; only negative values are rejected.
            Precondition.checkArgument(connectTimeout >= 0);
            this.mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder setFileTypePolicy(AdFileTypePolicy adFileType) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{adFileType}, this, changeQuickRedirect, false, 4980, new Class[]{AdFileTypePolicy.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            Precondition.checkNotNull(adFileType);
            this.mAdFileTypePolicy = adFileType;
            return this;
        }

        public Builder setHttpAdapter(HttpAdapter httpAdapter) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{httpAdapter}, this, changeQuickRedirect, false, 4975, new Class[]{HttpAdapter.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            Precondition.checkNotNull(httpAdapter, "httpAdapter == null");
            this.mHttpAdapter = httpAdapter;
            return this;
        }

        public Builder setKey(String key) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4979, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // Null or empty keys are rejected, so the md5 fallback in build() applies only when
            // setKey is never called.
            Precondition.checkArgument(!AdStringUtil.emptyOrNull(key));
            this.mKey = key;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(readTimeout)}, this, changeQuickRedirect, false, 4973, new Class[]{int.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            Precondition.checkArgument(readTimeout >= 0);
            this.mReadTimeout = readTimeout;
            return this;
        }

        public Builder setResumeEnable(boolean enable) {
            this.mResumeEnable = enable;
            return this;
        }

        public Builder setTag(String tag) {
            // Normalizes null the same way build() does, so getTag() never returns null.
            this.mTag = tag == null ? "null" : tag;
            return this;
        }

        public Builder setUrl(String url) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4977, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // Rejects null or empty urls with the given message; build() also rejects a url that
            // was never set.
            Precondition.checkArgument(!AdStringUtil.emptyOrNull(url), "url cannot be empty");
            this.mUrl = url;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.mIsWifiOnly = wifiOnly;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(writeTimeout)}, this, changeQuickRedirect, false, 4972, new Class[]{int.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            Precondition.checkArgument(writeTimeout >= 0);
            this.mWriteTimeout = writeTimeout;
            return this;
        }
    }

}
