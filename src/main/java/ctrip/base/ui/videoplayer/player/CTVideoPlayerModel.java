/*
 * Holds the settings for one video player: video and cover URLs, live, loop and mute flags,
 * control and full-screen styles, analytics maps, a listener and an optional custom view. Callers
 * fill a Builder through chained setters and call build(). build() wraps that same Builder instead
 * of copying it, so every getter reads the builder's fields live. Each getter, and build() itself,
 * first asks PatchProxy for a replacement result and returns it when isSupported is set; otherwise
 * it returns the stored field. The nested enums are the option sets the Builder accepts. Options
 * left unset keep the Builder constructor's defaults or Java's false, 0 or null.
 */
package ctrip.base.ui.videoplayer.player;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.player.model.VideoBusinessInfo;
import ctrip.base.ui.videoplayer.player.model.VideoMetadata;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializing a model also writes its Builder, because mBuilder is an ordinary instance field. The
 * static changeQuickRedirect fields are not part of that serialized form, and the transient custom
 * view is dropped.
 */
public class CTVideoPlayerModel implements Serializable {
    /**
     * Static hook passed to every PatchProxy.proxy call in the getters below. Builder and each
     * enum declare their own separate static field with the same name and type.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The model keeps the exact Builder it was built from, not a copy, and every getter reads
     * through this reference. Setter calls made on that builder after build() change what the
     * getters return, and so does any reassignment of this public, non-final field.
     */
    public Builder mBuilder;

    /**
     *  窗口切换的模式
     */
    public enum WindowChangeModeEnum {
        TO_HORIZONTAL, //切换到水平全屏模式，但是横屏状态下不会展示横屏按钮，并禁用重力感应
        /**
         * Builder default for the window change mode, set in the Builder constructor; a model
         * whose builder never calls setWindowChangeMode reports this value.
         */
        TO_IMMERSION_HORIZONTAL; //切换到横屏沉浸模式，并开启重力感应，底层会根据重力感应切换全屏模式
        public static ChangeQuickRedirect changeQuickRedirect;}

    /**
     * 在移动网络是否续播
     */
    public enum CacheTypeEnum {
        ONLINE_NO_CACHE,    //在线不续播
        /**
         * Builder default for the cache type; ONLINE_NO_CACHE or null is returned only after an
         * explicit setCacheType call.
         */
        ONLINE_CACHE;       //在线续播
        public static ChangeQuickRedirect changeQuickRedirect;}

    /**
     * 全屏的窗口样式
     */
    public enum FuncEntryStyleEnum {
        LEFT,               //左边对齐
        /**
         * Builder default for the entry style; LEFT is returned only after it is passed to
         * setFuncEntryStyle.
         */
        CENTER;             //居中展示
        public static ChangeQuickRedirect changeQuickRedirect;}

    /**
     * view更多分开样式
     */
    public enum DescribeStyleEnum {
        /**
         * The Builder sets no default for this option, so getDescribeStyle returns null, not
         * NOMAL, until setDescribeStyle is called.
         */
        NOMAL,              //默认样式点击全屏切换，展示详情样式
        EXPANDABLE;         //直接可以扩展样式
        public static ChangeQuickRedirect changeQuickRedirect;}

    /**
     * playerControl控制器样式
     */
    public enum PlayerControlStyleEnum {
        /**
         * Builder default control style; any other constant, or null, comes only from
         * setPlayerControlStyle.
         */
        NOMAL_STYLE,        //默认样式
        NO_VIDEO_TIEM_STYLE,//默认样式，只是不显示videoView上面的时间
        CONTROL_STYLE_SIMPLE, //简洁样式，不包含清屏、放大等操作按钮
        CONTROL_STYLE_BARE,  //裸眼隐藏样式，可以支持自定义的封面及中间view，此时需要修改封面及中间view的隐藏
        ONLY_BASE_VIDEO;    //只基础视频播放
        public static ChangeQuickRedirect changeQuickRedirect;}

