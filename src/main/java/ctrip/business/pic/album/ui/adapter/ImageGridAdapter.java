/*
 * Shows a four-column photo grid in a RecyclerView, optionally with a camera cell first, and
 * forwards taps to an ItemClickListener. notifyData copies the image list into the adapter,
 * getItemCount and getItemViewType add the optional camera cell, and onBindViewHolder maps each
 * adapter position back to a list index. Selection state, the selection limit and the theme color
 * come from the shared AlbumConfig on every bind, so the owner must call notifyData or another
 * notify method after changing that config. Thumbnails load through CtripImageLoader with options
 * built once in the constructor.
 */
package ctrip.business.pic.album.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.utils.AlbumThemeUtils;
import ctrip.business.pic.album.utils.DensityUtils;
import ctrip.business.pic.album.utils.TimeUtils;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 主相册适配器
 */
public class ImageGridAdapter extends RecyclerView.Adapter {
    /**
     * Passed to every PatchProxy.proxy call here; when a proxy result reports isSupported, the
     * method returns at once, using that result's value where it has a return type, and skips its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ImageGridAdapter";
    /**
     * Set as the IconFontView text of the camera cell on each bind.
     */
    public static final String icon_camera = "\uef87";

    /**
     * Two distinct view types, so RecyclerView keeps camera cells and image cells in separate
     * recycle pools.
     */
    private static final int VIEW_TYPE_ICON = 0x11;
    private static final int VIEW_TYPE_IMG = 0x12;

    private DisplayImageOptions displayImageOptions;
    /**
     * All three are filled with the same drawable by initDisplayImageOptions.
     */
    private Drawable mFailedDrawable, mLoadingDrawable, mEmptyUrlDrawable;

    private ItemClickListener mListener;
    private Context mContext;
    /**
     * The adapter's own copy; notifyData replaces its contents rather than keeping the caller's
     * list.
     */
    private ArrayList<ImageInfo> mList = new ArrayList<ImageInfo>();
    /**
     * Fixed at construction; when false, adapter position 0 is the camera cell and every image
     * sits one position later.
     */
    private boolean isHideTakePhoto = false;
    private AlbumConfig albumConfig;
    private boolean isScrolling;
    /**
     * Caches the views of one image cell, looked up once at creation so that each bind only
     * updates them.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public FrameLayout pic_select_root_layout = null;
        public FrameLayout pic_select_pic_panel = null;
        public ImageView pic_select_pic_imgview = null;
        public View pic_select_pic_white_view = null;
        public View pic_select_pic_selected_mask_view = null;
        public TextView pic_select_pic_unselect_imageview = null;
        public TextView pic_select_pic_num = null;
        public View  pic_select_time_layout = null;
        public TextView pic_select_create_time_tv =null;
        public TextView pic_select_modifi_time_tv =null;
        public TextView pic_select_taken_time_tv =null;

        private RecyclerHolder(View view) {
            super(view);
            pic_select_root_layout = (FrameLayout) view.findViewById(R.id.pic_select_root_layout);
            pic_select_pic_panel = (FrameLayout) view.findViewById(R.id.pic_select_pic_panel);
            pic_select_pic_imgview = (ImageView) view.findViewById(R.id.pic_select_pic_imgview);
            pic_select_pic_white_view = view.findViewById(R.id.pic_select_pic_white_view);
            pic_select_pic_selected_mask_view = view.findViewById(R.id.pic_select_pic_selected_mask_view);
            pic_select_pic_unselect_imageview = (TextView) view.findViewById(R.id.pic_select_pic_unselect_imageview);
            pic_select_pic_num = (TextView) view.findViewById(R.id.pic_select_pic_num);
            pic_select_time_layout = view.findViewById(R.id.pic_select_time_layout);
            pic_select_create_time_tv = (TextView)view.findViewById(R.id.pic_select_create_time_tv);
            pic_select_modifi_time_tv = (TextView)view.findViewById(R.id.pic_select_modifi_time_tv);
            pic_select_taken_time_tv = (TextView)view.findViewById(R.id.pic_select_taken_time_tv);
        }
    }

    /**
     * Caches the camera cell's icon and its clickable container.
     */
    public class IconViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private IconFontView pic_select_icon;
        private RelativeLayout pic_select_icon_layout;

