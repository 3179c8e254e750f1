/*
 * Colour picker row for text editing: a horizontal RecyclerView of nine fixed swatches next to a
 * round brush preview. ColorListAdapter draws each swatch as an oval with a white ring, and the
 * selected swatch gets a thicker ring. Tapping an unselected swatch makes it the only selected
 * item, repaints the preview through updateBrushStyle, rebinds the list and passes the chosen
 * ColorItemModel to the registered OnColorSelectedListener. White starts selected, and init paints
 * the preview for white to match. SpaceItemDecoration puts equal gaps around the swatches.
 */
package ctrip.business.pic.edit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CTImageEditTextEditColorSelector extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private RecyclerView mRecyclerView;
    private ImageView mBrushIV;
    private View mBrushParentIV;

    /**
     * Optional. When it is null, taps still update the swatches and the preview, but nothing is
     * notified.
     */
    private OnColorSelectedListener mOnColorSelectedListener;

    public CTImageEditTextEditColorSelector(@NonNull Context context) {
        super(context);
        init();
    }

    public CTImageEditTextEditColorSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds a fresh list on each call, with white at index 0 selected and the rest unselected.
     * Arrays.asList gives a fixed-size list, so clicks can flip the selection flags but nothing
     * can add or remove swatches.
     */
    private List<ColorItemModel> getDataList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40651, new Class[0]);
        if (result.isSupported) {
            return (List<ColorItemModel>) result.result;
        }
        return Arrays.asList(
                new ColorItemModel(Color.WHITE, true),
                new ColorItemModel(Color.parseColor("#000000")),
                new ColorItemModel(Color.parseColor("#2E9CFB")),
                new ColorItemModel(Color.parseColor("#64C248")),
                new ColorItemModel(Color.parseColor("#FFC751")),
                new ColorItemModel(Color.parseColor("#FF882A")),
                new ColorItemModel(Color.parseColor("#FE4157")),
                new ColorItemModel(Color.parseColor("#EA0270")),
                new ColorItemModel(Color.parseColor("#B802C8"))
        );
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40649, new Class[0]).isSupported) {
            return;
        }

        LayoutInflater.from(getContext()).inflate(R.layout.common_edit_image_text_color_selector_view, this, true);

        mRecyclerView = findViewById(R.id.edit_image_text_color_selector_colors_rv);
        mBrushIV = findViewById(R.id.edit_image_text_color_selector_brush_iv);
        mBrushParentIV = findViewById(R.id.edit_image_text_color_selector_brush_parent);

        // Paints the preview for the initially selected white swatch; for white the brush icon
        // ends up black whatever colorOne is.
        updateBrushStyle(Color.WHITE, Color.BLACK);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The decoration adds a 10dp gap to the left of every swatch and also to the right of the
        // last one.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());

        final ColorListAdapter adapter = new ColorListAdapter();
        // The data is set before the adapter is attached, so the first layout already sees all
        // nine swatches without a change notification.
        adapter.setDataList(getDataList());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Fills the round preview with color inside a 2dp white ring and tints the brush icon with
     * colorOne. The click path always passes white as colorOne, so the icon is white on every
     * colour except white itself, where it switches to black to stay visible.
     */
    private void updateBrushStyle(int color, int colorOne) {
        if (PatchProxy.proxy(new Object[]{color, colorOne}, this, changeQuickRedirect, false, 40650, new Class[]{int.class, int.class}).isSupported) {
            return;
        }

        // 如果是白色，画笔改黑色
        if (color == Color.WHITE) {
            colorOne = Color.BLACK;
        }
        // setColorFilter(int) uses SRC_ATOP, so the icon keeps its shape and takes colorOne as its
        // only colour.
        mBrushIV.setColorFilter(colorOne);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(DeviceUtil.getPixelFromDip(2.0F), Color.WHITE);
        drawable.setColor(color);
        mBrushParentIV.setBackground(drawable);
    }


    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.mOnColorSelectedListener = listener;
    }

    /**
     * RecyclerView 中间间隔修饰
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 10dp converted to pixels once, when the decoration is created.
         */
        private int leftSpace = DeviceUtil.getPixelFromDip(10.0F);

        SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 40659, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
                return;
            }
            super.getItemOffsets(outRect, view, parent, state);
            final int pos = parent.getChildAdapterPosition(view);
            // The adapter must already be set. len is the last index, 8 for the nine default
            // colours. With nine swatches there are ten equal gaps: one before the first, one
            // between each pair and one after the last.
            final int len = parent.getAdapter().getItemCount() - 1;
            outRect.left = leftSpace;
            if (pos == len) {
                outRect.right = leftSpace;
            }
        }
    }

    /**
     * Inner, non-static class, so each instance belongs to a selector. The one-argument
     * constructor leaves isSelected false.
     */
    public class ColorItemModel {
        public int colorInt;
        public boolean isSelected;

        public ColorItemModel(int colorInt) {
            this.colorInt = colorInt;
        }

        public ColorItemModel(int color, boolean isSelected) {
            this.colorInt = color;
            this.isSelected = isSelected;
        }
    }

    public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorItemViewHolder> {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Starts empty; setDataList replaces it.
         */
        private List<ColorItemModel> mList = new ArrayList<>();

        ColorListAdapter() {
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40655, new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return mList.size();
        }

        /**
         * Keeps the caller's list itself, so the click handler's flag changes write into that
         * list. No change notification is sent, so this must be called before the adapter is
         * attached or be followed by a refresh.
         */
        public void setDataList(List<ColorItemModel> list) {
            this.mList = list;
        }

        @Override
        public void onBindViewHolder(@NonNull final ColorItemViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 40654, new Class[]{ColorItemViewHolder.class, int.class}).isSupported) {
                return;
            }

            final ColorItemModel colorItemModel = mList.get(position);
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The selected swatch gets a 4dp white ring and the others a 2dp one, drawn on a new
            // oval at each bind.
            if (colorItemModel.isSelected) {
                drawable.setStroke(DeviceUtil.getPixelFromDip(4.0F), Color.WHITE);
            } else {
                drawable.setStroke(DeviceUtil.getPixelFromDip(2.0F), Color.WHITE);
            }
            drawable.setColor(colorItemModel.colorInt);
            holder.itemView.setBackground(drawable);
            // A new listener is set at every bind and captures this position's model, so a
            // recycled view always acts for the item it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40658, new Class[]{View.class}).isSupported) {
                        return;
                    }

                    // Tapping the swatch that is already selected does nothing, so the listener
                    // never hears the same swatch twice in a row.
                    if (!colorItemModel.isSelected) {
                        for (ColorItemModel model : mList) {
                            // Comparing references leaves exactly one model selected, even if two
                            // swatches share the same colour value.
                            model.isSelected = model == colorItemModel;
                        }
                        updateBrushStyle(colorItemModel.colorInt, Color.WHITE);
                        // Rebinds everything so that both the previously selected swatch and the
                        // newly selected one redraw with their new ring widths.
                        notifyDataSetChanged();
                        if (mOnColorSelectedListener != null) {
                            mOnColorSelectedListener.onColorSelected(colorItemModel);
                        }
                    }
                }
            });

        }

        @NonNull
        @Override
        public ColorItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 40653, new Class[]{ViewGroup.class, int.class});
            if (result.isSupported) {
                return (ColorItemViewHolder) result.result;
            }
            // attachToRoot is false because RecyclerView adds the item view itself.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_edit_image_text_color_selector_item_view, parent, false);

            return new ColorItemViewHolder(rootView);
        }

        public class ColorItemViewHolder extends RecyclerView.ViewHolder {

            public ColorItemViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Receives the tapped model; its colorInt is the chosen ARGB colour, and isSelected is already
     * true when this runs.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(ColorItemModel item);
    }
}
