/*
 * Holds the display settings for one image request: placeholder images for the loading, empty-URI
 * and failure states, cache flags, rounding, scale types, WebP and Avif toggles, fade, resizing,
 * postprocessing, animated-frame tuning, a business tag and tracking maps. Code outside the class
 * builds instances through the nested Builder, whose build copies the builder fields into the
 * private constructor. Some fields (the Avif flag, bitmap config, postprocessor, resize options
 * and both ubt maps) can still change after build through setters. The placeholder getters prefer
 * a nonzero resource id over a Drawable and need a Resources object to resolve it.
 */
package ctrip.business.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration for image loading
 */
public class DisplayImageOptions {

    /**
     * Handed to the PatchProxy.proxy calls in this class and its Builder; those methods run their
     * own bodies only when the call reports isSupported as false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Placeholder resource ids; 0 means unset. A nonzero id takes precedence over the matching
     * Drawable field in both the getters and the shouldShow checks.
     */
    private final int imageResOnLoading;
    private final int imageResForEmptyUri;
    private final int imageResOnFail;
    /**
     * Drawable placeholders used only when the matching resource id is 0. Each may be null, in
     * which case no placeholder of that kind is shown.
     */
    private final Drawable imageOnLoading;
    private final Drawable imageForEmptyUri;
    private final Drawable imageOnFail;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final RoundParams roundParams;
    /**
     * Not final, unlike the other flags: the package-private setAvifEnable can change it after
     * build.
     */
    private boolean enableAvif;
    private final boolean enableWebp;
    private final int fadeDuration;
    private final boolean tapToRetryEnabled;
    private final boolean staticImage;
    /**
     * Unlike the final fields, this field and the bitmap config, scale types and resize options
     * below are not final; the postprocessor, bitmap config and resize options have public setters
     * that work after build.
     */
    private BasePostprocessor postprocessor;
    private Bitmap.Config bitmapConfig;
    private ImageView.ScaleType scaleType;
    private ScaleTypeExt scaleTypeExt;
    private ImageView.ScaleType emptyScaleType;
    private ImageView.ScaleType failScaleType;
    private ImageResizeOptions resizeOptions;
    /**
     * Both stay -1 unless the builder's setGifBetaOption set them, and they are always set
     * together.
     */
    private int framePrepareNumber;
    private int frameCachePolicy;
    private String biztype;
    private final boolean cacheHierarchy;
    /**
     * The constructor never sets this field, so it stays null until setUbtDataV2 is called.
     */
    private Map<String, String> ubtDataV2;
    /**
     * Holds the builder's map by reference, so a later putUbtMapData merges into that same map
     * object whenever the builder supplied a non-null map.
     */
    private Map<String, String> ubtMapData;


    public static final int CACHING_STRATEGY_NO_CACHE = 0;
    public static final int CACHING_STRATEGY_FRESCO_CACHE = 1;
    public static final int CACHING_STRATEGY_FRESCO_CACHE_NO_REUSING = 2;
    public static final int CACHING_STRATEGY_KEEP_LAST_CACHE = 3;

