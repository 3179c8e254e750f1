/*
 * Renders a flat list of gallery items in a RecyclerView with five cell kinds: image, section
 * title, "more" link, tips row and image header. The kind is chosen from each item's cell style
 * string. getItemViewType maps the style to a number, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder picks its binding branch from the holder's class. The item list,
 * page config and flags are held by reference and read at bind time. Clicks on images, "more"
 * cells and tips go to the listener with the position captured when the cell was bound.
 */
package ctrip.base.ui.gallery.gallerylist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.commoncomponent.util.ClickActionHelper;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ListConfig;
import ctrip.base.ui.gallery.gallerylist.view.RatioImageView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

/**
 * Uses the raw Adapter type because it mixes several unrelated ViewHolder subclasses.
 */
public class GalleryV2ItemListAdapter extends RecyclerView.Adapter {
    private List<GalleryV2ImageItem> items;
    private ImageItemClickListener clickListener;
    private Context context;
    private DisplayImageOptions displayOptions;
    private GalleryV2ListConfig pageInfo;
    /**
     * When true, image clicks report classA and classB joined as the category; otherwise only
     * classB is reported.
     */
    private boolean concatClassA;
    /**
     * Height in pixels applied to image header cells. Changing it through the setter affects only
     * cells bound afterwards, because the setter triggers no refresh.
     */
    private int tipHeight;

    public void setTipHeight(int tipHeight) {
        this.tipHeight = tipHeight;
    }

    /**
     * itemView is used only to obtain the Context, which the fallback holder and tips actions need
     * later.
     */
    public GalleryV2ItemListAdapter(GalleryV2ViewPagerItemView itemView, ImageItemClickListener listener, GalleryV2ListConfig pageInfo, boolean concatClassA, int tipHeight) {
        this.displayOptions = createDisplayOptions();
        this.clickListener = listener;
        this.context = itemView.getContext();
        this.pageInfo = pageInfo;
        this.concatClassA = concatClassA;
        this.tipHeight = tipHeight;
    }

