/*
 * Supplies the preview pages of the multiple-image editor to a RecyclerView, one item per model in
 * the list passed to the constructor. Binding turns an item into either an "add" placeholder,
 * whose button forwards to ImagesEditPreAdapterListener, or a visible CTMulImageEditView that
 * marks its model as modified on each edit. Each holder remembers its last bound position, and
 * when a holder attaches to the window that position goes to OnViewAttachedToWindowListener. The
 * generic RecyclerView overrides cast to CTImageEditViewHolder and delegate to typed overloads, so
 * every holder this adapter handles must come from createImageEditViewHolder.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, which is why typed overloads of onBindViewHolder and
 * onViewAttachedToWindow sit beside the generic ones.
 */
public class CTMultipleImagesEditPreAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the caller's list reference directly, so the owner's later changes appear on the next
     * bind; the owner must notify the adapter after changing it.
     */
    private ArrayList<CTMultipleImagesEditImageModel> mImages;
    private ImagesEditPreAdapterListener mListener;
    /**
     * Optional; when unset, attach events are simply ignored.
     */
    private OnViewAttachedToWindowListener mOnViewAttachedToWindowListener;

    public interface ImagesEditPreAdapterListener {
        void onClickAddItem();
    }

    /**
     * Receives the adapter position the holder was last bound to, not a freshly computed one.
     */
    public interface OnViewAttachedToWindowListener {
        void onAttachedToWindow(int i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 33167, new Class[]{ViewGroup.class, Integer.TYPE});
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // The view type is passed along but ignored, so every item uses the same layout.
        return createImageEditViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, 33166, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The cast succeeds because onCreateViewHolder only ever creates CTImageEditViewHolder
        // instances.
        onBindViewHolder((CTImageEditViewHolder) viewHolder, i);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{viewHolder}, this, changeQuickRedirect, false, 33165, new Class[]{RecyclerView.ViewHolder.class}).isSupported) {
            return;
        }
        // Routes to the typed overload, which calls the superclass hook and then notifies the
        // listener.
        onViewAttachedToWindow((CTImageEditViewHolder) viewHolder);
    }

    /**
     * Each item layout holds both an editor view and an "add" layout, and binding shows exactly
     * one of the two.
     */
    public class CTImageEditViewHolder extends RecyclerView.ViewHolder {
        View mAddViewBtn;
        View mAddViewLayout;
        TextView mAddViewText;
        CTMulImageEditView mImageEditView;
        /**
         * Set on every bind and read on attach. It can become stale if items move without a
         * rebind.
         */
        int position;

        public CTImageEditViewHolder(@NonNull View view) {
            super(view);
            this.mImageEditView = (CTMulImageEditView) view.findViewById(R.id.edit_images_edit_view);
            this.mAddViewLayout = view.findViewById(R.id.edit_images_edit_add_layout);
            this.mAddViewBtn = view.findViewById(R.id.edit_images_edit_add_image_btn);
            TextView textView = (TextView) view.findViewById(R.id.edit_images_edit_add_image_text);
            this.mAddViewText = textView;
            // Passing null leaves the text style decision to MultipleImagesEditUtil.
            MultipleImagesEditUtil.setTextAppearance(textView, null);
        }
    }

    public void onBindViewHolder(@NonNull CTImageEditViewHolder holder, int i) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(i)}, this, changeQuickRedirect, false, 33162, new Class[]{CTImageEditViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Throws IndexOutOfBoundsException if the list shrank without the adapter being notified.
        final CTMultipleImagesEditImageModel imageModel = this.mImages.get(i);
        holder.position = i;
        // A blank image attribute turns the item into the "add" placeholder.
        if (imageModel.innerGetImageAttribute().isBlank()) {
            holder.mImageEditView.setVisibility(View.GONE);
            holder.mAddViewLayout.setVisibility(View.VISIBLE);
            // The click is only forwarded; adding an image is the listener's job, and a click with
            // no listener does nothing.
            holder.mAddViewBtn.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33168, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    if (CTMultipleImagesEditPreAdapter.this.mListener != null) {
                        CTMultipleImagesEditPreAdapter.this.mListener.onClickAddItem();
                    }
                }
            });
            return;
        }
        // Visibility and listeners are reset in both branches because recycled holders keep the
        // state of their previous item.
        holder.mImageEditView.setVisibility(View.VISIBLE);
        holder.mImageEditView.setCancelClipRect(true);
        holder.mAddViewLayout.setVisibility(View.GONE);
        // Clears the placeholder click handler a recycled holder may still carry, so a hidden
        // button cannot trigger an add.
        holder.mAddViewBtn.setOnClickListener(null);
        // The listener captures this item's model, so each edit flags the model bound now; a later
        // rebind replaces the listener.
        holder.mImageEditView.setOnEditListener(new CTMulImageEditView.OnEditListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onEdit() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33169, new Class[0]).isSupported) {
                    return;
                }
                // Only sets the flag to true; nothing in this adapter ever clears it.
                imageModel.setModify(true);
            }
        });
    }

    @NonNull
    public CTImageEditViewHolder createImageEditViewHolder(@NonNull ViewGroup viewGroup, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 33161, new Class[]{ViewGroup.class, Integer.TYPE});
        if (result.isSupported) {
            return (CTImageEditViewHolder) result.result;
        }
        // attachToRoot is false because RecyclerView attaches item views itself; passing true
        // would add the view twice.
        return new CTImageEditViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_multiple_edit_images_pre_item, viewGroup, false));
    }

    public void onViewAttachedToWindow(@NonNull CTImageEditViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 33163, new Class[]{CTImageEditViewHolder.class}).isSupported) {
            return;
        }
        // The superclass hook runs first, then the listener gets the position stored at bind time.
        super.onViewAttachedToWindow(holder);
        OnViewAttachedToWindowListener onViewAttachedToWindowListener = this.mOnViewAttachedToWindowListener;
        if (onViewAttachedToWindowListener != null) {
            onViewAttachedToWindowListener.onAttachedToWindow(holder.position);
        }
    }

    public CTMultipleImagesEditPreAdapter(ArrayList<CTMultipleImagesEditImageModel> arrayList) {
        this.mImages = arrayList;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33164, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Every model counts as an item, placeholders included, so a list with three images and
        // one blank model shows four pages.
        return this.mImages.size();
    }

    public void setImagesEditPreAdapterListener(ImagesEditPreAdapterListener imagesEditPreAdapterListener) {
        this.mListener = imagesEditPreAdapterListener;
    }

    public void setOnViewAttachedToWindowListener(OnViewAttachedToWindowListener onViewAttachedToWindowListener) {
        this.mOnViewAttachedToWindowListener = onViewAttachedToWindowListener;
    }
}
