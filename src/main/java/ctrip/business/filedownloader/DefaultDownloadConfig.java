/*
 * Holds the settings for one download in final fields: write, read and connect timeouts, the file
 * type policy and the file path it produces, concurrency, HTTP adapter, key, priority, expected
 * remote size, URL, MD5, callback, tag, and the wifi-only and resume flags. Instances are made
 * only by the nested Builder. Its no-argument constructor sets defaults, and its build() requires
 * a URL, fills in a missing policy, key and tag, and derives the file path before copying every
 * field across. The other Builder constructor copies an existing config so a changed copy can be
 * built, and the package-private getters hand the values to the rest of the downloader.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

/**
 * Declared final and built only through Builder, which has no setters for timeouts, concurrency,
 * priority, HTTP adapter or tag. Those keep the no-argument constructor's defaults unless they are
 * copied from an existing config.
 */
public final class DefaultDownloadConfig {
    /**
     * 默认的超时时间，写数据，连接以及读取数据的超时时间是一致的
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * 并行任务上限
     */
    private static final int DEFAULT_CONCURRENT_THREAD = 1;

    /**
     * Static hook passed to PatchProxy.proxy by the methods below; whenever the proxy reports a
     * call as supported, that method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 写数据超时
     */
    private final int mWriteTimeout;

    /**
     * 读取数据超时
     */
    private final int mReadTimeout;

    /**
     * 连接超时
     */
    private final int mConnectTimeout;

    /**
     * 文件类型存储策略
     */
    private final FileTypePolicy mFileTypePolicy;

    /**
     * 保存文件的路径
     */
    private final String mFilePath;

    /**
     * Downloader中的并发线程数量
     */
    private final int mConcurrentThread;

    /**
     * 请求的网络接口
     */
    private final HttpAdapter mHttpAdapter;

    /**
     * Downloader中的业务Key
     */
    private final String mKey;

    /**
     * 下载任务的优先级
     */
    private final int mPriority;

    /**
     * 远端文件的length大小
     */
    private final long mRemoteSize;

    /**
     * 下载的资源Url
     */
    private final String mUrl;

    /**
     * 远端资源的MD5值
     */
    private final String mMD5;

    /**
     * 下载的回调
     */
    private final DownloadCallback mCallback;

    /**
     * 项目的标志，区分不同项目的资源下载
     */
    private final String mTag;

    /**
     * 是否仅在WIFI情况下下载
     */
    private final boolean mIsWifiOnly;

    /**
     * 是否支持断点续传
     */
    private final boolean mResumeEnable;

    /**
     * 用户不能new实例，所有的实例都要通过构建者来创建
     */
    private DefaultDownloadConfig(Builder builder) {
        // Copies the builder's fields as they stand; build() has already applied the defaults and
        // derived values, so this constructor does no checking of its own.
        mConnectTimeout = builder.mConnectTimeout;
        mWriteTimeout = builder.mWriteTimeout;
        mConcurrentThread = builder.mConcurrentThread;
        mReadTimeout = builder.mReadTimeout;
        mIsWifiOnly = builder.mIsWifiOnly;
        mFilePath = builder.mFilePath;
        mPriority = builder.mPriority;
        mFileTypePolicy = builder.mFileTypePolicy;
        mKey = builder.mKey;
        mHttpAdapter = builder.mHttpAdapter;
        mRemoteSize = builder.mRemoteSize;
        mUrl = builder.mUrl;
        mMD5 = builder.mMD5;
        mCallback = builder.mCallback;
        mTag = builder.mTag;
        mResumeEnable = builder.mResumeEnable;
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

    FileTypePolicy getFileTypePolicy() {
        return mFileTypePolicy;
    }

    HttpAdapter getHttpAdapter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38289, new Class[0]);
        if (result.isSupported) {
            return (HttpAdapter) result.result;
        }
        // When no adapter was configured, a new OkHttpAdapter bound to this config is created on
        // every call, so two calls return two different instances.
        if (mHttpAdapter == null) {
            return new OkHttpAdapter(this);
        }
        return mHttpAdapter;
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
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38288, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Delegates to the storage policy; build() sets a policy before construction, defaulting
        // to ApkTypePolicy, so none is null here.
        return mFileTypePolicy.getType();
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
     * 下载配置相关的构建器
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 写数据超时
         */
        private int mWriteTimeout;

