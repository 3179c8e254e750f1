/*
 * Hosts a multi-image editor. It reads the edit config and callback id from the launching Intent,
 * shows each image as a page of a horizontal ViewPager2, and builds a bottom tab bar whose
 * template, sticker, filter, clip and tag tabs appear only when the matching sub-config is
 * present. A tab click first passes a guard that checks the current page holds a usable image and
 * may ask to drop live-photo status, then opens the matching manager's dialog. The managers and
 * the controller call back into the public setters and update methods here to change the current
 * model and view, and the ViewPager2's current item is the shared key that every "current" lookup
 * resolves through. onCreate must run initView before initData, because initData builds the
 * controller and menus on top of the views, and onDestroy releases bus registrations, filter
 * resources and the caller's callback.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.clip.CTImageClipDialog;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditTagConfig;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.guide.StickerClickGuidePopupWindow;
import ctrip.base.ui.imageeditor.multipleedit.guide.StickerNewFlagUtil;
import ctrip.base.ui.imageeditor.multipleedit.guide.customguid.BaseCustomGuid;
import ctrip.base.ui.imageeditor.multipleedit.guide.customguid.CustomGuidUtil;
import ctrip.base.ui.imageeditor.multipleedit.guide.customguid.CustomGuidViewInfo;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditClipManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditDataManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditFilterManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditStickerManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditTemplateManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesThemeColorManager;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;
import ctrip.base.ui.imageeditor.multipleedit.model.CoverButtonClickInfo;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.StickerDataManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateWrapModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditCheckDoubleClick;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTabItemView;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTabLayout;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTopMenuView;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.CDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxConfig;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.OnDialogBoxClickCallback;
import ctrip.base.ui.imageeditor.styleimpl.loading.ILoading;
import ctrip.base.ui.imageeditor.styleimpl.loading.LoadingConfig;
import ctrip.base.ui.imageeditor.styleimpl.loading.LoadingInstance;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The activity is the ICTMultipleImagesEdit host that the managers talk to, and it is also the
 * click listener for every bottom tab item, the top menu listener and the preview adapter
 * listener.
 */
