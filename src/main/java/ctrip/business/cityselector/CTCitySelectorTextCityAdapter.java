/*
 * Lists a text city section: an optional location row at position 0, city widgets for the anchor's
 * city list, and, while collapsed, a "more" row at position 5 that expands the list when tapped.
 * setData loads the cities, title, section type and location flag. setHasMore reads the list size,
 * so it only takes effect after setData. setLocationCity supplies the location status and city.
 * Taps go to the city or location listener along with the anchor title.
 */
package ctrip.business.cityselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.cityselector.R;
import ctrip.business.cityselector.business.section.citytwoline.CSCityWidget;
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.LocationStatus;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CTCitySelectorTextCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type ids are returned by getItemViewType and chosen on in onCreateViewHolder.
     */
    private static final int LOCATION = 0, CITY = 1, MORE = 2;

    private List<CTCitySelectorCityModel> mCityList = new ArrayList<>();

    private CTCitySelectorCityModel mCurrentCityModel;
    private CTCitySelectorCityAdapter.CityClickListener mCityClickListener;
    private CTCitySelectorCityAdapter.LocationClickListener mLocationClickListener;
    private String mTitle;
    private CTCitySelectorAnchorModel.Type type;
    private boolean mHasLocation;
    /**
     * The location row starts as LOCATING, so taps on it do nothing until setLocationCity gives
     * another status.
     */
    private LocationStatus mLocationStatus = LocationStatus.LOCATING;
    private CTCitySelectorCityModel mLocationCityModel;
    private boolean mHasMore;

    public static class CityHolder extends RecyclerView.ViewHolder {

        private CSCityWidget widget;

        CityHolder(CSCityWidget widget) {
            super(widget);
            this.widget = widget;
        }
    }

    public static class LocationHolder extends RecyclerView.ViewHolder {

        View mStatusView;
        LinearLayout mBgLayout;
        TextView mTitleTv;

        LocationHolder(View itemView) {
            super(itemView);

            mStatusView = itemView.findViewById(R.id.city_selector_location_item_status_view);
            mBgLayout = itemView.findViewById(R.id.city_selector_location_item_layout);
            mTitleTv = itemView.findViewById(R.id.city_selector_location_item_title_tv);
        }
    }

    //加载更多
    public static class MoreHolder extends RecyclerView.ViewHolder {

        View mStatusView;
        LinearLayout mBgLayout;
        TextView mTitleTv;

        MoreHolder(View itemView) {
            super(itemView);

            mStatusView = itemView.findViewById(R.id.city_selector_location_item_status_view);
            mBgLayout = itemView.findViewById(R.id.city_selector_location_item_layout);
            mTitleTv = itemView.findViewById(R.id.city_selector_location_item_title_tv);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == LOCATION) {
            View view = inflateView(parent, R.layout.list_item_city_selector_city_location);
            return new LocationHolder(view);
        }  else if (viewType == MORE) {
            View view = inflateView(parent, R.layout.list_item_city_selector_more);
            return new MoreHolder(view);
        }else {
            CSCityWidget widget = new CSCityWidget(parent.getContext());
            return new CityHolder(widget);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CityHolder) {
            bindCityHolder((CityHolder) holder, position);
        } else if (holder instanceof LocationHolder) {
            bindLocationHolder((LocationHolder) holder);
        } else if (holder instanceof MoreHolder) {
            bindMoreHolder((MoreHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While mHasMore is set, getItemCount is capped at 6, so position 5 is always the last row
        // and becomes the "more" row.
        if (position == 0 && mHasLocation) {
            return LOCATION;
        }

        if (position == 5 && mHasMore) {
            return MORE;
        }

        return CITY;
    }

    @Override
    public int getItemCount() {
        // For example, 8 cities plus a location row gives 9. With mHasMore set this drops to 6:
        // the location row, 4 cities and "more". Without the location row it is 5 cities and
        // "more".
        int count = mCityList.size();
        if (mHasLocation) {
            count++;
        }

        // 收起状态下最多展示6项
        if (mHasMore && count > 6) {
            count = 6;
        }

        return count;
    }

    void setData(CTCitySelectorAnchorModel anchorModel, boolean hasLocation) {
        mCityList.clear();
        // mHasMore is not reset here, and nothing is notified.
        mCityList.addAll(anchorModel.getCTCitySelectorCityModels());
        mTitle = anchorModel.getTitle();
        type = anchorModel.getType();
        mHasLocation = hasLocation;
    }

    void setCurrentCity(CTCitySelectorCityModel cityModel) {
        mCurrentCityModel = cityModel;
    }

    void setCityClickListener(CTCitySelectorCityAdapter.CityClickListener cityClickListener) {
        mCityClickListener = cityClickListener;
    }

    boolean hasLocation() {
        return mHasLocation;
    }

    void setLocationCity(LocationStatus status, CTCitySelectorCityModel cityModel) {
        mLocationStatus = status;
        mLocationCityModel = cityModel;
    }

    void setLocationClickListener(CTCitySelectorCityAdapter.LocationClickListener locationClickListener) {
        mLocationClickListener = locationClickListener;
    }

    void setHasMore(boolean hasMore) {
        //超过6条数据，才能拥有是否展示更多的能力
        if (mCityList.size()>6){
            this.mHasMore = hasMore;
        }
    }

    private void bindCityHolder(CityHolder holder, int position) {
        // The location row takes row 0, so city rows shift back by one; for example, position 3
        // with a location row reads city index 2.
        final int realPosition = mHasLocation && position > 0 ? position - 1 : position;
        final CTCitySelectorCityModel cityModel = mCityList.get(realPosition);
        holder.widget.onBind(cityModel, mCurrentCityModel, type);

        // A new listener is attached on each bind and holds this row's city, so a recycled widget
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

    private void bindLocationHolder(LocationHolder holder) {
        // The fields are copied into finals so a tap acts on the status and city from the last
        // bind, even if setLocationCity changes them before the row is rebound.
        final LocationStatus locationStatus = mLocationStatus;
        final CTCitySelectorCityModel locationCityModel = mLocationCityModel;
        final CTCitySelectorCityAdapter.LocationClickListener locationClickListener = mLocationClickListener;

        CTCitySelectorCityAdapter.setLocationInfo(locationStatus, locationCityModel, holder.mStatusView, holder.mTitleTv);
        // The row is highlighted in blue when the located city matches the current city, and drawn
        // in the normal black style otherwise.
        if (CTCitySelectorUtils.isEquals(mLocationCityModel, mCurrentCityModel)) {
            holder.mBgLayout.setBackgroundResource(R.drawable.common_city_selector_tag_current_city_bg);
            holder.mTitleTv.setTextColor(CTCitySelectorConstants.COLOR_BLUE);
        } else {
            holder.mBgLayout.setBackgroundResource(R.drawable.common_city_selector_tag_city_title_bg);
            holder.mTitleTv.setTextColor(CTCitySelectorConstants.COLOR_BLACK);
        }

        int height;
        // The SectionUserLocationSmallTwoLine type uses a 42 dp row, and every other type uses 32
        // dp. requestLayout runs only when the height actually changes.
        if (type == CTCitySelectorAnchorModel.Type.SectionUserLocationSmallTwoLine) {
            height = CTCitySelectorUtils.dp2px(holder.mBgLayout.getContext(), 42);
        } else {
            height = CTCitySelectorUtils.dp2px(holder.mBgLayout.getContext(), 32);
        }
        ViewGroup.LayoutParams layoutParams = holder.mBgLayout.getLayoutParams();
        if (layoutParams.height != height) {
            layoutParams.height = height;
            holder.mBgLayout.requestLayout();
        }

        if (locationClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps while LOCATING are ignored. SUCCESS passes the title and the located
                    // city. Any other status passes nulls and logs a reason: "fail" for FAIL,
                    // "close" for NO_PERMISSION, and empty otherwise.
                    if (locationStatus == LocationStatus.LOCATING) {
                        return;
                    }

                    if (locationStatus == LocationStatus.SUCCESS) {
                        locationClickListener.onClick(mTitle, locationCityModel);
                    } else {
                        locationClickListener.onClick(null, null);
                        Map<String, Object> map = CTCitySelectorUtils.getLogMap();
                        String reason = "";
                        if (locationStatus == LocationStatus.FAIL) {
                            reason = "fail";
                        } else if (locationStatus == LocationStatus.NO_PERMISSION) {
                            reason = "close";
                        }
                        map.put("reason", reason);
                        UBTLogUtil.logAction("c_city_select_unusuallocation", map);
                    }
                }
            });
        }
    }

    private void bindMoreHolder(MoreHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes getItemCount return the full count and position 5 a CITY
                // row. For example, with 8 cities and no location row, slot 5 is rebound as city 5
                // and 2 rows are inserted from position 6 (8 - 5 - 1).
                mHasMore = false;

                // The "more" row turns into the city of its slot, and the hidden cities follow it.
                notifyItemChanged(position);
                notifyItemRangeInserted(position + 1, getItemCount() - position - 1);
            }
        });
    }

    /**
     * Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
     */
    private static View inflateView(ViewGroup parent, int layoutId) {
        final Context context = parent.getContext();
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(layoutId, parent, false);
    }
}