        /**
         * 读取数据超时
         */
        private int mReadTimeout;

        /**
         * 连接超时
         */
        private int mConnectTimeout;

        /**
         * 文件类型存储策略
         */
        private FileTypePolicy mFileTypePolicy;

        /**
         * 保存文件的路径
         */
        private String mFilePath;

        /**
         * 远端文件的length大小
         */
        private long mRemoteSize;

        /**
         * Downloader中的并发线程数量
         */
        private int mConcurrentThread;

        /**
         * Downloader中的业务Key
         */
        private String mKey;

        /**
         * 下载任务的优先级
         */
        private int mPriority;

        /**
         * 下载的回调
         */
        private DownloadCallback mCallback;

        /**
         * 下载的资源Url
         */
        private String mUrl;

        /**
         * 请求的网络接口
         */
        private HttpAdapter mHttpAdapter;

        /**
         * 远端资源的MD5值
         */
        private String mMD5;

        /**
         * 项目的标志
         */
        private String mTag;

        /**
         * 是否仅在WIFI情况下下载
         */
        private boolean mIsWifiOnly;

        /**
         * 是否支持断点续传
         */
        private boolean mResumeEnable;

        public Builder() {
            // Defaults are 30000 for every timeout, one concurrent thread, NORMAL priority (1),
            // remote size -1, downloads on any network and resume enabled. URL, key, policy, path,
            // MD5, callback, adapter and tag start as null.
            mWriteTimeout = DEFAULT_TIMEOUT;
            mReadTimeout = DEFAULT_TIMEOUT;
            mConnectTimeout = DEFAULT_TIMEOUT;
            mConcurrentThread = DEFAULT_CONCURRENT_THREAD;
            mPriority = Priority.NORMAL;
            // -1 marks the size as not set; setRemoteSize accepts only values above zero, so -1
            // can never come from a caller.
            mRemoteSize = -1;
            mIsWifiOnly = false;
            mResumeEnable = true;
        }

        /**
         * 从一个已有的值进行重建
         *
         * @param config config
         */
        Builder(DefaultDownloadConfig config) {
            // Copies every value from an existing config so a variant can be built from it; the
            // copied file path is not kept, because build() recomputes it from the policy and URL.
            mWriteTimeout = config.getWriteTimeout();
            mReadTimeout = config.getReadTimeout();
            mConnectTimeout = config.getConnectTimeout();
            mFilePath = config.getFilePath();
            mKey = config.getKey();
            mUrl = config.getUrl();
            mFileTypePolicy = config.getFileTypePolicy();
            // getHttpAdapter() substitutes a new OkHttpAdapter, made from the source config, when
            // none was set, so the copy holds that adapter rather than null.
            mHttpAdapter = config.getHttpAdapter();
            mConcurrentThread = config.getConcurrentThread();
            mRemoteSize = config.getRemoteSize();
            mMD5 = config.getMD5();
            mCallback = config.getCallback();
            mTag = config.getTag();
            mIsWifiOnly = config.isWifiOnly();
            mResumeEnable = config.isResumeEnable();
            mPriority = config.getPriority();
        }

