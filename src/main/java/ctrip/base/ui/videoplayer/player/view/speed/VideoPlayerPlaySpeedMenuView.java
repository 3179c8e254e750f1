/*
 * The content view of the speed popup, made of a localized title and a vertical RecyclerView of
 * speed rows rendered by the inner adapter. mCurrentSpeed is shared by the view and the adapter:
 * the row equal to it is highlighted, and a row click updates it, redraws every row, and then
 * calls the listener. The menu style sets the corner rounding. For RIGHT_ENTER it also hides the
 * title line and fixes a vertically centred panel 243 dp wide. Callers construct the view, then
 * call setData and set the listener.
 */
package ctrip.base.ui.videoplayer.player.view.speed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageData;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageManager;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerPlaySpeedMenuView extends FrameLayout {
    private SpeedListAdapter mAdapter;
    private final SpeedMenuStyle mSpeedMenuStyle;

    private OnSpeedItemSelectedListener mOnItemSelectedListener;
    private float mCurrentSpeed;
    public VideoPlayerPlaySpeedMenuView(@NonNull Context context,@NonNull SpeedMenuStyle speedMenuStyle,
                                        float currentSpeed) {
        super(context);
        this.mSpeedMenuStyle = speedMenuStyle;
        this.mCurrentSpeed = currentSpeed;
        init();
    }

    /**
     * The fill colour depends on whether the external style provider reports the special style.
     */
    private Drawable createBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setColor(VideoPlayerExternalApiProvider.isSpecialStyle()?Color.parseColor("#21262B"):Color.parseColor("#1E1E1E"));
        int radius = DeviceUtil.getPixelFromDip(12);
        if (mSpeedMenuStyle == SpeedMenuStyle.BOTTOM_ENTER) {
            // Radii come in pairs for top-left, top-right, bottom-right and bottom-left. The
            // bottom sheet rounds only its two top corners. The right panel rounds top-left and
            // bottom-left, the corners facing the screen interior.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        } else {
            drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        }
        return drawable;
    }

    /**
     * The constructor runs this only after storing the style and speed, because createBg and the
     * layout branch below both read mSpeedMenuStyle.
     */
    public void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.common_videoplayer_playspeed_menu_view,
                this, true);
        rootView.setBackground(createBg());

        TextView titleTv = rootView.findViewById(R.id.play_speed_title_tv);
        CTVideoPlayerTextStyleUtil.setTextAppearance(titleTv);
        titleTv.setText(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getPlaySpeedTextData()));

        RecyclerView menuRecyclerView = rootView.findViewById(R.id.play_speed_list_rv);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new SpeedListAdapter();
        menuRecyclerView.setAdapter(mAdapter);

        // The cast to FrameLayout.LayoutParams relies on this view being a direct child of this
        // FrameLayout. Width is forced to 243 dp and height to the full window height.
        RelativeLayout rootLayout = findViewById(R.id.play_speed_root_view);
        if (mSpeedMenuStyle == SpeedMenuStyle.RIGHT_ENTER) {
            findViewById(R.id.play_speed_title_line).setVisibility(View.GONE);
            /**
             * 速度选项窗口,垂直居中
             * */
            rootLayout.setGravity(Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams params = (LayoutParams) rootLayout.getLayoutParams();
            params.width= DeviceUtil.getPixelFromDip(243);
            params.height= LayoutParams.MATCH_PARENT;
            rootLayout.setLayoutParams(params);
        }
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setData is called again. The full refresh rebinds every row.
     */
    public void setData(List<SpeedItem> list) {
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnSpeedItemSelectedListener(OnSpeedItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * The adapter reads and writes the outer mCurrentSpeed, so the highlight and the reported
     * selection always use the same value.
     */
    public class SpeedListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private final List<SpeedItem> dataList = new ArrayList<>();

        /**
         * The constructor is private, so only the enclosing view creates an adapter.
         */
        private SpeedListAdapter() {}

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_videoplayer_playspeed_menu_view_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            SpeedItem speedItem = dataList.get(position);
            // A parsed float 1.25f renders as "1.25x", and 2.0f renders as "2.0x".
            String speedText = speedItem.speed + "x";
            CTVideoPlayerTextStyleUtil.setTextAppearance(holder.speedTv);
            holder.speedTv.setText(speedText);

            //选中的颜色
            int textColor = mCurrentSpeed==speedItem.speed?
                    (VideoPlayerExternalApiProvider.isSpecialStyle()?Color.parseColor("#84A2FF"):
                            Color.parseColor("#006FF6")):Color.WHITE;
            // The highlight uses exact float equality: a current rate of 1.0f matches an item
            // parsed from "1.0" or "1". A current rate missing from the list leaves every row
            // white.
            holder.speedTv.setTextColor(textColor);

            // The listener is reattached on each bind, so a recycled row always reports the item
            // it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared speed is updated and all rows redrawn first, so the highlight
                    // moves to this row before the listener, which dismisses the popup, is called.
                    mCurrentSpeed = speedItem.speed;
                    notifyDataSetChanged();
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(mCurrentSpeed);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * No change notification is sent here; the outer setData calls notifyDataSetChanged after
         * this.
         */
        public void setData(List<SpeedItem> list) {
            dataList.clear();
            dataList.addAll(list);
        }
    }

    /**
     * The holder looks up the speed TextView once, so binding does not search the row again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView speedTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            speedTv = itemView.findViewById(R.id.speed_tv);
        }
    }
}