        IconViewHolder(View view) {
            super(view);
            pic_select_icon_layout = (RelativeLayout) view.findViewById(R.id.pic_select_icon_layout);
            pic_select_icon = view.findViewById(R.id.pic_select_icon);
        }
    }

    /**
     * A null albumConfig leaves the camera cell shown; the display options are built here so every
     * bind reuses them.
     */
    public ImageGridAdapter(Context context, AlbumConfig albumConfig) {
        if (albumConfig != null) {
            isHideTakePhoto = albumConfig.isHideTakePhoto();
        }
        this.mContext = context;
        this.albumConfig = albumConfig;
        initDisplayImageOptions();
    }

    /**
     * 列表更新使用的方法
     */
    public void notifyData(ArrayList<ImageInfo> mList) {
        // A null list is ignored and the current contents stay; otherwise the contents are swapped
        // and the whole grid redrawn.
        if (PatchProxy.proxy(new Object[]{mList}, this, changeQuickRedirect, false, 40079, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (mList != null) {
            this.mList.clear();
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }
    }
    /**
     * 获取ListView的下标索引
     */
    private int getRelPositionInListView(final int position) {
        // Turns an adapter position into an mList index; with the camera cell shown, position 3
        // maps to index 2, and position 0 would give -1, so only image positions may be passed in.
        if (isHideTakePhoto) {
            return position;
        }
        return position - 1;
    }

    /**
     * Builds the loader options: a single loading drawable also stands in for empty and failed
     * loads, and RGB_565 with a square resize to one column width keeps each decoded bitmap small.
     */
    private void initDisplayImageOptions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40080, new Class[0]).isSupported) {
            return;
        }
        // For example a 1080-pixel-wide window gives 270, minus whatever DensityUtils.px2dp
        // returns for 3.
        int mColumnWidth = DeviceUtil.getWindowWidth() / 4 - DensityUtils.px2dp(mContext, 3);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (mEmptyUrlDrawable == null) {
            mEmptyUrlDrawable = mContext.getResources().getDrawable(R.drawable.common_pic_loading_s);
            mFailedDrawable = mEmptyUrlDrawable;
            mLoadingDrawable = mEmptyUrlDrawable;
        }
        builder.showImageOnLoading(mLoadingDrawable);
        builder.showImageForEmptyUri(mEmptyUrlDrawable);
        builder.showImageOnFail(mFailedDrawable);
        builder.cacheInMemory(true)
                .cacheOnDisk(true);
        builder.setBitmapConfig(Bitmap.Config.RGB_565);
        builder.setScaleType(ImageView.ScaleType.CENTER_CROP);//centerCrop效果
        builder.setFadeDuration(0);
        builder.setStaticImage(true);
        builder.setTapToRetryEnabled(false);
        builder.setImageResizeOptions(new ImageResizeOptions(mColumnWidth, mColumnWidth));
        displayImageOptions = builder.build();
    }

    /**
     * Returns false if the path does not exist or if building or checking the File throws, so a
     * bad path counts as missing rather than failing the bind.
     */
    public boolean fileIsExists(String strFile) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{strFile}, this, changeQuickRedirect, false, 40084,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * One extra slot for the camera cell unless it is hidden; an empty list with the camera shown
     * still gives a count of 1.
     */
    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 40083,
                new Class[] {});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (isHideTakePhoto) {
            return mList.size();
        } else {
            return mList.size() + 1;
        }
    }

    /**
     * Only position 0 can be the camera cell, and only while it is not hidden.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHideTakePhoto) {
            return VIEW_TYPE_IMG;
        }

        return position == 0 ? VIEW_TYPE_ICON : VIEW_TYPE_IMG;
    }

    /**
     * Sizes the cell, then fills it from mList and the shared AlbumConfig; the position handed to
     * listeners is the adapter position, camera offset included.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)},this,changeQuickRedirect,false,40082,new Class[]{RecyclerView.ViewHolder.class,int.class}).isSupported){
            return;
        }
        // Recomputed on each bind so cells follow the current window width.
        int mColumnWidth = DeviceUtil.getWindowWidth() / 4 - DensityUtils.px2dp(mContext, 3);
        if (holder instanceof IconViewHolder) {
            IconViewHolder mHolder = (IconViewHolder) holder;
            // The cast assumes the RecyclerView uses a GridLayoutManager, whose item params are
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (GridLayoutManager.LayoutParams) mHolder.pic_select_icon_layout.getLayoutParams();
            lp.width = mColumnWidth;
            lp.height = mColumnWidth;
            mHolder.pic_select_icon_layout.setLayoutParams(lp);

            mHolder.pic_select_icon.setText(icon_camera);
            AlbumThemeUtils.setTextViewThemeColor(albumConfig,mHolder.pic_select_icon);
            mHolder.pic_select_icon.setTextColor(albumConfig.getThemecolor());
            mHolder.pic_select_icon_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,40085,new Class[]{View.class}).isSupported){
                        return;
                    }
                    // doCamera receives the adapter position, 0 when the camera cell is shown.
                    mListener.doCamera(position, v);
                }
            });
        } else if (holder instanceof RecyclerHolder) {
            RecyclerHolder mHolder = (RecyclerHolder) holder;
            ViewGroup.MarginLayoutParams lp = (GridLayoutManager.LayoutParams) mHolder.pic_select_root_layout.getLayoutParams();
            lp.width = mColumnWidth;
            lp.height = mColumnWidth;
            mHolder.pic_select_root_layout.setLayoutParams(lp);
            LogUtil.e(TAG,"images position=="+position);
            // Subtracts the camera offset so adapter position 1 reads mList index 0 when the
            // camera cell is shown.
            ImageInfo imageInfo = mList.get(getRelPositionInListView(position));
            if (imageInfo != null) {
                // A negative id aborts the bind with a RuntimeException.
                if (imageInfo.id < 0) {
                    throw new RuntimeException("the pic id is not num");
                }
                String path = imageInfo.thumbPath;
                LogUtil.e(TAG,"images thumbPath=="+path);

                // 单选预览模式下隐藏选择面板
                if (albumConfig.isAllowSingleSelectAndPreview()) {
                    mHolder.pic_select_pic_panel.setVisibility(View.GONE);
                } else {
                    mHolder.pic_select_pic_panel.setVisibility(View.VISIBLE);
                    // A selected picture shows its order number in a theme-colored circle and the
                    // mask; an unselected one shows the empty bordered circle.
                    if (albumConfig.hasContains(imageInfo)) {
                        mHolder.pic_select_pic_unselect_imageview.setVisibility(View.GONE);
                        mHolder.pic_select_pic_num.setVisibility(View.VISIBLE);
                        AlbumThemeUtils.setCornerRadius(mContext,100,albumConfig.getThemecolor(),mHolder.pic_select_pic_num);
                        LogUtil.e(TAG,"imageInfo.position=ImageGridAdapter="+imageInfo.position);
                        LogUtil.e(TAG,"imageInfo.position=ImageGridAdapter albumConfig.getSelectorNumber(info)="+albumConfig.getSelectorNumber(imageInfo));
                        // The empty-string prefix turns the int from getSelectorNumber into text.
                        mHolder.pic_select_pic_num.setText("" + albumConfig.getSelectorNumber(imageInfo));
                        mHolder.pic_select_pic_selected_mask_view.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.pic_select_pic_unselect_imageview.setVisibility(View.VISIBLE);
                        AlbumThemeUtils.setCornerRadiusAndBorder(mContext,100, mContext.getResources().getColor(R.color.cc_black_alp_32),mHolder.pic_select_pic_unselect_imageview);
                        mHolder.pic_select_pic_num.setVisibility(View.GONE);
                        mHolder.pic_select_pic_selected_mask_view.setVisibility(View.GONE);
                    }
                }

                // 判断选择数量问题
                if (albumConfig.checkedImages.size() < albumConfig.getMaxCount()) {
                    // Below the limit no cell is dimmed; once, say, 9 of a maximum of 9 are
                    // checked, only unselected cells get the white overlay, while selected ones
                    // stay clear so they can still be deselected.
                    mHolder.pic_select_pic_white_view.setVisibility(View.GONE);
                } else {// 判断是否被选择
                    if (!albumConfig.hasContains(imageInfo)) {
                        mHolder.pic_select_pic_white_view.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.pic_select_pic_white_view.setVisibility(View.GONE);
                    }
                }

                // Prefers thumbPath if it is non-empty and its file exists, else falls back to
                // allPath; for example a missing thumbnail file makes the cell load the full
                // image.
                if (!StringUtil.emptyOrNull(path)) {
                    if (!fileIsExists(path)) {
                        path = imageInfo.allPath;
                    }
                } else {
                    path = imageInfo.allPath;
                }
                // A non-empty editPath overrides both earlier choices, so an edited picture is
                // shown in its edited form.
                if (!TextUtils.isEmpty(imageInfo.editPath)){
                    path = imageInfo.editPath;
                }
                LogUtil.e(TAG,"images path=="+path);
                // The file scheme is prefixed because the path is a plain filesystem path.
                CtripImageLoader.getInstance().displayImage("file://" + path, mHolder.pic_select_pic_imgview, displayImageOptions,null);

                // An effectively final copy, so the click listener below can capture the path
                // chosen for this bind.
                String pathFinal = path;
                mHolder.pic_select_pic_imgview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,40086,new Class[]{View.class}).isSupported){
                            return;
                        }
                        // Passes the same file path the cell displays, including an edit path when
                        // one is set.
                        mListener.open(position, v, pathFinal);
                    }
                });
            }

            // This listener and the panel's both call select, so tapping either the circle or the
            // surrounding panel toggles selection.
            mHolder.pic_select_pic_unselect_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,40087,new Class[]{View.class}).isSupported){
                        return;
                    }
                    mListener.select(position, v);
                }
            });

            mHolder.pic_select_pic_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,40088,new Class[]{View.class}).isSupported){
                        return;
                    }
                    mListener.select(position, v);
                }
            });
            //非生产环境显示时间字段
            if (!Env.isProductEnv()){
                // The three timestamps are formatted through TimeUtils and shown only outside the
                // production environment; in production the whole time row is hidden.
                mHolder.pic_select_time_layout.setVisibility(View.VISIBLE);
                mHolder.pic_select_create_time_tv.setText("Create:"+TimeUtils.formatTimestampToDataStr(imageInfo.createTime));
                mHolder.pic_select_modifi_time_tv.setText("Modif:"+TimeUtils.formatTimestampToDataStr(imageInfo.modifiedTime));
                mHolder.pic_select_taken_time_tv.setText("Taken:"+TimeUtils.formatTimestampToDataStr(imageInfo.dateTakenTime));
            }else{
                mHolder.pic_select_time_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the small icon layout for the camera type and the picture layout for image cells,
     * without attaching either to the parent so the RecyclerView can do that.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent,new Integer(viewType)},this,changeQuickRedirect,false,40081,new Class[]{ViewGroup.class,int.class});
        if (proxyResult.isSupported){
            return  (RecyclerView.ViewHolder)proxyResult.result;
        }
        if (viewType == VIEW_TYPE_ICON) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_pic_select_icon, parent, false);
            return new IconViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_IMG) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_pic_select_album_pic_item, parent, false);
            return new RecyclerHolder(itemView);
        }
        // Reached only for a view type other than the two constants.
        return null;
    }


    /**
     * Must be set before any cell is tapped, because the click handlers call the listener
     * directly.
     */
    public void setItemClickListener(ItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Every callback receives the adapter position, so a receiver that indexes its own image list
     * must remove the camera offset when the camera cell is shown.
     */
    public interface ItemClickListener {
        void doCamera(int position, View v);

        void open(int position, View view, String path);

        void select(int position, View view);
    }

    /**
     * Only stores the flag in isScrolling.
     */
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }
}
