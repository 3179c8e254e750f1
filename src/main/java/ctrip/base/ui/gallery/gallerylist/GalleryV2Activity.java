/*
 * Shows a grouped image gallery whose settings are handed over through GalleryV2Manager. onCreate
 * runs a fixed sequence. initOptionData copies the option into mSetInfo and mSourceDataList, or
 * finishes the activity. initView builds the layout and any custom or CRN views. initData asks
 * GalleryV2DataHandleManager to group the items behind a progress dialog. initToolbar shows the
 * configured title. When grouping completes, initResultData picks either a plain title or a
 * two-button radio group, and initViewPage fills areaOne and areaTwo with tabbed images. The radio
 * buttons and onClick then switch which area is visible.
 */
package ctrip.base.ui.gallery.gallerylist;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2Option;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;
import ctrip.base.ui.gallery.gallerylist.model.ImageFirstTagModel;
import ctrip.base.ui.gallery.gallerylist.model.ImageItemClickCallBackModel;
import ctrip.base.ui.gallery.gallerylist.model.ImageSuperTagModel;
import ctrip.base.ui.gallery.gallerylist.view.GalleryV2SlideImagesAreaView;
import ctrip.base.ui.gallery.gallerylist.view.slidetab.SlideTabItemModel;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bridge.TextStrokeHelper;

@UIWatchIgnore
public class GalleryV2Activity extends CtripBaseActivity implements View.OnClickListener {
    /**
     * Robust redirect slot: each method first asks PatchProxy whether a patch handles the call,
     * and if so returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the images of the first class key; areaTwo holds the second, and onClick keeps only
     * one of them visible.
     */
    private GalleryV2SlideImagesAreaView areaOne;
    private GalleryV2SlideImagesAreaView areaTwo;
    /**
     * button1 and button2 sit inside titleRadio and carry at most the first four characters of the
     * two class keys.
     */
    private Button button1;
    private Button button2;
    /**
     * Kept so that dismissLoading can close the dialog from showLoading, the data callback and
     * onDestroy.
     */
    private CtripBaseDialogFragmentV2 currentProgressFragment;
    /**
     * Set only when mCustomView is present and its setup does not throw; otherwise null is what
     * initViewPage hands to both areas.
     */
    private ImageItemCallBack imageItemCallBack;
    /**
     * Set in onCreate before initView reads it to size the status-bar spacer view.
     */
    private boolean isTransparentStatusBarSupported;
    private String mBuChanel;
    private String mCrnBottomViewUrl;
    /**
     * Comes from the option and is reset to null if any of its setup calls throw, so the later
     * click and destroy hooks skip it.
     */
    private GalleryV2CustomBaseView mCustomView;
    private GalleryV2DataHandleManager mDataHandleManager;
    private String mGalleryTitle;
    private GalleryV2Option mOption;
    private String mPageId;
    private GalleryV2SetInfo mSetInfo;
    /**
     * A separate ArrayList filled from the option's items before GalleryV2Manager is cleared.
     */
    private List<GalleryV2ImageItem> mSourceDataList;
    private TextView mTitleTv;
    private RadioGroup titleRadio;

    public interface ImageItemCallBack {
        void onImageItemClick(ImageItemClickCallBackModel imageItemClickCallBackModel);
    }

