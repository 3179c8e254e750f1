/*
 * A RecyclerView adapter for a flat list of GalleryV2ImageItem rows. Each row picks its cell kind
 * (image, title, more, tips or header) from the item's cell style string. getItemViewType maps
 * that string to a type constant, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the item and the shared GalleryV2SetInfo. Taps on image, more and
 * tips cells go to the ImageItemClickListener. getItemCount reports 0 until setData supplies a
 * list.
 */
package ctrip.base.ui.gallery.gallerylist.view.viewpagerItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.gallerylist.GalleryV2Activity;
import ctrip.base.ui.gallery.gallerylist.GalleryV2LogUtil;
import ctrip.base.ui.gallery.gallerylist.GalleryV2Util;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;
import ctrip.base.ui.gallery.gallerylist.view.RatioImageView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

import app.bridge.AppBridgeUtil;

public class GalleryV2ItemListAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface ImageItemClickListener {
        void onClickImage(String secondTab, int index, GalleryV2ImageItem imageItem);

        void onClickMore(String secondTab, int index);

        void onClickTips(int index);
    }
    /**
     * Header rows reuse the tips layout and its text view as a spacer. onBindViewHolder sets the
     * spacer's height from headerHeght.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.gallery_item_bottom_tips_tv);
        }
    }

    public static class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView bottomTipsTv;

        public TipsViewHolder(View itemView) {
            super(itemView);
            bottomTipsTv = itemView.findViewById(R.id.gallery_item_bottom_tips_tv);
        }
    }

    /**
     * A fallback holder for unrecognised view types. It wraps a bare TextView so that
     * onCreateViewHolder never returns null.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView moreTextTv;
        TextView moreTextCountTv;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreTextTv = itemView.findViewById(R.id.gallery_item_more_tv);
            moreTextCountTv = itemView.findViewById(R.id.gallery_item_more_count_tv);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView imageTitleTv;

        public TitleViewHolder(View itemView) {
            super(itemView);
            imageTitleTv = itemView.findViewById(R.id.gallery_item_title_tv);
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView imageBottomTagTv;
        ImageView imageIv;
        ImageView imageTypeIcon;
        View imageTypeLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageBottomTagTv = itemView.findViewById(R.id.gallery_item_image_bottom_tag_tv);
            imageIv = itemView.findViewById(R.id.gallery_item_image);
            imageTypeIcon = itemView.findViewById(R.id.gallery_item_image_type_icon_iv);
            imageTypeLayout = itemView.findViewById(R.id.gallery_item_image_type_icon_layout);
        }
    }

    /**
     * The list is held by reference and is not copied; getData returns this same list. It stays
     * null until setData is called.
     */
    private List<GalleryV2ImageItem> mData;
    /**
     * Built as a field initialiser, so it is ready before the constructor body runs.
     */
    private DisplayImageOptions mImageOptions = initImageOptions();
    private Context mContext;
    private ImageItemClickListener imageItemClickListener;
    private GalleryV2SetInfo setInfo;
    /**
     * The type constants returned by getItemViewType. The value 0 means an unrecognised style and
     * ends in EmptyViewHolder.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_MORE = 3;
    private static final int TYPE_TIPS = 4;
    private static final int TYPE_HEADER = 5;
    /**
     * The pixel height that TextView.setHeight gives header cells at bind time. setHeaderHeght
     * affects only cells bound after the change.
     */
    private int headerHeght;

    public GalleryV2ItemListAdapter(GalleryV2ViewPagerItemView itemView, ImageItemClickListener imageItemClickListener, GalleryV2SetInfo setInfo,int headerHeight) {
        this.imageItemClickListener = imageItemClickListener;
        // The context comes from the pager item view. logClickItem needs it to be a
        // GalleryV2Activity, and the tips tap opens a page with it.
        mContext = itemView.getContext();
        this.setInfo = setInfo;
        this.headerHeght = headerHeight;
    }

    public List<GalleryV2ImageItem> getData() {
        return mData;
    }

    private DisplayImageOptions initImageOptions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32707, new Class[0]);
        if (result.isSupported) {
            return (DisplayImageOptions) result.result;
        }
        // One placeholder shows while loading, on failure and for an empty URI. Images are cached
        // on disk and in memory, center-cropped, and given resize options of half the screen width
        // in both dimensions, which is 540 by 540 on a 1080 px screen.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        return builder.showImageForEmptyUri(R.drawable.common_galleryv2_image_load_default_d)
                .showImageOnFail(R.drawable.common_galleryv2_image_load_default_d)
                .showImageOnLoading(R.drawable.common_galleryv2_image_load_default_d)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .setTapToRetryEnabled(false)
                .setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() / 2, DeviceUtil.getScreenWidth() / 2))
                .setScaleType(ImageView.ScaleType.CENTER_CROP).build();
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32711, new Class[0]);
        if (result.isSupported) {
            return (int) result.result;
        }
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 32710, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (int) result.result;
        }
        // Comparing constant.equals(value) means a null style matches nothing and returns 0
        // instead of throwing.
        GalleryV2ImageItem item = mData.get(position);
        if ("image_cell".equals(item.getCellStyleType())) {
            return TYPE_IMAGE;
        } else if ("title_cell".equals(item.getCellStyleType())) {
            return TYPE_TITLE;
        } else if ("more_cell".equals(item.getCellStyleType())) {
            return TYPE_MORE;
        } else if ("tips_cell".equals(item.getCellStyleType())) {
            return TYPE_TIPS;
        } else if ("image_header".equals(item.getCellStyleType())) {
            return TYPE_HEADER;
        }
        return 0;

    }

    public boolean isOneSpan(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 32712, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        // Only image_cell items return false. Title, more, tips, header and unrecognised rows all
        // return true.
        GalleryV2ImageItem item = mData.get(position);
        if ("image_cell".equals(item.getCellStyleType())) {
            return false;
        }
        return true;
    }

    private void logClickItem(GalleryV2ImageItem imageItemModel) {
        if (PatchProxy.proxy(new Object[]{imageItemModel}, this, changeQuickRedirect, false, 32713, new Class[]{GalleryV2ImageItem.class}).isSupported) {
            return;
        }
        // Logging is skipped when the context is not a GalleryV2Activity, because the base log map
        // comes from that activity.
        if (mContext instanceof GalleryV2Activity) {
            GalleryV2Activity activity = (GalleryV2Activity) mContext;
            GalleryV2LogUtil.itemClickLog(activity.getLogBaseMap(), imageItemModel);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 32709, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The click listeners below capture this item and this bind-time position.
        final GalleryV2ImageItem imageItem = mData.get(position);
        if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            imageViewHolder.imageBottomTagTv.setText(imageItem.getCopyright());
            CtripImageLoader.getInstance().displayImage(imageItem.smallUrl, imageViewHolder.imageIv, mImageOptions);
            ((RatioImageView) imageViewHolder.imageIv).setRatio(setInfo == null ? 1.0f:setInfo.getImageRatio());
            // The type badge shows only for video items. Every other type hides it, which also
            // clears a badge left over on a recycled video cell.
            if (imageItem.getImageType() == GalleryV2ImageItem.GalleryImageType.TYPE_VIDEO) {
                imageViewHolder.imageTypeLayout.setVisibility(View.VISIBLE);
                imageViewHolder.imageTypeIcon.setImageResource(R.drawable.common_gallery_video_type_icon);
            } else {
                imageViewHolder.imageTypeLayout.setVisibility(View.GONE);
            }
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32715, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // Rapid repeat taps are filtered out before the log call and the callback.
                    if (GalleryV2Util.isFastDoubleClick()) {
                        return;
                    }
                    logClickItem(imageItem);
                    if (imageItemClickListener != null) {
                        imageItemClickListener.onClickImage(imageItem.getClassB(), position, imageItem);
                    }
                }
            });
        } else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            String tabTitle = imageItem.getClassB();
            String countStr = "";
            // The count is shown only when setInfo asks for second-level numbers, and counts above
            // 9999 are capped: 12000 shows "(9999+)" and 35 shows "(35)". A null getClassB is
            // printed as "null" by string concatenation.
            if (setInfo != null && setInfo.isShowSecondNum()) {
                if (imageItem.getAllCount() > 9999) {
                    countStr = "(9999+)";
                } else {
                    countStr = "(" + imageItem.getAllCount() + ")";
                }
            }
            tabTitle = tabTitle + countStr;
            titleViewHolder.imageTitleTv.setText(tabTitle);
        } else if (viewHolder instanceof MoreViewHolder) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) viewHolder;
            String countStr = "";
            int leftCount = imageItem.getLeftCount();
            // The remaining count uses the same cap. For example, 10500 remaining becomes 9999+
            // inside the fixed label text.
            if (leftCount > 9999) {
                countStr = "9999+";
            } else {
                countStr = "" + imageItem.getLeftCount();
            }
            moreViewHolder.moreTextCountTv.setText("(余" + countStr + "张)");
            moreViewHolder.moreTextTv.setText("查看更多");
            moreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32716, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    if (imageItemClickListener != null) {
                        imageItemClickListener.onClickMore(imageItem.getClassB(), position);
                    }
                }
            });
        } else if (viewHolder instanceof TipsViewHolder) {
            TipsViewHolder tipsViewHolder = (TipsViewHolder) viewHolder;
            // With no setInfo, the tips label keeps the text it was inflated with.
            if (setInfo != null) {
                GalleryV2Util.setTextViewGoneIfEmpty(tipsViewHolder.bottomTipsTv, setInfo.getTipsText());
            }
            tipsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32717, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // The listener hears the tap first. After that, if setInfo has a tips URL, the
                    // router page opens with mContext whether or not a listener is set.
                    if (imageItemClickListener != null) {
                        imageItemClickListener.onClickTips(position);
                    }
                    if (setInfo != null && setInfo.getTipsUrl() != null) {
                        AppBridgeUtil.openRouterPage(mContext, setInfo.getTipsUrl(), null);
                    }
                }
            });
        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // The height is applied on each bind, so a changed headerHeght reaches header cells
            // when they are bound again.
            headerViewHolder.headerView.setHeight(headerHeght);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(viewType)}, this, changeQuickRedirect, false, 32708, new Class[]{ViewGroup.class, Integer.TYPE});
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_view_galleryv2_item,
                    viewGroup, false);
            viewHolder = new ImageViewHolder(view);
        } else if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_view_galleryv2_item_title,
                    viewGroup, false);
            viewHolder = new TitleViewHolder(view);

        } else if (viewType == TYPE_MORE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_view_galleryv2_item_more,
                    viewGroup, false);
            viewHolder = new MoreViewHolder(view);
        } else if (viewType == TYPE_TIPS) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_view_galleryv2_item_tips,
                    viewGroup, false);
            viewHolder = new TipsViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            // Header and tips rows both inflate the tips layout. Only the holder class and the
            // bind branch differ.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_view_galleryv2_item_tips,
                    viewGroup, false);
            viewHolder = new HeaderViewHolder(view);
        }

        // Unrecognised types get an empty TextView holder, so onBindViewHolder matches no branch
        // for them and leaves them blank.
        if (viewHolder == null) {
            TextView textView = new TextView(mContext);
            viewHolder = new EmptyViewHolder(textView);
        }
        return viewHolder;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so a refresh such as
     * notifyDataSetChanged is left to the caller.
     */
    public void setData(List<GalleryV2ImageItem> datas) {
        this.mData = datas;
    }

    public void setHeaderHeght(int headerHeght){
        this.headerHeght = headerHeght;
    }
    }
