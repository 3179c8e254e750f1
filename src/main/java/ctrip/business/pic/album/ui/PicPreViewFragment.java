package ctrip.business.pic.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.commoncomponent.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.ui.adapter.PreViewSelectImageAdapter;
import ctrip.business.pic.album.ui.base.AlbumBaseFragment;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.album.utils.AIbumInfoUtil;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;
import ctrip.business.pic.album.utils.AlbumThemeUtils;
import ctrip.business.pic.album.utils.CheckDoubleClick;
import ctrip.business.pic.album.utils.DensityUtils;
import ctrip.business.pic.edit.CTImageEditConfig;
import ctrip.business.pic.edit.CTImageEditManger;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.text.TextResolver;
import app.text.TextResources;
import app.bridge.FileUrls;

/**
 * Passed to PreViewSelectImageAdapter as its ItemPostionGeter, so the bottom strip can move the
 * pager and map positions through this fragment.
 */
public class PicPreViewFragment extends AlbumBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PreViewSelectImageAdapter.ItemPostionGeter {

    /**
     * Static patch-lookup slot consulted by every PatchProxy.proxy call in this class; each
     * anonymous inner class declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * prop
     */
    private PicSelectActivity selectActivity;
    private ImageView[] mNowImageViews = new ImageView[3];//每个视图都有一个ImageView
    /**
     * Image on the current pager page; reassigned in initImageData and onPageSelected, and read by
     * the selection, editing, result and crop paths.
     */
    private ImageInfo mNowImageInfo;
    /**
     * Holds whatever getImages returns, so it is null when no listener is set; pager indexes index
     * straight into it.
     */
    private ArrayList<ImageInfo> mImageInfos;//本地文件的路径
    /**
     * Current pager index, not an album-grid position; convert it with getPositionInListView
     * before storing it on an ImageInfo.
     */
    private int mPosition;
    private PicPreViewListener preViewListener;
    private int completeCount = 0;//完成的图片数量
    private boolean isHeadShow = true;//当前状态是否是显示（顶部和底部）操作按钮
    /**
     * Must match whether mNowImageInfo is in checkedImages, because selectPic only adds or removes
     * when this flag and the config agree.
     */
    private boolean isSelected = false;//当前图片是否已经选中
    //显示图片的视图列表
    private List<ImageView> imageViews = new ArrayList<>();
    //记录当前原图按钮状态的参数
    private boolean originImageInitState = false;
    /**
     * Set in initImageData when the preview list and checkedImages have equal size; it switches
     * jumpToPage and getPositionInListView from a fixed offset to the position stored on each
     * image.
     */
    private boolean useCheckedImages = false;//记录当前ViewPage数据的来源参数
    /**
     * ui
     */
    private PreViewSelectImageAdapter selectImageAdapter;
    private RecyclerView selectImagesView;
    private View mSelectLayout;
    private IconFontView mSelectIconView;
    private CheckBox mSelectBox;
    private View mOriginLayout;
    private IconFontView mOriginIconView;
    private CheckBox mOriginBox;
    private LinearLayout preview_header;//头部添加和编辑头部
    private View preview_title_back_btn;
    private RelativeLayout
            preview_select_panel,//选中添加按钮单独显示Panel
            preview_next_layout;//下一步合作，预览结果多选
    private TextView preview_next_text;//下一步文本
    private TextView preview_tv_select;//显示已经选择的序号
    private ImageView preview_select_btn;//选中添加按钮是文件Icon
    private ViewPager preview_viewpager;//图片预览滑动控件
    //编辑按钮
    private TextView toEditBtn, toEditBtn2;
    //编辑按钮的父容器
    private ViewGroup toEditBtnParent, toEditBtnParent2;
    private OnOriginCheckedStateChangedListener originCheckedStateChangedListener;
    private View mSelectView;

    /**
     * Kept so refreshImages can make the pager re-read the list size later.
     */
    private PreViewAdapter mPageAdapter;
    //是否是仅选择一张中查看(即单选预览模式)
    private boolean isMaxConutOne = false;

    /**
     * Message codes for mHandler: START shows the progress view, RESULT delivers the result list
     * and EXCEPTION shows a failure toast; any other code, such as the -1 sent from selectResult,
     * only removes the progress view.
     */
    private static final int WHAT_MSG_START = 0;
    private static final int WHAT_MSG_RESULT = 1;
    private static final int WHAT_MSG_EXCEPTION = 3;

    public static final String TAG = "PicPreViewFragment";

    /**
     * Argument key read in onCreate to seed the original-image toggle; a missing key means
     * unchecked.
     */
    public static final String PARAM_ORIGIN_STATE = "origin_image_state";

    /**
     * Copied from the config in initView; when false the grid has a camera tile at position 0, so
     * grid positions are pager indexes plus one.
     */
    private boolean isHideTakePhoto;

    /**
     * 处理消息 需要跳转到给定页面
     */
    @Override
    public void jumpToPage(int postition) {
        // Moves the pager to the page for an album-grid position. With checked images as the
        // source it scans for the first ImageInfo whose stored position matches, and does nothing
        // if none does; otherwise it subtracts the grid position of page 0, e.g. grid 5 with a
        // camera tile gives 5 - 1 = page 4.
        if (PatchProxy.proxy(new Object[]{new Integer(postition)}, this, changeQuickRedirect, false, 39834, new Class[]{int.class}).isSupported) {
            return;
        }
        // 数据来源为已选图片时，需要按position查找ViewPage中的下标
        if (useCheckedImages) {
            for (int i = 0; i < mImageInfos.size(); i++) {
                ImageInfo imageInfo = mImageInfos.get(i);
                if (imageInfo != null && imageInfo.position == postition) {
                    preview_viewpager.setCurrentItem(i);
                    break;
                }
            }
        } else {
            //如果有相机按钮,显示的位置要减去1
            int firstIndex = getPositionInListView(0);
            preview_viewpager.setCurrentItem(postition - firstIndex);
        }
    }

