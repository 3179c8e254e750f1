/*
 * Shows one anchor section's cities as image tiles, each with a cover loaded by CtripImageLoader,
 * a title and an optional tag. The constructor builds one DisplayImageOptions with 4dp rounded
 * corners and a placeholder that is also used for failed loads and empty URLs. setData fills the
 * city list, picks the cover height and attaches resize options to those same options, which every
 * later bind reuses. Taps are forwarded with the section title to the shared CityClickListener.
 * setData should run before binding, since mCoverHeight starts at 0.
 */
package ctrip.business.cityselector;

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
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CTCitySelectorImageCityAdapter extends RecyclerView.Adapter<CTCitySelectorImageCityAdapter.Holder> {

    private List<CTCitySelectorCityModel> mCityList = new ArrayList<>();
    private String mTitle;
    private CTCitySelectorCityAdapter.CityClickListener mCityClickListener;

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView mCoverIv;
        TextView mTagTv;
        TextView mTitleTv;

        Holder(View itemView) {
            super(itemView);
            mCoverIv = itemView.findViewById(R.id.city_selector_image_item_cover_iv);
            mTagTv = itemView.findViewById(R.id.city_selector_image_item_tag_view);
            mTitleTv = itemView.findViewById(R.id.city_selector_image_item_title_tv);
        }
    }

    /**
     * Cover height in pixels, applied to every tile on bind; it stays 0 until setData sets it.
     */
    private int mCoverHeight = 0;
    /**
     * One options object is shared by all tiles; setData mutates its resize options, so each call
     * affects every later image load from this adapter.
     */
    private final DisplayImageOptions mDisplayImageOptions;

    /**
     * probeView is used only to reach Resources for the placeholder drawable.
     */
    CTCitySelectorImageCityAdapter(View probeView) {
        int cornerRadius = DeviceUtil.getPixelFromDip(4);
        RoundParams roundParams = new RoundParams(cornerRadius, 0f, 0);
        // The same drawable is used for loading, failure and an empty URI, so a tile with no image
        // looks the same as one that is still loading.
        Drawable loadingDrawable = probeView.getResources().getDrawable(R.drawable.common_city_selector_image_loading_bg);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingDrawable)
                .showImageOnFail(loadingDrawable)
                .showImageForEmptyUri(loadingDrawable)
                .setRoundParams(roundParams)
                .cacheInMemory(true).cacheOnDisk(true).setTapToRetryEnabled(false).build();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final CTCitySelectorCityModel cityModel = mCityList.get(position);
        // The layout params are cast to FrameLayout.LayoutParams, so the cover's parent in the
        // item layout must be a FrameLayout.
        FrameLayout.LayoutParams coverLayoutParams = (FrameLayout.LayoutParams) holder.mCoverIv.getLayoutParams();
        coverLayoutParams.height = mCoverHeight;
        holder.mCoverIv.setLayoutParams(coverLayoutParams);
        holder.mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CtripImageLoader.getInstance().displayImage(cityModel.getCityImageUrl(), holder.mCoverIv, mDisplayImageOptions);
        holder.mTitleTv.setText(cityModel.getName());
        String tagText = cityModel.getTagText();
        // Visibility is set in both branches because a recycled holder may still carry the
        // previous tile's tag state.
        if (StringUtil.isEmpty(tagText)) {
            holder.mTagTv.setVisibility(View.GONE);
        } else {
            holder.mTagTv.setVisibility(View.VISIBLE);
            // The tag text passes through cutStringByNum with a limit of 4 before it is displayed.
            tagText = StringUtil.cutStringByNum(tagText, 4, null);
            holder.mTagTv.setText(tagText);
        }

        // A new listener is set per bind and captures this position's model, so a recycled tile
        // reports the city it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityClickListener != null) {
                    mCityClickListener.onClick(mTitle, cityModel);
                }
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflateView(parent);
        return new Holder(itemView);
    }

    private static View inflateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city_selector_city_image_text, parent, false);
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Default type, so all tiles share the one layout inflated in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    void setCityClickListener(CTCitySelectorCityAdapter.CityClickListener cityClickListener) {
        this.mCityClickListener = cityClickListener;
    }

    /**
     * data must not be null; the title and list are replaced together so that clicks report the
     * new section.
     */
    void setData(CTCitySelectorAnchorModel data, boolean isLargeLayout) {
        mCityList.clear();
        mCityList.addAll(data.getCTCitySelectorCityModels());
        mTitle = data.getTitle();
        int imageWidth;
        // The large layout sizes images to half the screen width and the small layout to a third.
        // For example, on a 1080 px wide screen imageWidth is 540 or 360 px, while the cover
        // height is 90dp or 79dp converted to pixels.
        if (isLargeLayout) {
            mCoverHeight = DeviceUtil.getPixelFromDip(90);
            imageWidth = DeviceUtil.getScreenWidth() / 2;
        } else {
            mCoverHeight = DeviceUtil.getPixelFromDip(79);
            imageWidth = DeviceUtil.getScreenWidth() / 3;
        }
        // The resize target is imageWidth by mCoverHeight and is stored on the shared options, so
        // it applies to all later loads, including those for already-visible tiles when they are
        // rebound.
        ImageResizeOptions resizeOptions = new ImageResizeOptions( imageWidth, mCoverHeight);
        mDisplayImageOptions.setResizeOptions(resizeOptions);
    }
}
