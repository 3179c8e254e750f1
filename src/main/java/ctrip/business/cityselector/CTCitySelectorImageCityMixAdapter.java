/*
 * Shows a grid of city cover images with titles, taken from the anchor model's additional city
 * list. setData fills the list, sets the anchor title, and picks the cover height from whether a
 * location row is present. It also changes the resize target on the image options built in the
 * constructor. onBindViewHolder applies that height, loads each image with those options, and
 * reports clicks to the listener with the title and city. getItemCount shows only 0, 3 or 6 items,
 * whatever the list size.
 */
package ctrip.business.cityselector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.cityselector.R;
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CTCitySelectorImageCityMixAdapter extends RecyclerView.Adapter<CTCitySelectorImageCityMixAdapter.Holder> {

    private List<CTCitySelectorCityModel> mCityList = new ArrayList<>();
    private CTCitySelectorCityAdapter.CityClickListener mCityClickListener;
    private String mTitle;
    private int mCoverHeight = 0;

    /**
     * One options object is used by every row, and setData changes its resize target in place, so
     * rows bound after a later setData call load at the new size.
     */
    private final DisplayImageOptions mDisplayImageOptions;

    public static class Holder extends RecyclerView.ViewHolder {

        ImageView mCoverIv;
        TextView mTitleTv;

        Holder(View itemView) {
            super(itemView);

            mCoverIv = itemView.findViewById(R.id.city_selector_image_item_cover_iv);
            mTitleTv = itemView.findViewById(R.id.city_selector_image_item_title_tv);
        }
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflateView(parent);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final CTCitySelectorCityModel cityModel = mCityList.get(position);

        // The cast needs the cover image to sit directly in a FrameLayout in the item layout.
        // mCoverHeight stays 0 until setData has run.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mCoverIv.getLayoutParams();
        layoutParams.height = mCoverHeight;
        holder.mCoverIv.setLayoutParams(layoutParams);
        holder.mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CtripImageLoader.getInstance().displayImage(cityModel.getCityImageUrl(), holder.mCoverIv, mDisplayImageOptions);
        holder.mTitleTv.setText(cityModel.getName());

        // The listener is made fresh on each bind and holds this row's city, so a recycled view
        // reports the city it now shows. The listener field is read at click time, so it may be
        // set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityClickListener != null) {
                    mCityClickListener.onClick(mTitle, cityModel);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With fewer than three cities the section is empty; for example 2 gives 0 and 5 gives 3.
        // Extra cities beyond the count are never bound.
        int cityCount = 0;
        // 4 -> 3
        // 6 -> 6
        // 8 -> 6
        if (mCityList.size() >= 3) {
            if (mCityList.size() < 6) {
                cityCount = 3;
            } else {
                cityCount = 6;
            }
        }

        return cityCount;
    }

    /**
     * Nothing is notified here, so the RecyclerView only redraws when a notify call follows.
     */
    void setData(CTCitySelectorAnchorModel anchorModel, boolean hasLocation) {
        mCityList.clear();
        mCityList.addAll(anchorModel.getAdditionalCTCitySelectorCityModels());
        mTitle = anchorModel.getTitle();

        // The cover is 56 dp tall when a location row is shown and 68 dp when it is not.
        if (hasLocation) {
            mCoverHeight = DeviceUtil.getPixelFromDip(56);
        } else {
            mCoverHeight = DeviceUtil.getPixelFromDip(68);
        }

        // The image is resized to a third of the screen width by the cover height; for example a
        // 1080 px screen gives a 360 px wide target.
        int width = DeviceUtil.getScreenWidth() / 3;
        ImageResizeOptions imageResizeOptions = new ImageResizeOptions(width, mCoverHeight);
        mDisplayImageOptions.setResizeOptions(imageResizeOptions);
    }

    void setCityClickListener(CTCitySelectorCityAdapter.CityClickListener cityClickListener) {
        mCityClickListener = cityClickListener;
    }

    /**
     * The view is only used to reach resources for the placeholder drawable. That drawable is
     * shown while loading, on failure and for an empty URL. Corners are rounded by 4 dp, and
     * images are cached in memory and on disk.
     */
    CTCitySelectorImageCityMixAdapter(View view) {
        int radius = DeviceUtil.getPixelFromDip(4);
        RoundParams roundParams = new RoundParams(radius, 0, 0);

        Drawable drawable = view.getResources().getDrawable(R.drawable.common_city_selector_image_loading_bg);

        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageOnFail(drawable)
                .showImageForEmptyUri(drawable)
                .setRoundParams(roundParams).cacheInMemory(true).cacheOnDisk(true).setTapToRetryEnabled(false).build();
    }

    /**
     * Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
     */
    private static View inflateView(ViewGroup parent) {
        final Context context = parent.getContext();
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(R.layout.list_item_city_selector_city_image_text_mix, parent, false);
    }
}