    /**
     * playerControl控制器样式
     */
    public enum PlayerControlStyleInEmbedEnum {
        /**
         * This is the only constant. The Builder leaves the option null, so a non-null value
         * appears only after setPlayerControlStyleInEmbed(ONLY_PROGRESS_STYLE).
         */
        ONLY_PROGRESS_STYLE; //只有进度条的控制器，目前仅针对全屏视频嵌入模式
        public static ChangeQuickRedirect changeQuickRedirect;}

    /**
     *  缩放模式
     */
    public enum ScalingModeInEmbedEnum {
        /**
         * Builder default scaling mode, returned by getScalingModeInEmbed unless
         * setScalingModeInEmbedEnum replaces it.
         */
        ASPECT_FIT,         //会完整显示,如有留白
        ASPECT_FILL,        //会留白,如超出屏幕会拉升
        ASPECT_DYNAMIC_FILL; //根据屏幕的宽高动态计算
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 封面图展示控制
     */
    public enum CoverImageModeEnum {
        SHOW_WHEN_COMPLETED_EMED_ONLY, //播放完毕时封面图展示
        /**
         * The lone semicolon ends the one-constant list; Java needs it before the enum body can
         * declare its static field.
         */
        ;
        public static ChangeQuickRedirect changeQuickRedirect;}

    /**
     * 保持屏幕常亮
     */
    public enum KeepScreenOnType {
        /**
         * This is not a Builder default: mKeepScreenOnType starts as null, so getKeepScreenOnType
         * returns null unless a value is set explicitly.
         */
        KEEP_SCREEN_ON_DEFAULT, //默认情况一切
        KEEP_SCREEN_ON_ALWAYS, //除了切换模式 全场保持常亮
        ;
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Private, and called from Builder.build in the code shown. It stores the builder reference as
     * is, without copying or validating any option.
     */
    private CTVideoPlayerModel(Builder builder) {
        mBuilder = builder;
    }

    public String getVideoUrl() {
        // Every getter in this class follows this pattern. PatchProxy.proxy is called with an
        // empty argument array, this instance, the static changeQuickRedirect and a constant
        // unique to the getter. If the result reports isSupported, its result is cast and returned
        // and the builder is never read; otherwise control falls through to the stored field.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36133, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns whatever setVideoUrl stored, or null when it was never called; no format check
        // is made on the URL.
        return mBuilder.mVideoUrl;
    }

    /**
     * Returns the value from setCoverImageUrl, or null when unset.
     */
    public String getCoverImageUr() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36134, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mBuilder.mCoverImageUrl;
    }

