/*
 * Shows a photo album as a three-column grid that loads its media page by page and marks which
 * images are selected. initView inflates the layout and reads the album id, preselected images,
 * title and limit from abstract hooks that a subclass supplies. It then wires the RecyclerView to
 * RecyclerGridAdapter and a scroll listener, and requests the first page after 200 ms. Each
 * loadData call asks AlbumManager for a page, and its callback appends the results to images,
 * updates the counters and rebinds the grid. The adapter checks each cell against checkedImages by
 * id to show the check state and a 1-based selection number, and it sends taps to the subclass
 * hooks.
 */
package ctrip.business.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.baselibs.baseui.R;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.task.IImageTaskCallback;
import ctrip.business.pic.album.utils.SpaceItemDecoration;
import ctrip.business.pic.picupload.ImagePickerActivity;
import ctrip.common.util.DestFileUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses supply the album, the preselected list, the maximum count, the title and the tap
 * handling. This base class owns the paging, the grid binding and the selection lookups.
 */
public abstract class DestBasePicChoiceFragment extends GSBaseFragment {
    private static final String TAG = "DestBasePicChoiceFragment";
    /**
     * Patch redirect checked at the start of each method; when the proxy call reports isSupported,
     * its result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    protected RecyclerView album_pic_recycler;
    private SwipeRefreshLayout album_pic_refresh;
    private TitleView mTitleInfoView;
    private ImagePickerActivity pickerActivity;
    protected BaseAlbumFragment baseAlbumFragment;
    /**
     * 图片的内容
     */
    protected RecyclerGridAdapter gridAdapter;
    /**
     * 所有图片文件夹下的图片信息
     */
    protected ArrayList<ImageInfo> images = new ArrayList<>();
    /**
     * Current selection, compared by ImageInfo.id rather than by reference. initView may replace
     * this list with the one returned by getSelectImgs.
     */
    protected ArrayList<ImageInfo> checkedImages = new ArrayList<>();
    /**
     * Copied from getAlbumId in initView and passed to every loadMedia request.
     */
    private int albumId = 0;

    private RelativeLayout album_pic_select_panel;
    private int ALL_PAGE = 0;// 总页数
    private int PAGE_INDEX = 0;// 当前页
    /**
     * Total media count reported by the latest callback. loadData compares it with PAGE_INDEX *
     * PAGE_NUM to decide whether more pages remain.
     */
    protected int COUNT_NUM = 0;// 图片总数
    private int PAGE_NUM = 50;// 每页50个item
    /**
     * Set before a request and cleared in postMedia, so a second scroll to the bottom during a
     * request does not start a duplicate load.
     */
    private boolean isLoading = false;// 当前页请求中

