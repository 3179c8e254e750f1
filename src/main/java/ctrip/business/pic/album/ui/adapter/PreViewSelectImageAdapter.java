/*
 * Backs a RecyclerView strip of the images the user has picked. The images are kept in an
 * in-memory list that callers change through add, remove and resetItems; each change notifies the
 * RecyclerView, and add and remove also scroll it to a nearby item. Each holder loads its image
 * from the edited path, else the full path, else the thumbnail. A tap hands the image's position
 * field to the ItemPostionGeter, which moves the paired ViewPager. A holder asks the ViewPager's
 * PreViewAdapter to compare its current page with that position to tell whether its image is the
 * one on screen. Most methods first pass their arguments to PatchProxy.proxy and, when the result
 * is supported, return that result instead of running their own body.
 */
package ctrip.business.pic.album.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.ui.PicPreViewFragment;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.bridge.FileUrls;

public class PreViewSelectImageAdapter extends RecyclerView.Adapter<PreViewSelectImageAdapter.SelectImageHolder> {
    /**
     * Static, so it is shared by all instances; it is passed as the redirect argument to each
     * PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily from the first parent's context in onCreateViewHolder and reused for every
     * later holder.
     */
    private LayoutInflater mLayoutInflater;
    private RecyclerView recyclerView;
    /**
     * Backing list in display order; add does not reject duplicates, and remove drops only the
     * first element equal to its argument.
     */
    private ArrayList<ImageInfo> mSelectImages;
    private ViewPager viewPager;
    /**
     * May be null, in which case taps do nothing and isSelected always answers false.
     */
    private ItemPostionGeter itemPostionGeter;

    /**
     * recyclerView must be non-null before add or remove is called, since both scroll it;
     * viewPager may be null.
     */
    public PreViewSelectImageAdapter(RecyclerView recyclerView, ViewPager viewPager, ItemPostionGeter itemPostionGeter) {
        this.recyclerView = recyclerView;
        this.viewPager = viewPager;
        mSelectImages = new ArrayList<>();
        this.itemPostionGeter = itemPostionGeter;
    }

