/*
 * Serializable filter state for one image: the chosen filter name, its strength, the apply-to-all
 * flags, the original path and three bitmaps. The bitmaps are transient, so serialising keeps only
 * the name, strength, flags and path, and the bitmaps come back null. A model counts as empty when
 * its name is null, empty or "original", which is also the name reset sets.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * Description:滤镜选择的model
 */
public class CTFilterSelectedModel implements Serializable {

    /**
     * Strength given to new models and restored by reset.
     */
    public static final float DEFAULT_FILTER_STRENGTH = 0.9f;
    public static ChangeQuickRedirect changeQuickRedirect;
    // 已选择滤镜
    private String filterName;
    // 滤镜强度
    private float strength = DEFAULT_FILTER_STRENGTH;
    // 已选滤镜是否同步到全部图
    private boolean isAlreadyApplyAll;
    private boolean isApplyAllAndKeepLive;
    // 滤镜的输入图
    private transient Bitmap inputBp;
    // 滤镜的输出图
    private transient Bitmap outputBp;
    // 滤镜的原始图片
    private transient Bitmap originalBp;
    // 原始路径
    private String originalPath;

    /**
     * Drops references only; the bitmaps are not recycled here, so other holders, such as copies
     * made by deepCopy, keep them alive.
     */
    public void clearBitmap() {
        this.inputBp = null;
        this.outputBp = null;
        this.originalBp = null;
    }

    // 深拷贝
    public CTFilterSelectedModel deepCopy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33491, new Class[0]);
        if (result.isSupported) {
            return (CTFilterSelectedModel) result.result;
        }
        // The copy shares the same Bitmap instances as this model rather than new pixel data.
        // outputBp is not copied, so it starts as null.
        CTFilterSelectedModel copyModel = new CTFilterSelectedModel();
        copyModel.setStrength(this.strength);
        copyModel.setAlreadyApplyAll(this.isAlreadyApplyAll);
        copyModel.setApplyAllAndKeepLive(this.isApplyAllAndKeepLive);
        copyModel.setFilterName(this.filterName);
        copyModel.setInputBp(this.inputBp);
        copyModel.setOriginalBp(this.originalBp);
        copyModel.setOriginalPath(this.originalPath);
        return copyModel;
    }

    // 是否是空滤镜状态
    public boolean emptyFilterState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33492, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // null, the empty string and the name "original" all count as no filter applied.
        return TextUtils.isEmpty(this.filterName) || "original".equals(this.filterName);
    }

    public String getFilterName() {
        return filterName;
    }

    public Bitmap getInputBp() {
        return inputBp;
    }

    public Bitmap getOriginalBp() {
        return originalBp;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public Bitmap getOutputBp() {
        return outputBp;
    }

    public float getStrength() {
        return strength;
    }

    public boolean isAlreadyApplyAll() {
        return isAlreadyApplyAll;
    }

    public boolean isApplyAllAndKeepLive() {
        return isApplyAllAndKeepLive;
    }

    /**
     * After reset, emptyFilterState returns true. The keep-live flag, the original path and the
     * bitmaps are left unchanged.
     */
    public void reset() {
        this.filterName = "original";
        this.strength = DEFAULT_FILTER_STRENGTH;
        this.isAlreadyApplyAll = false;
    }

    public void setAlreadyApplyAll(boolean alreadyApplyAll) {
        isAlreadyApplyAll = alreadyApplyAll;
    }

    public void setApplyAllAndKeepLive(boolean applyAllAndKeepLive) {
        isApplyAllAndKeepLive = applyAllAndKeepLive;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setInputBp(Bitmap inputBp) {
        this.inputBp = inputBp;
    }

    public void setOriginalBp(Bitmap originalBp) {
        this.originalBp = originalBp;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setOutputBp(Bitmap outputBp) {
        this.outputBp = outputBp;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }


}