        public DefaultDownloadConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38295,
                    new Class[0]);
            if (result.isSupported) {
                return (DefaultDownloadConfig) result.result;
            }
            // The URL is the one required input: it is checked before the policy, key and path
            // below are derived from it.
            Precondition.checkNotNull(mUrl);
            // Without an explicit policy, files are handled by ApkTypePolicy.
            if (mFileTypePolicy == null) {
                mFileTypePolicy = new ApkTypePolicy();
            }

            // Without setKey the key is Utils.md5 of the URL, so a key set earlier always wins
            // over this derived one.
            if (mKey == null) {
                mKey = Utils.md5(mUrl);
            }
            // A missing tag becomes the four-letter string "null", not a null reference.
            if (mTag == null) {
                mTag = "null";
            }

            // The path is always recomputed from the policy and URL here, replacing any value
            // carried over by the copying constructor. Changing the builder after build() does not
            // affect a config already built.
            mFilePath = mFileTypePolicy.generateFilePath(mUrl);

            return new DefaultDownloadConfig(this);
        }

        /**
         * 设置下载回调
         *
         * @param callback callback
         * @return 链式调用
         */
        public Builder setCallback(DownloadCallback callback) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 38291,
                    new Class[]{DownloadCallback.class});
            if (result.isSupported) {
                return (Builder) result.result;
            }
            // The callback is passed to Precondition.checkNotNull before it is stored; if this
            // setter is never called, the callback stays null.
            Precondition.checkNotNull(callback);
            mCallback = callback;
            return this;
        }

        /**
         * 设置文件的MD5
         *
         * @param md5 md5
         * @return 链式调用
         */
        public Builder setFileMD5(String md5) {
            // Unlike the other setters, the MD5 is stored without any check, so null or empty
            // values pass through.
            mMD5 = md5;
            return this;
        }

        /**
         * 设置文件的类型存储策略
         *
         * @param fileTypePolicy fileTypePolicy
         * @return 链式调用
         */
        public Builder setFileTypePolicy(FileTypePolicy fileTypePolicy) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{fileTypePolicy}, this, changeQuickRedirect, false,
                    38293, new Class[]{FileTypePolicy.class});
            if (result.isSupported) {
                return (Builder) result.result;
            }
            Precondition.checkNotNull(fileTypePolicy);
            mFileTypePolicy = fileTypePolicy;
            return this;
        }

        /**
         * 设置业务Key，注意key的唯一性
         *
         * @param key key
         * @return 链式调用
         */
        public Builder setKey(String key) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38292,
                    new Class[]{String.class});
            if (result.isSupported) {
                return (Builder) result.result;
            }
            // Empty keys are rejected through Precondition.checkArgument; an explicit key replaces
            // the MD5-derived default in build().
            Precondition.checkArgument(!Utils.isEmpty(key));
            mKey = key;
            return this;
        }

        /**
         * 设置远程文件的大小
         *
         * @param remoteSize remoteSize
         * @return 链式调用
         */
        public Builder setRemoteSize(long remoteSize) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{remoteSize}, this, changeQuickRedirect, false,
                    38294, new Class[]{long.class});
            if (result.isSupported) {
                return (Builder) result.result;
            }
            // Only sizes above zero are accepted, so 0 or -5 fail the check and the -1 default
            // cannot be set again through this setter.
            Precondition.checkArgument(remoteSize > 0);
            mRemoteSize = remoteSize;
            return this;
        }

        /**
         * 设置是否支持断点下载
         *
         * @param enable enable
         * @return 链式调用
         */
        public Builder setResumeEnable(boolean enable) {
            mResumeEnable = enable;
            return this;
        }

        /**
         * 设置下载的资源url
         *
         * @param url url
         * @return 链式调用
         */
        public Builder setUrl(String url) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38290,
                    new Class[]{String.class});
            if (result.isSupported) {
                return (Builder) result.result;
            }
            // Empty URLs are rejected with the message "url cannot be empty"; build() separately
            // checks that a URL was set at all.
            Precondition.checkArgument(!Utils.isEmpty(url), "url cannot be empty");
            mUrl = url;
            return this;
        }

        /**
         * 设置是否仅仅在WIFI情况下下载，默认为false
         *
         * @param wifiOnly wifiOnly
         * @return 链式调用
         */
        public Builder setWifiOnly(boolean wifiOnly) {
            mIsWifiOnly = wifiOnly;
            return this;
        }
    }

    /**
     * 下载任务的优先级
     */
    public interface Priority {
        /**
         * Plain int constants rather than an enum, ordered LOW < NORMAL < HIGH; Builder starts at
         * NORMAL.
         */
        int LOW = 0;
        int NORMAL = 1;
        int HIGH = 2;
    }
}