    @NonNull
    @Override
    public SelectImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect,
                false, 40089, new Class[]{ViewGroup.class, int.class});
        if (result.isSupported) {
            return (SelectImageHolder) result.result;
        }

        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }

        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // passed only so the layout params are resolved.
        View view = mLayoutInflater.inflate(R.layout.pic_preview_select_item, parent, false);

        return new SelectImageHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectImageHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 40090,
                new Class[]{SelectImageHolder.class, int.class}).isSupported) {
            return;
        }
        // A null entry in the list is passed through, and bind then clears the holder's item
        // without loading anything.
        holder.bind(mSelectImages.get(position));
    }

    public static class SelectImageHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ImageView selectImageView;
        private ImageInfo bindItem;
        private PreViewSelectImageAdapter adapter;

        public SelectImageHolder(@NonNull View itemView, PreViewSelectImageAdapter adapter) {
            super(itemView);
            // The listener reads bindItem when the tap happens rather than when the holder is
            // built, so after recycling and rebinding a tap reports the newly bound image.
            itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40105,
                            new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // Null before the first bind or after binding a null entry, so such taps are
                    // ignored.
                    if (bindItem == null) {
                        return;
                    }
                    // Sends the image's own position field, not this holder's adapter index, so
                    // the page jumped to follows whatever numbering that field carries.
                    adapter.jumpToPage(bindItem.position);
                }
            });
            this.adapter = adapter;
            selectImageView = itemView.findViewById(R.id.pic_preview_select_image);
        }

        private DisplayImageOptions getImageOptions(boolean isGif) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isGif ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 40104, new Class[]{boolean.class});
            if (result.isSupported) {
                return (DisplayImageOptions) result.result;
            }

            // Transparent placeholders for the loading, empty and failed states keep a blank cell
            // instead of an icon, and caching is in memory only. RGB_565 stores 2 bytes per pixel
            // instead of the 4 of ARGB_8888.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(new ColorDrawable(0));
            builder.showImageForEmptyUri(new ColorDrawable(0));
            builder.showImageOnFail(new ColorDrawable(0));
            builder.cacheInMemory(true).cacheOnDisk(false);
            builder.setBitmapConfig(Bitmap.Config.RGB_565);
            builder.setTapToRetryEnabled(false);

            // Only GIFs are loaded as non-static so that they can animate; every other type is
            // shown as a still frame.
            if (isGif) {
                builder.setStaticImage(false);
            } else {
                builder.setStaticImage(true);
            }

            return builder.build();
        }

        private boolean isGif(ImageInfo imageInfo) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 40103,
                    new Class[]{ImageInfo.class});
            if (result.isSupported) {
                return (Boolean) result.result;
            }

            if (imageInfo != null) {
                if (imageInfo.imageType != null) {
                    // A case-insensitive substring test, so "gif" and "image/GIF" both count; a
                    // null info or a null type gives false.
                    return imageInfo.imageType.toLowerCase().contains("gif");
                }
            }
            return false;
        }

        private void loadImage(ImageInfo imageBean) {
            if (PatchProxy.proxy(new Object[]{imageBean}, this, changeQuickRedirect, false, 40102,
                    new Class[]{ImageInfo.class}).isSupported) {
                return;
            }

            if (imageBean == null) {
                return;
            }

            // 显示预览和编辑图片
            String imagePath = "";
            if (StringUtil.emptyOrNull(imageBean.allPath)) {
                imagePath = imageBean.thumbPath;
            } else {
                imagePath = imageBean.allPath;
            }
            if (!TextUtils.isEmpty(imageBean.editPath)) {
                imagePath = imageBean.editPath;
            }

            CtripImageLoader.getInstance().displayImage(FileUrls.toFileUrl(imagePath), selectImageView, getImageOptions(isGif(imageBean)));
        }

        public void bind(ImageInfo imageBean) {
            if (PatchProxy.proxy(new Object[]{imageBean}, this, changeQuickRedirect, false, 40100,
                    new Class[]{ImageInfo.class}).isSupported) {
                return;
            }

            // Stored before the null check, so a holder rebound to null stops reporting its
            // earlier image to clicks and isSelected.
            bindItem = imageBean;

            if (imageBean == null) {
                return;
            }

            loadImage(imageBean);
        }

        /**
         * Answers false when nothing is bound; otherwise it defers to the adapter using the
         * image's position field.
         */
        public boolean isSelected() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40101,
                    new Class[0]);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (bindItem == null) {
                return false;
            }
            return this.adapter.isSelected(bindItem.position);
        }
    }

    /**
     * True only when the pager's current page matches the given position. It gives false when the
     * pager is null, when no ItemPostionGeter is set, or when the pager's adapter is not a
     * PreViewAdapter.
     */
    private boolean isSelected(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false,
                40095, new Class[]{int.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (viewPager == null) {
            return false;
        }

        if (itemPostionGeter == null) {
            return false;
        }

        PagerAdapter adapter = viewPager.getAdapter();

        if (adapter instanceof PicPreViewFragment.PreViewAdapter) {
            PicPreViewFragment.PreViewAdapter previewAdapter = (PicPreViewFragment.PreViewAdapter) adapter;
            // Read at call time, so the answer follows the pager as it pages without any rebind.
            int currentIndex = this.viewPager.getCurrentItem();

            return previewAdapter.isCurrentItem(currentIndex, position);
        }

        return false;
    }

    public void add(ImageInfo item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 40091,
                new Class[]{ImageInfo.class}).isSupported) {
            return;
        }
        // The item is appended, announced at the new last index and scrolled into view. For
        // example, if the list holds 3 images before the call, it holds 4 after it, and both the
        // insert and the scroll use index 3.
        mSelectImages.add(item);
        notifyItemInserted(mSelectImages.size() - 1);
        recyclerView.scrollToPosition(mSelectImages.size() - 1);
    }

    public void remove(ImageInfo item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 40092,
                new Class[]{ImageInfo.class}).isSupported) {
            return;
        }

        // indexOf and remove(Object) both match the first element by equals, so the index notified
        // is the one actually removed; an item not in the list changes nothing.
        int index = mSelectImages.indexOf(item);
        if (index < 0){
            return;
        }
        mSelectImages.remove(item);
        notifyItemRemoved(index);
        if (mSelectImages.size() > 0) {
            // Scrolls to the predecessor of the removed slot, or to 0 when the first item was
            // removed. For example, removing index 2 scrolls to 1. No scroll happens once the list
            // is empty.
            recyclerView.scrollToPosition(index > 0 ? index - 1 : 0);
        }
    }

    public void resetItems(List<ImageInfo> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 40093,
                new Class[]{List.class}).isSupported) {
            return;
        }
        // The contents are replaced, not the list object; a null argument leaves the strip empty,
        // and later changes to the caller's list do not reach this one.
        mSelectImages.clear();
        if (items != null) {
            mSelectImages.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40094,
                new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mSelectImages.size();
    }

    public void jumpToPage(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 40096,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Without a getter, taps are dropped here.
        if (itemPostionGeter != null) {
            itemPostionGeter.jumpToPage(position);
        }
    }

    /**
     * Implemented by the owner of the strip; jumpToPage receives an ImageInfo position field.
     */
    public interface ItemPostionGeter {
        int getPositionInListView(int position);

        void jumpToPage(int position);
    }
}