    /**
     * Built once per adapter and shared by every image cell. Empty URI, failure and loading all
     * show the same default drawable, and images are cached in memory and on disk. Rounding comes
     * from a RoundParams built from 4dp converted to pixels.
     */
    private DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.common_galleryv2_image_load_default_d)
                .showImageOnFail(R.drawable.common_galleryv2_image_load_default_d)
                .showImageOnLoading(R.drawable.common_galleryv2_image_load_default_d)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .setTapToRetryEnabled(false)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRoundParams(new RoundParams(DeviceUtil.getPixelFromDip(4.0F), 0.0F, 0))
                .build();
    }

    /**
     * Stores the caller's list reference without copying it and without notifying the adapter. The
     * caller must call a notify method after setting or changing the list.
     */
    public void setItems(List<GalleryV2ImageItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The numbers must match the ones getItemViewType returns. Type 5 inflates the same layout
        // as the tips cell, but binds it differently.
        if (viewType == 1) {
            holder = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_view_galleryv2_item, parent, false));
        } else if (viewType == 2) {
            holder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_view_galleryv2_item_title, parent, false));
        } else if (viewType == 3) {
            holder = new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_view_galleryv2_item_more, parent, false));
        } else if (viewType == 4) {
            holder = new TipsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_view_galleryv2_item_tips, parent, false));
        } else if (viewType == 5) {
            holder = new ImageHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_view_galleryv2_item_tips, parent, false));
        }
        // Covers view type 0 (an unknown style). The bare TextView matches none of the bind
        // branches, so it stays blank.
        if (holder == null) {
            holder = new EmptyViewHolder(new TextView(context));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position is final and captured by the click listeners. After items move without a
        // rebind, a click reports the old position.
        final GalleryV2ImageItem item = items.get(position);
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.bottomTagText.setText(item.getCopyright());
            CtripImageLoader.getInstance().displayImage(item.smallUrl, imageViewHolder.image, displayOptions);
            RatioImageView ratioImageView = (RatioImageView) imageViewHolder.image;
            // A null page config falls back to a square 1.0 ratio.
            ratioImageView.setRatio(pageInfo == null ? 1.0F : pageInfo.getImageRatio());
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        String classB = item.getClassB();
                        // For example, classA "Hotel" and classB "Room" are reported as
                        // "HotelRoom".
                        if (concatClassA) {
                            classB = item.getClassA() + item.getClassB();
                        }
                        clickListener.onClickImage(classB, position, item);
                    }
                }
            });
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            String title = "";
            if (pageInfo != null && pageInfo.isShowCount()) {
                // Counts are shown only when the config asks for them, and anything above 9999 is
                // capped. With classB "Food", a count of 42 gives "Food(42)", 12345 gives
                // "Food(9999+)", and without the count flag the title is just "Food".
                if (item.getAllCount() > 9999) {
                    title = "(9999+)";
                } else {
                    title = "(" + item.getAllCount() + ")";
                }
            }
            title = item.getClassB() + title;
            titleViewHolder.titleText.setText(title);
        } else if (holder instanceof MoreViewHolder) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            String count;
            // Uses the same 9999 cap as the title. A left count of 3 shows "(余3张)", and 10000
            // shows "(余9999+张)". The counter is always shown, unlike the title count.
            if (item.getLeftCount() > 9999) {
                count = "9999+";
            } else {
                count = item.getLeftCount() + "";
            }
            moreViewHolder.countText.setText("(余" + count + "张)");
            moreViewHolder.moreText.setText("查看更多");
            moreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClickMore(item.getClassB(), position);
                    }
                }
            });
        } else if (holder instanceof TipsViewHolder) {
            TipsViewHolder tipsViewHolder = (TipsViewHolder) holder;
            // With no page config the tips text keeps whatever the layout or a previous binding
            // left in it, but the click handler is still attached.
            if (pageInfo != null) {
                GalleryTagHelper.setTipsText(tipsViewHolder.tipsText, pageInfo.getTipsText());
            }
            tipsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClickTips(position);
                    }
                    // Both reactions can run on one click: the listener is told first, then the
                    // configured tips action, if any, is dispatched with the adapter's context.
                    if (pageInfo != null && pageInfo.getTipsAction() != null) {
                        ClickActionHelper.handleAction(context, pageInfo.getTipsAction(), null);
                    }
                }
            });
        } else if (holder instanceof ImageHeaderViewHolder) {
            ImageHeaderViewHolder imageHeaderViewHolder = (ImageHeaderViewHolder) holder;
            // The header reuses the tips layout's text view only to size the cell from tipHeight.
            // It is given a fixed background colour and has no click handling.
            imageHeaderViewHolder.tipsText.setHeight(tipHeight);
            imageHeaderViewHolder.itemView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
    }

    /**
     * Matches the style string exactly and case-sensitively. A null or unknown style falls through
     * to 0.
     */
    @Override
    public int getItemViewType(int position) {
        GalleryV2ImageItem item = items.get(position);
        if ("image_cell".equals(item.getCellStyleType())) {
            return 1;
        }
        if ("title_cell".equals(item.getCellStyleType())) {
            return 2;
        }
        if ("more_cell".equals(item.getCellStyleType())) {
            return 3;
        }
        if ("tips_cell".equals(item.getCellStyleType())) {
            return 4;
        }
        if ("image_header".equals(item.getCellStyleType())) {
            return 5;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * True for every style other than "image_cell", including unknown and null styles. Like
     * getItemViewType, it assumes position is within the list.
     */
    public boolean isNonImageItem(int position) {
        GalleryV2ImageItem item = items.get(position);
        return !"image_cell".equals(item.getCellStyleType());
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView bottomTagText;
        ImageView image;
        public ImageViewHolder(View view) {
            super(view);
            bottomTagText = view.findViewById(R.id.gallery_item_image_bottom_tag_tv);
            image = view.findViewById(R.id.image);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        public TitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.gallery_item_title_tv);
        }
    }
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView moreText;
        TextView countText;
        public MoreViewHolder(View view) {
            super(view);
            moreText = view.findViewById(R.id.gallery_item_more_tv);
            countText = view.findViewById(R.id.gallery_item_more_count_tv);
        }
    }

    static class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView tipsText;
        public TipsViewHolder(View view) {
            super(view);
            tipsText = view.findViewById(R.id.gallery_item_bottom_tips_tv);
        }
    }


    /**
     * Looks up the same view id as TipsViewHolder because both inflate the tips layout.
     */
    static class ImageHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tipsText;
        public ImageHeaderViewHolder(View view) {
            super(view);
            tipsText = view.findViewById(R.id.gallery_item_bottom_tips_tv);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callbacks for cell clicks. Image, more and tips clicks are wired in this adapter; title
     * cells get no click handler here.
     */
    public interface ImageItemClickListener {
        void onClickImage(String classB, int position, GalleryV2ImageItem item);

        void onClickTitle(int position);

        void onClickMore(String classb, int position);

        void onClickTips(int pos);
    }
}
