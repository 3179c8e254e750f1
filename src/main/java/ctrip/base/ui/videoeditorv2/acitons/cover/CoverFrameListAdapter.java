/*
 * Shows a horizontal strip of video frame thumbnails in a RecyclerView. Each FrameItem's bitmap
 * goes into one card, and the card's width and image alignment come from the item's showType and
 * timeRange. The first and last positions get their own background drawables and corner radii.
 * Callers fill the list through setDataList, which only replaces the list contents and does not
 * itself refresh the RecyclerView. Every method first hands its arguments to PatchProxy.proxy, and
 * when that result reports isSupported, the proxied result is used instead of the method's own
 * body.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.widget.RadiusCardView;

import java.util.ArrayList;
import java.util.List;

public class CoverFrameListAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created here and changed only by setDataList's clear and addAll, so the same list object
     * lives as long as the adapter, and getDataList returns it live.
     */
    private List<FrameItem> dataList = new ArrayList<>();

    /**
     * Zero means the width has not been read yet. The first bind loads it from the frame-item
     * width dimension and keeps it for all later binds.
     */
    private int itemWidth;

    public CoverFrameListAdapter() {
    }

    /**
     * Looks up the image, the rounded card and the background view once per inflated row, so
     * binding does not search the view tree again.
     */
    public class FrameItemViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private RadiusCardView cardView;
        private View bgView;
        private ImageView frameIv;

        public FrameItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.frameIv = (ImageView) itemView.findViewById(R.id.frame_item_iv);
            this.cardView = (RadiusCardView) itemView.findViewById(R.id.frame_item_cardview);
            this.bgView = itemView.findViewById(R.id.frame_item_line_bg_view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Casting is safe only because onCreateViewHolder always builds a FrameItemViewHolder
        // through onCreateViewHolder_2.
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, 34845, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        onBindViewHolder((FrameItemViewHolder) viewHolder, i);
    }

    @NonNull
    public FrameItemViewHolder onCreateViewHolder_2(@NonNull ViewGroup viewGroup, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 34842, new Class[]{ViewGroup.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (FrameItemViewHolder) proxy.result;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_multiple_video_editor_cover_frame_item_layout, viewGroup, false);
        return new FrameItemViewHolder(view);
    }

    /**
     * Binds position i. It sets the bitmap, sizes the card, then picks the background and radii
     * from where i sits in the list.
     */
    public void onBindViewHolder(@NonNull FrameItemViewHolder frameItemViewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{frameItemViewHolder, new Integer(i)}, this, changeQuickRedirect, false, 34843, new Class[]{FrameItemViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Throws if i is outside dataList, so the list must not shrink without the RecyclerView
        // being told.
        FrameItem frameItem = this.dataList.get(i);
        frameItemViewHolder.frameIv.setImageBitmap(frameItem.bitmap);
        ViewGroup.LayoutParams layoutParams = frameItemViewHolder.cardView.getLayoutParams();
        // This cast requires the image view's parent in the row layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) frameItemViewHolder.frameIv.getLayoutParams();
        if (this.itemWidth == 0) {
            this.itemWidth = frameItemViewHolder.cardView.getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
        }
        // showType 1 and 2 are partial frames scaled by their time range, aligned right or left
        int showType = frameItem.showType;
        // Truncates to whole pixels. For example, an itemWidth of 100 px and a timeRange of 0.4
        // give 40 px.
        if (showType == 1) {
            layoutParams.width = (int) (this.itemWidth * frameItem.timeRange);
            layoutParams2.gravity = Gravity.RIGHT;
        } else if (showType == 2) {
            layoutParams.width = (int) (this.itemWidth * frameItem.timeRange);
            layoutParams2.gravity = Gravity.LEFT;
        } else {
            layoutParams.width = this.itemWidth;
            // The value 3 is Gravity.LEFT, so full frames align the same way as showType 2 but
            // keep the whole itemWidth.
            layoutParams2.gravity = 3;
        }
        // The modified parameter objects are set back on the views so the new width and gravity
        // take effect in the next layout pass.
        frameItemViewHolder.cardView.setLayoutParams(layoutParams);
        frameItemViewHolder.frameIv.setLayoutParams(layoutParams2);
        // One radius value serves both outer corners. Its position among the four setCustomRadius
        // arguments decides which corners get rounded.
        int dimensionPixelOffset = frameItemViewHolder.frameIv.getContext().getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_cover_radius);
        // The first-position check comes first, so in a one-item list that item gets the
        // left-style background and radii rather than the right-style ones.
        if (i == 0) {
            frameItemViewHolder.bgView.setBackgroundResource(R.drawable.common_mul_video_editor_cover_item_left_bg);
            frameItemViewHolder.cardView.setCustomRadius(dimensionPixelOffset, 0.0F, 0.0F, dimensionPixelOffset);
            return;
        } else if (i == this.dataList.size() - 1) {
            frameItemViewHolder.bgView.setBackgroundResource(R.drawable.common_mul_video_editor_cover_item_right_bg);
            frameItemViewHolder.cardView.setCustomRadius(0.0F, dimensionPixelOffset, dimensionPixelOffset, 0.0F);
            return;
        } else {
            // Middle items reset all radii to zero. Without this, a recycled holder that last
            // showed an end item would keep its rounded corners.
            frameItemViewHolder.bgView.setBackgroundResource(R.drawable.common_mul_video_editor_cover_item_nomal_bg);
            frameItemViewHolder.cardView.setCustomRadius(0.0F, 0.0F, 0.0F, 0.0F);
            return;
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34844, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // dataList is assigned once and never set to null in this class, so in practice the zero
        // branch only covers a null field.
        List<FrameItem> list = this.dataList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 34846, new Class[]{ViewGroup.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (RecyclerView.ViewHolder) proxy.result;
        }
        return onCreateViewHolder_2(viewGroup, i);
    }

    public void setDataList(List<FrameItem> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 34841, new Class[]{List.class}).isSupported) {
            return;
        }
        // A null list is ignored and the old contents stay. Otherwise the elements are copied into
        // the adapter's own list, so later changes to the caller's list are not seen.
        if (list != null) {
            this.dataList.clear();
            this.dataList.addAll(list);
        }
    }

    public List<FrameItem> getDataList() {
        return this.dataList;
    }
}
