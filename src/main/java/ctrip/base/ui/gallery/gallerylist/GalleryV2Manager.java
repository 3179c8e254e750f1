/*
 * Process-wide single holder of the gallery option: a caller stores a GalleryV2Option with
 * setGalleryOption, and others read it back through getInstance until clear or another set
 * replaces it.
 */
package ctrip.base.ui.gallery.gallerylist;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.gallery.gallerylist.model.GalleryV2Option;

/**
 * 管理器，保存相册的配置数据
 */
public class GalleryV2Manager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static GalleryV2Manager instance = null;
    private GalleryV2Option galleryOption ;

    public static GalleryV2Manager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32618, new Class[0]);
        if (result.isSupported) {
            return (GalleryV2Manager) result.result;
        }

        // Lazy creation with a second check inside the class lock, so threads racing on the first
        // call still create only one instance.
        if (instance == null) {
            synchronized (GalleryV2Manager.class) {
                if (instance == null) {
                    instance = new GalleryV2Manager();
                }
            }
        }
        return instance;
    }



    private GalleryV2Manager() {
    }

    /**
     * 清除数据
     */
    public void clear() {
        // After clear, getGalleryOption returns null until a new option is set.
        if (galleryOption != null) {
            galleryOption = null;
        }
    }

    /**
     * 获取相册配置数据
     */
    public GalleryV2Option getGalleryOption() {
        return galleryOption;
    }
    /**
     * 保存
     */
    public void setGalleryOption(GalleryV2Option galleryOption) {
        this.galleryOption = galleryOption;

    }


}
