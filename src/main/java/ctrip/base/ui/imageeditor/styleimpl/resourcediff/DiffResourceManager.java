/*
 * Hands out image editor icon resource ids through one shared instance that forwards every getter
 * to an IImageEditorResource chosen once. The provider comes from ImageEditorExternalApiConfig
 * when that yields a non-null instance; otherwise a CImageEditorResource default is used. Each
 * getter follows the same steps: the PatchProxy guard, then delegation to mResource, then 0 if
 * mResource is null.
 */
package ctrip.base.ui.imageeditor.styleimpl.resourcediff;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiConfig;

public class DiffResourceManager implements IImageEditorResource {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on the first getInstance call and reused for all later calls.
     */
    private static DiffResourceManager mDiffResourceManager;

    /**
     * As a field initializer, this picks the provider when the instance is constructed. It is
     * never reassigned here, so a provider configured after that point is not picked up.
     */
    private IImageEditorResource mResource = createResourceInstance();

    private static IImageEditorResource createResourceInstance() {
        // This is the same PatchProxy guard as in the getters, and a supported result replaces the
        // provider choice entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34087, new Class[0]);
        if (result.isSupported) {
            return (IImageEditorResource) result.result;
        }
        IImageEditorResource resourceInstance = null;
        // The call chain may throw, for instance if the config object is null. Any exception is
        // swallowed and leaves resourceInstance null, so the default below is used.
        try {
            resourceInstance = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getResourceInstance();
        } catch (Exception e) {
        }
        if (resourceInstance != null) {
            return resourceInstance;
        }
        // Without a PatchProxy override this method does not return null, so on the normal path
        // mResource is non-null.
        return new CImageEditorResource();
    }

    public static DiffResourceManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34088, new Class[0]);
        if (result.isSupported) {
            return (DiffResourceManager) result.result;
        }

        // The first call constructs the instance, which in turn runs createResourceInstance
        // through the field initializer.
        if (mDiffResourceManager == null) {
            mDiffResourceManager = new DiffResourceManager();
        }
        return mDiffResourceManager;
    }

    @Override
    public int getDeleteIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34089, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // This null check only matters if PatchProxy supplied a null provider. The fallback is 0,
        // which Android never assigns as a valid resource id.
        if (mResource != null) {
            return mResource.getDeleteIconResId();
        }
        return 0;
    }

    @Override
    public int getBackIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34090, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getBackIconResId();
        }
        return 0;
    }

    /**
     * Same delegation as above: the id is whatever the chosen provider returns, passed through
     * unchanged.
     */
    @Override
    public int getClipTabIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34091, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getClipTabIconResId();
        }
        return 0;
    }

    @Override
    public int getTagTabIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34092, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getTagTabIconResId();
        }
        return 0;
    }

    @Override
    public int getFilterTabIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34093, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getFilterTabIconResId();
        }
        return 0;
    }

    @Override
    public int getStickerTabIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34094, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getStickerTabIconResId();
        }
        return 0;
    }

    @Override
    public int getClipOriginIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34095, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getClipOriginIconResId();
        }
        return 0;
    }

    /**
     * Delegates like the others; whether the provider is the external one or the
     * CImageEditorResource default decides the id returned.
     */
    @Override
    public int getClip11IconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34096, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getClip11IconResId();
        }
        return 0;
    }

    @Override
    public int getClip34IconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34097, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getClip34IconResId();
        }
        return 0;
    }

    @Override
    public int getClip43IconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34098, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getClip43IconResId();
        }
        return 0;
    }

    /**
     * Each getter has its own PatchProxy number, so one getter's result can be replaced without
     * affecting the others.
     */
    @Override
    public int getClip169IconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34099, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getClip169IconResId();
        }
        return 0;
    }

    @Override
    public int getClip916IconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34100, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getClip916IconResId();
        }
        return 0;
    }

    @Override
    public int getConfirmIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34101, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getConfirmIconResId();
        }
        return 0;
    }

    /**
     * Like the rest, the provider's id is passed through as is, including 0 if the provider itself
     * returns 0.
     */
    @Override
    public int getCloseIconResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34102, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mResource != null) {
            return mResource.getCloseIconResId();
        }
        return 0;
    }
}
