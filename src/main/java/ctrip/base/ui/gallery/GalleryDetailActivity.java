/*
 * Shows a full-screen, swipeable pager of images with a row of category tabs, and updates the
 * title, page counter and description each time the page changes. onCreate reads the image list
 * and settings from Intent extras or a GalleryDetailOption, builds the views and installs a
 * PhotoPagerAdapter. For each page the adapter loads a thumbnail and a large bitmap, and it can
 * first run the thumbnail through HiaiImageHelper. A long press offers save, share or QR-code
 * handling. Static hooks on Gallery provide share, album and callback behaviour, and user actions
 * are logged through UBTLogUtil with a shared base map.
 */
package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.huawei.hiai.vision.visionkit.image.ImageResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.utils.CtripNotchUtil;
import ctrip.android.basebusiness.utils.DensityUtil;
import ctrip.android.bus.Bus;
import ctrip.android.commoncomponent.R;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.util.H5AppInfoUtil;
import app.bridge.AppBridgeUtil;
import ctrip.base.ui.gallery.hiai.HiaiImageHelper;
import ctrip.base.ui.gallery.hiai.ImageResultListener;
import ctrip.base.ui.gallery.util.CustomScrollingMovementMethod;
import ctrip.base.ui.gallery.util.GalleryUtil;
import ctrip.base.ui.gallery.util.QRScanDialogFragment;
import ctrip.base.ui.gallery.util.UriUtis;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图浏览页面.
 */
@UIWatchIgnore
public class GalleryDetailActivity extends CtripBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, DragPhotoView.SlideDownListener {

    private View backBtn, shareBtn, downloadBtn, albumBtn;
    private ImageView customImage;
    private ViewGroup customLayout;
    private ViewPager pager;
    private CategoryContainer categoryContainer;
    private TextView titleView, pageNumView, descriptionView;
    private LinearLayout guideImage;
    private LinearLayout contentContainer;
    private View contentView;
    private ScrollView scrollView;
    private FrameLayout bottomBar;
    private View titleLayout;
    private View titleArrow;
    private View contentShadow;
    private JSONArray shareData;
    private Bitmap customRightBitmap;
    private GalleryDetailOption galleryOption;
    private GalleryDetailCustomBaseView customView;
    /**
     * Name of the preferences file that holds the one-time "has_show_gallery" guide flag.
     */
    public static String sharedPrefsName = "GALLERYDETAILACTIVITYTAG";
    /**
     * Holds 100 until onCreate replaces it with 100dp in pixels. onSlideDown divides the drag
     * distance by it to fade the window. Being static, it is shared by every instance.
     */
    public static int slideDistance = 100;
    /**
     * The full image list. categoryImages maps each category name to its sublist, as filled by
     * Gallery.parseModle. categories always starts with the all-images entry at tab index 0.
     */
    private ArrayList<ImageItem> images;
    private HashMap<String, ArrayList<ImageItem>> categoryImages;
    private ArrayList<String> categories;
    /**
     * currentIndex is the pager position of the page shown, which can be the end-tip page.
     * categoryIndex is the tab chosen at creation.
     */
    private int currentIndex, categoryIndex;

    /**
     * When true, hides both the save button and the save item in the long-press menu.
     */
    private boolean hideDownload;

    /**
     * Set by the pager touch listener. Page turns are logged only after the first touch, so
     * selections made in code at startup are not logged.
     */
    private boolean userTouched;
    private String pageId;  //打点用

    /**
     * Collects categoryState on every tab change and is returned with RESULT_OK by the back button
     * and the back key, so the caller learns the last chosen category.
     */
    private Intent resultIntent = new Intent();
    /**
     * Holds "index", "categoryName" and "scrollX" as strings. onConfigurationChanged reads them
     * back to restore the tab strip on return to portrait.
     */
    private Bundle categoryState = new Bundle();
    /**
     * Initial horizontal scroll of the tab strip, taken from the extras or the option and applied
     * 5 ms after creation.
     */
    private int scrollX = 0;
    /**
     * True only when the option has non-empty scrollRightTips text and a tips type. When true, the
     * adapter adds one extra tip page after the last image.
     */
    private boolean hasScrollRightTips;
    private PhotoPagerAdapter adapter;

    /**
     * Set by updateScrollTips while the last image is dragged far enough, and consumed by the
     * pager touch listener on ACTION_UP.
     */
    private boolean scrollTipTriggered;
    /**
     * While true, onClick and the category listener return at once and do nothing.
     */
    private boolean actionsDisabled = false; //禁用所有事件
    /**
     * Read once in onCreate from HiaiImageHelper.isEnabled. loadPageImage uses it to decide
     * whether thumbnails go through HiaiImageHelper.
     */
    private boolean hiaiEnabled; //是否调用华为高清显示图片
    /**
     * Makes sure GalleryUtil.onPageShow runs only once, on the first onResume. startTime is
     * recorded in onCreate.
     */
    private boolean reported;
    private long startTime;

    /**
     * Destroys the custom bottom view and logs the close before the base class tears down. The
     * Gallery static hooks would outlive this page, so they are cleared here: most only when
     * Gallery.clearOnDestroy is set, but the share click listener every time.
     */
    @Override
    protected void onDestroy() {
        if (customView != null) {
            customView.onDestroy();
        }
        logCloseAction();
        super.onDestroy();
        if (Gallery.clearOnDestroy) {
            Gallery.detailCallback = null;
            Gallery.nativeShareDataSourceListener = null;
            Gallery.galleryBusinessCode = null;
            Gallery.onClickImageAlbumBtn = null;
        }
        Gallery.onGalleryShareClickListener = null;
    }