@UIWatchIgnore
public class CTMultipleImagesEditActivity extends CtripBaseActivity
        implements View.OnClickListener, CTMulImageEditTopMenuView.ImageEditTopMenuListener,
        CTMultipleImagesEditPreAdapter.ImagesEditPreAdapterListener, ICTMultipleImagesEdit {
    /**
     * Patch hook that every method checks through PatchProxy.proxy before running its own body;
     * when the proxy reports the call as supported, the method returns the proxy's result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private CTMulImageEditTabLayout mBottomTabsLView;
    private CTMultipleImagesEditClipManager mClipManager;
    private CTMultipleImagesEditConfig mConfig;
    private CTMultipleImagesEditController mController;
    private BaseCustomGuid mCustomGuid;
    private CTMultipleImagesEditFilterManager mFilterManager;
    private CTMultipleImagesEditStickerManager mStickerManager;
    private CTMulImageEditTopMenuView mTopMenuView;
    private ViewPager2 mViewPager;
    private CTMultipleImagesEditTemplateManager mTemplateManager;

    /**
     * Key used to fetch the caller's callback from CTMultipleImagesEditManager; onDestroy removes
     * that callback once the activity is finishing.
     */
    String mCallBackId;
    private ILoading mLoading;
    private ArrayList<CTMultipleImagesEditImageModel> mImages;
    private CTMultipleImagesEditPreAdapter mAdapter;

    /**
     * Bottom tabs in the order initMenuWhenConfig adds them; an empty list means no edit tool is
     * configured, and onNextBtnClick then simply finishes.
     */
    private final List<CTMulImageEditTabLayout.Model> mTabModels = new ArrayList<>();
    /**
     * Set after the first onResume so the page-call log is sent once per activity instance, while
     * the action-modes log is sent on every resume.
     */
    private boolean hasResume;
    private StickerClickGuidePopupWindow stickerClickGuidePopupWindow;
    /**
     * Set in onCreate before initView runs, because initView reads it to push the top menu down by
     * the status bar height.
     */
    private boolean isTransparentStatusBarSupported = false;
    /**
     * Starts with theme type 0 so getThemeColorManager never returns null; initData replaces it
     * with the type from the config.
     */
    private CTMultipleImagesThemeColorManager mThemeColorManager = new CTMultipleImagesThemeColorManager(0);

    /**
     * Sticker data loaded from StickerDataManager; the sticker tab is added, and sticker clicks do
     * anything, only when this is non-null.
     */
    private StickerModel mStickerModel;
    /**
     * Unique register key of the current tag-event subscription, kept so unRegisterTagEvent can
     * drop exactly that subscription.
     */
    private String eventId;
    /**
     * Per-launch identity built from the current time plus a UUID; it is both the bus key and the
     * event name that finishes this page, and it is handed to the caller on a cover-button click.
     */
    private String mPageIdentity;
    /**
     * Tri-state cache: null until the first isFilterSDKUserAble call, then a fixed true or false
     * guarded by isFilterSDKLock.
     */
    private Boolean isFilterSDKUserAble = null;
    private final Object isFilterSDKLock = new Object();

    /**
     * Linear scan of the configured tabs; true as soon as one tab has the given mode, so the
     * answer depends on initMenuWhenConfig having filled mTabModels.
     */
    private boolean hasEditTabByMode(CTMulImageEditMode mode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 33078, new Class[]{CTMulImageEditMode.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        for (CTMulImageEditTabLayout.Model model : mTabModels) {
            if (model.mode == mode) {
                return true;
            }
        }
        return false;
    }

    private void dismissStickerModeNewFlag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33077, new Class[0]).isSupported) {
            return;
        }
        if (mBottomTabsLView != null) {
            mBottomTabsLView.dismissStickerModeNewFlag();
        }
    }

    /**
     * A sticker guide is shown only when the sticker tab exists. The popup is skipped if the
     * sticker config asks to close tips; if no popup ends up shown, the red "new" flag on the tab
     * is used as the fallback hint. This must run after setTabItems, since it looks up the tab
     * view by mode.
     */
    private void initShowGuideTips() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33075, new Class[0]).isSupported) {
            return;
        }
        if (hasEditTabByMode(CTMulImageEditMode.STICKER)) {
            if (mConfig != null && mConfig.getImageStickerConfig() != null
                    && !mConfig.getImageStickerConfig().isCloseStickerTips()) {
                stickerClickGuidePopupWindow = StickerClickGuidePopupWindow//显示引导浮窗
                        .showPopupWindowWithPosition(mBottomTabsLView.getTabItemViewByMode(CTMulImageEditMode.STICKER));
            }
            if (stickerClickGuidePopupWindow == null) {
                showStickerModeNewFlag();
            }
        }
    }

    /**
     * The red dot appears only when the sticker model asks for it through isInnerShowNewRedDot and
     * the tab layout exists.
     */
    private void showStickerModeNewFlag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33076, new Class[0]).isSupported) {
            return;
        }
        if (mStickerModel != null && mStickerModel.isInnerShowNewRedDot()) {
            if (mBottomTabsLView != null) {
                mBottomTabsLView.showStickerModeNewFlag();
            }
        }
    }

    //渲染模板数据和商品模板数据对比
    public void diffTemplateAndProduct(CTMultipleImagesEditImageModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 33081, new Class[]{CTMultipleImagesEditImageModel.class}).isSupported) {
            return;
        }
        if (mTemplateManager != null) {
            mTemplateManager.diffTemplateAndProduct(model);
        }
    }

    //渲染模板数据和商品模板数据对比
    public void diffTemplateAndProduct() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33082, new Class[0]).isSupported) {
            return;
        }
        if (mTemplateManager != null) {
            mTemplateManager.diffTemplateAndProduct(getCurrentImageModel());
        }
    }

    /**
     * isInitData is true when the activity is being restored from saved state. The config and
     * callback id always come from the Intent. When the config is valid, the data manager, theme
     * colors and custom guide are set up from it before the views are wired.
     */
    private void initData(boolean isInitData) {
        if (PatchProxy.proxy(new Object[]{new Byte(isInitData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33033, new Class[]{boolean.class}).isSupported) {
            return;
        }
        mConfig = (CTMultipleImagesEditConfig) getIntent().getSerializableExtra("multiple_edit_config");

        mCallBackId = getIntent().getStringExtra("Callback_id");

        if (mConfig != null) {
            mImages = mConfig.getImages();
            // The data manager is seeded with the same list instance that is later stored back
            // into the config and passed to the controller and adapter, so all of them share one
            // image list.
            CTMultipleImagesEditDataManager.initDataManager(mImages);

            mConfig.setImages(mImages);

            //init theme color manager
            mThemeColorManager = new CTMultipleImagesThemeColorManager(mConfig.getThemeColorType());

            // The custom guide class is created from a name in the config; the helper may return
            // null, and callbackCustomGuidPosition then does nothing.
            mCustomGuid = CustomGuidUtil.createCustomGuid(this, mConfig.getCustomGuidClassName());
            callbackCustomGuidPosition();
        }
        //when restored from saved state, check that the first image file still exists
        boolean existLocalImage = true;
        if (isInitData) {
            try {
                // A null image list or an empty list throws here and is caught, which leaves
                // existLocalImage true; the size check below then still rejects the empty case.
                File oriFile = new File(mImages.get(0).getImagePath());
                existLocalImage = oriFile.exists();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Controller and menus are built only with a config, at least one image and, on restore, a
        // first image file still on disk. Any other case swaps in an empty config and list so the
        // getters stay non-null while the activity finishes.
        if (mConfig != null && mImages != null && mImages.size() != 0 && existLocalImage) {
            mClipManager = new CTMultipleImagesEditClipManager(this);
            mController = new CTMultipleImagesEditController(this, mImages, mConfig);
            initViewPagerWhenConfig();
            initMenuWhenConfig();
        } else {//no usable config or images, reset to empty data and close the page
            mConfig = new CTMultipleImagesEditConfig();
            mImages = new ArrayList<>();
            finish();
        }
    }

    /**
     * Waits for the next layout of the tab bar, because tab sizes and positions are only known
     * after layout. The listener removes itself on first use, so each call produces exactly one
     * onSizeChanged report with the current tab metadata.
     */
    private void callbackCustomGuidPosition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33087, new Class[0]).isSupported) {
            return;
        }
        if (mCustomGuid != null) {
            mBottomTabsLView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33101, new Class[0]).isSupported) {
                        return;
                    }
                    mBottomTabsLView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    FrameLayout guidContainer = findViewById(R.id.edit_images_custom_guid_container);

                    mCustomGuid.onSizeChanged(guidContainer, new CustomGuidViewInfo(mBottomTabsLView.getAllTabMeta()));
                }
            });
        }
    }

    /**
     * Rebuilds the tab list from scratch, in the order template, sticker, filter, clip, tag, then
     * hands it to the tab layout and shows the sticker guide. Each tab appears only when its
     * sub-config is present and, for some tabs, its data is usable.
     */
    private void initMenuWhenConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33047, new Class[0]).isSupported) {
            return;
        }
        mTopMenuView.setThemeColorManager(mThemeColorManager);
        mTopMenuView.setNextTv(mConfig.getFinishText());
        mTopMenuView.doShowCoverButton(mConfig.isShowCoverButton());
        mTabModels.clear();
        if (mConfig.getImageTemplateConfig() != null) {
            mTemplateManager = new CTMultipleImagesEditTemplateManager(this);
            String currentTemplateIdentifier = null;
            // The template identifier of the first image selects the initial template. A missing
            // template or image throws and is ignored, which leaves the identifier null for
            // isDataLegal to judge.
            try {
                currentTemplateIdentifier = mImages.get(0).getTemplate().getIdentifier();
            } catch (Exception ex) {

            }
            if (mTemplateManager.isDataLegal(mConfig.getImageTemplateConfig(), currentTemplateIdentifier)) {
                mTemplateManager.doInitRenderTemplate();
                mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.TEMPLATE, null, this));
                if (mConfig.getImageTemplateConfig().isExpand()) {
                    // With the expand option the template dialog opens on its own after 100 ms;
                    // the finishing and destroyed check keeps a dialog from opening on an activity
                    // that closed in the meantime.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33094, new Class[0]).isSupported) {
                                return;
                            }
                            if (!isFinishing() && !isDestroyed()) {
                                onTemplateTabClick();
                            }
                        }
                    }, 100);
                }
            }
        }
        if (mConfig.getImageStickerConfig() != null) {
            mStickerModel = StickerDataManager.getStickerModelFromMCD(mConfig.getImageStickerConfig().isCloseNewFlag(),
                    mConfig.getBiztype(), StickerDataManager.CHANNEL_IMAGE_EDIT);
            if (mStickerModel != null) {
                mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.STICKER, null, this));
            }
        }
        // The filter manager is built whenever the filter SDK is usable, even without a filter
        // config, because syncProduceFilter also relies on it; the filter tab itself needs both
        // the config and the SDK.
        if (isFilterSDKUserAble()) {
            mFilterManager = new CTMultipleImagesEditFilterManager(this, mImages);
        }
        if (mConfig.getImageFilterConfig() != null && isFilterSDKUserAble()) {
            mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.FILTER, null, this));
        }
        if (mConfig.getImageCutConfig() != null) {
            // The clip tab needs at least one scale type. For example, a cut config with an empty
            // type list gives no clip tab, since the clip dialog would have nothing to choose
            // from.
            if (mConfig.getImageCutConfig().getClipScaleTypes() != null && mConfig.getImageCutConfig().getClipScaleTypes().size() > 0) {
                mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.CLIP, null, this));
            }
        }
        if (mConfig.getImageTagConfig() != null) {
            // Subscribing here means tag results from the place picker can arrive as soon as the
            // tag tab exists.
            registerTagEvent(mConfig.getImageTagConfig());
            mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.TAG, null, this));
        }
        mBottomTabsLView.setTabItems(mTabModels);
        initShowGuideTips();
    }

    /**
     * Only finds the views and attaches the top menu listener. All config-dependent setup waits
     * for initData, which needs these fields to be already assigned.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33032, new Class[0]).isSupported) {
            return;
        }
        mTopMenuView = findViewById(R.id.edit_images_top_menu_layout);
        mBottomTabsLView = findViewById(R.id.edit_images_bottom_tabs_layout);
        mViewPager = findViewById(R.id.edit_images_viewpager);
        mTopMenuView.setImageEditTopMenuListener(this);
        if (isTransparentStatusBarSupported) {
            mTopMenuView.setOffsetHeight(DeviceUtil.getStatusBarHeight(this));
        }


    }

    /**
     * Sets up one page per image and jumps to the configured page without animation. A configured
     * index at or past the end falls back to 0; for example, index 5 with 3 images opens page 0.
     */
    @SuppressLint("WrongConstant")
    private void initViewPagerWhenConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33034, new Class[0]).isSupported) {
            return;
        }

        final int selectedIndex = mConfig.getSelectedIndex() >= mImages.size() ? 0 : mConfig.getSelectedIndex();

        mAdapter = new CTMultipleImagesEditPreAdapter(mImages);
        mAdapter.setImagesEditPreAdapterListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // The page limit equals the image count so that pages near the current one stay bound, and
        // getImageEditViewByPosition can then find their views through the RecyclerView.
        mViewPager.setOffscreenPageLimit(mImages.size());
        
        // The page callback is registered only after setCurrentItem, so the jump to a non-zero
        // page is handled by this one-shot layout listener instead. If the target page's view is
        // not bound yet, the update is retried once 600 ms later without checking again.
        if (selectedIndex > 0) {
            mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33091, new Class[0]).isSupported) {
                        return;
                    }
                    mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    final CTMulImageEditView ctImageEditView = getImageEditViewByPosition(selectedIndex);
                    if (ctImageEditView == null) {
                        mViewPager.postDelayed(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33092, new Class[0]).isSupported) {
                                    return;
                                }
                                onPageSelectedChange(selectedIndex);
                            }
                        }, 600);
                    } else {
                        onPageSelectedChange(selectedIndex);
                    }
                }
            });
        }
        mViewPager.setCurrentItem(selectedIndex, false);
        // The counter is one-based; for example, selected index 2 of 5 images shows "3/5".
        mTopMenuView.setNumberTv((selectedIndex + 1) + "/" + mImages.size());
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33093, new Class[]{int.class}).isSupported) {
                    return;
                }
                super.onPageSelected(position);
                onPageSelectedChange(position);
            }
        });
    }

    /**
     * The back flow is handed to the controller, which decides what happens next; it is ignored
     * when initData never built a controller.
     */
    private void onBackPress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33061, new Class[0]).isSupported) {
            return;
        }
        if (mController != null) {
            MultipleImagesEditLogUtil.backClickLog(getBaseLogMap());
            mController.onBackPress();
        }
    }

    /**
     * Opens the tool for the chosen mode on the current page. This is reached only through
     * onBottomTabClickIntercept, which has already checked that the view and model are usable.
     */
    private void onBottomTabClick(CTMulImageEditView ctImageEditView, CTMultipleImagesEditImageModel model,
                                  CTMulImageEditMode mode) {
        if (PatchProxy.proxy(new Object[]{ctImageEditView, model, mode}, this, changeQuickRedirect, false, 33051, new Class[]{CTMulImageEditView.class, CTMultipleImagesEditImageModel.class, CTMulImageEditMode.class}).isSupported) {
            return;
        }
        if (mode == CTMulImageEditMode.TAG) {
            // The fallback limit of 10 applies only when there is no tag config, but the tag tab
            // is added only with a tag config, so in practice the config's maximum is used. For
            // example, with a maximum of 10, a model with 10 tags gets the toast and one with 9
            // opens the picker.
            int maxCount = 10;
            if (mConfig.getImageTagConfig() != null) {
                maxCount = mConfig.getImageTagConfig().getMaxCount();
            }
            if (model.getTags() != null && model.getTags().size() >= maxCount) {
                ImageEditorExternalApiProvider.showToast(String.format(CTImageEditorLanguageManager.getLanguageText(
                        CTImageEditorLanguageData.getMaxTagToastTextData()), maxCount));
            } else {//打开poi选择
                MultipleImagesEditUtil.gotoSelectPoi(this, getSelectTagUrl(model.getCoordinate()));
                ctImageEditView.clearTagEditingState();//clear
                ctImageEditView.setMode(mode);//show edit tag
                //add for log 地点
                MultipleImagesEditLogUtil.locationClickLog(getBaseLogMap());
            }

        } else if (mode == CTMulImageEditMode.FILTER) {

            onFilterTabClick();
            //add for log 滤镜
            MultipleImagesEditLogUtil.filterClickLog(getBaseLogMap());
        } else if (mode == CTMulImageEditMode.CLIP) {

            onClipTabClick();
            //add for log 裁剪
            MultipleImagesEditLogUtil.trimClickLog(getBaseLogMap());
        } else if (mode == CTMulImageEditMode.STICKER) {
            onStickerTabClick();
            //add for log 贴纸
            MultipleImagesEditLogUtil.stickerClickLog(getBaseLogMap());

        } else if (mode == CTMulImageEditMode.TEMPLATE) {
            onTemplateTabClick();
            //add for log 模板
            MultipleImagesEditLogUtil.tempTabClickLog(getBaseLogMap());

        }
    }


    /**
     * Guard in front of every tab action. It ignores clicks when the pager index is past the list,
     * when the page view is not bound, when the image is blank, or when the view still shows its
     * default bitmap. A toast appears only when the image failed to load.
     */
    private void onBottomTabClickIntercept(CTMulImageEditTabItemView tabItemView) {
        if (PatchProxy.proxy(new Object[]{tabItemView}, this, changeQuickRedirect, false, 33050, new Class[]{CTMulImageEditTabItemView.class}).isSupported) {
            return;
        }
        //exception index size is less than mImages size
        if (getCurrentIndex() >= mImages.size()) {
            return;
        }
        final CTMulImageEditView ctImageEditView = getCurrentImageEditView();
        final CTMultipleImagesEditImageModel model = getCurrentImageModel();
        if (ctImageEditView == null || model == null || model.innerGetImageAttribute().isBlank() || ctImageEditView.isDefaultBitmap()) {
            if (model != null && model.innerGetImageAttribute().isErrorLoad()) {
                ImageEditorExternalApiProvider.showToast(CTImageEditorLanguageManager.getLanguageText(
                        CTImageEditorLanguageData.getPicLoadFailToastTextData()));
            }

            return;
        }

        final CTMulImageEditMode mode = tabItemView.getMode();

        // Editing a live photo with any tool other than tags turns it into a still image, so the
        // user confirms first. On confirm, the live flag and video path are cleared, the model is
        // marked modified and the mark is hidden before the action continues; on cancel, nothing
        // happens.
        if (model.isLivePhoto() && mode != CTMulImageEditMode.TAG) {
            //if live photo is not tag mode, here will show dialog ask user if conform to cancel live photo ?
            CDialogBox dialogBox = new CDialogBox();
            DialogBoxConfig config = new DialogBoxConfig();
            config.title = CTImageEditorLanguageManager.getLanguageText(
                    CTImageEditorLanguageData.getLivePicEditTipsData());
            config.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(
                    CTImageEditorLanguageData.getCancelTextData());
            config.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(
                    CTImageEditorLanguageData.getConfirmTextData());

            config.callback = new OnDialogBoxClickCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClickNegativeBtn() {

                }

                @Override
                public void onClickPositiveBtn() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33095, new Class[0]).isSupported) {
                        return;
                    }
                    model.setLivePhoto(false);
                    model.setLivePhotoVideoPath(null);
                    model.setModify(true);
                    ctImageEditView.setShowLivePhotoMark(false);
                    onBottomTabClick(ctImageEditView, model, mode);
                }
            };
            dialogBox.show(this, config);
        } else {
            onBottomTabClick(ctImageEditView, model, mode);
        }

    }

    /**
     * The clip dialog works on the displayed, already filtered bitmap when a non-empty filter is
     * applied. Otherwise it decodes the original file again from the image path, so that earlier
     * display processing does not carry into the clip.
     */
    private void onClipTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33053, new Class[0]).isSupported) {
            return;
        }
        final CTMulImageEditView ctImageEditView = getCurrentImageEditView();
        final CTMultipleImagesEditImageModel model = getCurrentImageModel();
        if (model == null || mClipManager == null || mConfig.getImageCutConfig() == null) {
            return;
        }
        Bitmap bitmapSrc;
        if (model.getFilter() != null && !model.getFilter().emptyFilterState()) {
            bitmapSrc = ctImageEditView.getValidBitmap();
        } else {
            bitmapSrc = MultipleImagesCompressUtil.getBitmap(model.getImagePath());
        }
        mClipManager.showDialog(bitmapSrc, mConfig.getImageCutConfig().getClipScaleTypes(), model.getClip(), new CTImageClipDialog.OnClipConfirmListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void callback(Bitmap result, CTMulImageClipScaleType clipScaleType) {
                if (PatchProxy.proxy(new Object[]{result, clipScaleType}, this, changeQuickRedirect, false, 33096, new Class[]{Bitmap.class, CTMulImageClipScaleType.class}).isSupported) {
                    return;
                }
                // The result is marked modified and compressed before the controller applies it.
                // The edit view is looked up again at callback time rather than reusing the one
                // captured when the dialog opened.
                model.setModify(true);
                model.setIsCompressed(true);
                mController.onClipCallback(result, clipScaleType, getCurrentImageEditView(), model);
            }
        });
    }

    /**
     * The filter dialog needs the filter manager, which exists only when the SDK is usable, plus a
     * loaded bitmap and a model for the current page; if any is missing, the click does nothing.
     */
    private void onFilterTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33052, new Class[0]).isSupported) {
            return;
        }
        final Bitmap sourceBitmap = getCurrentImageEditBitmap();
        final CTMultipleImagesEditImageModel model = getCurrentImageModel();
        if (mFilterManager != null && sourceBitmap != null && model != null) {
            mFilterManager.showDialog(getCurrentIndex(), sourceBitmap, model);
        }
    }

    /**
     * Refreshes the title and display for a newly selected page. Positions past the list are
     * ignored, because the list can shrink while pager callbacks are still pending.
     */
    private void onPageSelectedChange(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33035, new Class[]{int.class}).isSupported) {
            return;
        }
        //position maybe index error on danamic change dataset
        if (mImages.size() <= position) {
            return;
        }

        CTMultipleImagesEditImageModel model = mImages.get(position);
        // Blank pages show no counter and no delete button; the second argument lets the config
        // keep the delete button hidden in every case.
        if (model.innerGetImageAttribute().isBlank()) {
            mTopMenuView.setNumberTv("");//show blank number title
            mTopMenuView.setDeleteBtnViewVisibility(false, mConfig.isHideDelete());//and hide delete button
        } else {
            mTopMenuView.setNumberTv((position + 1) + "/" + mImages.size());
            mTopMenuView.setDeleteBtnViewVisibility(true, mConfig.isHideDelete());
        }
        // The selected page and its two neighbours are refreshed, so a swipe in either direction
        // lands on a prepared page. For example, position 2 updates 2, 3 and 1.
        mController.updateDisplayByPosition(position);
        //save this cost，then here will just update next and pre , when user really fling that position ,then will update again
        mController.updateDisplayByPosition(position + 1);
        mController.updateDisplayByPosition(position - 1);
    }

    /**
     * The sticker manager is created lazily on the first click and then reused. Opening the dialog
     * also clears the tab's red flag and records the sticker version as seen.
     */
    private void onStickerTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33054, new Class[0]).isSupported) {
            return;
        }
        if (mStickerModel != null) {

            if (mStickerManager == null) {

                mStickerManager = new CTMultipleImagesEditStickerManager(this);
            }

            mStickerManager.showDialog(mStickerModel);
            dismissStickerModeNewFlag();
            StickerNewFlagUtil.saveNewFlagVersionData(mStickerModel);
        }
    }

    /**
     * Opens the template dialog with the current image's template preselected; both the expand
     * timer and a tab click come through here.
     */
    private void onTemplateTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33055, new Class[0]).isSupported) {
            return;
        }
        if (mTemplateManager != null) {
            CTMultipleImagesEditImageModel model = getCurrentImageModel();
            if (model != null) {
                mTemplateManager.showDialog(model.getTemplate());
            }
        }
    }

    /**
     * Any event on the bus whose name equals this page's identity finishes the activity. The
     * identity goes to the caller in CoverButtonClickInfo, which gives the caller a way to close
     * this page.
     */
    private void registerPageEvent(String mPageIdentity) {
        if (PatchProxy.proxy(new Object[]{mPageIdentity}, this, changeQuickRedirect, false, 33084, new Class[]{String.class}).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().register(mPageIdentity, mPageIdentity, new CtripEventCenter.OnInvokeResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void invokeResponseCallback(String kEvent, JSONObject messageObj) {
                if (PatchProxy.proxy(new Object[]{kEvent, messageObj}, this, changeQuickRedirect, false, 33100, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }

                if (kEvent != null && kEvent.equals(mPageIdentity)) {
                    CTMultipleImagesEditActivity.this.finish();
                }
            }
        });
    }

    /**
     * Drops any earlier subscription first, so repeated calls leave only one listener. Each
     * subscription gets a fresh key made of the class name plus a UUID, and incoming tag messages
     * are moved to the UI thread before the controller adds them under the configured tag key.
     */
    private void registerTagEvent(final CTImageEditTagConfig tagConfig) {
        if (PatchProxy.proxy(new Object[]{tagConfig}, this, changeQuickRedirect, false, 33065, new Class[]{CTImageEditTagConfig.class}).isSupported) {
            return;
        }
        unRegisterTagEvent();
        eventId = getClass().getName() + UUID.randomUUID().toString();
        CtripEventCenter.getInstance().register(eventId, tagConfig.getTagEventName(), new CtripEventCenter.OnInvokeResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void invokeResponseCallback(String kEvent, final JSONObject messageObj) {
                if (PatchProxy.proxy(new Object[]{kEvent, messageObj}, this, changeQuickRedirect, false, 33097, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                //update ui must be on main thread
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33098, new Class[0]).isSupported) {
                            return;
                        }

                        mController.addTag(messageObj, tagConfig.getTagKey());
                    }
                });

            }
        });
    }

    private void unRegisterTagEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33066, new Class[0]).isSupported) {
            return;
        }
        // eventId is null until registerTagEvent runs, so this is a no-op for pages without a tag
        // config.
        if (eventId != null) {
            CtripEventCenter.getInstance().unregisterAll(eventId);
        }
    }

    private void unregisterPageEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33085, new Class[0]).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().unregister(this.mPageIdentity, this.mPageIdentity);
    }


    /**
     * Used by the controller after it inserts images into the shared list, so the pager shows the
     * new pages without a full reload.
     */
    public void adapterNotifyItemRangeInserted(int positionStart, int itemCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 33038, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    public void adapterNotifyItemRemoved(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33039, new Class[]{int.class}).isSupported) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(position);
        }
    }

    public void dismissLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33064, new Class[0]).isSupported) {
            return;
        }
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * False before initData has created a controller, for example while a failed start is still
     * finishing.
     */
    @Override
    public boolean existLivePhoto() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33086, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mController != null && mController.existLivePhoto();
    }

    @Override
    public Map<String, Object> getBaseLogMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33071, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        // The logged image count falls back to 0 while the list is null.
        return MultipleImagesEditLogUtil.getLogBase(mConfig, mImages == null ? 0 : mImages.size());
    }


    /**
     * Returns the bitmap currently shown on the current page, which includes any applied filter,
     * or null when that page's view is not bound.
     */
    public Bitmap getCurrentImageEditBitmap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33041, new Class[0]);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        CTMulImageEditView ctImageEditView = getCurrentImageEditView();
        if (ctImageEditView != null) {
            return ctImageEditView.getValidBitmap();
        }
        return null;
    }

    public CTMulImageEditView getCurrentImageEditView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33042, new Class[0]);
        if (result.isSupported) {
            return (CTMulImageEditView) result.result;
        }
        return getImageEditViewByPosition(getCurrentIndex());
    }

    /**
     * Resolves the pager's current item against the shared image list and returns null when the
     * index is past the end.
     */
    CTMultipleImagesEditImageModel getCurrentImageModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33046, new Class[0]);
        if (result.isSupported) {
            return (CTMultipleImagesEditImageModel) result.result;
        }
        int index = getCurrentIndex();
        if (mImages != null && mImages.size() > index) {
            return mImages.get(index);
        }
        return null;
    }

    public int getCurrentIndex() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33045, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns -1 when the pager has not been found yet; in normal flow, initView assigns it
        // before any caller runs.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView child, so the view is found through that
     * RecyclerView's holder for the adapter position. The result is null when the page is not
     * bound or the holder is of another type.
     */
    public CTMulImageEditView getImageEditViewByPosition(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33043, new Class[]{int.class});
        if (result.isSupported) {
            return (CTMulImageEditView) result.result;
        }
        for (int childCount = 0; childCount < mViewPager.getChildCount(); childCount++) {
            View childView = mViewPager.getChildAt(childCount);
            if (childView instanceof RecyclerView) {
                RecyclerView pager_recycleView = (RecyclerView) childView;
                RecyclerView.ViewHolder holder = pager_recycleView.findViewHolderForAdapterPosition(position);
                if (holder instanceof CTMultipleImagesEditPreAdapter.CTImageEditViewHolder) {
                    CTMultipleImagesEditPreAdapter.CTImageEditViewHolder viewHolder = (CTMultipleImagesEditPreAdapter.CTImageEditViewHolder) holder;
                    return viewHolder.mImageEditView;
                }
            }
        }
        return null;
    }

    @Override
    public CTMultipleImagesEditConfig getImagesEditConfig() {
        return mConfig;
    }

    @Override
    public String getPageCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33072, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MultipleImagesEditLogUtil.getPageCode(mConfig);
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33073, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        return getBaseLogMap();
    }

    /**
     * The tag select URL from the config is a format string that receives longitude first and then
     * latitude. For example, a coordinate with longitude 121.4 and latitude 31.2 fills the first
     * placeholder with 121.4; without a coordinate, both placeholders get empty strings, and
     * without a tag URL the result is null.
     */
    String getSelectTagUrl(Coordinate coordinate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 33048, new Class[]{Coordinate.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String url = mConfig != null && mConfig.getImageTagConfig() != null ? mConfig.getImageTagConfig().getTagSelectUrl() : null;
        if (url != null) {
            if (coordinate != null) {
                url = String.format(url, coordinate.longitude, coordinate.latitude);
            } else {
                url = String.format(url, "", "");
            }
        }
        return url;
    }

    @Override
    public CTMultipleImagesThemeColorManager getThemeColorManager() {
        return mThemeColorManager;
    }

    /**
     * Asks the utility once and caches the answer under a lock, so concurrent callers see the same
     * value. A null answer is cached as false, so the value returned by unboxing is never null.
     */
    public boolean isFilterSDKUserAble() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33074, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        synchronized (isFilterSDKLock) {
            if (isFilterSDKUserAble == null) {
                isFilterSDKUserAble = MultipleImagesEditUtil.isFilterSDKUserAble();
            }
            if (isFilterSDKUserAble == null) {
                isFilterSDKUserAble = false;
            }
            return isFilterSDKUserAble;
        }
    }

    @Override
    public void onBackBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33056, new Class[0]).isSupported) {
            return;
        }
        onBackPress();
    }

    /**
     * The cover button only notifies the caller's registered callback with this page's identity;
     * if no callback is registered for the id, nothing happens.
     */
    @Override
    public void onCenterBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33059, new Class[0]).isSupported) {
            return;
        }
        CTMultipleImagesEditManager.CTMultipleImagesEditCallback callback = CTMultipleImagesEditManager.getCallbackByCallbackId(mCallBackId);
        if (callback != null) {
            callback.onCoverButtonClick(new CoverButtonClickInfo(mPageIdentity));
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33049, new Class[]{View.class}).isSupported) {
            return;
        }
        // Only tab item views are handled here, and quick repeat clicks are dropped so one tap
        // cannot open a dialog twice.
        if (v instanceof CTMulImageEditTabItemView) {
            if (ImageEditCheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            onBottomTabClickIntercept((CTMulImageEditTabItemView) v);
        }
    }

    @Override
    public void onClickAddItem() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33060, new Class[0]).isSupported) {
            return;
        }
        mController.onClickAddItem();
    }

    /**
     * Configuration changes can move the tabs, so the custom guide is measured and told the new
     * positions again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 33068, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        callbackCustomGuidPosition();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 33031, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // The identity and its finish event are set up first, so a close request can be handled
        // even if initData finishes the page right away.
        mPageIdentity = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        registerPageEvent(mPageIdentity);

        boolean isInitData = savedInstanceState != null;
        // The transparent status bar is applied before setContentView, and its flag is recorded
        // before initView reads it.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {

            CtripStatusBarUtil.setTransparentForWindow(this);
            isTransparentStatusBarSupported = true;
        }
        setContentView(R.layout.common_multiple_edit_images_activity);
        initView();
        initData(isInitData);
    }

    @Override
    public void onDeleteBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33058, new Class[0]).isSupported) {
            return;
        }
        // The controller deletes the image at the pager's current index and drives the adapter
        // updates that follow.
        mController.onDeleteBtnClick(getCurrentIndex());
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33070, new Class[0]).isSupported) {
            return;
        }
        // Filter resources are released and the field is cleared, so later syncProduceFilter calls
        // return null instead of using a destroyed manager.
        super.onDestroy();
        if (mFilterManager != null) {
            mFilterManager.destroy();
            mFilterManager = null;
        }
        if (mController != null) {
            mController.onDestroy();
        }
        unRegisterTagEvent();
        //destory guide popup window
        if (stickerClickGuidePopupWindow != null) {
            stickerClickGuidePopupWindow.onActivityDestroy();
        }
        unregisterPageEvent();
        // The caller's callback goes once the editor is closed; an editor recreated with the same
        // intent still finds it.
        if (isFinishing()) {
            CTMultipleImagesEditManager.removeCallbackByCallbackId(mCallBackId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 33069, new Class[]{int.class, KeyEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The system back key goes through the same controller path as the top back button and is
        // always consumed, so the default finish does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNextBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33057, new Class[0]).isSupported) {
            return;
        }
        //add for log 完成
        MultipleImagesEditLogUtil.nextClickLog(getBaseLogMap());
        // With no tool tabs, there is nothing to save, so the page closes without asking the
        // controller.
        if (mTabModels.size() == 0) {
            //no edit functions, just close
            finish();
        } else {
            mController.onDoneClick();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33067, new Class[0]).isSupported) {
            return;
        }
        // The page-call log is sent on the first resume only, while the list of offered modes is
        // logged on every resume.
        super.onResume();
        if (!hasResume) {
            MultipleImagesEditLogUtil.callLog(getBaseLogMap());
        }
        MultipleImagesEditLogUtil.showActionModesLog(getBaseLogMap(), mTabModels);
        hasResume = true;
    }

    /**
     * Lets managers lock the tab bar while a dialog or task is running.
     */
    public void setBottomTabsEnableState(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33037, new Class[]{boolean.class}).isSupported) {
            return;
        }
        mBottomTabsLView.setEnableState(enable);
    }

    /**
     * Replaces the current image's sticker list with the given properties; it does nothing when
     * the pager index has no model.
     */
    public void setCurrentImageModelStickerProperty(ArrayList<StickerItemPropertyModel> propertyList) {
        if (PatchProxy.proxy(new Object[]{propertyList}, this, changeQuickRedirect, false, 33083, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        CTMultipleImagesEditImageModel model = getCurrentImageModel();
        if (model != null) {
            model.setStickers(propertyList);
        }
    }

    /**
     * Applies a filter result to the current page. The model, the shown bitmap and the view's
     * filter state are updated together, and only when the view, model and filter model all exist.
     */
    public void setCurrentImageViewFilterBitmap(final Bitmap mResultBitmap, CTImageFilterModel filterModel) {
        if (PatchProxy.proxy(new Object[]{mResultBitmap, filterModel}, this, changeQuickRedirect, false, 33040, new Class[]{Bitmap.class, CTImageFilterModel.class}).isSupported) {
            return;
        }
        CTMulImageEditView ctImageEditView = getCurrentImageEditView();
        CTMultipleImagesEditImageModel model = getCurrentImageModel();
        if (ctImageEditView != null && model != null && filterModel != null) {

            model.setFilter(filterModel);
            ctImageEditView.setImageBitmap(mResultBitmap);
            ctImageEditView.setNewFilterModel(filterModel);
        }
    }

    public void setTopMenuViewVisibility(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33036, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // INVISIBLE rather than GONE keeps the menu's space, so the pages below do not shift when
        // it is hidden.
        mTopMenuView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Any loading already shown is dismissed first, so only one loading is tracked. If
     * LoadingInstance.create returns null, nothing is shown and mLoading stays null.
     */
    public void showLoading(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 33062, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mLoading != null) {
            mLoading.dismiss();
        }
        mLoading = LoadingInstance.create();
        if (mLoading != null) {
            LoadingConfig config = new LoadingConfig();
            config.title = text;

            mLoading.show(this, config);
        }
    }

    /**
     * Runs a filter synchronously through the filter manager. It returns null for a null input,
     * when the SDK manager is missing or destroyed, or when filtering throws.
     */
    public Bitmap syncProduceFilter(final Bitmap inputBitmap, String filterName, float value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputBitmap, filterName, new Float(value)}, this, changeQuickRedirect, false, 33044, new Class[]{Bitmap.class, String.class, float.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        if (inputBitmap == null) {
            return null;
        }
        try {

            if (mFilterManager != null) {
                return mFilterManager.syncProduceFilter(inputBitmap, filterName, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Refreshes only the two neighbours of the given position; callers handle the position itself.
     */
    public void updateImageEditViewFilterWithPosition(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33063, new Class[]{int.class}).isSupported) {
            return;
        }
        //save this cost，then here will just update next and pre , when user really fling that position ,then will update again
        mController.updateDisplayByPosition(position - 1);
        mController.updateDisplayByPosition(position + 1);
    }

    /**
     * Writes the chosen template into the current image's model and marks it modified. It then
     * forces a refresh of either page 0 or the current page, depending on isSelectFirstPage.
     */
    public void updateImageEditViewWhenTemplateChanged(CTTemplateWrapModel wrapModel, boolean isSelectFirstPage) {
        if (PatchProxy.proxy(new Object[]{wrapModel, new Byte(isSelectFirstPage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33080, new Class[]{CTTemplateWrapModel.class, boolean.class}).isSupported) {
            return;
        }
        CTMultipleImagesEditImageModel model = getCurrentImageModel();
        if (model == null) {
            return;
        }
        CTMultipleImagesEditTemplateManager.setImageTemplateData(model, wrapModel);
        mController.updateDisplayByPosition(isSelectFirstPage ? 0 : getCurrentIndex(), true);
        model.setModify(true);
    }

    public void updateTemplateTabCover(final String coverImagePath) {
        if (PatchProxy.proxy(new Object[]{coverImagePath}, this, changeQuickRedirect, false, 33079, new Class[]{String.class}).isSupported) {
            return;
        }
        // Posted to the UI thread so template code can report a cover from a worker thread. The
        // tab icon is set only if a template tab exists.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33099, new Class[0]).isSupported) {
                    return;
                }
                CTMulImageEditTabItemView itemView = mBottomTabsLView.getTabItemViewByMode(CTMulImageEditMode.TEMPLATE);
                if (itemView != null) {
                    itemView.setTabIcon(coverImagePath);
                }
            }
        });
    }

}
