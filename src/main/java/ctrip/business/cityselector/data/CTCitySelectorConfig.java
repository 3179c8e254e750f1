/*
 * Holds the settings for one city-selector screen, built once through the nested Builder and read
 * back through getters, with no setters on the built object. Builder.build checks the settings,
 * fills in defaults and then hands itself to the private constructor, which copies every field by
 * reference. The built config always has a data source, which is either a ready model or a
 * downloader, and either a usable search model or a non-null title. The callback types at the end
 * let the caller hear about selection, cancelling and, optionally, deletion of history.
 */
package ctrip.business.cityselector.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.cityselector.CTCitySelectorShowType;
import ctrip.business.cityselector.custom.CTCitySelectorCityDataDownloader;
import ctrip.business.cityselector.custom.CTCitySelectorCityLocationHandler;
import ctrip.business.cityselector.custom.CTCtripCityTransformer;
import ctrip.business.cityselector.custom.CTCtripCityTransformers;
import ctrip.foundation.util.StringUtil;

/**
 * Built objects share the builder's references to models, callbacks and handlers, so changing
 * those objects later also changes what this config returns.
 */
public final class CTCitySelectorConfig {
    /**
     * Robust hot-patch hook handed to PatchProxy.proxy, so that a loaded patch can take over
     * methods that check it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String mBizType;
    private CTCitySelectorModel mCTCitySelectorModel;
    private CTCitySelectorSearchModel mCTCitySelectorSearchModel;
    private CTCtripCityTransformer mTransformer;
    private CTCitySelectorCallback mCallback;
    private CTCitySelectorCityModel mCurrentCityModel;
    private CTCitySelectorCityDataDownloader mDataDownloader;
    private CTCitySelectorCityLocationHandler mLocationHandler;
    private CTCitySelectorShowType mShowType;
    private String mTitle;
    private String mTips;
    private CTCitySelectorExtraActionModel mExtraActionModel;
    private String mTipsJumpUrl;
    private CTCitySelectorTopModel mTopModel;

    /**
     * Called only from Builder.build, after validation and defaulting, so the fields read here
     * already hold the defaulted transformer and show type.
     */
    private CTCitySelectorConfig(Builder builder) {
        this.mBizType = builder.mBizType;
        this.mTransformer = builder.mTransformer;
        this.mCurrentCityModel = builder.mCurrentCityModel;
        this.mCTCitySelectorSearchModel = builder.mCTCitySelectorSearchModel;
        this.mCTCitySelectorModel = builder.mCTCitySelectorModel;
        this.mCallback = builder.mCallback;
        this.mTitle = builder.mTitle;
        this.mShowType = builder.mShowType;
        this.mDataDownloader = builder.mDataDownloader;
        this.mLocationHandler = builder.mLocationHandler;
        this.mTips = builder.mTips;
        this.mTipsJumpUrl = builder.mTipsJumpUrl;
        this.mExtraActionModel = builder.mExtraActionModel;
        this.mTopModel = builder.mTopModel;
    }

    public String getBizType() {
        return mBizType;
    }

    public CTCitySelectorModel getCTCitySelectorModel() {
        return mCTCitySelectorModel;
    }

    public CTCitySelectorSearchModel getCTCitySelectorSearchModel() {
        return mCTCitySelectorSearchModel;
    }

    public CTCtripCityTransformer getCTCityTransformer() {
        return mTransformer;
    }

    public CTCitySelectorCallback getCallback() {
        return mCallback;
    }

    public CTCitySelectorCityModel getCurrentCityModel() {
        return mCurrentCityModel;
    }

    public CTCitySelectorCityDataDownloader getDataDownloader() {
        return mDataDownloader;
    }

    /**
     * Nothing in build defaults this field, so it stays null unless
     * setCitySelectorExtraActionModel was called with a value.
     */
    @Nullable
    public CTCitySelectorExtraActionModel getExtraActionModel() {
        return mExtraActionModel;
    }

    public CTCitySelectorCityLocationHandler getLocationHandler() {
        return mLocationHandler;
    }

    public CTCitySelectorShowType getShowType() {
        return mShowType;
    }

    public String getTips() {
        return mTips;
    }