    public boolean getIsLive() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36135, new Class[0]);
        if (proxyResult.isSupported) {
            // For a primitive return, the patched result is cast to Boolean and auto-unboxed. A
            // supported patch must therefore supply a non-null Boolean, or this line throws
            // NullPointerException; the same holds for the int and long getters.
            return (Boolean) proxyResult.result;
        }
        return mBuilder.isLive;
    }

    public String getBgColorString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36136, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mBuilder.bgColorString;
    }

    public boolean isShowWifiTipsEveryTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36137, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsShowWifiTipsEveryTime;
    }

    public PlayerControlStyleEnum getPlayerControlStyle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36138, new Class[0]);
        if (proxyResult.isSupported) {
            return (PlayerControlStyleEnum) proxyResult.result;
        }
        // Defaults to NOMAL_STYLE from the Builder constructor, but setPlayerControlStyle(null)
        // replaces that default with null.
        return mBuilder.mPlayerControlStyle;
    }

    public PlayerControlStyleInEmbedEnum getPlayerControlStyleInEmbed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36139, new Class[0]);
        if (proxyResult.isSupported) {
            return (PlayerControlStyleInEmbedEnum) proxyResult.result;
        }
        // Null by default; the only non-null value possible is ONLY_PROGRESS_STYLE.
        return mBuilder.mPlayerControlStyleInEmbed;
    }

    public boolean isNotLooping() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36140, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsNotLooping;
    }

    public CacheTypeEnum getCacheTypeEnum() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36141, new Class[0]);
        if (proxyResult.isSupported) {
            return (CacheTypeEnum) proxyResult.result;
        }
        // ONLINE_CACHE unless setCacheType was called, and null if it was called with null.
        return mBuilder.mCacheType;
    }

    public boolean isShowOperationMenuFirstIn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36142, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsShowOperationMenuFirstIn;
    }

    public WindowChangeModeEnum getWindowChangeMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36143, new Class[0]);
        if (proxyResult.isSupported) {
            return (WindowChangeModeEnum) proxyResult.result;
        }
        // TO_IMMERSION_HORIZONTAL unless overridden; null if setWindowChangeMode(null) was called.
        return mBuilder.mWindowChangeMode;
    }

    public boolean isFullScreenEmbed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36144, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsFullScreenEmbed;
    }

    public boolean isHideMuteBtnInEmbed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36145, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsHideMuteBtnInEmbed;
    }

    public FuncEntryStyleEnum getFuncEntryStyleEnum() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36146, new Class[0]);
        if (proxyResult.isSupported) {
            return (FuncEntryStyleEnum) proxyResult.result;
        }
        // CENTER unless setFuncEntryStyle changed it.
        return mBuilder.mFuncEntryStyle;
    }

    public String getBiztype() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36147, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The field mBiztype is filled by setBizType, whose capitalisation differs from this
        // getter's.
        return mBuilder.mBiztype;
    }

    public String getDescribeText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36148, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mBuilder.mDescribeText;
    }

    public String getFunctionEntryText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36149, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mBuilder.mFunctionEntryText;
    }

    public CTVideoPlayerEvent getCtVideoPlayerEvent() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36150, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTVideoPlayerEvent) proxyResult.result;
        }
        // Returns the same listener object passed to setCtVideoPlayerEvent, not a copy, or null
        // when none was set.
        return mBuilder.mCtVideoPlayerEvent;
    }

    public int getTopOffsetY() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36151, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Plain int with Java's default 0; the Builder imposes no sign or range on it.
        return mBuilder.mTopOffsetY;
    }

    public boolean isOffsetStatusBarInFullScreen() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36152, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.isOffsetStatusBarInFullScreen;
    }

    public String getEntrySchemaUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36153, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Still returns the stored value, although its setter is marked @Deprecated.
        return mBuilder.mEntrySchemaUrl;
    }

    public CTVideoPlayerCustomBaseView getVideoPlayerCustomView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36154, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTVideoPlayerCustomBaseView) proxyResult.result;
        }
        // The Builder field is transient. After the model is serialized and read back, this
        // returns null even if a view had been set.
        return mBuilder.mVideoPlayerCustomView;
    }

    public boolean isMute() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36155, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.isMute;
    }

    public Map<String, String> getVideoLengthUBTExtra() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36156, new Class[0]);
        if (proxyResult.isSupported) {
            // A patched result is cast to a raw Map, so its key and value types are not checked
            // here. A mismatched map fails only later, where an entry is read as a String.
            return (Map) proxyResult.result;
        }
        // Returns the caller's own map by reference, so entries added to it after
        // setVideoLengthUBTExtra are visible here.
        return mBuilder.videoLengthUBTExtra;
    }

    public Map<String, String> getVideoUBTWithOption() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36157, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        return mBuilder.videoUBTWithOption;
    }

    public ScalingModeInEmbedEnum getScalingModeInEmbed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36158, new Class[0]);
        if (proxyResult.isSupported) {
            return (ScalingModeInEmbedEnum) proxyResult.result;
        }
        // ASPECT_FIT unless setScalingModeInEmbedEnum changed it.
        return mBuilder.scalingModeInEmbed;
    }

    public CoverImageModeEnum getCoverImageMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36159, new Class[0]);
        if (proxyResult.isSupported) {
            return (CoverImageModeEnum) proxyResult.result;
        }
        // Null by default; the enum's single constant is returned only after setCoverImageMode
        // sets it.
        return mBuilder.coverImageMode;
    }

    public Double getAutoHiddenTimeInterval() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36160, new Class[0]);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        // Boxed Double, so null means no interval was set. After setAutoHiddenTimeInterval(3.0)
        // this returns 3.0 unchanged, with no unit conversion.
        return mBuilder.mAutoHiddenTimeInterval;
    }

    public boolean isSupportRotateFullScreenEmbed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36161, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsSupportRotateFullScreenEmbed;
    }

    public boolean isHideSwitchScreenBtn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36162, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsHideSwitchScreenBtn;
    }

    public long getSeekTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36163, new Class[0]);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // Long with default 0. No unit or bounds are applied, so a negative value passes through
        // exactly as given.
        return mBuilder.mSeekTime;
    }

    public boolean isNoUnifiedMute() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36164, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mNoUnifiedMute;
    }

    public Map<String, Object> getLogExtra() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36165, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Values are typed Object, unlike the String-valued UBT maps, and the map is the caller's
        // own instance.
        return mBuilder.mLogExtra;
    }

    public boolean isCustomMute() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36166, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsCustomMute;
    }

    public boolean isAutoLoopRetries() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36168, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsAutoLoopRetries;
    }

    public VideoMetadata getVideoMetadata() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36167, new Class[0]);
        if (proxyResult.isSupported) {
            return (VideoMetadata) proxyResult.result;
        }
        return mBuilder.mVideoMetadata;
    }

    public String getVideoPlayerInstanceId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36169, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // No id is generated here; the result is null unless setVideoPlayerInstanceId was called.
        return mBuilder.mVideoPlayerInstanceId;
    }

    public VideoBusinessInfo getVideoBusinessInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36170, new Class[0]);
        if (proxyResult.isSupported) {
            return (VideoBusinessInfo) proxyResult.result;
        }
        // Returns the same object passed to setVideoBusinessInfo, not a copy.
        return mBuilder.mVideoBusinessInfo;
    }

    public Boolean isHideLoading() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36171, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Boxed and explicitly null by default, giving three states: true, false and not set. A
        // caller that unboxes the result must check for null first.
        return mBuilder.mIsHideLoading;
    }

    public boolean isOpenSystemVolumeListener() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36172, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsOpenSystemVolumeListener;
    }

    public KeepScreenOnType getKeepScreenOnType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36174, new Class[0]);
        if (proxyResult.isSupported) {
            return (KeepScreenOnType) proxyResult.result;
        }
        // Null unless setKeepScreenOnType was called; KEEP_SCREEN_ON_DEFAULT is not filled in
        // automatically.
        return mBuilder.mKeepScreenOnType;
    }

    public String getTitleIconUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36175, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mBuilder.mTitleIconUrl;
    }

    public DescribeStyleEnum getDescribeStyle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36173, new Class[0]);
        if (proxyResult.isSupported) {
            return (DescribeStyleEnum) proxyResult.result;
        }
        // Null unless setDescribeStyle was called.
        return mBuilder.mDescribeStyle;
    }

    public int getVideoLevelType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36176, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Raw int with default 0; no range check is applied anywhere in this class.
        return mBuilder.mVideoLevelType;
    }

    public boolean isShowRateBtn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36177, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsShowRateBtn;
    }

    public boolean isLongTapRate() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36178, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return mBuilder.mIsLongTapRate;
    }

    public List<String> getRateList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36179, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Returns the same list object given to setRateList, or null when unset. A null list and
        // an empty list are stored differently, and both pass through unchanged.
        return mBuilder.mRateList;
    }

    /**
     * Mutable holder behind every model: each setter writes one field and returns this for
     * chaining, and build() hands this object to the model. The model never copies it, so reusing
     * one builder for a second model makes both models share every later change.
     */
    public static class Builder implements Serializable {
        /**
         * Separate from the outer class's hook; in this class only build() passes it to
         * PatchProxy.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        private String mBiztype;
        private boolean mIsAutoLoopRetries;
        private String mFunctionEntryText;
        private DescribeStyleEnum mDescribeStyle;
        private String mDescribeText;
        private boolean mNoUnifiedMute;
        private CoverImageModeEnum coverImageMode;
        private ScalingModeInEmbedEnum scalingModeInEmbed;
        private Map<String, String> videoUBTWithOption;
        private boolean isMute;
        private CTVideoPlayerEvent mCtVideoPlayerEvent;
        private String mEntrySchemaUrl;
        private boolean mIsFullScreenEmbed;
        private boolean mIsHideMuteBtnInEmbed;
        private boolean mIsHideSwitchScreenBtn;
        private List<String> mRateList;
        private Map<String, Object> mLogExtra;
        /**
         * transient, so Java serialization skips it; every other instance field here is
         * serialized.
         */
        private transient CTVideoPlayerCustomBaseView mVideoPlayerCustomView;
        private KeepScreenOnType mKeepScreenOnType;
        private String mCoverImageUrl;
        private CacheTypeEnum mCacheType;
        private PlayerControlStyleEnum mPlayerControlStyle;
        private boolean mIsOpenSystemVolumeListener;
        private FuncEntryStyleEnum mFuncEntryStyle;
        private boolean mIsShowOperationMenuFirstIn;
        private boolean isLive;
        private VideoBusinessInfo mVideoBusinessInfo;
        private PlayerControlStyleInEmbedEnum mPlayerControlStyleInEmbed;
        private String mVideoPlayerInstanceId;
        private String bgColorString;
        private VideoMetadata mVideoMetadata;
        private long mSeekTime;
        private boolean isOffsetStatusBarInFullScreen;
        private int mTopOffsetY;
        private Double mAutoHiddenTimeInterval;
        private boolean mIsSupportRotateFullScreenEmbed;
        private WindowChangeModeEnum mWindowChangeMode;
        private boolean mIsCustomMute;
        private boolean mIsNotLooping;
        private boolean mIsShowWifiTipsEveryTime;
        private String mVideoUrl;
        /**
         * Boxed so that null can mean "not set", which is distinct from an explicit false.
         */
        private Boolean mIsHideLoading;
        private Map<String, String> videoLengthUBTExtra;
        private String mTitleIconUrl;
        private int mVideoLevelType;
        private boolean mIsShowRateBtn;
        private boolean mIsLongTapRate;

        /**
         * Only these options get non-default starting values. Every field not named here starts as
         * Java's false, 0 or null; for example, mKeepScreenOnType and mDescribeStyle are null and
         * mSeekTime is 0.
         */
        public Builder() {
            mWindowChangeMode = WindowChangeModeEnum.TO_IMMERSION_HORIZONTAL;
            mPlayerControlStyle = PlayerControlStyleEnum.NOMAL_STYLE;
            // Assigning null here matches the field's default and leaves the embed control style
            // unset.
            mPlayerControlStyleInEmbed = null;
            mCacheType = CacheTypeEnum.ONLINE_CACHE;
            mFuncEntryStyle = FuncEntryStyleEnum.CENTER;
            scalingModeInEmbed = ScalingModeInEmbedEnum.ASPECT_FIT;
            mIsHideLoading = null;
        }
        public CTVideoPlayerModel build(){
            // When a patch reports isSupported, its result is returned in place of a new model
            // wrapping this builder.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36180, new Class[0]);
            if (proxyResult.isSupported) {
                return (CTVideoPlayerModel) proxyResult.result;
            }
            // Creates a new model on each call, and every such model wraps this same builder. For
            // example, after b.setVideoUrl("a"); m = b.build(); b.setVideoUrl("b"), calling
            // m.getVideoUrl() returns "b".
            return new CTVideoPlayerModel(this);
        }
        /**
         * Accepts null, which clears a previously set interval.
         */
        public Builder setAutoHiddenTimeInterval(Double interval){
            this.mAutoHiddenTimeInterval = interval;
            return this;
        }
        public Builder setAutoLoopRetries(boolean autoLoopRetries) {
            this.mIsAutoLoopRetries = autoLoopRetries;
            return this;
        }
        public Builder setBgColorString(String colorString) {
            this.bgColorString = colorString;
            return this;
        }
        /**
         * Fills mBiztype, which getBiztype reads.
         */
        public Builder setBizType(String bizType) {
            this.mBiztype = bizType;
            return this;
        }
        /**
         * Passing null replaces the ONLINE_CACHE default with null.
         */
        public Builder setCacheType(CacheTypeEnum cacheTypeEnum) {
            this.mCacheType = cacheTypeEnum;
            return this;
        }
        public Builder setCoverImageMode(CoverImageModeEnum coverImageModeEnum) {
            this.coverImageMode = coverImageModeEnum;
            return this;
        }
        public Builder setCoverImageUrl(String coverImageUrl) {
            this.mCoverImageUrl = coverImageUrl;
            return this;
        }
        public Builder setCtVideoPlayerEvent(CTVideoPlayerEvent videoPlayerEvent) {
            this.mCtVideoPlayerEvent = videoPlayerEvent;
            return this;
        }
        public Builder setDescribeStyle(DescribeStyleEnum describeStyleEnum) {
            this.mDescribeStyle = describeStyleEnum;
            return this;
        }
        public Builder setDescribeText(String describeText) {
            this.mDescribeText = describeText;
            return this;
        }
        /**
         * Deprecated but still functional: the value is stored, and getEntrySchemaUrl returns it.
         */
        @Deprecated
        public Builder setEntrySchemaUrl(String schemaUrl) {
            this.mEntrySchemaUrl = schemaUrl;
            return this;
        }
        /**
         * Passing null replaces the CENTER default with null.
         */
        public Builder setFuncEntryStyle(FuncEntryStyleEnum funcEntryStyleEnum) {
            this.mFuncEntryStyle = funcEntryStyleEnum;
            return this;
        }
        public Builder setFunctionEntryText(String entryText) {
            this.mFunctionEntryText = entryText;
            return this;
        }
        /**
         * Passing null returns the option to the not-set state.
         */
        public Builder setHideLoading(Boolean hideLoading) {
            this.mIsHideLoading = hideLoading;
            return this;
        }
        public Builder setHideMuteBtnInEmbed(boolean hideMuteBtn) {
            this.mIsHideMuteBtnInEmbed = hideMuteBtn;
            return this;
        }
        public Builder setIsCustomMute(boolean customMute) {
            this.mIsCustomMute = customMute;
            return this;
        }
        public Builder setIsFullScreenEmbed(boolean fullScreenEmbed) {
            this.mIsFullScreenEmbed = fullScreenEmbed;
            return this;
        }
        public Builder setIsHideSwitchScreenBtn(boolean hideSwitchScreenBtn) {
            this.mIsHideSwitchScreenBtn = hideSwitchScreenBtn;
            return this;
        }
        public Builder setIsLive(boolean live) {
            this.isLive = live;
            return this;
        }
        public Builder setIsMute(boolean mute) {
            this.isMute = mute;
            return this;
        }
        public Builder setIsNotLooping(boolean notLooping) {
            this.mIsNotLooping = notLooping;
            return this;
        }
        public Builder setIsOffsetStatusBarInFullScreen(boolean offsetStatusBar) {
            this.isOffsetStatusBarInFullScreen = offsetStatusBar;
            return this;
        }
        public Builder setIsShowOperationMenuFirstIn(boolean showOperationMenu) {
            this.mIsShowOperationMenuFirstIn = showOperationMenu;
            return this;
        }
        public Builder setIsShowWifiTipsEveryTime(boolean showWifiTips) {
            this.mIsShowWifiTipsEveryTime = showWifiTips;
            return this;
        }
        public Builder setIsSupportRotateFullScreenEmbed(boolean supportRotate) {
            this.mIsSupportRotateFullScreenEmbed = supportRotate;
            return this;
        }
        public Builder setKeepScreenOnType(KeepScreenOnType keepScreenOnType) {
            this.mKeepScreenOnType = keepScreenOnType;
            return this;
        }
        /**
         * Keeps the caller's map by reference, without copying it, so later changes the caller
         * makes show through getLogExtra.
         */
        public Builder setLogExtra(Map<String, Object> logExtra) {
            this.mLogExtra = logExtra;
            return this;
        }
        public Builder setLongTapRate(boolean longTapRate) {
            this.mIsLongTapRate = longTapRate;
            return this;
        }
        public Builder setNoUnifiedMute(boolean noUnifiedMute) {
            this.mNoUnifiedMute = noUnifiedMute;
            return this;
        }
        public Builder setOpenSystemVolumeListener(boolean openVolumeListener) {
            this.mIsOpenSystemVolumeListener = openVolumeListener;
            return this;
        }
        /**
         * Passing null replaces the NOMAL_STYLE default with null.
         */
        public Builder setPlayerControlStyle(PlayerControlStyleEnum playerControlStyleEnum) {
            this.mPlayerControlStyle = playerControlStyleEnum;
            return this;
        }
        public Builder setPlayerControlStyleInEmbed(PlayerControlStyleInEmbedEnum playerControlStyleInEmbedEnum) {
            this.mPlayerControlStyleInEmbed = playerControlStyleInEmbedEnum;
            return this;
        }
        /**
         * The list is stored by reference, with no check for null, empty or duplicate entries.
         */
        public Builder setRateList(List<String> rateList) {
            this.mRateList = rateList;
            return this;
        }
        /**
         * The setter name ends in Enum, while the matching getter is getScalingModeInEmbed.
         * Passing null replaces the ASPECT_FIT default.
         */
        public Builder setScalingModeInEmbedEnum(ScalingModeInEmbedEnum scalingModeInEmbedEnum){
            this.scalingModeInEmbed = scalingModeInEmbedEnum;
            return this;
        }
        /**
         * No validation is done, so negative values are kept as given.
         */
        public Builder setSeekTime(long seekTime) {
            this.mSeekTime = seekTime;
            return this;
        }
        public Builder setShowRateBtn(boolean showRateBtn) {
            this.mIsShowRateBtn = showRateBtn;
            return this;
        }
        public Builder setTitleIconUrl(String iconUrl) {
            this.mTitleIconUrl = iconUrl;
            return this;
        }
        /**
         * Any int is accepted, including negative values.
         */
        public Builder setTopOffsetY(int offsetY) {
            this.mTopOffsetY = offsetY;
            return this;
        }
        public Builder setVideoBusinessInfo(VideoBusinessInfo videoBusinessInfo) {
            this.mVideoBusinessInfo = videoBusinessInfo;
            return this;
        }
        public Builder setVideoLengthUBTExtra(Map<String, String> lengthExtra) {
            this.videoLengthUBTExtra = lengthExtra;
            return this;
        }
        /**
         * Any int is accepted; the value is stored as given.
         */
        public Builder setVideoLevelType(int levelType) {
            this.mVideoLevelType = levelType;
            return this;
        }
        public Builder setVideoMetadata(VideoMetadata videoMetadata) {
            mVideoMetadata = videoMetadata;
            return this;
        }
        /**
         * The view is referenced by this builder, and so by every model built from it. It is lost
         * on serialization because the field is transient.
         */
        public Builder setVideoPlayerCustomView(CTVideoPlayerCustomBaseView customView) {
            mVideoPlayerCustomView = customView;
            return this;
        }
        public Builder setVideoPlayerInstanceId(String instanceId) {
            mVideoPlayerInstanceId = instanceId;
            return this;
        }
        /**
         * Stored by reference, like the other maps; getVideoUBTWithOption returns this same
         * instance.
         */
        public Builder setVideoUBTWithOption(Map<String, String> ubtOption) {
            this.videoUBTWithOption = ubtOption;
            return this;
        }
        public Builder setVideoUrl(String videoUrl) {
            this.mVideoUrl = videoUrl;
            return this;
        }
        /**
         * Passing null overrides the TO_IMMERSION_HORIZONTAL default, and getWindowChangeMode then
         * returns null.
         */
        public Builder setWindowChangeMode(WindowChangeModeEnum windowChangeModeEnum) {
            this.mWindowChangeMode = windowChangeModeEnum;
            return this;
        }
    }

}