    /**
     * Rebinds only the cells whose ImageInfo.position is set. Entries with position -1 are
     * skipped, so an item with no known grid slot causes no notification.
     */
    public void reFreshData(final ArrayList<ImageInfo> mIamges) {
        if (PatchProxy.proxy(new Object[]{mIamges}, this, changeQuickRedirect, false, 41087, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (null != images) {
            for (ImageInfo o : mIamges) {
                if (-1 != o.position) {
                    gridAdapter.notifyItemChanged(o.position);// 更新对应Item,相当于在Adapter中的onBindViewHolder中重新绑定数据
                }
            }
        }
    }

    public void reFreshData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41088, new Class[0]).isSupported) {
            return;
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Requests one page of media. It returns early while a request is in flight or once the loaded
     * pages pass the total. Example: with a total of 120 and 50 per page, PAGE_INDEX goes 0, 1, 2,
     * 3; at 3, 150 > 120 stops further loads.
     */
    private void loadData(final int page) {
        if (PatchProxy.proxy(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 41086, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.e(TAG, "loadData page==" + page);
        if (PAGE_INDEX * PAGE_NUM > COUNT_NUM || isLoading) {
            return;
        }
        isLoading = true;
        // The page number is passed as given, and the callback runs the bookkeeping. PAGE_INDEX
        // advances only when a result arrives, so a request that never calls back leaves isLoading
        // true and blocks any further paging.
        AlbumManager.getInstance().loadMedia(null, getActivity(), page, albumId, new IImageTaskCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean needFilter(String path) {
                // No path is filtered out, so every media item the loader finds is offered to the
                // grid.
                return false;
            }

            @Override
            public void postMedia(@Nullable ArrayList<ImageInfo> medias, int total) {
                if (PatchProxy.proxy(new Object[]{medias, new Integer(total)}, this, changeQuickRedirect, false, 41096, new Class[]{ArrayList.class, Integer.TYPE}).isSupported) {
                    return;
                }
                isLoading = false;
                LogUtil.e(TAG, "postMedia list.medias==" + medias.size());
                LogUtil.e(TAG, "postMedia count==" + total);
                // The total is overwritten on each page, so the stop check in loadData always uses
                // the latest count.
                COUNT_NUM = total;
                PAGE_INDEX++;
                // Integer division, e.g. 120 / 50 gives 2.
                ALL_PAGE = COUNT_NUM / PAGE_NUM;

                // Appends rather than replaces, so the grid grows by one page per callback and
                // existing positions keep their index.
                images.addAll(medias);
                gridAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        // new File throws NullPointerException for a null path; the catch turns that into false,
        // so a null or missing path both read as absent.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strFile}, this, changeQuickRedirect, false, 41089, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            File f = new File(strFile);
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gives the 1-based order in which the image was selected, e.g. the third selected image shows
     * "3". An unselected image gives -1 + 1, which is "0".
     */
    public String getSelectorNumber(ImageInfo imageInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 41090, new Class[]{ImageInfo.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.valueOf(this.indexOf(imageInfo) + 1);
    }

    /**
     * Linear scan by id, so two ImageInfo objects with the same id count as the same picture.
     */
    public boolean hasContains(ImageInfo o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 41092, new Class[]{ImageInfo.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        for (int i = 0; i < checkedImages.size(); i++) {
            if (o.id == checkedImages.get(i).id) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null argument finds the first null entry. Otherwise the first entry with a matching id is
     * used, so with duplicate ids the earliest one wins. The method returns -1 when nothing
     * matches.
     */
    public int indexOf(ImageInfo o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 41091, new Class[]{ImageInfo.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int index = -1;
        if (o == null) {
            for (int i = 0; i < checkedImages.size(); i++) {
                if (checkedImages.get(i) == null) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < checkedImages.size(); i++) {
                if (o.id == checkedImages.get(i).id) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Read once in initView and used as the album for every page request.
     */
    public abstract int getAlbumId();

    /**
     * Called up to twice in initView; a null result leaves checkedImages as an empty list.
     */
    public abstract ArrayList<ImageInfo> getSelectImgs();

    public abstract BaseAlbumFragment getPickerFragment();

    public abstract ArrayList<ImageInfo> getImageContent();

    /**
     * Read on every bind to choose the select-button drawable.
     */
    public abstract int getMaxPicNum();

    public abstract String getDisplayName();

    public abstract void initTitleView(TitleView mTitleView);

    /**
     * Called when the picture itself is tapped; parent is always null as the adapter binds it.
     */
    public abstract void openItemClickListener(ViewGroup parent, View item, int position);

    /**
     * Called when the select button or its panel is tapped, also with a null parent.
     */
    public abstract void setItemClickListener(ViewGroup parent, View item, int position);

    @Override
    public View initView(View view, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, container, savedInstanceState}, this, changeQuickRedirect, false, 41085, new Class[]{View.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        int resId = R.layout.common_gs_itinerary_album_pic;
        // Inflated without a parent, so the root's layout params from XML are not applied until
        // the caller attaches the view.
        View contentView = layoutInflater().inflate(resId, null);
        // The cast means this fragment must be hosted by ImagePickerActivity, or a
        // ClassCastException follows.
        pickerActivity = (ImagePickerActivity) getActivity();

        baseAlbumFragment = getPickerFragment();
        // Clearing first means a fragment that is rebuilt does not keep selections from its
        // previous view.
        checkedImages.clear();
        if (getSelectImgs() != null) {
            // The field now refers to whatever list this call returns, so later additions and
            // removals through checkedImages act on that list object.
            checkedImages = getSelectImgs();
        }
        albumId = getAlbumId();

        album_pic_refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.album_pic_refresh);
        album_pic_recycler = (RecyclerView) contentView.findViewById(R.id.album_pic_recycler);
        album_pic_recycler.setItemAnimator(null);

        mTitleInfoView = new TitleView();
        mTitleInfoView.mCountTv = (TextView) contentView.findViewById(R.id.album_count_text);
        mTitleInfoView.album_pic_header = (RelativeLayout) contentView.findViewById(R.id.album_pic_header);
        mTitleInfoView.album_pic_title_back = (RelativeLayout) contentView.findViewById(R.id.album_pic_title_back);
        mTitleInfoView.album_pic_right = (RelativeLayout) contentView.findViewById(R.id.album_pic_right);
        mTitleInfoView.album_pic_title_back_img = (ImageView) contentView.findViewById(R.id.album_pic_title_back_img);
        mTitleInfoView.album_pic_center_title = (TextView) contentView.findViewById(R.id.album_pic_center_title);
        mTitleInfoView.album_pic_tip = (TextView) contentView.findViewById(R.id.album_pic_tip);
        mTitleInfoView.album_pic_right_text = (TextView) contentView.findViewById(R.id.album_pic_right_text);//title右边的text

        // isWhiteTitle picks one of two fixed header themes: a blue header with white text, or a
        // white header with black text.
        if (!pickerActivity.isWhiteTitle()) {
            mTitleInfoView.album_pic_header.setBackgroundColor(Color.parseColor("#099fde"));
            mTitleInfoView.album_pic_title_back_img.setImageResource(R.drawable.common_btn_back_arrow);
            mTitleInfoView.album_pic_center_title.setTextColor(Color.parseColor("#ffffff"));
            mTitleInfoView.album_pic_tip.setTextColor(Color.parseColor("#ffffff"));
            mTitleInfoView.album_pic_right_text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mTitleInfoView.album_pic_header.setBackgroundColor(Color.parseColor("#ffffff"));
            mTitleInfoView.album_pic_title_back_img.setImageResource(R.drawable.common_btn_black_back);
            mTitleInfoView.album_pic_center_title.setTextColor(Color.parseColor("#000000"));
            mTitleInfoView.album_pic_tip.setTextColor(Color.parseColor("#000000"));
            mTitleInfoView.album_pic_right_text.setTextColor(Color.parseColor("#000000"));
        }

        mTitleInfoView.mChoiceDone = (TextView) contentView.findViewById(R.id.album_done_btn);
        mTitleInfoView.mPicBottom = (RelativeLayout) contentView.findViewById(R.id.album_pic_bottom);
        gridAdapter = new RecyclerGridAdapter(getActivity());

        mTitleInfoView.album_pic_center_title.setText(getDisplayName());
        //完成当前功能的业务代码
        initTitleView(mTitleInfoView);

        // Pull-to-refresh is turned off; new pages arrive only through the scroll listener.
        album_pic_refresh.setEnabled(false);// 设置不刷新
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                3, GridLayoutManager.VERTICAL, false);

        album_pic_recycler.setLayoutManager(layoutManager);
        album_pic_recycler.setAdapter(gridAdapter);
        // SpaceItemDecoration is given the activity and 5, the spacing value it applies between
        // cells.
        album_pic_recycler.addItemDecoration(new SpaceItemDecoration(getActivity(), 5));
        album_pic_recycler.addOnScrollListener(monScrollListener);// 设置滚动监听

        // The first page is requested 200 ms later through the title view's message queue, not
        // during initView itself.
        mTitleInfoView.album_pic_center_title.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41095, new Class[0]).isSupported) {
                    return;
                }
                //获取图片信息
                loadData(PAGE_INDEX);
            }
        }, 200);

        return contentView;
    }


    /**
     * Removes entries whose id matches. Removal shifts later entries down while the loop index
     * still advances.
     */
    public void removeImage(ImageInfo o) {
        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 41093, new Class[]{ImageInfo.class}).isSupported) {
            return;
        }
        for (int i = 0; i < checkedImages.size(); i++) {
            if (o.id == checkedImages.get(i).id) {
                checkedImages.remove(checkedImages.get(i));
            }
        }
    }

    private int mLastVisibleItemPosition;
    /**
     * Tracks scroll state for the adapter and loads the next page when scrolling stops with the
     * last item visible.
     */
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 41097, new Class[]{RecyclerView.class, Integer.TYPE}).isSupported) {
                return;
            }
            // On idle the adapter's scrolling flag is cleared and every cell is rebound; during
            // drag or fling only the flag is set.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (gridAdapter != null) {
                    gridAdapter.setScrolling(false);
                    gridAdapter.notifyDataSetChanged();
                }
            } else {
                if (gridAdapter != null) {
                    gridAdapter.setScrolling(true);
                }
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            LogUtil.e(TAG, "请求获取更多数据 mLastVisibleItemPosition==" + mLastVisibleItemPosition);
            LogUtil.e(TAG, "请求获取更多数据 gridAdapter==" + gridAdapter);

            // Example: with 50 items loaded, resting at last visible position 49 gives 49 + 1 ==
            // 50 and triggers loadData. Stopping short of the end does not.
            if (gridAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE
                    && (mLastVisibleItemPosition + 1) == gridAdapter.getItemCount()) {

                LogUtil.e(TAG, "请求获取更多数据");
                loadData(PAGE_INDEX);
            }

        }
    };