    public String getTipsJumpUrl() {
        return mTipsJumpUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public CTCitySelectorTopModel getTopModel() {
        return mTopModel;
    }

    /**
     * The setters only store their value and return this, so calls chain. The build method can
     * change this builder's own state: it may drop the search model and may fill in the
     * transformer and the show type, and a second build on the same builder sees those changes.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String mBizType;
        private CTCitySelectorModel mCTCitySelectorModel;
        private CTCitySelectorSearchModel mCTCitySelectorSearchModel;
        private CTCtripCityTransformer mTransformer;
        private CTCitySelectorCallback mCallback;
        private CTCitySelectorCityModel mCurrentCityModel;
        private CTCitySelectorCityDataDownloader mDataDownloader;
        private CTCitySelectorCityLocationHandler mLocationHandler;
        private CTCitySelectorShowType mShowType;
        private String mTitle;
        private String mTips;
        private CTCitySelectorExtraActionModel mExtraActionModel;
        private String mTipsJumpUrl;
        private CTCitySelectorTopModel mTopModel;

        public CTCitySelectorConfig build() {
            // When a Robust patch takes over this method, its result is returned as is and all the
            // checks and defaults below are skipped.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37288, new Class[0]);
            if (result.isSupported) {
                return (CTCitySelectorConfig) result.result;
            }
            // At least one data source is needed, and both may be set. With neither a model nor a
            // downloader, build throws before any other check runs.
            if (mCTCitySelectorModel == null && mDataDownloader == null) {
                throw new NullPointerException("city selector data or data loader was null");
            }
            // A search model counts as usable only if it has a search fragment class or a
            // non-empty CRN search URL. For example, a null class with an empty URL and the title
            // "Select" drops the search model and the config builds with the title. The same
            // search model with a null title throws.
            if (mCTCitySelectorSearchModel != null) {
                if (mCTCitySelectorSearchModel.getSearchFragmentClz() == null &&
                        StringUtil.isEmpty(mCTCitySelectorSearchModel.getCrnSearchUrl())) {
                    if (this.mTitle != null) {
                        this.mCTCitySelectorSearchModel = null;
                    } else {
                        throw new NullPointerException("search fragment or crn search url was null");
                    }
                }
            } else if (mTitle == null) {
                throw new NullPointerException("city selector title was null");
            }

            // The default transformer is applied only when neither a location handler nor a
            // transformer was given. Setting just a location handler leaves the transformer null.
            if (mLocationHandler == null && mTransformer == null) {
                mTransformer = CTCtripCityTransformers.htl();
            }

            // When no show type was set, build falls back to DEFAULT, so getShowType on a built
            // config is never null.
            if (mShowType == null) {
                mShowType = CTCitySelectorShowType.DEFAULT;
            }

            return new CTCitySelectorConfig(this);
        }

        public Builder setBizType(String bizType) {
            this.mBizType = bizType;
            return this;
        }

        public Builder setCTCitySelectorCityLocationHandler(CTCitySelectorCityLocationHandler locationHandler) {
            this.mLocationHandler = locationHandler;
            return this;
        }

        public Builder setCTCitySelectorCurrentCity(CTCitySelectorCityModel currentCity) {
            this.mCurrentCityModel = currentCity;
            return this;
        }

        public Builder setCTCitySelectorDataDownloader(CTCitySelectorCityDataDownloader dataDownloader) {
            this.mDataDownloader = dataDownloader;
            return this;
        }

        public Builder setCTCitySelectorModel(@NonNull CTCitySelectorModel model) {
            this.mCTCitySelectorModel = model;
            return this;
        }

        public Builder setCTCitySelectorSearchModel(@NonNull CTCitySelectorSearchModel searchModel) {
            this.mCTCitySelectorSearchModel = searchModel;
            return this;
        }


        public Builder setCTCitySelectorShowType(CTCitySelectorShowType showType) {
            this.mShowType = showType;
            return this;
        }

        public Builder setCTCitySelectorTopModel(CTCitySelectorTopModel topModel) {
            this.mTopModel = topModel;
            return this;
        }

        public Builder setCTCtripCityTransformer(CTCtripCityTransformer transformer) {
            this.mTransformer = transformer;
            return this;
        }

        public Builder setCallback(CTCitySelectorCallback callback) {
            this.mCallback = callback;
            return this;
        }

        public Builder setCitySelectorExtraActionModel(CTCitySelectorExtraActionModel extraActionModel) {
            this.mExtraActionModel = extraActionModel;
            return this;
        }

        public Builder setTips(String tips) {
            this.mTips = tips;
            return this;
        }

        public Builder setTipsJumpUrl(String tipsJumpUrl) {
            this.mTipsJumpUrl = tipsJumpUrl;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }
    }


    // 城市选择的一些回调
    public interface CTCitySelectorCallback {

        /**
         * 选中城市时回调
         */
        void onSelected(CTCitySelectorCityModel model);

        /**
         * 取消城市选择时回调
         */
        void onCancel();
    }

    /**
     * Adapter that adds an optional history-delete hook with an empty default, while subclasses
     * must still implement onSelected and onCancel.
     */
    public abstract static class CTCitySelectorExtendCallback implements CTCitySelectorCallback {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * This does nothing unless overridden, so callers can invoke it without checking whether
         * the subclass cares.
         */
        public void onDeleteHistoryClick(CTCitySelectorDeleteModel model){

        }
    }
}