    /**
     * Copies the builder's values field by field. Reference values such as drawables, round
     * params, the postprocessor and the ubt map are shared with the builder, not duplicated, so
     * later builder changes to those objects show up here too.
     */
    private DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        ubtMapData = builder.ubtMapData;
        roundParams = builder.roundParams;
        bitmapConfig = builder.bitmapConfig;
        scaleType = builder.scaleType;
        scaleTypeExt = builder.scaleTypeExt;
        emptyScaleType = builder.emptyScaleType;
        failScaleType = builder.failScaleType;
        enableWebp = builder.enableWebp;
        enableAvif = builder.enableAvif;
        tapToRetryEnabled = builder.tapToRetryEnabled;
        fadeDuration = builder.fadeDuration;
        resizeOptions = builder.resizeOptions;
        staticImage = builder.staticImage;
        cacheHierarchy = builder.cacheHierarchy;
        postprocessor = builder.postprocessor;
        framePrepareNumber = builder.framePrepareNumber;
        frameCachePolicy = builder.frameCachePolicy;
        biztype = builder.biztype;
    }

    /**
     * Gives every Builder default: memory and disk caching on, WebP and Avif on, tap-to-retry on,
     * fade duration 200, cache hierarchy on, no placeholders or scale types, and -1 for both frame
     * settings.
     */
    public static DisplayImageOptions createSimple() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38706, new Class[0]);
        if (result.isSupported) {
            return (DisplayImageOptions) result.result;
        }
        return new Builder().build();
    }

    /**
     * Returns the {@link Bitmap.Config} to create image
     */
    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    /**
     * 获取当前图片业务标签
     * @return biztype
     */
    public String getBiztype() {
        return biztype;
    }

    public ImageView.ScaleType getEmptyScaleType() {
        return emptyScaleType;
    }

    /**
     * Returns whether Avif file will be decoded
     */
    public boolean getEnableAvif() {
        return enableAvif;
    }

    /**
     * Returns whether WebP file will be decoded
     */
    public boolean getEnableWebp() {
        return enableWebp;
    }

    /**
     * Returns the fade duration
     */
    public int getFadeDuration() {
        return fadeDuration;
    }

    public ImageView.ScaleType getFailScaleType() {
        return failScaleType;
    }

    public int getFrameCachePolicy() {
        return frameCachePolicy;
    }

    public int getFramePrepareNumber() {
        return framePrepareNumber;
    }

    /**
     * Returns drawable for image view. Can return <b>null</b>.
     */
    public Drawable getImageForEmptyUri(Resources res) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 38703, new Class[]{Resources.class});
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // A nonzero id is resolved through res on every call, so res must not be null in that
        // case. With id 0 the stored Drawable, possibly null, is returned and res is not touched.
        return imageResForEmptyUri != 0 ? res.getDrawable(imageResForEmptyUri) : imageForEmptyUri;
    }

    /**
     * Returns drawable for image view. Can return <b>null</b>.
     */
    public Drawable getImageOnFail(Resources res) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 38704, new Class[]{Resources.class});
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // Uses the same precedence as the other placeholder getters: a nonzero resource id is
        // looked up in res, otherwise the stored Drawable is returned.
        return imageResOnFail != 0 ? res.getDrawable(imageResOnFail) : imageOnFail;
    }

    /**
     * Returns drawable for image view. Can return <b>null</b>.
     */
    public Drawable getImageOnLoading(Resources res) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 38702, new Class[]{Resources.class});
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // Example: if a builder got both showImageOnLoading(someId) and a Drawable, this returns
        // the drawable loaded from someId, because the id is checked first.
        return imageResOnLoading != 0 ? res.getDrawable(imageResOnLoading) : imageOnLoading;
    }

    public BasePostprocessor getPostprocessor() {
        return postprocessor;
    }

    public ImageResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public RoundParams getRoundParams() {
        return roundParams;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public ScaleTypeExt getScaleTypeExt() {
        return scaleTypeExt;
    }

    /**
     * Returns whether tapping this view start loading image from network
     */
    public boolean getTapToRetryEnabled() {
        return tapToRetryEnabled;
    }

    public Map<String, String> getUbtDataV2() {
        return ubtDataV2;
    }

    /**
     * 获取ubt监控需要的附加内容
     */
    public Map<String, String> getUbtMapData() {
        return ubtMapData;
    }

    public boolean isCacheHierarchy() {
        return cacheHierarchy;
    }

    /**
     * Returns whether loaded image will be cached in memory
     */
    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    /**
     * Returns whether loaded image will be cached on disk
     */
    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public boolean isStaticImage() {
        return staticImage;
    }

    /**
     * 联合之前保存的数据
     */
    public void putUbtMapData(Map<String, String> map) {
        // Merges map into ubtMapData. A null map changes nothing. With no existing map, the first
        // call copies map into a new HashMap. Later calls use putAll, so keys in map overwrite
        // existing values with the same key.
        if (!PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 38705, new Class[]{Map.class}).isSupported && map != null) {
            if (this.ubtMapData == null) {
                // Copying here means later changes to the caller's map do not show up in these
                // options.
                this.ubtMapData = new HashMap<>(map);
            } else {
                this.ubtMapData.putAll(map);
            }
        }
    }

    /**
     * Sets whether Avif file will be decoded
     */
    void setAvifEnable(boolean enableAvif) {
        // Package-private, so only code in this package can switch Avif decoding after the options
        // are built.
        this.enableAvif = enableAvif;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public void setPostprocessor(BasePostprocessor postprocessor) {
        this.postprocessor = postprocessor;
    }

    public void setResizeOptions(ImageResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    public void setUbtDataV2(Map<String, String> ubtDataV2) {
        this.ubtDataV2 = ubtDataV2;
    }

    /**
     * Returns <b>true</b> - if should use {@link #getImageForEmptyUri(Resources)}; <b>false</b> - otherwise
     */
    public boolean shouldShowImageForEmptyUri() {
        // True when either kind of empty-URI placeholder is set. This matches the fallback in
        // getImageForEmptyUri, which returns non-null exactly when this is true and res resolves
        // the id.
        return imageForEmptyUri != null || imageResForEmptyUri != 0;
    }

    /**
     * Returns <b>true</b> - if should use {@link #getImageOnFail(Resources)}; <b>false</b> - otherwise
     */
    public boolean shouldShowImageOnFail() {
        // Mirrors getImageOnFail: a nonzero id or a non-null Drawable counts as a failure
        // placeholder.
        return imageOnFail != null || imageResOnFail != 0;
    }

    /**
     * Returns <b>true</b> - if should use {@link #getImageOnLoading(Resources)}; <b>false</b> - otherwise
     */
    public boolean shouldShowImageOnLoading() {
        // Mirrors getImageOnLoading: a nonzero id or a non-null Drawable counts as a loading
        // placeholder.
        return imageOnLoading != null || imageResOnLoading != 0;
    }

    /**
     * Collects option values before build. Each setter returns this for chaining, except
     * setEmptyScaleType and setFailScaleType, which return void, so they must be called as
     * separate statements.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int imageResOnLoading = 0;
        private int imageResForEmptyUri = 0;
        private int imageResOnFail = 0;
        private Drawable imageOnLoading = null;
        private Drawable imageForEmptyUri = null;
        private Drawable imageOnFail = null;
        /**
         * Defaults that differ from the Java zero values: caching, WebP, Avif, tap-to-retry and
         * cache hierarchy are on, the fade is 200, and the frame settings below are -1.
         */
        private boolean cacheInMemory = true;
        private boolean cacheOnDisk = true;
        private RoundParams roundParams;
        private Bitmap.Config bitmapConfig;
        private ImageView.ScaleType scaleType;
        private ImageView.ScaleType emptyScaleType;
        private ImageView.ScaleType failScaleType;
        private ScaleTypeExt scaleTypeExt;
        private boolean enableWebp = true;
        private boolean enableAvif = true;
        private boolean tapToRetryEnabled = true;
        private int fadeDuration = 200;
        private ImageResizeOptions resizeOptions;
        private boolean staticImage = false;
        private boolean cacheHierarchy = true;
        private BasePostprocessor postprocessor;
        private boolean disableRoundsParamsWhenUrlInvalid = false;
        /**
         * -1 until setGifBetaOption supplies both values; build passes them on as they are.
         */
        private int framePrepareNumber = -1;
        private int frameCachePolicy = -1;
        private String biztype;
        private Map<String, String> ubtMapData = null;

        /**
         * Copies most settings from another builder. cacheHierarchy, framePrepareNumber,
         * frameCachePolicy, disableRoundsParamsWhenUrlInvalid and ubtMapData are not copied and
         * keep this builder's current values. Reference values are shared with from.
         */
        public Builder cloneFrom(Builder from) {
            imageResOnLoading = from.imageResOnLoading;
            imageResForEmptyUri = from.imageResForEmptyUri;
            imageResOnFail = from.imageResOnFail;
            imageOnLoading = from.imageOnLoading;
            imageForEmptyUri = from.imageForEmptyUri;
            imageOnFail = from.imageOnFail;
            cacheInMemory = from.cacheInMemory;
            cacheOnDisk = from.cacheOnDisk;
            roundParams = from.roundParams;
            bitmapConfig = from.bitmapConfig;
            scaleType = from.scaleType;
            emptyScaleType = from.emptyScaleType;
            failScaleType = from.failScaleType;
            enableWebp = from.enableWebp;
            enableAvif = from.enableAvif;
            tapToRetryEnabled = from.tapToRetryEnabled;
            fadeDuration = from.fadeDuration;
            resizeOptions = from.resizeOptions;
            staticImage = from.staticImage;
            postprocessor = from.postprocessor;
            scaleTypeExt = from.scaleTypeExt;
            biztype = from.biztype;
            return this;
        }

        /**
         * Stub image will be displayed when image URI is empty.
         *
         * @param imageRes Stub image resource
         */
        public Builder showImageForEmptyUri(int imageRes) {
            // A nonzero id set here takes precedence over any Drawable given to the Drawable
            // overload, whatever the call order.
            imageResForEmptyUri = imageRes;
            return this;
        }

        /**
         * Image will be displayed when the image fails to load.
         *
         * @param imageRes Image resource
         */
        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        /**
         * Image will be displayed on Views while its image is loading.
         * Default value - null.
         *
         * @param imageRes Image resource
         */
        public Builder showImageOnLoading(int imageRes) {
            // Passing 0 clears the id, which lets a Drawable set through the other overload apply
            // again.
            imageResOnLoading = imageRes;
            return this;
        }

        /**
         * Stub image will be displayed when image URI is empty.
         *
         * @param drawable Stub image
         */
        public Builder showImageForEmptyUri(Drawable drawable) {
            // Shown only while the resource id set through the int overload is 0.
            imageForEmptyUri = drawable;
            return this;
        }

        /**
         * Image will be displayed when the image fails to load.
         *
         * @param drawable Image Drawable
         */
        public Builder showImageOnFail(Drawable drawable) {
            imageOnFail = drawable;
            return this;
        }

        /**
         * Image will be displayed while its image is loading.
         * Default value - null.
         *
         * @param drawable Image Drawable
         */
        public Builder showImageOnLoading(Drawable drawable) {
            imageOnLoading = drawable;
            return this;
        }

        /**
         * Sets all options equal to incoming options
         *
         * @param options {@linkplain DisplayImageOptions Display image options}
         */
        public Builder cloneFrom(DisplayImageOptions options) {
            // options must not be null; its private fields are read directly. As with the Builder
            // overload, cacheHierarchy, both frame settings and the ubt maps are not copied, so
            // they keep this builder's values.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 38707, new Class[]{DisplayImageOptions.class});
            if (result.isSupported) {
                return (Builder) result.result;
            }
            imageResOnLoading = options.imageResOnLoading;
            imageResForEmptyUri = options.imageResForEmptyUri;
            imageResOnFail = options.imageResOnFail;
            imageOnLoading = options.imageOnLoading;
            imageForEmptyUri = options.imageForEmptyUri;
            imageOnFail = options.imageOnFail;
            cacheInMemory = options.cacheInMemory;
            cacheOnDisk = options.cacheOnDisk;
            roundParams = options.roundParams;
            bitmapConfig = options.bitmapConfig;
            scaleType = options.scaleType;
            emptyScaleType = options.emptyScaleType;
            failScaleType = options.failScaleType;
            enableWebp = options.enableWebp;
            enableAvif = options.enableAvif;
            tapToRetryEnabled = options.tapToRetryEnabled;
            fadeDuration = options.fadeDuration;
            resizeOptions = options.resizeOptions;
            staticImage = options.staticImage;
            postprocessor = options.postprocessor;
            scaleTypeExt = options.scaleTypeExt;
            biztype = options.biztype;
            return this;
        }

        public DisplayImageOptions build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38708, new Class[0]);
            if (result.isSupported) {
                return (DisplayImageOptions) result.result;
            }
            // Each call makes a new options object from the current values, so one builder can
            // produce several options objects, all sharing the same reference-typed values.
            return new DisplayImageOptions(this);
        }

        /**
         * Sets whether loaded image will be cached in memory
         */
        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        /**
         * Sets whether loaded image will be cached on disk
         */
        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /**
         * Sets whether Avif file will be decoded
         */
        public Builder setAvifEnable(boolean enableAvif) {
            this.enableAvif = enableAvif;
            return this;
        }

        /**
         * Helps define image config.
         */
        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        /**
         * 对图片设置biztype（图片业务标签）
         */
        public Builder setBiztype(String biztype) {
            this.biztype = biztype;
            return this;
        }

        /**
         * Defaults to true; only passed on through build, since neither cloneFrom overload copies
         * it.
         */
        public Builder setCacheHierarchy(boolean cacheHierarchy) {
            this.cacheHierarchy = cacheHierarchy;
            return this;
        }

        public Builder setDisableRoundsParamsWhenUrlInvalid(boolean disableRoundsParamsWhenUrlInvalid) {
            this.disableRoundsParamsWhenUrlInvalid = disableRoundsParamsWhenUrlInvalid;
            return this;
        }

        /**
         * Returns void, so it cannot be chained like the other setters.
         */
        public void setEmptyScaleType(ImageView.ScaleType scaleType) {
            this.emptyScaleType = scaleType;
        }

        /**
         * Sets the fade duration
         */
        public Builder setFadeDuration(int duration) {
            this.fadeDuration = duration;
            return this;
        }

        public void setFailScaleType(ImageView.ScaleType scaleType) {
            this.failScaleType = scaleType;
        }

        /**
         * 设置gif图片的实验参数
         * @param framePrepareNumber
         * @param frameCachePolicy
         * @return
         */
        public Builder setGifBetaOption(int framePrepareNumber, int frameCachePolicy) {
            // Sets both animated-frame values at once. Until this is called, both stay at -1.
            this.framePrepareNumber = framePrepareNumber;
            this.frameCachePolicy = frameCachePolicy;
            return this;
        }

        public Builder setImageResizeOptions(ImageResizeOptions options) {
            this.resizeOptions = options;
            return this;
        }

        /**
         * 设置图片后处理器
         */
        public Builder setPostprocessor(BasePostprocessor postprocessor) {
            this.postprocessor = postprocessor;
            return this;
        }

        /**
         * Sets rounding parameters.
         */
        public Builder setRoundParams(RoundParams roundParams) {
            this.roundParams = roundParams;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setScaleTypeExt(ScaleTypeExt scaleTypeExt) {
            this.scaleTypeExt = scaleTypeExt;
            return this;
        }

        public Builder setStaticImage(boolean staticImage) {
            this.staticImage = staticImage;
            return this;
        }

        /**
         * Sets whether tapping this view start loading image from network
         */
        public Builder setTapToRetryEnabled(boolean tapToRetryEnabled) {
            this.tapToRetryEnabled = tapToRetryEnabled;
            return this;
        }

        /**
         * 设置ubt监控需要的附加内容
         *
         * @param ubtMapData
         * @return
         */
        public Builder setUbtMapData(Map<String, String> ubtMapData) {
            // The map is stored by reference and handed to the built options, where putUbtMapData
            // may later add entries to it.
            this.ubtMapData = ubtMapData;
            return this;
        }

        /**
         * Sets whether WebP file will be decoded
         */
        public Builder setWebpEnable(boolean enableWebp) {
            this.enableWebp = enableWebp;
            return this;
        }
    }

    public interface BitmapDisplayer {
        void display(Bitmap bitmap, ImageView imageView);
    }
    /**
     * 扩展的类型
     */
    public enum ScaleTypeExt {

        CENTER_CROP_FIT_WIDTH,
        CENTER_CROP_FIT_HEIGHT,

        TOP_CROP,
        TOP_CROP_FIT_WIDTH,
        BOTTOM_CROP,
        BOTTOM_CROP_FIT_WIDTH,
        WRAP_CONTENT_LEFT_TOP;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