    /**
     * Grid adapter over the outer images list; each cell is a CheckedGridItemView reached through
     * RecyclerHolder.
     */
    public class RecyclerGridAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Records the bound position and item view so that one click handler can send the tap to
         * either subclass hook, chosen by the clicked view's id.
         */
        public class GridItemSelectListener implements View.OnClickListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            private int mPosition;
            private View mView;
            private ViewGroup mParent;

            public GridItemSelectListener(int position, View view, ViewGroup viewGroup) {
                mPosition = position;
                mView = view;
                mParent = viewGroup;
            }

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 41101, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (view.getId() == R.id.img_view) {
                    openItemClickListener(mParent, mView, mPosition);
                } else if (view.getId() == R.id.album_pic_select_btn
                        || view.getId() == R.id.album_pic_select_panel) {
                    setItemClickListener(mParent, mView, mPosition);
                }
            }

        }

        private Context mContext;
        private boolean isScrolling;

        public RecyclerGridAdapter(Context context) {
            mContext = context;
        }

        public void setScrolling(boolean scrolling) {
            isScrolling = scrolling;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 41098, new Class[]{ViewGroup.class, Integer.TYPE});
            if (result.isSupported) {
                return (RecyclerView.ViewHolder) result.result;
            }
            // No viewType branching: every cell is the same CheckedGridItemView built in code, not
            // inflated.
            return new RecyclerHolder(new CheckedGridItemView(mContext));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 41099, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported) {
                return;
            }
            RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
            CheckedGridItemView gridItemView = (CheckedGridItemView) recyclerHolder.itemView;

            // New listeners are created on every bind so each one carries the current position; a
            // recycled cell therefore never reports its old slot.
            recyclerHolder.mImgView.setOnClickListener(new GridItemSelectListener(position, gridItemView, null));
            recyclerHolder.mSeclectBtn.setOnClickListener(new GridItemSelectListener(position, gridItemView, null));
            recyclerHolder.album_pic_select_panel.setOnClickListener(new GridItemSelectListener(position, gridItemView, null));

            int imageId = images.get(position).id;
            ImageInfo imageInfo = images.get(position);
            // Only non-negative ids are bound; a negative id throws a RuntimeException and is not
            // skipped.
            if (imageId >= 0) {
                ImageView image = ((CheckedGridItemView) recyclerHolder.itemView).getImageView();
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imgPath = imageInfo.thumbPath;//优先加载使用缩略图路径

                // Falls back to the full-size path when the thumbnail path is empty or its file is
                // missing.
                if (StringUtil.emptyOrNull(imgPath) || !fileIsExists(imgPath)) {
                    imgPath = imageInfo.allPath;
                }

                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.common_pic_loading_s)
                        .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                        .showImageOnFail(R.drawable.common_pic_loading_s)
                        .cacheInMemory(true)//内存缓存开关
                        .cacheOnDisk(true);//磁盘缓存
                // RGB_565 drops alpha and uses two bytes per pixel, halving memory against
                // ARGB_8888 for grid thumbnails.
                builder.setBitmapConfig(Bitmap.Config.RGB_565);
                builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
                builder.setFadeDuration(0);
                //强制加载缩略图尺寸为屏幕宽度的1/3
                builder.setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3));
                // The shared loading listener is cast and has its completion scale type set before
                // each display call.
                CtripImageLoadingListener ctripImageLoadingListener = (CtripImageLoadingListener) AsyncImageLoaderHelper.getCtripImageLoadingListener();
                ctripImageLoadingListener.setLoadingCompleteScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(imgPath), image, builder.build(), ctripImageLoadingListener);

                LogUtil.e(TAG, "images.get(position).id==" + images.get(position).id);
                LogUtil.e(TAG, "hasContains(images.get(position))==" + hasContains(images.get(position)));

                // The selection number text is written only for checked cells; unchecked cells
                // keep whatever text the recycled view last held.
                if (hasContains(images.get(position))) {
                    ((CheckedGridItemView) recyclerHolder.itemView).setChecked(true);
                    recyclerHolder.tv_selector.setText("" + getSelectorNumber(imageInfo));
                } else {
                    ((CheckedGridItemView) recyclerHolder.itemView).setChecked(false);
                }
                // Once the selection reaches getMaxPicNum, unchecked cells show the alternate
                // drawable instead of the normal unselected one.
                if (checkedImages.size() < getMaxPicNum()) {
                    recyclerHolder.mSeclectBtn.setImageResource(R.drawable.common_img_pic_unselected);
                } else {
                    recyclerHolder.mSeclectBtn.setImageResource(R.drawable.common_img_pic_unchecked);
                }
            } else {
                throw new RuntimeException("the pic id is not num");
            }
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41100, new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Counts loaded items only, not COUNT_NUM, so the scroll listener's end check refers
            // to what has been fetched so far.
            return images.size();
        }

        public class RecyclerHolder extends RecyclerView.ViewHolder {
            public RelativeLayout album_pic_select_panel = null;
            public ImageView mImgView = null;
            public ImageView mSeclectBtn = null;
            public ImageView iv;
            public TextView tv_selector;

            /**
             * The iv field is never assigned here and stays null.
             */
            private RecyclerHolder(View itemView) {
                super(itemView);
                album_pic_select_panel = (RelativeLayout) itemView.findViewById(R.id.album_pic_select_panel);
                mImgView = (ImageView) itemView.findViewById(R.id.img_view);
                mSeclectBtn = (ImageView) itemView.findViewById(R.id.album_pic_select_btn);
                tv_selector = (TextView) itemView.findViewById(R.id.tv_selector);
            }

        }
    }

    /**
     * Bundle of header and footer views built in initView and passed to initTitleView so the
     * subclass can style them and attach handlers.
     */
    public class TitleView {
        public RelativeLayout album_pic_header;
        public RelativeLayout album_pic_title_back;
        public RelativeLayout album_pic_right;
        public ImageView album_pic_title_back_img;
        public TextView album_pic_center_title;
        public TextView album_pic_tip;
        public TextView album_pic_right_text;
        public TextView mCountTv;
        public TextView mChoiceDone;
        public RelativeLayout mPicBottom;
    }

}
