/*
 * Holds the settings for the clip mode of the multiple-image editor. getMode always reports CLIP.
 * The list of allowed crop scale types is filled with a default set and cached the first time it
 * is read, unless a caller has already supplied one through the setter.
 */
package ctrip.base.ui.imageeditor.multipleedit.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;

import java.util.ArrayList;

public class CTImageEditCutConfig extends CTMulImageEditBaseConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until it is set or first read. An empty list passed to the setter is kept as it
     * is and is not replaced by the defaults.
     */
    private ArrayList<CTMulImageClipScaleType> clipScaleTypes;

    @Override
    public CTMulImageEditMode getMode() {
        return CTMulImageEditMode.CLIP;
    }

    public ArrayList<CTMulImageClipScaleType> getClipScaleTypes() {
        // When the proxy reports the call as handled, its result is returned and the lazy default
        // below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33192, new Class[0]);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        // The defaults are built once and cached, so later reads return the same list instance.
        // Setting null makes the next read build the defaults again.
        if (this.clipScaleTypes == null) {
            this.clipScaleTypes = getDefaultScaleTypes();
        }
        return this.clipScaleTypes;
    }

    private ArrayList<CTMulImageClipScaleType> getDefaultScaleTypes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33193, new Class[0]);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        // Each call builds a new list of four entries in this order: SCALE_ORIGIN, SCALE_11,
        // SCALE_43, SCALE_34.
        ArrayList<CTMulImageClipScaleType> list = new ArrayList<>();
        list.add(CTMulImageClipScaleType.SCALE_ORIGIN);
        list.add(CTMulImageClipScaleType.SCALE_11);
        list.add(CTMulImageClipScaleType.SCALE_43);
        list.add(CTMulImageClipScaleType.SCALE_34);
        return list;
    }

    public void setClipScaleTypes(ArrayList<CTMulImageClipScaleType> clipScaleTypes) {
        this.clipScaleTypes = clipScaleTypes;
    }
}
