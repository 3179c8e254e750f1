/*
 * Defines the crop aspect-ratio presets offered by the multi-image editor, each pairing an icon
 * resource id, a width-to-height ratio and a string key. The icon ids are read from the
 * DiffResourceManager singleton when the enum class is initialized. A stored key is turned back
 * into a preset by a name lookup that scans a list of every preset. Each static method first asks
 * PatchProxy whether a redirect handles the call, and returns that result if so.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview.clip;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.styleimpl.resourcediff.DiffResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪比例
 */

public enum CTMulImageClipScaleType {

    /**
     * 原图
     */
    SCALE_ORIGIN(DiffResourceManager.getInstance().getClipOriginIconResId(), null, "origin"),

    /**
     * 1:1
     */
    SCALE_11(DiffResourceManager.getInstance().getClip11IconResId(), 1f, "1_1"),

    /**
     * 3:4
     */
    SCALE_34(DiffResourceManager.getInstance().getClip34IconResId(), 3 / 4f, "3_4"),

    /**
     * 4:3
     */
    SCALE_43(DiffResourceManager.getInstance().getClip43IconResId(), 4 / 3f, "4_3"),

    /**
     * 16:9
     */
    SCALE_169(DiffResourceManager.getInstance().getClip169IconResId(), 16 / 9f, "16_9"),

    /**
     * 9:16
     */
    SCALE_916(DiffResourceManager.getInstance().getClip916IconResId(), 9 / 16f, "9_16");

    /**
     * Passed as the redirect argument to PatchProxy.proxy by both static methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private final int iconRes;

    /**
     * Width divided by height, e.g. SCALE_34 holds 3 / 4f = 0.75; null only for SCALE_ORIGIN,
     * which has no fixed ratio.
     */
    private final Float aspectRatio;

    /**
     * Key matched by the name lookup, e.g. "16_9".
     */
    private final String scaleType;

    CTMulImageClipScaleType(int iconRes, Float aspectRatio, String scaleType) {
        this.iconRes = iconRes;
        this.aspectRatio = aspectRatio;
        this.scaleType = scaleType;
    }

    public static CTMulImageClipScaleType getCTMulImageClipScaleTypeByName(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, null,
                changeQuickRedirect, true, 33369, new Class[]{String.class});
        if (result.isSupported) {
            return (CTMulImageClipScaleType) result.result;
        }
        // Exact, case-sensitive match: "16_9" yields SCALE_169, while "16:9", any other unknown
        // name or null yields null.
        List<CTMulImageClipScaleType> scaleTypeList = getAllScaleTypes();
        for (CTMulImageClipScaleType scaleType : scaleTypeList) {
            if (name != null && name.equals(scaleType.getScaleType())) {
                return scaleType;
            }
        }
        return null;
    }

    private static List<CTMulImageClipScaleType> getAllScaleTypes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null,
                changeQuickRedirect, true, 33370, new Class[0]);
        if (result.isSupported) {
            return (List<CTMulImageClipScaleType>) result.result;
        }
        // A new list is built on each call, in declaration order, so the first matching key wins.
        List<CTMulImageClipScaleType> listScaleType = new ArrayList<>();
        listScaleType.add(SCALE_ORIGIN);
        listScaleType.add(SCALE_11);
        listScaleType.add(SCALE_34);
        listScaleType.add(SCALE_43);
        listScaleType.add(SCALE_169);
        listScaleType.add(SCALE_916);

        return listScaleType;
    }

    /**
     * Callers must handle null, which SCALE_ORIGIN returns.
     */
    public Float getAspectRatio() {
        return aspectRatio;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getScaleType() {
        return scaleType;
    }

}
