/*
 * Shows a dialog pinned to the bottom of the screen that lists navigation map choices with a
 * cancel row at the end, and passes the tapped row to a caller's listener. showDialog copies the
 * caller's list and appends a model with a null mapType as the cancel entry. It wraps the listener
 * so the dialog is dismissed before the tap is forwarded. createDialogContentView puts that list
 * into a RecyclerView backed by MapListAdapter, which binds each row and styles it through
 * setTextViewStyle. Colours and backgrounds depend on whether the international SDK is active and,
 * only in that case, on dark mode.
 */
package ctrip.android.map.navigation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.mapnavigation.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选择器
 **/
public class NavigationMapDialogManager {

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        /**
         * A model whose mapType is null means the cancel row was tapped, so implementations must
         * check for null before using mapType.
         */
        void onItemClick(NavigationMapItemModel itemModel);
    }

    /**
     * 弹出地图选择器
     */
    public static void showDialog(Activity activity, List<NavigationMapItemModel> mapModels, final OnItemClickListener listener) {
        // Copying into a new ArrayList keeps the cancel entry out of the caller's list; the cancel
        // row is therefore always the last row shown.
        List<NavigationMapItemModel> itemModels = new ArrayList<>(mapModels);
        // 末尾追加一个 mapType 为空的项，作为取消按钮
        itemModels.add(new NavigationMapItemModel(null));
        final Dialog dialog = new Dialog(activity, R.style.CTMapNavigationDialogStyle);
        // The wrapper dismisses first, and a dismiss exception is only printed, so the caller's
        // listener still runs for every tap, including cancel.
        final View contentView = createDialogContentView(activity, itemModels, new OnItemClickListener() {
            @Override
            public void onItemClick(NavigationMapItemModel itemModel) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onItemClick(itemModel);
                }
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the content spans the full width and is
        // only as tall as its rows.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(-1, -2));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        final Window window = dialog.getWindow();
        // show() is only called inside this check, so with no window the dialog is built but never
        // displayed.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.CTMapNavigationDialogAnimation);
            // The window is sized as well as the content, full width and wrapping height, so the
            // bottom sheet reaches both screen edges.
            window.setLayout(-1, -2);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建弹框内容
     */
    private static View createDialogContentView(Activity activity, List<NavigationMapItemModel> dataList, OnItemClickListener listener) {
        // Inflated without a parent; its layout params come from the setContentView call in
        // showDialog.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.common_map_navigation_content_layout, null);
        RecyclerView mapListRv = contentView.findViewById(R.id.map_list_rv);
        mapListRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        MapListAdapter adapter = new MapListAdapter(dataList, listener);
        mapListRv.setAdapter(adapter);

        // The international SDK picks a dark or light background, while the other build uses one
        // colour whatever the dark mode setting is.
        if (CTNavigationExternalApiProvider.isInternationalSDK()) {
            if (CTNavigationExternalApiProvider.isDarkMode()) {
                contentView.setBackgroundColor(ContextCompat.getColor(contentView.getContext(), R.color.t_common_map_navigation_dialog_bg_color_dark));
            } else {
                contentView.setBackgroundColor(ContextCompat.getColor(contentView.getContext(), R.color.t_common_map_navigation_dialog_bg_color));
            }
        } else {
            contentView.setBackgroundColor(ContextCompat.getColor(contentView.getContext(), R.color.common_map_navigation_dialog_bg_color));
        }

        return contentView;
    }

    /**
     * The pressed state must be added before the empty state set, because StateListDrawable uses
     * the first set that matches and an empty set matches every state. Both layers use a 1dp
     * corner radius.
     */
    private static StateListDrawable createCtripTextBg(int strokeColor, int color, int selectColor) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed }, createDrawable(strokeColor, selectColor, DeviceUtil.getPixelFromDip(1)));
        background.addState(new int[]{}, createDrawable(strokeColor, color, DeviceUtil.getPixelFromDip(1)));
        return background;
    }

    /**
     * Corner radius is in pixels, while the stroke is fixed at 0.5dp converted to pixels.
     */
    private static Drawable createDrawable(int strokeColor, int color, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setStroke(DeviceUtil.getPixelFromDip(0.5f), strokeColor);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * The ripple colour is read through FoundationContextHolder.context rather than a view's
     * context. The content layer has a transparent fill and the given stroke, and the third
     * argument is the mask that limits where the ripple draws. Both layers have square corners.
     */
    private static RippleDrawable createTripRippleTextBg(int strokeColor) {
        int rippleColor = ContextCompat.getColor(FoundationContextHolder.context, R.color.t_common_map_navigation_item_btn_bg_ripple_color);
        final ColorStateList colorStateList = ColorStateList.valueOf(rippleColor);
        return new RippleDrawable(colorStateList, createDrawable(strokeColor, Color.TRANSPARENT, 0), createDrawable(strokeColor, rippleColor, 0));
    }

    /**
     * The provider's text appearance is applied first, so the colour set at the end overrides any
     * colour it brings.
     */
    private static void setTextViewStyle(TextView view, boolean isCancel) {
        CTNavigationExternalApiProvider.setTextAppearance(view, null);
        final int textColor;
        final Drawable background;
        // The international path has four cases (dark or light, cancel or normal), each with a
        // ripple background that takes only a stroke colour. The other path picks stroke, fill and
        // pressed-fill colours for cancel or normal rows.
        if (CTNavigationExternalApiProvider.isInternationalSDK()) {
            if (CTNavigationExternalApiProvider.isDarkMode()) {
                if (isCancel) {
                    textColor = ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_item_cancel_text_color_dark);
                    background = createTripRippleTextBg(
                            ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_item_cancel_bg_stroke_color_dark)
                    );
                } else {
                    textColor = ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_item_text_color_dark);
                    background = createTripRippleTextBg(
                            ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_item_bg_stroke_color_dark)
                    );
                }
            } else {
                if (isCancel) {
                    textColor = ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_item_cancel_text_color);
                    background = createTripRippleTextBg(
                            ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_item_cancel_bg_stroke_color)
                    );
                } else {
                    textColor = ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_item_text_color);
                    background = createTripRippleTextBg(
                            ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_item_bg_stroke_color)
                    );
                }
            }
        } else {
            if (isCancel) {
                textColor = ContextCompat.getColor(view.getContext(), R.color.common_map_navigation_item_cancel_text_color);
                background = createCtripTextBg(
                        ContextCompat.getColor(view.getContext(), R.color.common_map_navigation_item_cancel_bg_stroke_color),
                        ContextCompat.getColor(view.getContext(), R.color.common_map_navigation_item_cancel_bg_solid_color),
                        ContextCompat.getColor(view.getContext(), R.color.common_map_navigation_item_cancel_bg_solid_pressed_color)
                );
            } else {
                textColor = ContextCompat.getColor(view.getContext(), R.color.common_map_navigation_item_text_color);
                background = createCtripTextBg(
                        ContextCompat.getColor(view.getContext(), R.color.common_map_navigation_item_bg_stroke_color),
                        ContextCompat.getColor(view.getContext(), R.color.common_map_navigation_item_bg_solid_color),
                        ContextCompat.getColor(view.getContext(), R.color.common_map_navigation_item_bg_solid_pressed_color)
                );
            }
        }
        view.setTextColor(textColor);
        view.setBackground(background);
    }

    /**
     * The adapter keeps the list it is given rather than a copy; from showDialog this is already
     * the copied list with the cancel entry.
     */
    public static class MapListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private final List<NavigationMapItemModel> mData;
        private final OnItemClickListener mOnItemClickListener;

        public MapListAdapter(List<NavigationMapItemModel> data, OnItemClickListener listener) {
            mData = data;
            mOnItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows instead of failing.
            return mData != null ? mData.size() : 0;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false lets the item layout's own layout params
            // take effect without adding the view twice.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_map_navigation_map_item_layout, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // The model is final so the click listener below captures this row's model and not a
            // later one.
            final NavigationMapItemModel itemModel = mData.get(position);
            // A null mapType marks the cancel row; its label comes from the language manager
            // rather than from a map type.
            if (itemModel.mapType != null) {
                holder.nameTv.setText(itemModel.mapType.getDisplayName());
                setTextViewStyle(holder.nameTv, false);
            } else {
                holder.nameTv.setText(CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getCancelTextData()));
                setTextViewStyle(holder.nameTv, true);
            }
            // A new listener is set on every bind, because recycled holders would otherwise keep
            // the model from their earlier position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemModel);
                    }
                }
            });
        }
    }

    /**
     * item布局ViewHolder
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Private, but onBindViewHolder can read it directly because both classes are nested in
         * the same outer class.
         */
        private final TextView nameTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must contain name_tv, or nameTv stays null and binding fails.
            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
