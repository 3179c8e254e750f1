/*
 * Routes clicks from the gallery's head view, praise view and custom right-hand button to the
 * callbacks in a GalleryView.GalleryOption, each time passing the image that GalleryView currently
 * shows. The constructor only stores the three views, and initListeners must then be called to
 * attach the listeners. setGalleryOption may come before or after that call, because the option is
 * read at click time. When no option, listener or current image is available, a click does
 * nothing, and a praise click returns null.
 */
package ctrip.base.ui.gallery;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.gallery.view.GalleryHeadOperationView;
import ctrip.base.ui.gallery.view.GalleryHeadView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryHeadUserInfoView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryPraiseView;

/**
 * 业务点击回调：
 * 将GalleryView、GalleryHeadView、GalleryPraiseView涉及的业务回调统一存放该类做处理
 */
public class GalleryViewProx {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null. Each callback checks it and the listener it needs before use.
     */
    private GalleryView.GalleryOption mGalleryOption;//provide callbak method for users;
    private GalleryHeadView mGalleryHeadView;
    private GalleryPraiseView mGalleryPraiseView;
    private GalleryView mGalleryView;

    /**
     * initListeners calls setters on all three views without null checks, so each view must be
     * non-null before it runs.
     */
    public GalleryViewProx(GalleryView certificateView, GalleryHeadView headView, GalleryPraiseView praiseView) {
        this.mGalleryView = certificateView;
        this.mGalleryHeadView = headView;
        this.mGalleryPraiseView = praiseView;
    }

    /**
     * init all callback listeners
     */
    void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32277, new Class[0]).isSupported) {
            return;
        }
        mGalleryHeadView.setOnGalleryHeadListener(new GalleryHeadView.OnGalleryHeadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCloseBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32281, new Class[0]).isSupported) {
                    return;
                }
                // The close button only triggers GalleryView's closing animation and never reaches
                // the option.
                mGalleryView.closeCurrentViewAnimal();
            }
        });
        //handle the user info clicks in the headView
        mGalleryHeadView.setOnClickUserHeadInfoListener(new GalleryHeadUserInfoView.OnClickHeadUserInfoListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClickAttention() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32283, new Class[0]).isSupported) {
                    return;
                }
                onClickAttentionCallback();
            }

            @Override
            public void onClickUserHead() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32282, new Class[0]).isSupported) {
                    return;
                }
                onClickUserHeadCallback();
            }
        });

        //handle the clicks in the praiseView
        mGalleryPraiseView.setOnClickPraiseListener(new GalleryPraiseView.OnClickPraiseListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String onPraiseClick(boolean status) {
                // The boolean is boxed as a Byte of 1 or 0 for PatchProxy, with Boolean.TYPE as
                // its declared type.
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(status ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32284, new Class[]{Boolean.TYPE});
                if (result.isSupported) {
                    return (String) result.result;
                }
                return onClickPraiseCallback(status);
            }
        });

        mGalleryHeadView.setOnClickHeadOperationListener(new GalleryHeadOperationView.OnClickHeadOperationListener() {//处理右侧的自定义按钮点击事件
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClickCustomBtnListener(ImageItem imageItem) {
                if (PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32285, new Class[]{ImageItem.class}).isSupported) {
                    return;
                }
                // The item handed in by the head view is not used. The callback instead receives
                // GalleryView's current item and index, wrapped in a GalleryCallbackModel, and
                // only when that item is non-null.
                if (mGalleryOption != null && mGalleryOption.rightCustomClickListener != null) {
                    ImageItem currentImageItem = mGalleryView.getCurrentImageItem();
                    int currentIndex = mGalleryView.getCurrentIndex();
                    if (currentImageItem != null) {
                        GalleryCallbackModel galleryCallbackModel = new GalleryCallbackModel();
                        galleryCallbackModel.imageItem = currentImageItem;
                        galleryCallbackModel.currentIndex = currentIndex;
                        mGalleryOption.rightCustomClickListener.OnClickListener(galleryCallbackModel);
                    }
                }
            }
        });

    }


    /**
     * on click up head attention Callback
     */
    void onClickAttentionCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32279, new Class[0]).isSupported) {
            return;
        }
        // The click is dropped when GalleryView has no current item.
        ImageItem currentImageItem = mGalleryView.getCurrentImageItem();
        if (currentImageItem != null) {
            if (mGalleryOption != null && mGalleryOption.onGalleryUserInfoClickListener != null) {
                mGalleryOption.onGalleryUserInfoClickListener.onClickAttention(currentImageItem);
            }
        }
    }

    /**
     * on click up head praise Callback
     */
    String onClickPraiseCallback(boolean status) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(status ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32280, new Class[]{Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        ImageItem currentImageItem = mGalleryView.getCurrentImageItem();
        if (currentImageItem != null) {
            if (mGalleryOption != null && mGalleryOption.onGalleryUserInfoClickListener != null) {
                // Returns whatever string the option's praise handler gives. The null below covers
                // a missing image, option or handler.
                return mGalleryOption.onGalleryUserInfoClickListener.onPraiseClick(currentImageItem, status);
            }
        }
        return null;
    }

    /**
     * on click up head icon callback
     */
    void onClickUserHeadCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32278, new Class[0]).isSupported) {
            return;
        }
        // Same checks as the attention callback, but routed to onClickUserHead.
        ImageItem currentImageItem = mGalleryView.getCurrentImageItem();
        if (currentImageItem != null) {
            if (mGalleryOption != null && mGalleryOption.onGalleryUserInfoClickListener != null) {
                mGalleryOption.onGalleryUserInfoClickListener.onClickUserHead(currentImageItem);
            }
        }
    }

    /**
     * Replaces the option seen by later clicks. The listeners already attached pick it up without
     * initListeners being called again.
     */
    public void setGalleryOption(GalleryView.GalleryOption mGalleryOption) {
        this.mGalleryOption = mGalleryOption;
    }

}
