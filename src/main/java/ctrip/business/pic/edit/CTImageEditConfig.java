/*
 * Holds the settings for one image-edit session: callers fill a nested Builder, and the editor
 * reads the values back through package-private getters that return the builder's fields. build()
 * derives an edit image path from the original path when none was given, and gathers each non-null
 * tool config (clip, doodle, mosaic, text) into one set. isLegalConfig then checks that set and
 * the original file before the editor opens. The config keeps a reference to its builder rather
 * than copying the fields, so later changes to the builder show up in the built config.
 */
package ctrip.business.pic.edit;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.edit.config.CTImageEditBaseConfig;
import ctrip.business.pic.edit.config.CTImageEditCutConfig;
import ctrip.business.pic.edit.config.CTImageEditDoodleConfig;
import ctrip.business.pic.edit.config.CTImageEditMosaicConfig;
import ctrip.business.pic.edit.config.CTImageEditTextConfig;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CTImageEditConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single source of every value this config reports; shared with the Builder that created it.
     */
    final private Builder mBuilder;
    private CTImageEditConfig(Builder builder) {
        mBuilder = builder;
    }

    String getBiztype() {
        // When the patch proxy reports the call as supported, its result is returned in place of
        // the builder field; the same guard opens many methods below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40379, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mBuilder.mBiztype;
    }

    CTImageEditCutConfig getClipConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40387, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditCutConfig) result.result;
        }
        return mBuilder.mImageEditClipConfig;
    }

    /**
     * Returns the builder's own set, which stays empty until build() adds the non-null tool
     * configs to it.
     */
    Set<CTImageEditBaseConfig> getConfigSet() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40388, new Class[0]);
        if (result.isSupported) {
            return (Set) result.result;
        }
        return mBuilder.mImageEditBaseConfigSet;
    }

    CTImageEditDoodleConfig getDoodleConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40386, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditDoodleConfig) result.result;
        }
        return mBuilder.mImageEditDoodleConfig;
    }

    /**
     * Set by setImages, or derived in build() from the original path when it was left empty.
     */
    String getEditImagePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40378, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mBuilder.mEditImagePath;
    }

    String getExt() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40381, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mBuilder.mExt;
    }

    CTImageEditMosaicConfig getMosaicConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40385, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditMosaicConfig) result.result;
        }
        return mBuilder.mImageEditMosaicConfig;
    }

    String getOrgImagePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40377, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mBuilder.mOrgImagePath;
    }

    /**
     * Defaults to -1 unless setResultCode was called; the launcher passes it as the request code
     * to startActivityForResult.
     */
    int getResultCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40382, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mBuilder.mResultCode;
    }

    String getSource() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40380, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mBuilder.mSource;
    }

    CTImageEditTextConfig getTextConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40384, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditTextConfig) result.result;
        }
        return mBuilder.mImageEditTextConfig;
    }

    /**
     * Rejects the config in three cases, each logged as "img_edit_open_fail" with a reason: no
     * tools at all, a single tool that is not clip, or an original image path that is null or
     * names no existing file. For example, enableClip() alone gives a set of size 1 with clip
     * non-null, so the check moves on to the file; enableDoodle() alone gives size 1 with clip
     * null and returns false. Two or more tools pass this stage whichever they are.
     */
    public boolean isLegalConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40389, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int editConfigCount = mBuilder.mImageEditBaseConfigSet.size();
        if (editConfigCount == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("reason", "config empty");
            UBTLogUtil.logDevTrace("img_edit_open_fail", params);
            return false;
        } else if (editConfigCount == 1 && getClipConfig() == null) {
            Map<String, String> params = new HashMap<>();
            params.put("reason", "one config not clip");
            UBTLogUtil.logDevTrace("img_edit_open_fail", params);
            return false;
        } else {
            String orgImagePath = getOrgImagePath();
            // The file check runs only after the tool rules pass, so an empty set is reported as
            // "config empty" even when the file is also missing.
            if (orgImagePath == null || !new File(orgImagePath).exists()) {
                Map<String, String> params = new HashMap<>();
                params.put("reason", "org file is not exists");
                UBTLogUtil.logDevTrace("img_edit_open_fail", params);
                return false;
            }
            return true;
        }
    }

    boolean rawImageFromCamera() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40383, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mBuilder.mRawImgFromCamera;
    }

    /**
     * Each setter and enable method returns the same builder for chaining; nothing is validated
     * until isLegalConfig runs on the built config.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String mBiztype;
        private CTImageEditCutConfig mImageEditClipConfig;
        private String mEditImagePath;
        private String mExt;
        private String mOrgImagePath;
        private String mSource;
        private CTImageEditDoodleConfig mImageEditDoodleConfig;
        private CTImageEditMosaicConfig mImageEditMosaicConfig;
        private CTImageEditTextConfig mImageEditTextConfig;

        /**
         * Filled only in build(), from whichever of the four tool fields are non-null at that
         * moment.
         */
        private Set<CTImageEditBaseConfig> mImageEditBaseConfigSet;
        private boolean mRawImgFromCamera;
        /**
         * -1 until setResultCode is called.
         */
        private int mResultCode = -1;

        public Builder() {
            mRawImgFromCamera = false;
            mImageEditBaseConfigSet = new HashSet<>();
        }

        /**
         * Stores the given config as is; passing null turns clip off again.
         */
        public Builder enableClip(CTImageEditCutConfig config) {
            mImageEditClipConfig = config;
            return this;
        }

        /**
         * 自动创建裁剪配置项
         */
        public Builder enableClip() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40392, new Class[0]);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            // Replaces any config passed earlier to enableClip(config) with a default one.
            mImageEditClipConfig = new CTImageEditCutConfig();
            return this;
        }

        /**
         * Derives a missing edit path, collects the enabled tools into the config set, then wraps
         * this builder, not a copy, in the new config.
         */
        public CTImageEditConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40395, new Class[0]);
            if (result.isSupported) {
                return (CTImageEditConfig) result.result;
            }
            // Runs only when no edit path is set but an original path exists; for example,
            // setImages with a model whose edit path is null leaves mEditImagePath empty, so
            // CTImageEditUtils builds a name from the original path.
            if (StringUtil.isEmpty(mEditImagePath) && StringUtil.isNotEmpty(mOrgImagePath)) {
                mEditImagePath = CTImageEditUtils.getEditImageFileName(mOrgImagePath);
            }
            if (mImageEditClipConfig != null) {
                this.mImageEditBaseConfigSet.add(mImageEditClipConfig);
            }

            if (mImageEditDoodleConfig != null) {
                this.mImageEditBaseConfigSet.add(mImageEditDoodleConfig);
            }

            if (mImageEditMosaicConfig != null) {
                this.mImageEditBaseConfigSet.add(mImageEditMosaicConfig);
            }

            if (mImageEditTextConfig != null) {
                this.mImageEditBaseConfigSet.add(mImageEditTextConfig);
            }
            // The config reads every value through this builder, so the set and paths prepared
            // above are what its getters report.
            return new CTImageEditConfig(this);
        }

        /**
         * 自动创建涂鸦配置项
         */
        public Builder enableDoodle() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40391, new Class[0]);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.mImageEditDoodleConfig = new CTImageEditDoodleConfig();
            return this;
        }

        /**
         * 自动创建马赛克配置项
         */
        public Builder enableMosaic() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40390, new Class[0]);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.mImageEditMosaicConfig = new CTImageEditMosaicConfig();
            return this;
        }

        /**
         * 自动创建文字配置项
         */
        public Builder enableText() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40393, new Class[0]);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            mImageEditTextConfig = new CTImageEditTextConfig();
            return this;
        }

        public Builder setBiztype(String biztype) {
            mBiztype = biztype;
            return this;
        }

        public Builder setExt(String ext) {
            mExt = ext;
            return this;
        }

        /**
         * Only the first model in the list is used. A null or empty list leaves both paths as they
         * were, while a non-empty list overwrites both, even with null.
         */
        public Builder setImages(List<CTImageEditImageModel> imageModelList) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{imageModelList}, this, changeQuickRedirect, false, 40394, new Class[]{List.class});
            if (result.isSupported) {
                return (Builder) result.result;
            }
            if (imageModelList != null && imageModelList.size() > 0) {
                mOrgImagePath = imageModelList.get(0).getOrgImagePath();
                mEditImagePath = imageModelList.get(0).getEditImagePath();
            }
            return this;
        }

        /**
         * @param isRawFromCamera 是否是相机直出的图
         */
        public Builder setRawImageFromCamera(boolean isRawFromCamera) {
            this.mRawImgFromCamera = isRawFromCamera;
            return this;
        }

        /**
         * @param resultCode 传给 startActivityForResult 的请求码
         */
        public Builder setResultCode(int resultCode) {
            mResultCode = resultCode;
            return this;
        }

        public Builder setSource(String source) {
            mSource = source;
            return this;
        }

    }
}