    /**
     * Does nothing when no dialog has been shown; the field keeps its reference after dismissal.
     */
    private void dismissLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32592, new Class[0]).isSupported) {
            return;
        }
        CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2 = this.currentProgressFragment;
        if (ctripBaseDialogFragmentV2 != null) {
            ctripBaseDialogFragmentV2.dismissSelf();
        }
    }

    /**
     * Requires initOptionData to have filled mSetInfo and mSourceDataList; when the option was
     * missing it returns without showing the loading dialog.
     */
    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32587, new Class[0]).isSupported) {
            return;
        }
        if (this.mSetInfo == null || this.mSourceDataList == null) {
            return;
        }
        showLoading();
        this.mDataHandleManager.initDataAsyn(this.mSetInfo, this.mSourceDataList, new GalleryV2DataHandleManager.DataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onHandleComplete(Map<String, ImageSuperTagModel> map, List<String> classNames) {
                // Once the activity is finishing, the result is dropped and no views are filled;
                // onDestroy still dismisses the loading dialog.
                if (PatchProxy.proxy(new Object[]{map, classNames}, this, changeQuickRedirect, false, 32600, new Class[]{Map.class, List.class}).isSupported || GalleryV2Activity.this.isFinishing()) {
                    return;
                }
                GalleryV2Activity.this.dismissLoading();
                GalleryV2Activity.this.initResultData(map, classNames);
            }
        });
    }

    /**
     * Reads the shared option once and clears GalleryV2Manager in both branches. A missing option
     * or a null item list ends the activity instead of filling any fields.
     */
    private void initOptionData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32583, new Class[0]).isSupported) {
            return;
        }
        this.mOption = GalleryV2Manager.getInstance().getGalleryOption();
        GalleryV2Option galleryV2Option = this.mOption;
        if (galleryV2Option != null && galleryV2Option.getItems() != null) {
            this.mGalleryTitle = this.mOption.getGalleryTitle();
            this.mBuChanel = this.mOption.getBuChanel();
            this.mPageId = this.mOption.getPageId();
            this.mCustomView = this.mOption.getCustomViewClass();
            this.mCrnBottomViewUrl = this.mOption.getCrnBottomViewUrl();
            this.mSourceDataList = new ArrayList();
            this.mSourceDataList.addAll(this.mOption.getItems());
            // mSetInfo gathers the display and logging settings that every area and the log
            // helpers read later.
            this.mSetInfo = new GalleryV2SetInfo();
            this.mSetInfo.setBuChanel(this.mBuChanel);
            this.mSetInfo.setPageId(this.mPageId);
            this.mSetInfo.setImageRatio(this.mOption.getShowImageRatioNum());
            this.mSetInfo.setShowFirstNum(this.mOption.isShowFirstNumber());
            this.mSetInfo.setShowSecondNum(this.mOption.isShowSecondNumber());
            this.mSetInfo.setShowSecondTag(this.mOption.isShowSecond());
            this.mSetInfo.setTipsText(this.mOption.getBottomInfo());
            this.mSetInfo.setTipsUrl(this.mOption.getBottomInfoUrl());
            this.mSetInfo.setOtherKey(this.mOption.getOtherKey());
            this.mSetInfo.setSpecialKey(this.mOption.getSpecialKey());
            this.mSetInfo.setCellsOfSection(this.mOption.getShowCellsOfSection());
            this.mSetInfo.setImageBrowserConfigs(this.mOption.getImageBrowserConfigs());
            GalleryV2Manager.getInstance().clear();
            return;
        }
        // finish() does not stop onCreate, so the later init steps still run; initData then
        // returns early because mSetInfo is still null.
        finish();
        GalleryV2Manager.getInstance().clear();
    }

    /**
     * Chooses the header from the class keys. For null or empty keys it shows only the title and
     * fills no area. For one key it fills areaOne. For two or more it shows the radio group and
     * fills both areas from the first two keys; any further keys get no area.
     */
    private void initResultData(Map<String, ImageSuperTagModel> resultData, List<String> firstKeyList) {
        if (PatchProxy.proxy(new Object[]{resultData, firstKeyList}, this, changeQuickRedirect, false, 32588, new Class[]{Map.class, List.class}).isSupported) {
            return;
        }
        if (firstKeyList == null || firstKeyList.size() == 0) {
            this.titleRadio.setVisibility(View.GONE);
            this.mTitleTv.setVisibility(View.VISIBLE);
        } else if (firstKeyList.size() == 1) {
            // A single key equal to default_class_s_name leaves the title from initToolbar in
            // place; any other single key replaces the title text.
            if (!"default_class_s_name".equals(firstKeyList.get(0))) {
                this.mTitleTv.setVisibility(View.VISIBLE);
                this.mTitleTv.setText(firstKeyList.get(0));
            }
            this.titleRadio.setVisibility(View.GONE);
            initViewPage(resultData, 0, firstKeyList.get(0));
            this.areaOne.setVisibility(View.VISIBLE);
            this.areaTwo.setVisibility(View.GONE);
        } else {
            // INVISIBLE, not GONE, so the title keeps its space while the radio group is
            // shown.
            this.mTitleTv.setVisibility(View.INVISIBLE);
            this.titleRadio.setVisibility(View.VISIBLE);
            // Labels are cut to four characters, so a key "Restaurant" shows as "Rest" while
            // "Room" stays whole.
            if (firstKeyList.get(0).length() > 4) {
                this.button1.setText(firstKeyList.get(0).substring(0, 4));
            } else {
                this.button1.setText(firstKeyList.get(0));
            }
            if (firstKeyList.get(1).length() > 4) {
                this.button2.setText(firstKeyList.get(1).substring(0, 4));
            } else {
                this.button2.setText(firstKeyList.get(1));
            }
            // The full key, not the shortened label, is used to look up each area's data.
            initViewPage(resultData, 0, firstKeyList.get(0));
            initViewPage(resultData, 1, firstKeyList.get(1));
            this.button1.setOnClickListener(this);
            this.button2.setOnClickListener(this);
            this.areaOne.setVisibility(View.VISIBLE);
            this.areaTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after initData in onCreate and sets the title from the option, forcing the title
     * visible and the radio group hidden.
     */
    private void initToolbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32584, new Class[0]).isSupported) {
            return;
        }
        this.mTitleTv.setText(this.mGalleryTitle);
        this.mTitleTv.setVisibility(View.VISIBLE);
        this.titleRadio.setVisibility(View.GONE);
    }

    /**
     * Needs mCustomView and isTransparentStatusBarSupported to be set already. Both custom
     * containers are emptied before anything is added, so each container only holds views added by
     * this call.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32586, new Class[0]).isSupported) {
            return;
        }
        this.areaOne = (GalleryV2SlideImagesAreaView) findViewById(R.id.gallery_image_area_1);
        this.areaTwo = (GalleryV2SlideImagesAreaView) findViewById(R.id.gallery_image_area_2);
        this.titleRadio = (RadioGroup) findViewById(R.id.gallery_title_rg);
        this.button1 = (Button) findViewById(R.id.gallery_image_button1);
        this.button2 = (Button) findViewById(R.id.gallery_image_button2);
        this.mTitleTv = (TextView) findViewById(R.id.gallery_title_tv);
        TextStrokeHelper.applyDefaultStrokeToView(this.mTitleTv);
        findViewById(R.id.common_galleryv2_btn_back).setOnClickListener(this);
        if (this.isTransparentStatusBarSupported) {
            View paddingTopView = findViewById(R.id.gallery_status_bar_height);
            ViewGroup.LayoutParams topLp = paddingTopView.getLayoutParams();
            // The spacer takes the status-bar height so content starts below the transparent
            // status bar.
            topLp.height = DeviceUtil.getStatusBarHeight(this);
            paddingTopView.setLayoutParams(topLp);
        }
        ViewGroup vgBottom = (ViewGroup) findViewById(R.id.gallery_bottom_customview_contanier);
        ViewGroup vgTop = (ViewGroup) findViewById(R.id.gallery_top_customview_contanier);
        vgBottom.removeAllViews();
        vgTop.removeAllViews();
        if (this.mCustomView != null) {
            try {
                this.mCustomView.setContext(this);
                // Both views are requested before either is added; an exception in either call
                // skips the callback setup and nulls mCustomView.
                View bottomView = this.mCustomView.initBottomView();
                View topView = this.mCustomView.initTopView();
                if (bottomView != null) {
                    vgBottom.setVisibility(View.VISIBLE);
                    vgBottom.addView(bottomView);
                }
                if (topView != null) {
                    vgTop.setVisibility(View.VISIBLE);
                    vgTop.addView(topView);
                }
                this.imageItemCallBack = new ImageItemCallBack() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onImageItemClick(ImageItemClickCallBackModel itemModel) {
                        // Re-checks mCustomView on every click because it may have been nulled.
                        if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 32599, new Class[]{ImageItemClickCallBackModel.class}).isSupported || GalleryV2Activity.this.mCustomView == null) {
                            return;
                        }
                        GalleryV2Activity.this.mCustomView.onImageClick(itemModel);
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
                this.mCustomView = null;
            }
        }
        // A CRN page can be added to the same bottom container as a custom bottom view; a failure
        // there is printed and logged but does not stop the activity.
        if (!TextUtils.isEmpty(this.mCrnBottomViewUrl)) {
            vgBottom.setVisibility(View.VISIBLE);
            GalleryV2CRNCustomViewManager gravitycustomviewcrnmanager = new GalleryV2CRNCustomViewManager();
            try {
                gravitycustomviewcrnmanager.addCrnBottomView(this, this.mCrnBottomViewUrl, R.id.gallery_bottom_customview_contanier);
            } catch (Exception e2) {
                e2.printStackTrace();
                GalleryV2LogUtil.logStartError(e2, "addCrnBottomView");
            }
        }
    }

    /**
     * Turns one class key's data into tab models in the map's key iteration order, with indexes
     * counting up from 0. For keys "All" (12 images) and "Lobby" (3), with first numbers on, the
     * tabs are (All, 0, 12) and (Lobby, 1, 3); with them off, both counts are -1. A position other
     * than 0 or 1 builds the list but fills no area.
     */
    private void initViewPage(Map<String, ImageSuperTagModel> data, int position, String key) {
        Object[] objArr = {data, Integer.valueOf(position), key};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = Map.class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = String.class;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 32589, clsArr).isSupported) {
            return;
        }
        Map<String, ImageFirstTagModel> mapData = null;
        try {
            // A key missing from data makes get return null; the resulting exception is caught,
            // mapData stays null and the area is left empty.
            mapData = data.get(key).getAllKeysData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mapData == null) {
            return;
        }
        List<SlideTabItemModel> list = new ArrayList<>();
        Set<String> firstKeys = mapData.keySet();
        int i = 0;
        for (String firstKey : firstKeys) {
            SlideTabItemModel slideTabItemModel = new SlideTabItemModel();
            slideTabItemModel.firstTabName = firstKey;
            slideTabItemModel.index = i;
            if (this.mSetInfo.isShowFirstNum()) {
                slideTabItemModel.count = mapData.get(firstKey).getCount();
            } else {
                slideTabItemModel.count = -1;
            }
            list.add(slideTabItemModel);
            i++;
        }
        if (position == 0) {
            this.areaOne.setData(list, mapData, this.mSetInfo, this.imageItemCallBack);
        } else if (position == 1) {
            this.areaTwo.setData(list, mapData, this.mSetInfo, this.imageItemCallBack);
        }
    }

    /**
     * Closes any earlier dialog first so only one progress dialog is tracked. The new dialog
     * cannot be dismissed with back, and its single button finishes the whole activity.
     */
    private void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32591, new Class[0]).isSupported) {
            return;
        }
        dismissLoading();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "GalleryV2Loading");
        builder.setBackable(false).setBussinessCancleable(true).setSpaceable(false);
        this.currentProgressFragment = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
        ((CtripProcessDialogFragmentV2) this.currentProgressFragment).setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSingleBtnClick(String extension) {
                if (PatchProxy.proxy(new Object[]{extension}, this, changeQuickRedirect, false, 32601, new Class[]{String.class}).isSupported) {
                    return;
                }
                GalleryV2Activity.this.finish();
            }
        });
    }

    /**
     * Builds the shared log parameters from mSetInfo; used for page data and for the back-click
     * logs.
     */
    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32593, new Class[0]);
        return proxy.isSupported ? (Map) proxy.result : GalleryV2LogUtil.getLogBase(this.mSetInfo);
    }

    @Override
    public String getPageCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32580, new Class[0]);
        return proxy.isSupported ? (String) proxy.result : GalleryV2LogUtil.getPageCode(this.mSetInfo);
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32581, new Class[0]);
        return proxy.isSupported ? (Map) proxy.result : getLogBaseMap();
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32590, new Class[]{View.class}).isSupported) {
            return;
        }
        int id = view.getId();
        // Back is logged before finishing; the two radio buttons only swap which area is visible
        // and leave both areas' data in place.
        if (id == R.id.common_galleryv2_btn_back) {
            GalleryV2LogUtil.backClickLog(getLogBaseMap());
            finish();
        } else if (id == R.id.gallery_image_button1) {
            this.areaOne.setVisibility(View.VISIBLE);
            this.areaTwo.setVisibility(View.GONE);
        } else if (id == R.id.gallery_image_button2) {
            this.areaOne.setVisibility(View.GONE);
            this.areaTwo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 32594, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Both areas are notified even when only one is visible or was never filled.
        this.areaOne.onConfigurationChanged();
        this.areaTwo.onConfigurationChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 32582, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Transparency is checked before setContentView, and the flag is stored for initView to
        // read.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this);
            this.isTransparentStatusBarSupported = true;
        }
        setContentView(R.layout.common_activity_galleryv2);
        // Must exist before initData, which hands it the set info and source list.
        this.mDataHandleManager = new GalleryV2DataHandleManager();
        initOptionData();
        initView();
        initData();
        initToolbar();
        // Logged after all init steps, even when initOptionData has already finished the activity.
        GalleryV2LogUtil.callLog(getLogBaseMap());
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32595, new Class[0]).isSupported) {
            return;
        }
        // Closes a dialog still open because the data callback never ran or was dropped, then lets
        // the custom view release its resources.
        dismissLoading();
        if (this.mCustomView != null) {
            this.mCustomView.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 32596, new Class[]{Integer.TYPE, KeyEvent.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The back press is logged and default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GalleryV2LogUtil.backClickLog(getLogBaseMap());
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 32585, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Only the base class state is saved; gallery data is rebuilt from the option in onCreate.
        super.onSaveInstanceState(outState);
    }
}