    /**
     * A "ShareDataList" extra that cannot be parsed, or that parses to an empty array, leaves
     * shareData null. In that case the share button is shown only if a Gallery share listener
     * exists. The "rightCustomImageStrings" extra is Base64-decoded into the bitmap that
     * updateCustomImage displays.
     */
    private void readIntentExtras() {
        try {
            String share = getIntent().getStringExtra("ShareDataList");
            if (share != null) {
                shareData = new JSONArray(share);
                if (shareData.length() == 0) {
                    shareData = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareData = null;
        }

        String customRightImage = getIntent().getStringExtra("rightCustomImageStrings");
        if (!TextUtils.isEmpty(customRightImage)) {
            customRightBitmap = GalleryUtil.base64ToBitmap(customRightImage);
        }

    }

    private JSONArray getShareData() {
        return shareData;
    }

    /**
     * In landscape the tabs are hidden. Back in portrait the categories are set again and then
     * overridden with the scroll and index saved by the last tab change. If no tab change has
     * happened yet, scrollX stays null, the scroll resets to 0 and the categoryIndex from creation
     * is kept. This depends on onCreate having built categoryContainer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            categoryContainer.setVisibility(View.GONE);
        } else {
            categoryContainer.setCategorys(categories, categoryIndex);
            String scrollX = null, index = null;
            try {
                scrollX = categoryState.getString("scrollX");
                index = categoryState.getString("index");
                LogUtil.d("CCScrollX", scrollX + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            categoryContainer.setVisibility(View.VISIBLE);
            if (scrollX != null) {
                int scrollXint = Integer.parseInt(scrollX);
                categoryContainer.setScrollX(scrollXint);
                categoryContainer.setCategorys(categories, Integer.parseInt(index));
            } else {
                categoryContainer.setScrollX(0);
            }
        }
    }

    /**
     * Reads the inputs, builds the views and the adapter, sets up tabs, the guide, touch handling
     * and logging, and finishes at once when there is no Intent or no image to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSlideSwitch = false;
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // startTime is later passed to GalleryUtil.onPageShow on the first onResume.
        startTime = System.currentTimeMillis();
        GalleryUtil.onPageCreate();

        int index = 0;
        readIntentExtras();
        images = intent.getParcelableArrayListExtra("gallery_images");
        if (intent.getSerializableExtra("GalleryDetailOption") != null) {
            galleryOption = (GalleryDetailOption) intent.getSerializableExtra("GalleryDetailOption");
        }

        // Finishes when neither the option's list nor the "gallery_images" extra has any image.
        if ((galleryOption == null || galleryOption.images == null || galleryOption.images.size() == 0) &&
                (images == null || images.size() == 0)) {
            finish();
            return;
        }

        index = intent.getIntExtra("gallery_index", 0);
        scrollX = intent.getIntExtra("gallery_scrollx", 0);
        hideDownload = intent.getBooleanExtra("gallery_hide_download", false);
        categoryIndex = intent.getIntExtra("gallery_category_index", 0);
        pageId = intent.getStringExtra("requestPageId");

        //兼容老接口
        if (galleryOption != null) {
            // When an option object exists, its fields replace every value read from the plain
            // extras, including the image list itself.
            index = galleryOption.galleryIndex;
            scrollX = galleryOption.galleryScrollx;
            hideDownload = galleryOption.hideDownload;
            categoryIndex = galleryOption.categoryIndex;
            images = galleryOption.images;
            pageId = galleryOption.pageId;

            //新功能初始化
            hasScrollRightTips = (!TextUtils.isEmpty(galleryOption.scrollRightTips)
                    && galleryOption.scrollRightTipsType != null);
        }

        // The layout must be set before the findViewById calls below and before setupNotchPadding,
        // which looks up the top bar.
        setContentView(R.layout.common_activity_gallery_deatil);

        categoryContainer = (CategoryContainer) findViewById(R.id.categoryContainer);
        backBtn = (View) findViewById(R.id.back_btn);
        shareBtn = (View) findViewById(R.id.icon_share);
        albumBtn = findViewById(R.id.icon_img_album);
        customImage = (ImageView) findViewById(R.id.icon_img_custom);
        customLayout = (ViewGroup) findViewById(R.id.icon_img_custom_layout);
        downloadBtn = (View) findViewById(R.id.icon_download);
        contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
        guideImage = (LinearLayout) findViewById(R.id.gallery_guide_img);
        bottomBar = (FrameLayout) findViewById(R.id.gallery_bottom_bar);
        titleArrow = findViewById(R.id.img_title_arrow_iv);
        titleLayout = findViewById(R.id.img_title_layout);
        contentShadow = findViewById(R.id.img_content_shadow);

        //状态栏padding
        setupNotchPadding();
        //底部自定义view
        if (galleryOption != null
                && galleryOption.customViewClass != null) {
            // Creates the custom bottom view through its (Context) constructor. Only a
            // GalleryDetailCustomBaseView is added. Any failure, such as a missing constructor,
            // leaves customView null and the bottom bar as the layout defines it.
            try {
                Constructor<?> constructor = galleryOption.customViewClass.getDeclaredConstructor(Context.class);
                Object customViewObj = constructor.newInstance(this);
                if (customViewObj != null &&
                        customViewObj instanceof GalleryDetailCustomBaseView) {
                    customView = (GalleryDetailCustomBaseView) customViewObj;
                    bottomBar.addView(customView);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                customView = null;
            }
        }
        //底部遮罩
        if (customView == null) {
            // The bottom shadow appears only when a custom view sits in the bottom bar.
            contentShadow.setVisibility(View.GONE);
        } else {
            contentShadow.setVisibility(View.VISIBLE);
        }
        // 分享按钮
        if (getShareData() == null && Gallery.nativeShareDataSourceListener == null && Gallery.onGalleryShareClickListener == null) {
            // The share button is shown when any of three sources exists. shareCurrentImage tries
            // them in the order: click listener, JSON data, native listener.
            shareBtn.setVisibility(View.GONE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }
        //保存按钮
        if (hideDownload) {
            downloadBtn.setVisibility(View.GONE);
        } else {
            downloadBtn.setVisibility(View.VISIBLE);
        }
        //相册
        if (Gallery.onClickImageAlbumBtn != null) {
            albumBtn.setVisibility(View.VISIBLE);
        } else {
            albumBtn.setVisibility(View.GONE);
        }
        // Shows or hides the right custom button depending on whether readIntentExtras decoded a
        // bitmap.
        updateCustomImage();
        contentView = (View) findViewById(R.id.contentContainer);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Index 0 is the all-images tab. Gallery.parseModle adds the other category names and
        // fills the name-to-list map.
        categories = new ArrayList<>();
        categories.add("全部");
        categoryImages = new HashMap<String, ArrayList<ImageItem>>();

        Gallery.parseModle(images, categories, categoryImages);

        pager = (ViewPager) findViewById(R.id.pager);
        titleView = (TextView) findViewById(R.id.title);
        pageNumView = (TextView) findViewById(R.id.page_num);
        descriptionView = (TextView) findViewById(R.id.description);

        pager.setOnPageChangeListener(this);
        // Picks the list for the starting tab. When the map has no entry for that name, the full
        // image list is used instead.
        ArrayList<ImageItem> imagesList = categoryImages.get(categories.get(categoryIndex));
        if (imagesList == null) {
            imagesList = images;
        }

        // Finishes if even the fallback list is empty, since the pager would have nothing to show.
        if (imagesList == null || imagesList.isEmpty()) {
            finish();
            return;
        }

        // Clamps the start index to the list, so 7 with 5 images becomes 4 and -1 becomes 0. The
        // tip page cannot be the start page.
        if (index < 0) {
            index = 0;
        } else if (index >= imagesList.size()) {
            index = imagesList.size() - 1;
        }

        adapter = new PhotoPagerAdapter(this, imagesList, galleryOption);
        pager.setAdapter(adapter);
        pager.setCurrentItem(index);
        currentIndex = index;
        // One offscreen page on each side stays built, so a neighbour's images keep loading while
        // the current page is shown.
        pager.setOffscreenPageLimit(1);
        pager.setPageMargin(GalleryView.PAGER_MARGIN);


        // The tabs are filled only when starting in portrait; onConfigurationChanged handles later
        // rotations.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            categoryContainer.setCategorys(categories, categoryIndex);
        }
        categoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {
            @Override
            public void onCategoryChange(String category, int index) {

                // Saves the tab and scroll state into resultIntent. Tab 0 puts the full list back
                // into the existing adapter; any other tab gets a fresh adapter over that
                // category's sublist. onPageSelected(0) then refreshes the title and counter for
                // page 0, where a newly set adapter starts.
                if (actionsDisabled) {
                    return;
                }

                categoryState.putString("index", index + "");
                categoryState.putString("categoryName", category + "");
                categoryState.putString("scrollX", categoryContainer.getScrollX() + "");
                LogUtil.d("CategoryChangeScrollX", categoryContainer.getScrollX() + "");
                resultIntent.putExtras(categoryState);
                if (index == 0) {
                    adapter.setImages(images);
                    pager.setAdapter(adapter);
                } else {
                    pager.setAdapter(new PhotoPagerAdapter(GalleryDetailActivity.this, categoryImages.get(category), galleryOption));
                }
                onPageSelected(0);
            }
        });

        // Delays the tab scroll and the first page's text by 5 ms, so the title, counter and
        // description are filled for the start page whether or not the pager already reported that
        // selection.
        final int startIndex = index;
        categoryContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryContainer.scrollTo(scrollX, 0);
                onPageSelected(startIndex);
            }
        }, 5L);

        android.view.Display defaultDisplay = getWindowManager().getDefaultDisplay();

        if (defaultDisplay.getRotation() != Surface.ROTATION_90) {
            defaultDisplay.getRotation();
        }

        // The guide is shown once per install. It hides after 4 s, or sooner when a drag passes 20
        // px. commit writes the flag at once, so a crash right after still counts as shown.
        SharedPreferences sharePrefs = getSharedPreferences(sharedPrefsName, Activity.MODE_PRIVATE);
        boolean hasShow = sharePrefs.getBoolean("has_show_gallery", false);
        if (!hasShow) {
            guideImage.setVisibility(View.VISIBLE);

            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideGuide();
                }
            }, 4000);

            sharePrefs.edit().putBoolean("has_show_gallery", true).commit();
        } else {
            hideGuide();
        }

        // Converts 100dp to pixels, for example 300 px at density 3. This sets how far a downward
        // drag goes before the window fades.
        slideDistance = DensityUtil.dp2px(this, 100.0F);
        // Lets a long description scroll inside its TextView. onPageSelected scrolls it back to
        // the top on every page change.
        CustomScrollingMovementMethod movementmethod = new CustomScrollingMovementMethod();
        movementmethod.setOnTouchListener(new CustomScrollingMovementMethod.TouchListener() {
            @Override
            public void onTouch(TextView v, MotionEvent event) {
                if (v.getLineCount() <= 6) {

                }
            }
        });
        descriptionView.setMovementMethod(movementmethod);

        // Tapping the description sends a click message carrying the current index and item.
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_description_text_click", currentIndex, getCurrentImageItem(), pageId);
            }
        });

        /**
         * 此处onTouch方法是为了处理滑动到头提示功能，因为监听了onTouch就会屏蔽pager滑动事件，因此userTouched
         * 只能监听touch动作，无法监听其他加速滑动事件，但此方案暂可以满足提示引起的动画
         */
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch marks the user as active for page-turn logging. On ACTION_UP after the
                // end tip was triggered, QUIT closes the page with the bottom animation and
                // COMPLETE animates back to currentIndex. Returning false leaves the swipe to the
                // pager.
                userTouched = true;
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (scrollTipTriggered) {
                        scrollTipTriggered = false;
                        if (galleryOption != null && hasScrollRightTips) {
                            if (galleryOption.scrollRightTipsType == ScrollRightTipsType.QUIT) {
                                finishActivity();
                                overridePendingTransition(R.anim.common_anim_gallery_bottom_in,
                                        R.anim.common_anim_gallery_bottom_out);
                            } else if (galleryOption.scrollRightTipsType == ScrollRightTipsType.COMPLETE) {
                                //带动画回到当前图片
                                pager.setCurrentItem(currentIndex, true);
                            }
                        }
                    }
                }
                return false;
            }
        });


        // Logs the open trace, then, when HiaiImageHelper is enabled, initialises it once before
        // any page loads a thumbnail.
        logCallTrace();

        hiaiEnabled = HiaiImageHelper.isEnabled();

        if (hiaiEnabled) {
            HiaiImageHelper.init();
        }
    }


    /**
     * Shows the right custom button only when readIntentExtras decoded a bitmap for it.
     */
    private void updateCustomImage() {
        if (customRightBitmap != null) {
            customImage.setImageBitmap(customRightBitmap);
            customLayout.setVisibility(View.VISIBLE);
        } else {
            customLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saving is delegated entirely to GalleryHelper with this activity as context.
     */
    private void saveImage(final ImageItem item) {
        GalleryHelper.saveImage(this, item);
    }

    /**
     * Dispatches clicks by view id. Every branch except back also logs an action or sends a click
     * message.
     */
    @Override
    public void onClick(View v) {

        if (actionsDisabled) {
            return;
        }

        // The back button returns resultIntent so the caller gets the last tab state.
        if (v.getId() == R.id.back_btn) {
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else if (v.getId() == R.id.icon_share) {
            shareCurrentImage();
            logImageAction("share");
        } else if (v.getId() == R.id.icon_download) {
            // Saves the item at the pager's current position in whichever adapter list is active,
            // which is the category sublist after a tab change.
            saveImage(((PhotoPagerAdapter) pager.getAdapter()).images.get(pager.getCurrentItem()));
            logImageAction("download");
        } else if (v.getId() == R.id.icon_img_album) {
            if (Gallery.onClickImageAlbumBtn != null) {
                Gallery.onClickImageAlbumBtn.onclick();
            }
            logImageAction("sidebar");
        } else if (v.getId() == R.id.icon_img_custom_layout) {
            GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_right_custom_button_click", currentIndex, getCurrentImageItem(), pageId);
        }
    }


    /**
     * Used by page taps and the end-tip QUIT handling.
     */
    private void finishActivity() {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Only feeds the scroll position into the end-tip logic.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        //如果当前是最后一张图片，且滑动距离到达一个限定的距离
        updateScrollTips(i, v, i2);
    }

    /**
     * Logs the page turn, records the position, then fills the title, counter, description and
     * title link from the selected item. Any exception, such as an index past the list, is caught
     * and leaves the previous text in place.
     */
    @Override
    public void onPageSelected(int position) {
        if (userTouched) {
            if (currentIndex > position) {
                logPageTurn("forward");
            } else {
                logPageTurn("backward");
            }
        }
        // Stored before the checks below, so click messages and getCurrentImageItem always use the
        // latest position.
        currentIndex = position;
        try {

            PhotoPagerAdapter adapter = ((PhotoPagerAdapter) pager.getAdapter());

            // Position equal to the list size is the tip page. In COMPLETE mode the pager animates
            // back to the last image and the text is not changed.
            if (galleryOption != null
                    && hasScrollRightTips
                    && galleryOption.scrollRightTipsType == ScrollRightTipsType.COMPLETE
                    && position == adapter.images.size()) {
                pager.setCurrentItem(position - 1, true);
                return;
            }

            final ImageItem item = adapter.images.get(adapter.toRealPosition(position));
            titleView.setText(item.name == null ? "" : item.name);

            // For real position 2 of 10 this builds "3/10". The spans size "3" at 17dp, "/" at
            // 14.5dp and "10" at 12dp.
            String pageNum = (adapter.toRealPosition(position) + 1) + "/" + adapter.images.size();
            String parts[] = pageNum.split("/");
            SpannableString spanString = new SpannableString(pageNum);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(17));
            TextSizeSpan scaleSpan = new TextSizeSpan(DeviceUtil.getPixelFromDip(14.5f));
            TextSizeSpan scaleSpan1 = new TextSizeSpan(DeviceUtil.getPixelFromDip(12));
            spanString.setSpan(sizeSpan, 0, parts[0].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(scaleSpan, parts[0].length(), parts[0].length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(scaleSpan1, parts[0].length() + 1, pageNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            pageNumView.setText(spanString, TextView.BufferType.SPANNABLE);

            pageNumView.setTextColor(Color.WHITE);

            // A null description is replaced by "" on the item itself, so later pages do not check
            // it again.
            if (item.description == null) {
                item.description = "";
            }

            descriptionView.scrollTo(0, 0);
            descriptionView.setText(item.description);

            // A non-empty titleJumpUrl shows the arrow and makes the title tappable. The special
            // value "ShowTitleArrow" sends a click message; any other value is opened as a router
            // page. Both paths log the title action.
            if (StringUtil.isNotEmpty(item.titleJumpUrl)) {
                titleArrow.setVisibility(View.VISIBLE);
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("ShowTitleArrow".equalsIgnoreCase(item.titleJumpUrl)) {
                            GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_title_text_click", currentIndex, getCurrentImageItem(), pageId);
                        } else {
                            AppBridgeUtil.openRouterPage(GalleryDetailActivity.this, item.titleJumpUrl, null);
                        }
                        logTitleAction();
                    }
                });
            } else {
                titleArrow.setVisibility(View.GONE);
                titleLayout.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Options for the full image: cached on disk and in memory, ARGB_8888, fit-centre, with a
     * resize target of three times the screen, for example 3240 x 7020 for a 1080 x 2340 screen.
     */
    private DisplayImageOptions buildLargeImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(null).showImageOnFail(null)
                .showImageOnLoading(null).cacheOnDisk(true).cacheInMemory(true).setStaticImage(true)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() * 3, DeviceUtil.getScreenHeight() * 3));

        return builder.build();
    }

    /**
     * Options for the thumbnail: the same caching and scaling, without a resize target or bitmap
     * config.
     */
    private DisplayImageOptions buildThumbnailOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(null).showImageOnFail(null)
                .showImageOnLoading(null).cacheOnDisk(true).cacheInMemory(true).setStaticImage(true)
                .setScaleType(ImageView.ScaleType.FIT_CENTER);

        return builder.build();
    }

    /**
     * Builds one page per image, plus a trailing tip page when hasScrollRightTips is set. It reads
     * hasScrollRightTips and hiaiEnabled from the enclosing activity.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        /**
         * Nothing in this activity sets loopEnabled, so toRealPosition returns its input and
         * getCount never takes the Integer.MAX_VALUE branch here.
         */
        private boolean loopEnabled = false;
        public ArrayList<ImageItem> images;
        private GalleryDetailActivity activity;
        private GalleryDetailOption galleryOption;

        PhotoPagerAdapter(GalleryDetailActivity activity, ArrayList<ImageItem> images, GalleryDetailOption galleryOption) {
            inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.images = images;
            this.galleryOption = galleryOption;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * With 5 images and tips enabled there are 6 pages, and index 5 is the tip page.
         */
        @Override
        public int getCount() {
            if (loopEnabled) {
                return Integer.MAX_VALUE;
            } else {
                return hasScrollRightTips ? images.size() + 1 : images.size();
            }
        }

        /**
         * The page at index images.size() is the tip page, given a third of the width so it only
         * peeks in beside the last image. That index exists only when tips are enabled.
         */
        @Override
        public float getPageWidth(int position) {
            if (position == images.size()) {
                return (float) 1 / 3;
            }
            return super.getPageWidth(position);
        }

        /**
         * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page
         * from the new list.
         */
        public void setImages(ArrayList<ImageItem> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        /**
         * Maps a pager position to a list index, taking it modulo the list size only when looping
         * is on.
         */
        private int toRealPosition(int position) {
            int realPosition = position;
            if (loopEnabled) {
                realPosition = position % images.size();
            }

            return realPosition;
        }

        /**
         * Returns the created view itself as the page key, which isViewFromObject relies on.
         * Tapping the image or the error view closes the page; the reload button retries only the
         * large image.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The tip page is built only when the position is one past the last image and tips are
            // enabled.
            if (position == images.size() && hasScrollRightTips && galleryOption != null) {
                View tipView = createEndTipsView(container);
                container.addView(tipView, 0);
                return tipView;
            }
            View view = inflater.inflate(R.layout.common_item_pager_image, container, false);
            final View loadErrorView = view.findViewById(R.id.load_erro_view);
            final View reloadBtn = view.findViewById(R.id.image_reload_btn);
            final DragPhotoView imageView = (DragPhotoView) view.findViewById(R.id.image);
            final ProgressBar progress = (ProgressBar) view.findViewById(R.id.loading);
            final ImageItem item = images.get(toRealPosition(position));

            // The activity receives drag callbacks through onSlideDown and onSlideUp to fade or
            // close the window.
            imageView.setDownListener(activity);
            imageView.setMinimumScale(1f);
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    activity.finishActivity();
                }
            });

            loadErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finishActivity();
                }
            });

            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLargeImage(item, progress, loadErrorView, imageView);
                }
            });

            // Starts the thumbnail and large-image loading described in loadPageImage.
            loadPageImage(item, progress, loadErrorView, imageView);

            container.addView(view, 0);
            return view;
        }

        private View createEndTipsView(ViewGroup container) {
            View view = inflater.inflate(R.layout.common_item_pager_image_endtips_layout, container, false);
            TextView tv = (TextView) view.findViewById(R.id.end_tips_tv);
            // Left padding is 15dp minus the pager margin, clamped at 0. At density 3 that is 45
            // px minus the margin.
            int padding = DeviceUtil.getPixelFromDip(15) - GalleryView.PAGER_MARGIN;
            view.setPadding(padding < 0 ? 0 : padding, 0, 0, 0);
            tv.setText(galleryOption.scrollRightTips);
            view.setTag("end_tag");
            return view;
        }

        /**
         * Hides the error view and shows progress. If smallUrl is set, the thumbnail loads first.
         * With HiaiImageHelper enabled, the thumbnail is processed and the result is shown as the
         * large image; if processing fails, the size is unsupported or the thumbnail fails,
         * loading falls back to largeUrl. Without it, the large image starts loading at once,
         * alongside the thumbnail.
         */
        private void loadPageImage(final ImageItem item, final View progress, final View loadErrorView, final DragPhotoView imageView) {
            loadErrorView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            // Processing through HiaiImageHelper needs both a thumbnail URL and the helper
            // enabled.
            final boolean useHiai = StringUtil.isNotEmpty(item.smallUrl) && hiaiEnabled; //是否可以进行华为高清显示

            if (StringUtil.isNotEmpty(item.smallUrl)) {
                CtripImageLoader.getInstance().loadBitmap(item.smallUrl, buildThumbnailOptions(), new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, ImageView var2) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, ImageView arg1, final Bitmap bitmap) {
                        // The large image tags the view. This check stops a slower thumbnail from
                        // replacing a large image that has already arrived.
                        if (!"big_image_tag".equals(String.valueOf(imageView.getTag(R.id.load_image_type)))) {
                            imageView.setImageBitmap(bitmap);
                        }

                        //添加华为高清显示图片功能
                        if (useHiai) {
                            // The helper runs only for thumbnail sizes it reports as supported;
                            // otherwise the large URL is loaded instead.
                            boolean isSupport = false;
                            if (bitmap != null) {
                                isSupport = HiaiImageHelper.isSizeSupported(bitmap.getWidth(), bitmap.getHeight());
                            }
                            if (isSupport) {
                                // Results arrive off the UI thread, so both callbacks move back to
                                // it before touching views.
                                HiaiImageHelper.processImage(bitmap, new ImageResultListener() {
                                    @Override
                                    public void success(final ImageResult imageResult) {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                logImageLoad(true, item.largeUrl, "", true, item.smallUrl, bitmap);
                                                showLargeImage(item, progress, loadErrorView, imageView, imageResult.getBitmap());
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed(final String errorMsg) {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // An error message of "0" is not logged, but the
                                                // large image is loaded either way.
                                                if (!"0".equals(errorMsg)) {
                                                    logImageLoad(false, item.largeUrl, errorMsg, true, item.smallUrl, bitmap);
                                                }
                                                loadLargeImage(item, progress, loadErrorView, imageView);
                                            }
                                        });
                                    }
                                });
                            } else {
                                loadLargeImage(item, progress, loadErrorView, imageView);
                            }
                        }

                    }

                    @Override
                    public void onLoadingFailed(String arg0, ImageView arg1, Throwable arg2) {
                        // Without HiaiImageHelper the large load has already started, so only the
                        // helper path needs this fallback.
                        if (useHiai) {
                            loadLargeImage(item, progress, loadErrorView, imageView);
                        }
                    }
                });
            }

            // Without HiaiImageHelper the large load does not wait for the thumbnail.
            if (!useHiai) {
                loadLargeImage(item, progress, loadErrorView, imageView);
            }
        }

        /**
         * Loads largeUrl and logs the outcome. Success shows the bitmap and adds the long-press
         * menu; failure shows the error view.
         */
        private void loadLargeImage(final ImageItem item, final View progress, final View loadErrorView, final DragPhotoView imageView) {
            CtripImageLoader.getInstance().loadBitmap(item.largeUrl, buildLargeImageOptions(), new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String arg0, ImageView arg1) {
                    // Makes progress visible again when a reload starts after an error had hidden
                    // it.
                    if (progress.getVisibility() != View.VISIBLE) {
                        progress.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String arg0, ImageView arg1, Throwable arg2) {
                    logImageLoad(false, item.largeUrl, arg2 != null ? arg2.getMessage() : "", false, item.smallUrl, null);
                    showLoadError(item, progress, loadErrorView, imageView);
                }

                @Override
                public void onLoadingComplete(String arg0, ImageView arg1, Bitmap bitmap) {
                    logImageLoad(true, item.largeUrl, "", false, item.smallUrl, null);
                    showLargeImage(item, progress, loadErrorView, imageView, bitmap);
                }
            });
        }

        private void showLargeImage(ImageItem item, View progress, View loadErrorView, DragPhotoView imageView, Bitmap bitmap) {
            // The tag tells the thumbnail callback not to overwrite this bitmap.
            imageView.setTag(R.id.load_image_type, "big_image_tag");
            progress.setVisibility(View.GONE);
            loadErrorView.setVisibility(View.GONE);
            imageView.setImageBitmap(bitmap);
            //添加长点菜单
            setLongClickMenu(imageView, bitmap, item);
        }

        /**
         * Clears both the bitmap and the drawable so no thumbnail stays behind the error view.
         */
        private void showLoadError(ImageItem item, View progress, View loadErrorView, DragPhotoView imageView) {
            progress.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            loadErrorView.setVisibility(View.VISIBLE);
        }


        /**
         * Pages are keyed by their own view, as returned from instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Always reports pages as gone, so a data change rebuilds them all instead of reusing old
         * views.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Keeps no adapter state: saveState returns null and restoreState does nothing.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Takes the item at the pager's current position and returns quietly if it cannot be found,
     * for example on the tip page.
     */
    public void shareCurrentImage() {
        ImageItem item = null;
        try {
            item = ((PhotoPagerAdapter) pager.getAdapter()).images.get(pager.getCurrentItem());
        } catch (Exception e) {

        }
        if (item == null)
            return;

        // Order: the Gallery click listener, then the JSON share list, then the native share
        // listener. Only the first one present is used.
        if (Gallery.onGalleryShareClickListener != null) {
            Gallery.onGalleryShareClickListener.onShareBtnClick(item);
        } else if (getShareData() != null) {
            JSONArray sList = getShareData();
            try {
                // Writes the current image's large URL into each share entry of shareData itself,
                // so the next share overwrites the value again.
                for (int i = 0; i < sList.length(); i++) {
                    JSONObject obj = sList.optJSONObject(i);
                    obj.put("imageUrl", item.largeUrl);
                    sList.put(i, obj);
                }
            } catch (Exception e) {

            }
            AppBridgeUtil.share(this, null, sList, Gallery.galleryBusinessCode, false, null);
        } else if (Gallery.nativeShareDataSourceListener != null) {
            // Builds each share model from the native listener's title, message and web URL, with
            // the image URL set to this item's large URL. The share result is ignored.
            final ImageItem current = item;
            CTShare share = new CTShare(this, Gallery.galleryBusinessCode);

            share.doCustomShare(new CTShare.CTShareDataSourceListener() {

                @Override
                public CTShareModel getShareModel(CTShare.CTShareType paramCTShareType) {
                    CTShareModel model = Gallery.nativeShareDataSourceListener.getShareModel(paramCTShareType);

                    CTShareModel result = new CTShareModel(model.getTitle(), model.getMessage(), model.getWebpageUrl(), current.largeUrl);

                    return result;
                }
            }, new CTShare.CTShareResultListener() {

                @Override
                public void onShareResultBlock(CTShare.CTShareResult paramCTShareResult,
                                               CTShare.CTShareType paramCTShareType, String paramString) {

                }
            });
        }
    }

    /**
     * Only the first key-down of the back key returns resultIntent and finishes; repeats and other
     * keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * With slideDistance 300, a 150 px drag gives alpha 1 - 150/300/2 = 0.75, and a 600 px drag
     * gives 0. Drags over 20 px also hide the guide.
     */
    @Override
    public void onSlideDown(int distance) {
        if (distance > 20)
            hideGuide();

        float alpha = 1.0f - distance * 1.0f / slideDistance / 2;
        setWindowAlpha(alpha);
    }

    /**
     * Alpha is restored in every case. The page closes, with the bottom animation, only when
     * needSnap and isSlideup are both true.
     */
    @Override
    public void onSlideUp(boolean needSnap, boolean isSlideup) {
        if (needSnap) {
            setWindowAlpha(1f);
            if (isSlideup) {
                finish();
                overridePendingTransition(R.anim.common_anim_gallery_bottom_in,
                        R.anim.common_anim_gallery_bottom_out);
            }
        } else {
            setWindowAlpha(1f);
        }
    }

    /**
     * Changes the alpha of the whole window, not just the pager.
     */
    public void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * INVISIBLE keeps the guide's layout space, so nothing shifts when it hides.
     */
    public void hideGuide() {
        guideImage.setVisibility(View.INVISIBLE);
    }

    /**
     * i is the leftmost visible page and i2 its pixel offset. The tip triggers only while the last
     * real image is being dragged; any other page clears the flag.
     */
    private void updateScrollTips(int i, float v, int i2) {
        if (galleryOption == null
                || !hasScrollRightTips) {
            return;
        }

        PhotoPagerAdapter pagerAdapter = (PhotoPagerAdapter) pager.getAdapter();

        if (pagerAdapter == null
                || pagerAdapter.images == null) {
            return;
        }

        if (galleryOption.scrollRightTipsType == ScrollRightTipsType.QUIT) {
            if (i == pagerAdapter.images.size() - 1) {

                //获取到最大距离-GalleryView.PAGER_MARGIN
                if (i2 >= DeviceUtil.getPixelFromDip(70) - GalleryView.PAGER_MARGIN) {
                    // QUIT needs a drag of at least 70dp minus the pager margin, which is 210 px
                    // minus the margin at density 3.
                    scrollTipTriggered = true;
                } else {
                    scrollTipTriggered = false;
                }

            } else {
                scrollTipTriggered = false;
            }
        } else if (galleryOption.scrollRightTipsType == ScrollRightTipsType.COMPLETE) {
            if (i == pagerAdapter.images.size() - 1) {
                //获取到移动距离不为0
                if (i2 > 0) {
                    // COMPLETE triggers on any positive offset past the last image.
                    scrollTipTriggered = true;
                } else {
                    scrollTipTriggered = false;
                }
            } else {
                scrollTipTriggered = false;
            }
        }
    }

    /**
     * Installed once the large bitmap is shown. Each long press decodes a QR code from that bitmap
     * and builds an action sheet with only the applicable items.
     */
    private void setLongClickMenu(ImageView imageView, final Bitmap image, final ImageItem item) {
        if (item == null) {
            return;
        }

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                long beginTime = System.currentTimeMillis();
                if (image == null) {
                    return false;
                }

                // The QR decode runs synchronously through the Bus call on every long press, and
                // its time is logged.
                String qrCodeUrl = (String) Bus.callData(null, "qrcode/decodeBitmap2Url", image);

                long executeTime = System.currentTimeMillis() - beginTime;
                LogUtil.d("pageViewAdapter", "qr cost time = " + executeTime);

                boolean isActionSheetShow = false;


                final String urlCopy = qrCodeUrl;

                final ActionSheet actionSheet = new ActionSheet(GalleryDetailActivity.this);


                // Save is offered unless hideDownload is set.
                if (hideDownload == false) {
                    actionSheet.addMenuItem("保存图片");
                    isActionSheetShow = true;
                }

                // Share is offered when there is JSON share data or a native share listener.
                if (getShareData() != null || Gallery.nativeShareDataSourceListener != null) {
                    actionSheet.addMenuItem("分享");
                    isActionSheetShow = true;
                }

                // The QR item appears only when the decode returned a non-empty string.
                if (!TextUtils.isEmpty(qrCodeUrl)) {
                    actionSheet.addMenuItem("识别图中二维码");
                    isActionSheetShow = true;
                }

                // With no items, returns false so the long press is not consumed.
                if (!isActionSheetShow) {
                    return false;
                }

                actionSheet.setCancelable(true);
                actionSheet.setCanceledOnTouchOutside(true);
                actionSheet.setMenuListener(new ActionSheet.MenuListener() {

                    @Override
                    public void onItemSelected(int index, String title) {
                        // Items are matched by their title text, so these strings must stay equal
                        // to the ones added above. Errors in QR handling are caught and ignored.
                        if ("保存图片".equals(title)) {
                            actionSheet.dismiss();
                            saveImage(item);
                            logPressAction("download");
                        } else if ("分享".equals(title)) {
                            shareCurrentImage();
                            actionSheet.dismiss();
                            logPressAction("share");
                        } else if ("识别图中二维码".equals(title)) {
                            try {
                                handleQrCodeUri(urlCopy, GalleryDetailActivity.this);
                                logPressAction("qrcode");
                            } catch (Exception e) {

                            }

                        }
                    }

                    @Override
                    public void onCancel() {
                        logPressAction("cancel");
                    }
                });
                actionSheet.show();
                return true;
            }
        });
    }

    /**
     * Sorts the decoded text with UriUtis, optionally appends scan parameters, then opens it by
     * type or shows it in a dialog.
     */
    private void handleQrCodeUri(String uri, Activity activity) {
        if (activity == null) {
            return;
        }

        UriUtis.UriType uriType = UriUtis.obtainUriTypeFromQrcode(uri);

        boolean isFromQrScan = false;

        // Paths are compared in lowercase, and a parse failure leaves isFromQrScan false.
        try {
            String scanPath = "/qr/scan/normal";
            String mUriPath = Uri.parse(uri.toLowerCase()).getPath();
            isFromQrScan = mUriPath.contains(scanPath);
        } catch (Exception e) {
        }

        // For scan paths of type INNER, INNER_HTTP or CRN, appends "?" and a Base64 JSON block
        // carrying the build id, versions, client id and user auth.
        String qrUri = uri;
        if (isFromQrScan && (uriType == UriUtis.UriType.INNER
                || uriType == UriUtis.UriType.INNER_HTTP
                || uriType == UriUtis.UriType.CRN)) {
            org.json.JSONObject qrScanParamJson = new org.json.JSONObject();
            try {
                qrScanParamJson.put("buildId", ctrip.android.basebusiness.env.Package.getBuildId());
                qrScanParamJson.put("versionCode", AppBridgeUtil.getGrayVersion());
                qrScanParamJson.put("versionName", H5AppInfoUtil.getVersionName(activity));
                qrScanParamJson.put("cid", ClientID.getClientID());
                qrScanParamJson.put("auth", AppBridgeUtil.getUserAuth());

                String qrScanParam = Base64.encodeToString(qrScanParamJson.toString().getBytes(), Base64.DEFAULT);
                qrUri = qrUri + "?" + qrScanParam;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (uriType) {
            case INNER:
                // An INNER link without the app scheme prefix carries its real target as a Base64,
                // UTF-8 "app_open_url" query value, which replaces the link before jumping.
                if (!qrUri.startsWith("ctrip://")) {
                    Uri oriUri = Uri.parse(qrUri);
                    String encodeC5Url = (String) CtripURLUtil.getValueMap(oriUri).get("app_open_url");
                    try {
                        byte[] buffer = Base64.decode(encodeC5Url, Base64.DEFAULT);
                        String c5String = new String(buffer, "UTF-8");
                        qrUri = c5String;
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                UriUtis.jump4SchemeCtrip(qrUri);
                break;

            case INNER_HTTP:
                UriUtis.jump4SchemeHTTP(activity, qrUri);
                break;

            case EXTERNAL_HTTP:
                showQrScanDialog(qrUri, "dialog_type_uri", activity);
                break;
            case CRN:
                UriUtis.jump4CRN((Context) activity, qrUri);
                break;
            case ILLEGAL:
                if (qrUri.startsWith("ctrip-ubt://")) {
                    UBTMobileAgent.getInstance().processURL(qrUri);
                } else {
                    showQrScanDialog(qrUri, "dialog_type_plain", activity);
                }
                break;

        }
    }

    /**
     * The dialog is shown only when the activity is a FragmentActivity; otherwise nothing appears.
     */
    private void showQrScanDialog(String qrScanStr, String dialogType, Activity activity) {
        QRScanDialogFragment qrScanDialogFragment = new QRScanDialogFragment();
        qrScanDialogFragment.setDialogType(dialogType);
        qrScanDialogFragment.setQrCode(qrScanStr);
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            qrScanDialogFragment.show(fm);
        }
    }

    /**
     * Every log helper starts from buildBaseLogParams, which holds the business code and the fixed
     * mode "page".
     */
    private void logCallTrace() {
        Map<String, Object> baseParams = buildBaseLogParams();
        UBTLogUtil.logTrace("o_platform_imageview_call", baseParams);
    }

    private void logImageAction(String action) {
        Map<String, Object> baseParams = buildBaseLogParams();
        baseParams.put("action", action);
        UBTLogUtil.logAction("c_platform_imageview_action", baseParams);
    }

    private void logPressAction(String action) {
        Map<String, Object> baseParams = buildBaseLogParams();
        baseParams.put("action", action);
        UBTLogUtil.logAction("c_platform_imageview_press", baseParams);
    }

    private void logCloseAction() {
        Map<String, Object> baseParams = buildBaseLogParams();
        UBTLogUtil.logAction("c_platform_imageview_close", baseParams);
    }

    private void logTitleAction() {
        Map<String, Object> baseParams = buildBaseLogParams();
        UBTLogUtil.logAction("c_platform_imageview_title", baseParams);
    }

    private void logPageTurn(String direction) {
        Map<String, Object> baseParams = buildBaseLogParams();
        baseParams.put("turn", direction);
        UBTLogUtil.logAction("c_platform_imageview_page", baseParams);
    }

    private Map<String, Object> buildBaseLogParams() {
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("biztype", Gallery.galleryBusinessCode);
        logMap.put("mode", "page");
        return logMap;
    }

    /**
     * Records one load attempt, adds the thumbnail size when a thumbnail bitmap is given, and
     * updates the GalleryUtil success or failure counters.
     */
    private void logImageLoad(boolean succ, String url, String errMsg, boolean isHiai, String smallUrl, Bitmap smallBitmap) {

        Map<String, Object> params = buildBaseLogParams();
        params.put("isSuccess", succ ? "1" : "0");
        // The "isbarcode" key carries whether the result came through HiaiImageHelper.
        params.put("isbarcode", isHiai ? "1" : "0");
        params.put("url", url);
        params.put("smallurl", smallUrl);
        params.put("msg", errMsg);
        params.put("device_model", DeviceUtil.getDeviceModel());

        if (smallBitmap != null) {
            params.put("smallBitmapWidth", smallBitmap.getWidth());
            params.put("smallBitmapHeight", smallBitmap.getHeight());
        }

        if (succ) {
            GalleryUtil.onImageLoadSuccess();
        } else {
            GalleryUtil.onImageLoadFail();
        }

        UBTLogUtil.logTrace("o_gallery_load_image", params);
    }

    /**
     * Reports the show time once, measured from startTime set in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!reported) {
            reported = true;
            GalleryUtil.onPageShow(startTime);
        }
    }

    /**
     * Returns the item for currentIndex in the active adapter, or null on any failure, such as
     * when the tip page is selected.
     */
    private ImageItem getCurrentImageItem() {
        try {
            PhotoPagerAdapter pagerAdapter = (PhotoPagerAdapter) pager.getAdapter();
            return pagerAdapter.images.get(pagerAdapter.toRealPosition(currentIndex));
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * 全面屏页面适配
     */
    private void setupNotchPadding() {
        // Goes fullscreen and, on API 28 and above, lets content extend into the cutout area at
        // the short edges.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } catch (Exception e) {
            }
        }

        final ViewGroup topBar = (ViewGroup) findViewById(R.id.gallery_top_bar_ll);
        // A cached inset gives a top padding of inset + 10dp, for example 80 + 30 = 110 px at
        // density 3.
        if (Gallery.safeInsetTop != null) {
            topBar.setPadding(0, Gallery.safeInsetTop + DeviceUtil.getPixelFromDip(10), 0, 0);
        } else {
            // Without a cache, the status bar height minus 5dp is used until the asynchronous
            // notch check answers.
            final int statusBarHeight = DeviceUtil.getStatusBarHeight(this);
            topBar.setPadding(0, statusBarHeight - DeviceUtil.getPixelFromDip(5), 0, 0);
            CtripNotchUtil.checkNotchScreen(this, new CtripNotchUtil.NotchScreenCheckListener() {
                @Override
                public void onNotchScreenCheckResult(CtripNotchUtil.NotchScreenCheckResult notchInfo) {
                    int marginTop = 0;
                    if (null != notchInfo) {
                        marginTop = notchInfo.getSafeInsetTop();
                    }
                    // A positive inset is cached on Gallery, so later openings skip the check, and
                    // the padding is updated.
                    if (marginTop > 0) {
                        Gallery.safeInsetTop = marginTop;
                        topBar.setPadding(0, marginTop + DeviceUtil.getPixelFromDip(10), 0, 0);
                    }
                }

                @Override
                public void onNotchScreenNotExist() {
                }

                @Override
                public void onNotchScreenCheckException(CtripNotchUtil.NotchScreenCheckException e) {
                }
            });
        }
    }
}