    /**
     * Inverse of jumpToPage, mapping a pager index to a grid position. In checked-image mode it
     * reads the stored position of that entry in a fresh getImages list; otherwise page 4 becomes
     * 5 with the camera tile and stays 4 without it.
     */
    @Override
    public int getPositionInListView(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 39825, new Class[]{int.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (useCheckedImages) {
            return getImages().get(position).position;
        } else {
            return isHideTakePhoto ? position : position + 1;
        }
    }

    @Override
    public String getPageCode() {
        return "widget_img_preview";
    }

    /**
     * Page data for the base fragment's logging, reusing the activity's base map.
     */
    @Override
    public Map<String, Object> generatePageInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39801, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        return getLogBaseMap();
    }

    /**
     * Delegates to the host cast to PicSelectActivity; once detached it returns an empty map.
     */
    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39835, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getLogBaseMap();
        }
        return new HashMap<>();
    }

    /**
     * The config is fetched from the activity on every call; once detached each call returns a new
     * default AlbumConfig, so state set on one of those is not kept.
     */
    public AlbumConfig getAlbumConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39803, new Class[0]);
        if (proxyResult.isSupported) {
            return (AlbumConfig) proxyResult.result;
        }
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getAlbumConfig();
        }
        return new AlbumConfig();
    }

    /**
     * 当前图片所在的文件夹名称
     */
    String getCurrentSelectedAlbumName() {
        // The album name comes from the listener; without one it is an empty string, which
        // initImageData stores on the current image.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39837, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (preViewListener != null) {
            return preViewListener.getAlbumName();
        } else {
            return "";
        }
    }

    /**
     * 设置预览回调
     */
    public void setPicPreViewListener(PicPreViewListener preViewListener) {
        this.preViewListener = preViewListener;
    }

    public int getImagePosition() {
        // Starting pager index reported by the listener, 0 without one.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39813, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return preViewListener != null ? preViewListener.getImagePosition() : 0;
    }

    public int getImageCount() {
        // Image count reported by the listener, 0 without one.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39812, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return preViewListener != null ? preViewListener.getImageCount() : 0;
    }

    public void clearCompleteCount() {
        completeCount = 0;
    }

    public boolean isSupportCreationTemplate() {
        // False without a listener; when true, initViews hides the finish button.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39814, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return preViewListener != null && preViewListener.isSupportCreationTemplate();
    }

    /**
     * 初始化view
     *
     */
    @Override
    public View initView(View view, ViewGroup inflate, Bundle savedInstanceState) {
        // Inflates the preview layout, then reads isHideTakePhoto and the single-choice flag
        // before initImageData, because initImageData calls getPositionInListView, which depends
        // on isHideTakePhoto; initViews in turn needs mImageInfos, mPosition and mNowImageInfo
        // already set.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, inflate, savedInstanceState}, this, changeQuickRedirect, false, 39804, new Class[]{View.class, ViewGroup.class, Bundle.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View result = layoutInflater().inflate(R.layout.common_pic_select_preview, null);
        isHideTakePhoto = getAlbumConfig().isHideTakePhoto();
        isMaxConutOne = getAlbumConfig().getMaxCount() == 1;
        initImageData();
        initViews(result);
        return result;
    }

    /**
     * Loads the list and start index and picks the current image. A null list, or an index outside
     * the list, leaves an empty ImageInfo as the current image; the chosen image is then stamped
     * with its grid position and album name. The mode test compares sizes only, so previewing a
     * list of three while three images are checked enables checked-image mode.
     */
    private void initImageData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39805, new Class[0]).isSupported) {
            return;
        }
        mImageInfos = getImages();
        useCheckedImages = mImageInfos != null && getAlbumConfig().checkedImages != null
                && mImageInfos.size() == getAlbumConfig().checkedImages.size(); //如果是已经选中的图片,两个采纳数据集合地相等
        mPosition = getImagePosition();
        LogUtil.e("PicSelectActivity", "initImageData==" + mPosition);
        mSelectView = getView();
        if (mImageInfos == null) {
            mNowImageInfo = new ImageInfo();
        } else {
            try {
                mNowImageInfo = mImageInfos.get(mPosition);
            } catch (Exception e) {
                e.printStackTrace();
                mNowImageInfo = new ImageInfo();
            }
        }
        if (mNowImageInfo != null) {
            mNowImageInfo.index = getPositionInListView(mPosition);
            mNowImageInfo.album = getCurrentSelectedAlbumName();
        }
    }

    /**
     * 初始化UI
     */
    private void initViews(View view) {
        // Binds views, applies button texts and theme colours, then builds the bottom strip and
        // the pager. selectImageAdapter has to exist before resetSelectItems and
        // changeItemSelectedState run, and isSelected is settled before the first state refresh.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 39806, new Class[]{View.class}).isSupported) {
            return;
        }
        selectImagesView = view.findViewById(R.id.pic_preview_selected_images);
        //多选模式控件
        mSelectLayout = view.findViewById(R.id.pic_preview_select_layout);
        mSelectIconView = view.findViewById(R.id.pic_preview_select_choose);
        mSelectBox = view.findViewById(R.id.pic_preview_select);
        mSelectBox.setText(TextResolver.resolve(TextResources.getSelectButtonText()));
        //原图模式
        mOriginLayout = view.findViewById(R.id.pic_preview_origin_image_layout);
        mOriginIconView = view.findViewById(R.id.pic_preview_origin_image_choose);
        mOriginBox = view.findViewById(R.id.pic_preview_origin_image);
        mOriginBox.setText(TextResolver.resolve(TextResources.getOriginalButtonText()));
        // The original-image toggle appears only when enabled; its initial state comes from the
        // fragment arguments and is pushed to the listener at once.
        if (getAlbumConfig().isShowOriginImageAction()) {
            mOriginLayout.setVisibility(View.VISIBLE);
            changeOriginActionSelectedState(originImageInitState);
        }
        preview_viewpager = view.findViewById(R.id.preview_viewpager);
        preview_header = view.findViewById(R.id.preview_header);
        preview_title_back_btn = view.findViewById(R.id.preview_title_back_btn);
        preview_next_layout = view.findViewById(R.id.preview_next_layout);
        preview_next_text = view.findViewById(R.id.preview_next_text);
        preview_next_text.setText("" + getAlbumConfig().getFinishText());
        preview_select_panel = view.findViewById(R.id.preview_select_panel);
        preview_tv_select = view.findViewById(R.id.preview_tv_select);
        toEditBtn = view.findViewById(R.id.preview_select_to_edit_btn);
        toEditBtn.setText(TextResolver.resolve(TextResources.getEditButtonText()));
        toEditBtnParent = view.findViewById(R.id.preview_select_to_edit_parent);
        toEditBtn2 = view.findViewById(R.id.preview_select_to_edit_btn_2);
        toEditBtn2.setText(TextResolver.resolve(TextResources.getEditButtonText()));
        toEditBtnParent2 = view.findViewById(R.id.preview_select_to_edit_parent_2);
        //单选模式显示，控件状态
        if (getAlbumConfig().isAllowSingleSelectAndPreview()) {
            // Single-select-and-preview keeps the finish button active and hides the select panel;
            // otherwise the finish button shows the checked count, e.g. two checked images give
            // the finish text plus (2), and turns grey when none are checked.
            preview_next_text.setTextColor(AlbumThemeUtils.THEME_BG_COLOR);
            preview_select_panel.setVisibility(View.GONE);
            AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, null, preview_next_layout);
        } else {
            if (getAlbumConfig().isShowOriginImageAction()) {
                preview_select_panel.setVisibility(View.GONE);
            } else {
                preview_select_panel.setVisibility(View.VISIBLE);
            }
            if (getAlbumConfig().checkedImages.size() > 0) {
                AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, null, preview_next_layout);
                preview_next_text.setText(getAlbumConfig().getFinishText() + "(" + getAlbumConfig().checkedImages.size() + ")");
                preview_next_text.setTextColor(AlbumThemeUtils.THEME_BG_COLOR);
            } else {
                //只有多选模式可以设置默认的灰色
                AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, AlbumThemeUtils.THEME_DISABLE_COLOR, preview_next_layout);
                preview_next_text.setTextColor(AlbumThemeUtils.THEME_DISABLE_TEXT_COLOR);
            }
        }
        //选中的序号
        AlbumThemeUtils.setViewOvalBg(getAlbumConfig().getThemecolor(), preview_tv_select);
        preview_select_btn = view.findViewById(R.id.preview_select_btn);
        selectImageAdapter = new PreViewSelectImageAdapter(selectImagesView, preview_viewpager, this);
        selectImagesView.setAdapter(selectImageAdapter);
        LinearLayoutManager fullyLinearLayoutManager = new LinearLayoutManager(selectImagesView.getContext(), RecyclerView.HORIZONTAL, false);
        selectImagesView.setLayoutManager(fullyLinearLayoutManager);
        selectImagesView.addItemDecoration(new SelectImageDecoration(getAlbumConfig().getThemecolor(), DensityUtils.dp2px(selectImagesView.getContext(), 4)));
        preview_title_back_btn.setOnClickListener(this);
        preview_select_panel.setOnClickListener(this);
        preview_select_btn.setOnClickListener(this);
        preview_next_layout.setOnClickListener(this);
        //创建默认的三个视图对象用一一ViewPage 展示
        if (mPosition != 0)
            mNowImageViews[0] = getNowImageView();
        // Pre-built views: slot 0 is made only when there is a previous page, and slot 2 only when
        // mPosition + 1 lies inside the list, so index 4 of 5 images leaves slot 2 empty.
        mNowImageViews[1] = getNowImageView();
        //当前位置存在下一张图片
        if (mImageInfos != null && mImageInfos.size() > mPosition + 1)
            mNowImageViews[2] = getNowImageView();
        // When the starting image is already checked, its selection number badge replaces the add
        // button.
        if (getAlbumConfig().checkedImages.contains(mNowImageInfo)) {
            //设置视图显示和选中状态
            preview_tv_select.setVisibility(View.VISIBLE);
            preview_tv_select.setText("" + getAlbumConfig().getSelectorNumber(mNowImageInfo));
            preview_select_btn.setVisibility(View.GONE);
            isSelected = true;
        }
        // Fills the bottom strip from checkedImages before the first state refresh.
        resetSelectItems();
        changeItemSelectedState(isSelected);
        mPageAdapter = new PreViewAdapter();
        preview_viewpager.setAdapter(mPageAdapter);
        preview_viewpager.addOnPageChangeListener(this);
        preview_viewpager.setCurrentItem(mPosition);
        preview_viewpager.setClickable(true);
        mSelectLayout.setOnClickListener(this);
        mOriginLayout.setOnClickListener(this);
        showEditBtn();
        //Hybrid模版合成界面
        if (isSupportCreationTemplate()) {
            preview_next_layout.setVisibility(View.GONE);
        }
    }

    //切换当前图片选中按钮的状态
    private void changeItemSelectedState(boolean selected) {
        // Refreshes the whole bottom strip, then sets the select icon's colour, glyph and
        // checkbox; it runs after every change to isSelected so the strip and header agree.
        if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39816, new Class[]{boolean.class}).isSupported) {
            return;
        }
        selectImageAdapter.notifyDataSetChanged();
        mSelectIconView.setTextColor(selected ? getAlbumConfig().getThemecolor() : Color.parseColor("#EEEEEE"));
        mSelectIconView.setCode(selected ? "\ued1e" : "\uee35");
        mSelectBox.setChecked(selected);
    }

    //原图按钮状态切换，并发送事件通知其他界面状态更新
    private void changeOriginActionSelectedState(boolean selected) {
        // Updates the toggle's colour and checkbox and forwards the new value to the registered
        // listener, if any; setResultPics copies mOriginBox's checked state into every result.
        if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39817, new Class[]{boolean.class}).isSupported) {
            return;
        }
        mOriginIconView.setTextColor(selected ? getAlbumConfig().getThemecolor() : Color.parseColor("#EEEEEE"));
        mOriginBox.setChecked(selected);
        if (originCheckedStateChangedListener != null) {
            originCheckedStateChangedListener.onOriginStateChanged(selected);
        }
    }

    /**
     * 获取预览图片存储的视图
     *
     */
    public ImageView getNowImageView() {
        // Each call builds a new FIT_CENTER image view on the activity; instantiateItem calls it
        // for every page it creates.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39819, new Class[0]);
        if (proxyResult.isSupported) {
            return (ImageView) proxyResult.result;
        }
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    public ArrayList<ImageInfo> getImages() {
        // Null without a listener; initImageData falls back to an empty ImageInfo and the pager
        // adapter shows zero pages.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39811, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<ImageInfo>) proxyResult.result;
        }
        return preViewListener != null ? preViewListener.getImages() : null;
    }

    private void loadImage(ImageView imageView, int position) {
        // Picks the path to show in the order editPath, allPath, thumbPath: an unedited image with
        // an empty allPath loads its thumbPath, and an edited one loads its edit. A null entry
        // leaves the view untouched; the chosen path is turned into a file URL for the loader.
        if (PatchProxy.proxy(new Object[]{imageView, new Integer(position)}, this, changeQuickRedirect, false, 39820, new Class[]{ImageView.class, int.class}).isSupported) {
            return;
        }
        ImageInfo imageInfo = mImageInfos.get(position);
        if (imageInfo == null) {
            return;
        }
        String normalPath = imageInfo.allPath;
        final String loadPath = StringUtil.emptyOrNull(normalPath) ? imageInfo.thumbPath : normalPath;
        String orientPath = !TextUtils.isEmpty(imageInfo.editPath) ? imageInfo.editPath : loadPath;
        //加载图片
        CtripImageLoader.getInstance().displayImage(FileUrls.toFileUrl(orientPath), imageView, getImageOptions(AIbumInfoUtil.isGif(imageInfo)));
    }

    private DisplayImageOptions getImageOptions(boolean isGif) {
        // Options for preview pages: transparent drawables for loading, empty and failed states,
        // RGB_565 bitmaps, and animation only when the image is a GIF.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39821, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return (DisplayImageOptions) proxyResult.result;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(new ColorDrawable(Color.TRANSPARENT));
        builder.showImageForEmptyUri(new ColorDrawable(Color.TRANSPARENT));
        builder.showImageOnFail(new ColorDrawable(Color.TRANSPARENT));
        //只缓存到内存
        builder.cacheInMemory(true).cacheOnDisk(false);
        builder.setBitmapConfig(Bitmap.Config.RGB_565);
        //加载失败时不支持点击重试
        builder.setTapToRetryEnabled(false);
        //gif图片就播放动画
        if (isGif) {
            builder.setStaticImage(false);
        } else {
            builder.setStaticImage(true);
        }
        return builder.build();
    }

    //带透明通道的图片绘制到白色背景上
    private static Bitmap createWhiteBGBitmapIfPNG(Bitmap bitmap) {
        // When the input has alpha, copies it into a mutable RGB_565 bitmap, paints that white,
        // then draws the input over it at the origin. A bitmap without alpha comes back unchanged,
        // and any exception also returns the input, so a null input comes back as null.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 39822, new Class[]{Bitmap.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        try {
            if (bitmap.hasAlpha()) {
                Bitmap whiteBgBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                Canvas canvas = new Canvas(whiteBgBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                return whiteBgBitmap;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    //当viewPage 页面切换的时候
    @Override
    public void onPageSelected(int arg0) {
        // Keeps mNowImageInfo, isSelected, the badge and the edit buttons in step with the page
        // the user lands on; membership is read from checkedImages each time, so selections
        // changed elsewhere show on the next swipe.
        if (PatchProxy.proxy(new Object[]{new Integer(arg0)}, this, changeQuickRedirect, false, 39815, new Class[]{int.class}).isSupported) {
            return;
        }
        mPosition = arg0;
        LogUtil.e("PicSelectActivity", "onPageSelected==" + mPosition);
        mNowImageInfo = mImageInfos.get(mPosition);
        if (getAlbumConfig().checkedImages.contains(mNowImageInfo)) {
            isSelected = true;
            preview_select_btn.setVisibility(View.GONE);
            preview_tv_select.setVisibility(View.VISIBLE);
            preview_tv_select.setText("" + getAlbumConfig().getSelectorNumber(mNowImageInfo));
        } else {
            isSelected = false;
            preview_select_btn.setVisibility(View.VISIBLE);
            preview_tv_select.setVisibility(View.GONE);
        }
        changeItemSelectedState(isSelected);
        //切换编辑按钮状态
        showEditBtn();
    }

    /**
     * 隐藏/显示 顶部和底部操作按钮
     */
    private View.OnClickListener titleListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            // Attached to every page image. In click-to-select mode a tap toggles the selection
            // instead; otherwise it flips the header and edit-button visibility, restoring the
            // same edit container that showEditBtn chooses.
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39843, new Class[]{View.class}).isSupported) {
                return;
            }
            if (getAlbumConfig().isClickSelect()) {
                selectPic();
                return;
            }
            if (isHeadShow) {
                //隐藏
                isHeadShow = false;
                preview_header.setVisibility(View.GONE);
                toEditBtnParent.setVisibility(View.GONE);
                toEditBtnParent2.setVisibility(View.GONE);
            } else {
                //显示
                isHeadShow = true;
                preview_header.setVisibility(View.VISIBLE);
                if (getAlbumConfig().isShowOriginImageAction()) {
                    toEditBtnParent.setVisibility(View.VISIBLE);
                    toEditBtnParent2.setVisibility(View.GONE);
                } else {
                    toEditBtnParent.setVisibility(View.GONE);
                    toEditBtnParent2.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 重置底部已选图片列表
     */
    private void resetSelectItems() {
        // resetItems has to run on the main thread; addNowImage calls this from the background
        // thread used by selectResult, so the off-main branch posts the work instead of touching
        // the RecyclerView directly.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39807, new Class[0]).isSupported) {
            return;
        }
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39842, new Class[0]).isSupported) {
                        return;
                    }
                    selectImageAdapter.resetItems(getAlbumConfig().checkedImages);
                }
            });
        } else {
            selectImageAdapter.resetItems(getAlbumConfig().checkedImages);
        }
    }

    /**
     * 切换图片是否需要被选中
     */
    private void selectPic() {
        // Toggles the current image. Deselecting needs isSelected and the config both to report it
        // checked; selecting needs both to report it unchecked, a supported type and room under
        // the limit, e.g. max 9 with 9 checked shows the max tip and returns. If the two disagree
        // nothing is added or removed, but the icons, listener callback and finish button still
        // refresh.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39824, new Class[0]).isSupported) {
            return;
        }
        //反选+取消选择逻辑逻辑
        if (isSelected && getAlbumConfig().hasContains(mNowImageInfo)) {
            isSelected = false;
            LogUtil.e("PicPreViewFragment", "selectPic mNowImageInfo.position==" + mNowImageInfo.position);
            LogUtil.e("PicPreViewFragment", "selectPic mPosition==" + mPosition);
            mNowImageInfo.position = getPositionInListView(mPosition);
            getAlbumConfig().removeImage(mNowImageInfo);
            selectImageAdapter.remove(mNowImageInfo);
            preview_tv_select.setVisibility(View.GONE);
            preview_select_btn.setVisibility(View.VISIBLE);
        } else if (!isSelected && !getAlbumConfig().hasContains(mNowImageInfo)) {
            //判断类型
            if (!AIbumInfoUtil.isSupportImg(mNowImageInfo.allPath)) {
                if (getResources() != null)
                    CommonUtil.showToast(TextResolver.resolve(TextResources.getUnsupportedImageToast()));
                return;
            }
            //超过选择上限,图片无法被选线
            else if (getAlbumConfig().checkedImages.size() >= getAlbumConfig().getMaxCount()) {
                CommonUtil.showToast(getAlbumConfig().getMaxTip());
                return;
            }
            isSelected = true;
            mNowImageInfo.position = getPositionInListView(mPosition);
            getAlbumConfig().checkedImages.add(mNowImageInfo);
            selectImageAdapter.add(mNowImageInfo);
            preview_tv_select.setVisibility(View.VISIBLE);
            preview_select_btn.setVisibility(View.GONE);
            preview_tv_select.setText("" + getAlbumConfig().getSelectorNumber(mNowImageInfo));
        }
        changeItemSelectedState(isSelected);
        LogUtil.e("PicPreViewFragment", "imageInfo.position=选中图片回调=" + mPosition);
        // Tells the list screen which grid cell changed; preViewListener has to be set by this
        // point.
        preViewListener.itemClick(getPositionInListView(mPosition));
        // The finish button mirrors the count, e.g. 3 checked shows the finish text with (3) in
        // the theme colour; zero resets the plain text and greys it out.
        if (getAlbumConfig().checkedImages.size() > 0) {
            AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, null, preview_next_layout);
            preview_next_text.setText(getAlbumConfig().getFinishText() + "(" + getAlbumConfig().checkedImages.size() + ")");
            preview_next_text.setTextColor(AlbumThemeUtils.THEME_BG_COLOR);
        } else {
            AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, AlbumThemeUtils.THEME_DISABLE_COLOR, preview_next_layout);
            preview_next_text.setText("" + getAlbumConfig().getFinishText());
            preview_next_text.setTextColor(AlbumThemeUtils.THEME_DISABLE_TEXT_COLOR);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39810, new Class[]{View.class}).isSupported) {
            return;
        }
        // Routes clicks by view id; select, finish and edit are guarded by CheckDoubleClick so a
        // fast second tap is dropped, while back and the original-image toggle are not.
        final int id = v.getId();
        if (id == R.id.preview_title_back_btn) {
            onBackEvents();
        } else if (id == R.id.pic_preview_select_layout || id == R.id.preview_select_panel || id == R.id.preview_select_btn) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            selectPic();
        } else if (id == R.id.preview_next_layout) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            // With nothing checked, finishing is refused only when more than one image may be
            // chosen; in single-choice mode it goes on, since later steps fall back to the current
            // image.
            if (getAlbumConfig().checkedImages.size() <= 0 && getAlbumConfig().getMaxCount() > 1) {
                CommonUtil.showToast("请选择图片");
            } else {
                nextStep();
                UBTLogUtil.logTrace("o_img_icloud", getLogBaseMap());
            }
        } else if (id == R.id.preview_select_to_edit_btn || id == R.id.preview_select_to_edit_btn_2) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (mNowImageInfo != null) {
                logUBTAction("c_photo_preview_edit_click");
                toEditImage(mNowImageInfo);
            }
        } else if (id == R.id.pic_preview_origin_image_layout) {
            // Flips the remembered toggle value and pushes it through
            // changeOriginActionSelectedState.
            originImageInitState = !originImageInitState;
            changeOriginActionSelectedState(originImageInitState);
        }
    }

    private void logUBTAction(String actionName) {
        if (PatchProxy.proxy(new Object[]{actionName}, this, changeQuickRedirect, false, 39831, new Class[]{String.class}).isSupported) {
            return;
        }
        // Empty action names are dropped; the event is logged only when the activity was cached in
        // onCreate, with mode set to picture on the activity's base map.
        if (TextUtils.isEmpty(actionName)) {
            return;
        }
        if (selectActivity != null) {
            Map<String, Object> map = selectActivity.getLogBaseMap();
            map.put("mode", "picture");
            UBTLogUtil.logTrace(actionName, map);
        }
    }

    //next step with the checked images
    private void nextStep() {
        // Chooses one of three exits. A multi-image edit config opens the edit page with the
        // current image alone in single-choice mode, or with all checked images otherwise. Force
        // upload crops a lone checked image when a cut config exists, else passes every allPath to
        // uploadImage, and reports failure when nothing is checked. Any other case shows progress
        // and runs selectResult off the main thread.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39826, new Class[0]).isSupported) {
            return;
        }
        //ubt log all selected info
        if (selectActivity != null) {
            selectActivity.logAllSelected(getAlbumConfig().checkedImages); //全部离开，log的是全部图片
        }
        if (getAlbumConfig().getMultipleImagesEditConfig() != null) {
            removeProcessView();
            if (selectActivity == null) return;
            if (isMaxConutOne) {
                ArrayList<ImageInfo> selectedImages = new ArrayList<>();
                if (mNowImageInfo != null) {
                    //仅取当前这一张图片
                    selectedImages.add(mNowImageInfo);
                }
                selectActivity.openMultipleImagesEditPage(selectedImages);
            } else {
                selectActivity.openMultipleImagesEditPage(getAlbumConfig().checkedImages);
            }
            return;
        }
        if (getAlbumConfig().isForceUpload() == 1) {
            if (getAlbumConfig().checkedImages != null && getAlbumConfig().checkedImages.size() > 0) {
                //裁剪
                if (getAlbumConfig().getCutConfig() != null && getAlbumConfig().checkedImages.size() == 1) {
                    selectActivity.cropImageFromAlbum(getAlbumConfig().checkedImages.get(0));
                } else {
                    ArrayList<String> imgs = new ArrayList<>();
                    for (ImageInfo im : getAlbumConfig().checkedImages) {
                        imgs.add(im.allPath);
                    }
                    uploadImage(imgs, getAlbumConfig().getBuChannel(), getAlbumConfig().isPublic(), getAlbumConfig().isNeedPicInfo());
                }
            } else {
                mHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
            }
        } else {
            // Progress is shown first through the handler; a dedicated HandlerThread then runs
            // selectResult, which does the file work, and quits itself once done, so each finish
            // uses one short-lived thread.
            mHandler.sendEmptyMessage(WHAT_MSG_START);
            final HandlerThread thread = new HandlerThread("pic");
            thread.start();
            new Handler(thread.getLooper()).post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39844, new Class[0]).isSupported) {
                        return;
                    }
                    selectResult();
                    thread.quit();
                }
            });
        }
    }

    // upload hook, does nothing here
    void uploadImage(ArrayList<String> imgPaths, String bgType, boolean isPublic, boolean isNeedPicInfo) {
    }

    //for activity result
    private void selectResult() {
        // Runs on the background thread. It builds the results, then posts -1 so mHandler removes
        // the progress view. With a cut config and exactly one result, or in single-choice mode,
        // it crops instead of returning: the current image in single-choice mode, otherwise the
        // first result. Otherwise single-choice mode first replaces the checked list with the
        // current image and rebuilds the results, and the list goes to mHandler as
        // WHAT_MSG_RESULT. Any Throwable becomes WHAT_MSG_EXCEPTION.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39827, new Class[0]).isSupported) {
            return;
        }
        try {
            ArrayList<ImagePickerImageInfo> results = setResultPics();
            mHandler.sendEmptyMessage(-1);
            //cut config
            if (getAlbumConfig().getCutConfig() != null && (results.size() == 1 || isMaxConutOne)) {
                if (isMaxConutOne) {
                    if (mNowImageInfo != null) {
                        selectActivity.cropImageFromAlbum(mNowImageInfo); //裁剪当前这一张
                        //ubt log selected info
                        selectActivity.logAllSelected(Collections.singletonList(mNowImageInfo));
                    }
                } else {
                    if (results.size() > 0) {
                        ImagePickerImageInfo resultInfo = results.get(0);
                        selectActivity.cropImageFromAlbum(resultInfo);
                    }
                }
            } else {
                if (isMaxConutOne) {
                    addNowImage(); //顺带把当前这一张加上，否则后续会没掉
                    results = setResultPics(); //这里生成一下
                }
                LogUtil.e("PicPreViewFragment", "获取图片==回调" + results.size());
                Message msg = new Message();
                msg.what = WHAT_MSG_RESULT;
                msg.obj = results;
                mHandler.sendMessage(msg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
        }
    }

    /**
     * Makes the current image the only checked one, stamping its grid position first, then
     * refreshes the strip through resetSelectItems, which handles being called from a background
     * thread.
     */
    private void addNowImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39830, new Class[0]).isSupported) {
            return;
        }
        mNowImageInfo.position = getPositionInListView(mPosition);
        getAlbumConfig().checkedImages.clear();
        getAlbumConfig().checkedImages.add(mNowImageInfo);
        resetSelectItems();
    }

    /**
     * Builds one result per checked image, in list order. The source is editPath when set, else
     * allPath, and derived files go into the picker temp folder named thumbnail_ or scaled_ plus
     * the name getFileName returns for the source. The im channel makes the thumbnail with
     * AIbumImageUtils, every other channel with ImagePickerUtil. A failure in thumbnail or
     * compression leaves those paths unset but still adds the entry.
     */
    private ArrayList<ImagePickerImageInfo> setResultPics() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39828, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<ImagePickerImageInfo>) proxyResult.result;
        }
        ArrayList<ImagePickerImageInfo> list = new ArrayList<>();
        ImagePickerImageInfo info;
        for (ImageInfo imgInfo : getAlbumConfig().checkedImages) {
            info = new ImagePickerImageInfo();
            info.originImagePath = StringUtil.emptyOrNull(imgInfo.editPath) ? imgInfo.allPath : imgInfo.editPath;
            info.selectOriginImage = mOriginBox.isChecked();
            String name = AlbumGalleryHelper.getFileName(info.originImagePath);
            String thumbnail = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + File.separator + "thumbnail_" + name;
            String scaled = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + File.separator + "scaled_" + name;
            try {
                if (!StringUtil.emptyOrNull(getAlbumConfig().getBuChannel()) && (getAlbumConfig().getBuChannel().equals("im"))) {
                    info.thumbnailPath = AIbumImageUtils.createThumbnail(info.originImagePath, thumbnail);
                } else {
                    info.thumbnailPath = ImagePickerUtil.createThumbnail(info.originImagePath, thumbnail, 100);
                }
                info.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(info.originImagePath, scaled, getAlbumConfig().getMaxReturnImageFileSize());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            info.creationDate = imgInfo.dateTakenTime;
            info.modificationDate = imgInfo.modifiedTime;
            info.originalFileName = imgInfo.displayName;
            info.localIdentifier = imgInfo.getLocalIdentifier();
            info.index = imgInfo.index;
            //从原图的exif中读取坐标
            info.coordinate = AIbumImageUtils.getCoordinateFromExif(imgInfo.allPath);
            list.add(info);
        }
        return list;
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment; selectResult relies on it to move results and UI work back to that
     * thread.
     */
    Handler mHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 39841, new Class[]{Message.class}).isSupported) {
                return;
            }
            switch (msg.what) {
                case WHAT_MSG_START:
                    // The progress view is shown only while the fragment is attached.
                    if (getActivity() != null)
                        showProcessView(false, "", false, false, false, "", null);
                    break;
                case WHAT_MSG_RESULT:
                    ArrayList<ImagePickerImageInfo> results = new ArrayList<>();
                    results = (ArrayList<ImagePickerImageInfo>) msg.obj;
                    // Hands the results to the activity cached in onCreate.
                    selectActivity.imageSelectedCallbackAndClose(results);
                    break;
                case WHAT_MSG_EXCEPTION:
                    removeProcessView();
                    CommonUtil.showToast("获取图片失败");
                    break;
                default:
                    removeProcessView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 点击back键返回逻辑
     *
     */
    @Override
    public boolean onBack() {
        // Always consumes the back press and takes the same close path as the header back button.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39800, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        LogUtil.e("PicSelectActivity", "onBack==PicPreViewFragment");
        onBackEvents();
        return true;
    }

    private void onBackEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39809, new Class[0]).isSupported) {
            return;
        }
        // Sets the white-title-bar status bar style when transparent status bars are supported,
        // then removes only this fragment; getActivity has to be non-null here.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setStatusBarForWhiteTitleBar(selectActivity);
        }
        CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Caches the host as PicSelectActivity for later callbacks, seeds the original-image
        // toggle from the arguments, and switches the status bar to the default colour while the
        // preview is shown.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 39802, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        selectActivity = (PicSelectActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            originImageInitState = bundle.getBoolean(PARAM_ORIGIN_STATE, false);
        }
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setDefaultStatusBarColor(selectActivity);
        }
    }

    /**
     * Pages are plain image views keyed by pager index into mImageInfos; each is created on demand
     * and tracked in imageViews so an edit can reload every live page.
     */
    public class PreViewAdapter extends PagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39845, new Class[0]);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            // Zero pages while the list is null.
            return mImageInfos != null ? mImageInfos.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reaching the last page asks the listener to load more, e.g. page 19 of 20. The view
            // is tagged with its index so reloadAllImageViews can reload it, registered in
            // imageViews, then filled by loadImage.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 39847, new Class[]{ViewGroup.class, int.class});
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            if (position == getCount() - 1 && preViewListener != null) {
                preViewListener.onLoadMore();
            }
            ImageView imageView = getNowImageView();
            imageView.setOnClickListener(titleListener);
            ((ViewPager) container).addView(imageView);
            //设置当前显示的图片Index
            imageView.setTag(position);
            imageViews.add(imageView);
            loadImage(imageView, position);
            return imageView;
        }

        /**
         * 判断是不是当前索引值的视图
         *
         */
        public boolean isCurrentItem(int index, int position) {
            // True when index lies below the list size and that entry's stored grid position
            // equals position.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(index), new Integer(position)}, this, changeQuickRedirect, false, 39848, new Class[]{int.class, int.class});
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            return index < mImageInfos.size() && mImageInfos.get(index).position == position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page from both the container and imageViews, so reloads skip discarded
            // views.
            if (PatchProxy.proxy(new Object[]{container, new Integer(position), view}, this, changeQuickRedirect, false, 39846, new Class[]{ViewGroup.class, int.class, Object.class}).isSupported) {
                return;
            }
            container.removeView((View) view);
            imageViews.remove(view);
        }
    }

    public void refreshImages() {
        // Makes the pager re-read getCount, e.g. after onLoadMore grows the list; PagerAdapter's
        // default item position keeps the pages already built.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39808, new Class[0]).isSupported) {
            return;
        }
        if (mPageAdapter != null) {
            mPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives every change of the original-image toggle, including the initial state pushed from
     * initViews when registered before it.
     */
    public interface OnOriginCheckedStateChangedListener {
        void onOriginStateChanged(boolean checked);
    }

    public void setOnOriginCheckedStateChangedListener(OnOriginCheckedStateChangedListener originCheckedStateChangedListener) {
        this.originCheckedStateChangedListener = originCheckedStateChangedListener;
    }

    public static boolean isCanEditType(ImageInfo imageInfo) {
        // Editable only for a non-null image whose non-empty allPath exists on disk and which is
        // not a GIF; an edited image is still judged by its allPath.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageInfo}, null, changeQuickRedirect, true, 39833, new Class[]{ImageInfo.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = true;
        boolean isGif = AIbumInfoUtil.isGif(imageInfo);
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.allPath) || !(new File(imageInfo.allPath).exists()) || isGif) {
            result = false;
        }
        return result;

    }

    private void showEditBtn() {
        // Shows the edit container that matches the layout, the first when the original-image
        // toggle is enabled and the second otherwise. Its button is shown and wired only when the
        // config allows editing and the current image passes isCanEditType; otherwise both buttons
        // are hidden.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39818, new Class[0]).isSupported) {
            return;
        }
        if (getAlbumConfig().isShowOriginImageAction()) {
            toEditBtnParent.setVisibility(View.VISIBLE);
            toEditBtnParent2.setVisibility(View.GONE);
        } else {
            toEditBtnParent2.setVisibility(View.VISIBLE);
            toEditBtnParent.setVisibility(View.GONE);
        }
        //是否可以编辑图片
        boolean isCurrentImageCanEditType = isCanEditType(mNowImageInfo);
        if (getAlbumConfig().isCanEditImage() && isCurrentImageCanEditType) {
            if (getAlbumConfig().isShowOriginImageAction()) {
                toEditBtn.setVisibility(View.VISIBLE);
                toEditBtn.setOnClickListener(this);
            } else {
                toEditBtn2.setVisibility(View.VISIBLE);
                toEditBtn2.setOnClickListener(this);
            }
        } else {
            toEditBtn.setVisibility(View.GONE);
            toEditBtn2.setVisibility(View.GONE);
        }
    }

    /**
     * 去编辑界面
     */
    private void toEditImage(ImageInfo imageInfo) {
        // Opens the editor on a single image with clip, doodle, mosaic and text tools. It starts
        // from editPath when present, so a new edit builds on the previous one, and uses result
        // code 293, which onActivityResult matches to apply the output.
        if (PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 39832, new Class[]{ImageInfo.class}).isSupported) {
            return;
        }
        String editPic = StringUtil.isNotEmpty(imageInfo.editPath) ? imageInfo.editPath : imageInfo.allPath;
        CTImageEditImageModel image = new CTImageEditImageModel();
        image.setOrgImagePath(editPic);
        List<CTImageEditImageModel> images = new ArrayList<>();
        images.add(image);
        CTImageEditConfig config = new CTImageEditConfig.Builder()
                .setImages(images)
                .enableClip()
                .enableDoodle()
                .enableMosaic()
                .enableText()
                .setResultCode(293)
                .setBiztype(getAlbumConfig().getBuChannel())
                .setSource(getAlbumConfig().getSource())
                .setExt(getAlbumConfig().getExt())
                .build();
        CTImageEditManger.open(this, config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 39829, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("Fragment onActivityResult", "resultCode==" + resultCode);
        LogUtil.e("Fragment onActivityResult", "requestCode==" + requestCode);
        // Any result other than RESULT_OK, except from the image editor (293), cancels the picker
        // and finishes the whole activity, not just this screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 293:
                    // Only the first edited image is used; a missing or empty list, or a blank
                    // output path, leaves everything unchanged.
                    List<CTImageEditImageModel> images = data.getParcelableArrayListExtra("imageEditResult");
                    CTImageEditImageModel image = null;
                    if (images != null && images.size() != 0) {
                        image = images.get(0);
                    }
                    if (image != null && StringUtil.isNotEmpty(image.getEditImagePath())) {
                        //修改编辑状态
                        mNowImageInfo.editPath = image.getEditImagePath();
                        //已选中时先取消选中再重新选中，刷新选中序号
                        if (isSelected) {
                            selectPic();
                            selectPic();
                        } else {
                            // An unchecked image becomes selected by the edit, subject to the same
                            // type and limit checks in selectPic.
                            selectPic();
                        }
                        //重新加载所有在电容操作重新获取新的图片
                        reloadAllImageViews();
                        // The list screen reloads the same grid cell, found from the current pager
                        // index.
                        if (preViewListener != null) {
                            //通知列表界面数据发生改变
                            preViewListener.reloadListItemImage(getPositionInListView(mPosition));
                        }
                    }
                    break;
            }
        } else if (requestCode != 293) {
            LogUtil.e("Fragment onActivityResult", "RESULT_CANCELED==");
            selectActivity.imageSelectedCancel();
            selectActivity.finish();
        }
    }

    public void onRemoveCheckedImageItem(ImageInfo imageInfo) {
        // Called when a checked image is removed elsewhere; if it is the current image, matched by
        // id, and selected, the select controls go back to the add state. Other images, or an
        // unselected current one, leave this screen unchanged.
        if (PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 39836, new Class[]{ImageInfo.class}).isSupported) {
            return;
        }
        if (isSelected) {
            if (mNowImageInfo != null && mNowImageInfo.id == imageInfo.id) {
                isSelected = false;
                preview_select_btn.setVisibility(View.VISIBLE);
                preview_tv_select.setVisibility(View.GONE);
                changeItemSelectedState(isSelected);
            }
        }

    }

    private void reloadAllImageViews() {
        // Reloads every live page from its tag index so edited paths show; a tag that does not
        // parse, or a load that throws, is skipped silently.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39823, new Class[0]).isSupported) {
            return;
        }
        for (ImageView imageView : imageViews) {
            try {
                int position = Integer.parseInt(String.valueOf(imageView.getTag()));
                loadImage(imageView, position);
            } catch (Exception e) {
            }
        }
    }
}
