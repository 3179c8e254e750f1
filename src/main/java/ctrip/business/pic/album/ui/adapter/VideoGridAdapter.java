/*
 * Feeds a grid of videos. Unless AlbumConfig hides it, adapter position 0 is an extra tile showing
 * an icon-font glyph, and positions 1..n map to videoList entries 0..n-1. Each cell is sized to a
 * quarter of the window width less a small margin. Each video cell loads its image from the video
 * path at that size, shows the duration and, outside the production environment, the creation and
 * modification times. Taps on either kind of cell go to the OnItemClickListener with the raw
 * adapter position, and setOnItemClickListener has to be called before any cell is tapped. Most
 * methods first pass their arguments to PatchProxy.proxy and return its result when it is
 * supported.
 */
package ctrip.business.pic.album.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.utils.AlbumThemeUtils;
import ctrip.business.pic.album.utils.DensityUtils;
import ctrip.business.pic.album.utils.TimeUtils;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

import app.bridge.FileUrls;

public class VideoGridAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * View types returned by getItemViewType; onCreateViewHolder chooses a layout by these values.
     */
    private static final int VIEW_TYPE_ICON = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    public static final String icon_video = "\uEF88";
    private boolean isScrolling;
    private OnItemClickListener mListener;
    // 视频资源集合
    private ArrayList<VideoInfo> videoList = new ArrayList<>();
    private static final String TAG = "VideoGridAdapter";
    /**
     * Computed once in the constructor with the same formula as the cell size, and used as the
     * square decode size for every image.
     */
    private int imageLoadResize = 0;
    private Context mContext;
    private AlbumConfig albumConfig;
    /**
     * Read once in the constructor, so a later change to the config does not move the tile.
     */
    private boolean isHideTakeVideo;


    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40109,
                new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // The tile adds one slot; for example, 5 videos give 6 items with the tile shown and 5
        // with it hidden.
        return isHideTakeVideo ? videoList.size() :
                videoList.size() + 1;
    }

    //这里的position是当前adapter中item数组的下标
    private int getRelPositionInListView(int position) {
        // Turns an adapter position into a videoList index; for example, position 3 with the tile
        // shown maps to index 2. Position 0 would give -1, but that slot is always the icon type
        // when the tile is shown.
        return isHideTakeVideo ? position :
                position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHideTakeVideo) {
            return VIEW_TYPE_VIDEO;
        }

        // With the tile shown, only position 0 is the icon and every other position is a video.
        return position == 0 ? VIEW_TYPE_ICON : VIEW_TYPE_VIDEO;
    }

    //接受Adapter数据集合
    public void notifyData(ArrayList<VideoInfo> videoList) {
        if (PatchProxy.proxy(new Object[]{videoList}, this, changeQuickRedirect, false, 40106,
                new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // A null argument is ignored and the current videos stay; otherwise the entries are copied
        // into this adapter's own list before the refresh.
        if (videoList != null) {
            this.videoList.clear();
            this.videoList.addAll(videoList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 40108,
                new Class[]{RecyclerView.ViewHolder.class, int.class}).isSupported) {
            return;
        }
        // Cell side in pixels. For example, with a window width of 1080 and px2dp(3) returning 1,
        // the size is 270 - 1 = 269. It is recomputed on every bind.
        int size = DeviceUtil.getWindowWidth() / 4 - DensityUtils.px2dp(mContext, 3);
        if (holder instanceof IconViewHolder) {
            IconViewHolder iconViewHolder = (IconViewHolder) holder;
            // The cast requires this view to be the item root laid out by a GridLayoutManager; any
            // other params type throws ClassCastException.
            android.view.ViewGroup.LayoutParams paramsIcon = ((GridLayoutManager.LayoutParams) iconViewHolder.pic_select_icon_layout.getLayoutParams());
            paramsIcon.width = size;
            paramsIcon.height = size;
            iconViewHolder.pic_select_icon_layout.setLayoutParams(paramsIcon);
            iconViewHolder.pic_select_icon.setText(icon_video);
            // Tints the glyph from albumConfig.
            AlbumThemeUtils.setTextViewThemeColor(albumConfig, iconViewHolder.pic_select_icon);
            iconViewHolder.pic_select_icon_layout.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {

                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40110,
                            new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // position is captured at bind time, so the listener gets the adapter index,
                    // which is 0 for this tile.
                    mListener.onItemClick(v, position);

                }
            });

        } else if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            android.view.ViewGroup.LayoutParams params = ((GridLayoutManager.LayoutParams) videoHolder.video_item_view.getLayoutParams());
            params.width = size;
            params.height = size;
            videoHolder.video_item_view.setLayoutParams(params);

            // The log lines and the time labels below all read from this entry.
            VideoInfo videoInfo = videoList.get(getRelPositionInListView(position));
            LogUtil.e("VideoGridAdapter", "postVideoList info==" + videoInfo);
            LogUtil.e("VideoGridAdapter", "postVideoList getCreateTime==" + videoInfo.getCreateTime());
            videoHolder.video_item_time.setText("" + TimeUtils.convertMillisecondsToTime(videoInfo.getDuration()));

            // The loading drawable is shown for the loading, empty and failed states. Results are
            // cached in memory and on disk, centre-cropped, shown without a fade and decoded as a
            // still at imageLoadResize square.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.common_pic_loading_s);
            builder.showImageForEmptyUri(R.drawable.common_pic_loading_s);
            builder.showImageOnFail(R.drawable.common_pic_loading_s);
            builder.cacheInMemory(true).cacheOnDisk(true);
            builder.setBitmapConfig(Bitmap.Config.RGB_565);
            builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.setFadeDuration(0);
            builder.setStaticImage(true);
            builder.setTapToRetryEnabled(false);
            builder.setImageResizeOptions(new ImageResizeOptions(imageLoadResize, imageLoadResize));
            CtripImageLoader.getInstance().displayImage(FileUrls.toFileUrl(videoInfo.getVideoPath()), videoHolder.video_item_image, builder.build());

            videoHolder.video_item_view.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {

                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40111,
                            new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // Reports the adapter position, so with the tile shown the listener must
                    // subtract one to index the video list.
                    mListener.onItemClick(v, position);
                }
            });

            //for debug
            if (Env.isProductEnv()){
                videoHolder.pic_select_time_layout.setVisibility(View.GONE);
            } else {
                videoHolder.pic_select_time_layout.setVisibility(View.VISIBLE);
                videoHolder.pic_select_create_time_tv.setText("Create:" + TimeUtils.formatTimestampToDataStr(videoInfo.getCreationDate()));
                videoHolder.pic_select_modifi_time_tv.setText("Modified:" + TimeUtils.formatTimestampToDataStr(videoInfo.getModificationDate()));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect,
                false, 40107, new Class[]{ViewGroup.class, int.class});
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Inflates the layout that matches the type from getItemViewType; any other value makes
        // this method return null.
        if (viewType == VIEW_TYPE_ICON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_pic_select_icon, parent, false);
            return new IconViewHolder(view);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_pic_select_video_item, parent, false);
            return new VideoHolder(view);
        }
        return null;
    }

    // 判断是否fling
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    /**
     * An inner class, so every holder keeps a reference to its adapter; the fields cache the views
     * that onBindViewHolder fills.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public RelativeLayout video_item_view;
        public ImageView video_item_image;
        public TextView video_item_time;
        //for debug
        public View pic_select_time_layout;
        public TextView pic_select_create_time_tv;
        public TextView pic_select_modifi_time_tv;
        public TextView pic_select_taken_time_tv;


        public VideoHolder(View itemView) {
            super(itemView);
            video_item_view = itemView.findViewById(R.id.video_item_view);
            video_item_image = itemView.findViewById(R.id.video_item_image);
            video_item_time = itemView.findViewById(R.id.video_item_time);
            //for debug
            pic_select_time_layout = itemView.findViewById(R.id.pic_select_time_layout);
            pic_select_create_time_tv = itemView.findViewById(R.id.pic_select_create_time_tv);
            pic_select_modifi_time_tv = itemView.findViewById(R.id.pic_select_modifi_time_tv);
            pic_select_taken_time_tv = itemView.findViewById(R.id.pic_select_taken_time_tv);
        }
    }

    /**
     * Holds the tile's container, which is sized and made clickable on bind, and the icon-font
     * view that shows the glyph.
     */
    public class IconViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private RelativeLayout pic_select_icon_layout;
        private IconFontView pic_select_icon;

        IconViewHolder(View itemView) {
            super(itemView);
            pic_select_icon_layout = itemView.findViewById(R.id.pic_select_icon_layout);
            pic_select_icon = itemView.findViewById(R.id.pic_select_icon);


        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The context is needed for px2dp, and a null albumConfig means the tile is shown.
     */
    public VideoGridAdapter(Context context, AlbumConfig albumConfig) {
        this.mContext = context;
        this.albumConfig = albumConfig;
        imageLoadResize = DeviceUtil.getWindowWidth() / 4 - DensityUtils.px2dp(mContext, 3);
        isHideTakeVideo = albumConfig != null ? albumConfig.isHideTakeVideo() : false;
    }
}
