/*
 * Shows the picker's images as a full-screen swipeable preview, starting at a position chosen by
 * the subclass, and lets the user select or deselect the current image and trigger the done
 * action. onCreateView inflates the layout, initView binds the views and reads the subclass's
 * image list, start position, selected list, choice fragment and view, and initData wires the
 * listeners and the pager. Selection changes are handed to the choice fragment through
 * setItemClickListener, and the counter and done button are then refreshed from the shared
 * mSelectImages list. onPageSelected keeps mPosition, mNowImageInfo and isSelected in step with
 * the visible page.
 */
package ctrip.business.pic.support;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.baselibs.baseui.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerActivity;
import ctrip.common.util.DestFileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 图片预览页面
 */
public abstract class CheckedImgViewFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Pager whose pages are one ImageView per entry of mImageInfos, built by AlbumImgAdapter.
     */
    private ViewPager album_single_img;
    /**
     * 顶部导航
     */
    private FrameLayout album_single_pic_header;
    private RelativeLayout single_pic_title_back;

    private ImageView single_pic_title_back_img;
    private TextView single_pic_tv_center_title = null;
    private TextView tv_single_select = null;
    /**
     * 底部导航
     */
    private ImageView album_single_pic_select_btn = null;
    private TextView album_single_done_btn = null;
    private TextView album_single_count_text = null;
    private RelativeLayout album_single_pic_bottom;
    private RelativeLayout album_single_pic_select_panel;
    /**
     * 图片集合
     */
    private ArrayList<ImageInfo> mImageInfos;
    /**
     * 选择的图片集合
     */
    private ArrayList<ImageInfo> mSelectImages;
    /**
     * 当前选中图片的 mImageInfo
     */
    private ImageInfo mNowImageInfo;
    /**
     * 图片位置
     */
    private int mPosition;
    /**
     * 图片图库 选择fragment
     */
    private DestMultiPicChoiceFragment mMultiPicChoiceFragment;
    /**
     * 图片图库 选择 View
     */
    private View mSelectView;

    /**
     * Mirrors whether mNowImageInfo is in mSelectImages. The select handler checks both, so if
     * they disagree neither branch runs and only the counter is refreshed.
     */
    private boolean isSelected = false;
    private ImagePickerActivity pickerActivity;
    /**
     * 加载中的图片view 数组 用于复用
     */
    private ImageView[] mNowImageViews = {null, null, null};
    private int initFlag = 0;
    /**
     * 完成按钮是否可以点击
     */
    private boolean isClickAble = true;
    /**
     * 是否为第一次加载图片
     */
	private boolean isFirstLoad = true;
	/**
	 * 标题和底部标题是否存在，默认存在
	 */
	private boolean isHeadShow = true;
	/**
	 * 标题显示或者隐藏操作
	 */
	private View.OnClickListener showTitleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Header and bottom bar both start visible, so the first tap on an image hides them
            // and the next tap shows them again.
            if (isHeadShow) {
				isHeadShow = false;
                // 处理底部
                album_single_pic_bottom.setVisibility(View.GONE);
                // 处理头部
                album_single_pic_header.setVisibility(View.GONE);
            } else {
				isHeadShow = true;
                // 处理底部
                album_single_pic_bottom.setVisibility(View.VISIBLE);
                // 处理头部
                album_single_pic_header.setVisibility(View.VISIBLE);
            }

        }
    };

    public CheckedImgViewFragment() {
    }

    /**
     * Tag that the back button passes to removeFragment to pop this preview.
     */
    public static String getTagName() {
        return "CheckedImgViewFragment";
    }

    /**
     * 获取最大可选图片数
     */
    public abstract int getMaxPicNum();

    /**
     * 选择图片超出最大时的toast tip
     */
    public String getMaxTip() {
        // For example, with getMaxPicNum returning 9 this yields "最多可上传9张照片" (at most 9 photos can
        // be uploaded).
        return "最多可上传" + getMaxPicNum() + "张照片";
    }

    public abstract ArrayList<ImageInfo> getImages();

    public abstract int getImagePosition();

    public abstract ArrayList<ImageInfo> getSelectImages();

    public abstract DestMultiPicChoiceFragment getMultiPicFragment();

    /**
     * Overrides Fragment.getView; the returned view is stored as mSelectView and passed to the
     * choice fragment on every selection toggle.
     */
    public abstract View getView();

    /**
     * Used only as the denominator of the title, separately from mImageInfos.size().
     */
    public abstract int getImageCount();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.common_gs_itinerary_album_single_pic, null);
        initView(view);
        return view;
    }

    public void initView(View view) {
        // Requires the host activity to be an ImagePickerActivity; any other host makes this cast
        // throw ClassCastException.
        pickerActivity = (ImagePickerActivity) getActivity();
        album_single_pic_header = (FrameLayout) view.findViewById(R.id.album_single_pic_header);
        single_pic_title_back = (RelativeLayout) view.findViewById(R.id.single_pic_title_back);
        single_pic_title_back_img = (ImageView) view.findViewById(R.id.single_pic_title_back_img);
        single_pic_tv_center_title = (TextView) view.findViewById(R.id.single_pic_tv_center_title);
        tv_single_select = (TextView) view.findViewById(R.id.tv_single_select);
        album_single_pic_select_btn = (ImageView) view.findViewById(R.id.album_single_pic_select_btn);
        album_single_done_btn = (TextView) view.findViewById(R.id.album_single_done_btn);
        album_single_count_text = (TextView) view.findViewById(R.id.album_single_count_text);
        album_single_img = (ViewPager) view.findViewById(R.id.album_single_img);
        album_single_pic_bottom = (RelativeLayout) view.findViewById(R.id.album_single_pic_bottom);
        album_single_pic_select_panel = (RelativeLayout) view.findViewById(R.id.album_single_pic_select_panel);

        // Picks the header style: with a non-white title the header gets a coloured background,
        // the light back arrow and white text; otherwise it gets a white background, the black
        // arrow and black text.
        if (!pickerActivity.isWhiteTitle()) {
            album_single_pic_header.setBackgroundColor(Color.parseColor("#099fde"));
            single_pic_title_back_img.setImageResource(R.drawable.common_btn_back_arrow);
            single_pic_tv_center_title.setTextColor(Color.parseColor("#ffffff"));
        } else {
            album_single_pic_header.setBackgroundColor(Color.parseColor("#ffffff"));
            single_pic_title_back_img.setImageResource(R.drawable.common_btn_black_back);
            single_pic_tv_center_title.setTextColor(Color.parseColor("#000000"));
        }

        // The subclass getters are read only after every view is bound and before initData, which
        // needs all five values.
        mImageInfos = getImages();
        mPosition = getImagePosition();
        mSelectImages = getSelectImages();
        mMultiPicChoiceFragment = getMultiPicFragment();
        mSelectView = getView();
        initData();
        single_pic_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripFragmentExchangeController.removeFragment(pickerActivity.getSupportFragmentManager(),
                        CheckedImgViewFragment.getTagName());
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // mPosition must be a valid index into mImageInfos, or get throws.
        mNowImageInfo = mImageInfos.get(mPosition);
        // An image that is already selected shows its 1-based order badge in place of the select
        // button.
        if (mSelectImages.contains(mNowImageInfo)) {
            tv_single_select.setVisibility(View.VISIBLE);
            tv_single_select.setText("" + getSelectorNumber(mNowImageInfo));
            album_single_pic_select_btn.setVisibility(View.GONE);
            isSelected = true;

        }
        single_pic_tv_center_title.setText(getTitleText(mPosition));
        // With nothing selected the counter is hidden and the done button greyed; isClickAble
        // starts true and is cleared only in that case.
        if (mSelectImages != null) {
            if (mSelectImages.size() == 0) {
                album_single_count_text.setText("");
                album_single_count_text.setVisibility(View.GONE);
                album_single_done_btn.setTextColor(Color.parseColor("#888888"));
            } else {
                album_single_count_text.setVisibility(View.VISIBLE);
                album_single_count_text.setText("" + mSelectImages.size());
                album_single_done_btn.setTextColor(Color.parseColor("#099fde"));
            }
            if (mSelectImages.size() == 0) {
                isClickAble = false;
            }
        }

        View.OnClickListener selectClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is captured before the choice fragment changes the selection, so the
                // icon swap below can tell when the count drops from the maximum.
                int beforeSelectImgSize = mSelectImages.size();
                if (isSelected && mSelectImages.contains(mNowImageInfo)) {
                    isSelected = false;
                    tv_single_select.setVisibility(View.GONE);
                    album_single_pic_select_btn.setVisibility(View.VISIBLE);
                    // Deselecting is delegated to the choice fragment at the current position; the
                    // counter below sees the change only through mSelectImages.
                    mMultiPicChoiceFragment.setItemClickListener(null, mSelectView, mPosition);
                } else if (!isSelected && !mSelectImages.contains(mNowImageInfo)) {
                    // An unsupported format or a full selection shows a toast and returns before
                    // any state or view changes, so the counter is left as it was.
                    if (!ImagePicker.isSupportImg(mNowImageInfo.allPath)) {
                        CommonUtil.showToast("暂不支持该图片格式，请选择其它图片");
                        return;
                    }
                    // For example, with a maximum of 9 and 9 images already chosen, a tenth is
                    // refused here.
                    if (mSelectImages.size() >= getMaxPicNum()) {
                        CommonUtil.showToast(getMaxTip());
                        return;
                    }
                    isSelected = true;
                    mMultiPicChoiceFragment.setItemClickListener(null, mSelectView, mPosition);
                    tv_single_select.setVisibility(View.VISIBLE);
                    album_single_pic_select_btn.setVisibility(View.GONE);
                    tv_single_select.setText("" + getSelectorNumber(mNowImageInfo));
                }
                // Refreshes the counter and done button colour from the new size, the same way
                // initData does.
                if (mSelectImages.size() == 0) {
                    album_single_count_text.setText("");
                    album_single_count_text.setVisibility(View.GONE);
                    album_single_done_btn.setTextColor(Color.parseColor("#888888"));
                } else {
                    album_single_done_btn.setTextColor(Color.parseColor("#099fde"));
                    album_single_count_text.setVisibility(View.VISIBLE);
                    album_single_count_text.setText("" + mSelectImages.size());
                }
                // The done action is enabled exactly when at least one image is selected.
                if (mSelectImages.size() == 0) {
                    isClickAble = false;
                } else {
                    isClickAble = true;
                }

                // 达到最大数量时切换选择按钮图标，从最大数量减少时恢复
                if (mSelectImages.size() == getMaxPicNum()) {
                    album_single_pic_select_btn.setImageResource(R.drawable.common_img_pic_unchecked);
                } else if (mSelectImages.size() == getMaxPicNum() - 1 && beforeSelectImgSize == getMaxPicNum()) {
                    album_single_pic_select_btn.setImageResource(R.drawable.common_img_pic_unselected);
                }
            }
        };

        album_single_pic_select_btn.setOnClickListener(selectClick);
        album_single_pic_select_panel.setOnClickListener(selectClick);

        View.OnClickListener doneAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only runs when a choice fragment was supplied and the selection is
                // non-empty; the done button is passed along to haveDoneAction.
                if (mMultiPicChoiceFragment != null && isClickAble) {
                    mMultiPicChoiceFragment.haveDoneAction(album_single_done_btn);
                }
            }
        };
        // Tapping the bottom bar, the done button or the counter all trigger the same done action.
        album_single_pic_bottom.setOnClickListener(doneAction);
        album_single_done_btn.setOnClickListener(doneAction);
        album_single_count_text.setOnClickListener(doneAction);

        // Builds the neighbour views: position 0 has no left neighbour and the last position has
        // no right one, so those slots stay null. instantiateItem builds its own views, so these
        // slots are read only by getBestImageView and setDeleteImageView.
        if (mPosition != 0) {
            mNowImageViews[0] = getNowImageView(mPosition - 1);
        }
        mNowImageViews[1] = getNowImageView(mPosition);
        if (mImageInfos.size() > mPosition + 1) {
            mNowImageViews[2] = getNowImageView(mPosition + 1);
        }
        // The page change listener is registered before jumping to the start position.
        album_single_img.setAdapter(new AlbumImgAdapter());
        album_single_img.addOnPageChangeListener(this);
        album_single_img.setCurrentItem(mPosition);
        album_single_img.setClickable(true);
    }

    /**
     * Each page is a fresh ImageView from getNowImageView, and that view is also the key object
     * ViewPager tracks for the page.
     */
    public class AlbumImgAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            // Logs deleteImageView, which only setDeleteImageView assigns.
            LogUtil.d("viewPagerTest", "delete " + deleteImageView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = getNowImageView(position);
            // Tapping any page toggles the header and bottom bar through showTitleListener.
            item.setOnClickListener(showTitleListener);
            ((ViewPager) container).addView(item);
            return item;
        }
    }

    /**
     * 要删除的View
     */
    private ImageView deleteImageView;

    /**
     * 获取指定位置的图片 可复用View
     *
     * @param position 位置
     */
    public void getBestImageView(int position) {
        // Compares the target position with mPosition. Moving forward reuses slot 2 and moving
        // back reuses slot 0, falling back to the fresh view when that slot is empty; the same
        // position reuses slot 1. For example, starting at 3 and moving to 4, slot 1 becomes the
        // new view for 4 while the full image is loaded into the slot 2 view built at startup.
        ImageView currentImageView = getNowImageView(position);
        ImageView currentRepeatedImageView;
        if (mPosition < position) {
            mNowImageViews[1] = currentImageView;
            ImageView repeatedImageView = mNowImageViews[2];
            if (repeatedImageView == null) {
                repeatedImageView = currentImageView;
            }
            currentRepeatedImageView = repeatedImageView;
        } else if (mPosition > position) {
            mNowImageViews[1] = currentImageView;
            ImageView repeatedImageView = mNowImageViews[0];
            if (repeatedImageView == null) {
                repeatedImageView = currentImageView;
            }
            currentRepeatedImageView = repeatedImageView;
        } else {
            currentRepeatedImageView = mNowImageViews[1];
        }

        // Loads allPath with no thumbPath fallback and no placeholders, decoding as RGB_565, which
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(mImageInfos.get(position).allPath), currentRepeatedImageView,
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(null)
                        .showImageForEmptyUri(null)
                        .showImageOnFail(null)
                        .setBitmapConfig(Bitmap.Config.RGB_565).build(), new LargeImgLoadingListener());
    }

    /**
     * 设置要删除的View
     * @param position 位置
     */
    public void setDeleteImageView(int position) {
        // Only acts after a page change has happened. Moving forward makes the left slot the one
        // leaving, moving back makes it the right slot, and an equal position leaves
        // deleteImageView unchanged.
        if (mPosition < position && !isFirstLoad) {
            deleteImageView = mNowImageViews[0];
        } else if (mPosition > position && !isFirstLoad) {
            deleteImageView = mNowImageViews[2];
        }
    }

    /**
     * 获取指定位置的图片
     *
     * @param position 位置
     */
    public ImageView getNowImageView(int position) {
        // Each call creates a new ImageView; when allPath is empty or null the thumbnail path is
        // loaded instead.
        ImageInfo imageInfo = mImageInfos.get(position);
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String imgUrl = DestFileUtil.getImgUrl(StringUtil.emptyOrNull(imageInfo.allPath) ? imageInfo.thumbPath : imageInfo.allPath);//uri

        SmallImgLoadingListener smallImgLoadingListener = new SmallImgLoadingListener();
        // Shows a loading placeholder, and uses the small placeholder for empty or failed URIs;
        // the image is cached in memory only.
        ImageLoaderHelper.displayImage(imgUrl, imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_icon_dialog_loading_center)
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                .showImageOnFail(R.drawable.common_pic_loading_s)
                .cacheInMemory(true)//使用内存缓存
                .cacheOnDisk(false) // 不需要缓存到磁盘
                .setBitmapConfig(Bitmap.Config.RGB_565).build(), smallImgLoadingListener);
        return imageView;
    }

    /**
     * 选择器的数字 例如 1/2/3...
     */
    public String getSelectorNumber(ImageInfo imageInfo) {
        // The order is the 1-based index in mSelectImages, so the third selected image gives "3".
        // An image that is not in the list would give "0", and callers only pass selected ones.
        int index = mSelectImages.indexOf(imageInfo);
        return String.valueOf(index + 1);
    }

    /**
     * title文字 预览2/10
     *
     * @param position 当前位置
     */
    public String getTitleText(int position) {
        // For position 1 with 10 images this gives "预览2/10".
        return "预览" + (position + 1) + "/" + getImageCount();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
		// The first page change clears isFirstLoad, which lets setDeleteImageView start choosing a
		// view.
		isFirstLoad = false;
        mPosition = position;
        single_pic_tv_center_title.setText(getTitleText(position));
        mNowImageInfo = mImageInfos.get(mPosition);
        // Only the select badge and button are refreshed here; the counter is left alone because a
        // page change does not change the selection.
        if (mSelectImages.contains(mNowImageInfo)) {
            isSelected = true;
            album_single_pic_select_btn.setVisibility(View.GONE);
            tv_single_select.setVisibility(View.VISIBLE);
            tv_single_select.setText("" + getSelectorNumber(mNowImageInfo));
        } else {
            isSelected = false;
            album_single_pic_select_btn.setVisibility(View.VISIBLE);
            tv_single_select.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 小图片加载监听
     */
    public class SmallImgLoadingListener implements DrawableLoadListener {
        /**
         * mDefStateRes starts equal to RES_EMPTY_IMAGE, so hasLoadingImg is false and the fallback
         * drawable is used until setImageStateRes is called.
         */
        private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
        public int RES_EMPTY_IMAGE = -1;
        private int mDefStateRes = -1;

        @Override
        public void onLoadingStarted(String imageUri, ImageView view) {
            if (view == null) {
                return;
            }
            // While loading, the small placeholder is shown centred without scaling it up.
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setImageResource(R.drawable.common_pic_loading_s);
        }

        @Override
        public void onLoadingFailed(String imageUri, ImageView view, Throwable error) {
            if (view == null) {
                return;
            }
            // Clears the URI's memory cache entry, then its disk entry, so a later load fetches it
            // again instead of reusing a bad entry.
            cleanMemByUrl(imageUri);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
        }

        @Override
        public void onLoadingComplete(String imageUri, ImageView view, Drawable bitmap) {
            if (view == null) {
                return;
            }
            // A non-empty URI with a drawable counts as success: the loaded image is kept and
            // mScaleType, FIT_CENTER by default, is applied. Anything else falls through to the
            // fallback drawable.
            if (!StringUtil.emptyOrNull(imageUri) && bitmap != null) {
                view.setVisibility(View.VISIBLE);
                view.setScaleType(mScaleType);
                return;
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
        }

        public void setLoadingCompleteScaleType(ImageView.ScaleType scaleType) {
            mScaleType = scaleType;
        }

        public void setImageStateRes(int res) {
            mDefStateRes = res;
        }

        private boolean hasLoadingImg() {
            return mDefStateRes != RES_EMPTY_IMAGE;
        }

        private void cleanMemByUrl(String imgUrl) {
            //先清除内存，在清除本地
            CtripImageLoader.getInstance().clearMemorycacheByUrl(imgUrl);
            CtripImageLoader.getInstance().clearDiskCacheByUrl(imgUrl);
        }

    }

    /**
     * 大图片加载监听
     */
    public class LargeImgLoadingListener implements DrawableLoadListener {
        /**
         * Starting and failing are ignored; only completion changes the view, and an incomplete
         * result clears the cache and shows the fallback drawable.
         */
        private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
        public int RES_EMPTY_IMAGE = -1;
        private int mDefStateRes = -1;

        @Override
        public void onLoadingStarted(String imageUri, ImageView view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, ImageView view, Throwable error) {

        }

        @Override
        public void onLoadingComplete(String imageUri, ImageView view, Drawable bitmap) {
            if (view == null) {
                return;
            }
            if (!StringUtil.emptyOrNull(imageUri) && bitmap != null) {
                view.setVisibility(View.VISIBLE);
                view.setScaleType(mScaleType);
                return;
            }

            // Clears the disk entry before the memory entry, the reverse of the order in
            // SmallImgLoadingListener.
            cleanMemByUrl(imageUri);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
        }

        public void setImageStateRes(int res) {
            mDefStateRes = res;
        }

        private boolean hasLoadingImg() {
            return mDefStateRes != RES_EMPTY_IMAGE;
        }

        private void cleanMemByUrl(String imgUrl) {
            //先清除本地，再清除内存
            CtripImageLoader.getInstance().clearDiskCacheByUrl(imgUrl);
            CtripImageLoader.getInstance().clearMemorycacheByUrl(imgUrl);
        }
    }
}
