/*
 * Shows the cities of one anchor section as a RecyclerView list in which each row has the city
 * name with its second-line text below. setData copies the section's city models and title into
 * the adapter. Each bound row forwards a tap, together with that title, to the shared
 * CityClickListener, so the listener learns which section was tapped. setData does not notify
 * RecyclerView, so refreshing an attached list is left to the caller.
 */
package ctrip.business.cityselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.cityselector.R;
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;

import java.util.ArrayList;
import java.util.List;

public class CTCitySelectorBigTwoTextCityAdapter extends RecyclerView.Adapter<CTCitySelectorBigTwoTextCityAdapter.Holder> {

    /**
     * The adapter owns this list; setData clears and refills it rather than keeping the caller's
     * list.
     */
    private List<CTCitySelectorCityModel> mCityList = new ArrayList<>();
    private String mTitle;
    private CTCitySelectorCityAdapter.CityClickListener mCityClickListener;

    public static class Holder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        TextView mSubtitleTv;

        Holder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.city_selector_big_two_text_item_title_tv);
            mSubtitleTv = itemView.findViewById(R.id.city_selector_big_two_text_item_sub_title_tv);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final CTCitySelectorCityModel cityModel = mCityList.get(position);
        holder.mTitleTv.setText(cityModel.getName());
        holder.mSubtitleTv.setText(cityModel.getSecondLineText());
        // A new listener is set on every bind because rows are recycled; it captures this
        // position's model, so a reused row never reports the city it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setCityClickListener has been called.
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
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city_selector_city_big_two_text, parent, false);
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    void setCityClickListener(CTCitySelectorCityAdapter.CityClickListener cityClickListener) {
        this.mCityClickListener = cityClickListener;
    }

    /**
     * data must not be null; the title is replaced along with the list so that clicks report the
     * new section.
     */
    void setData(CTCitySelectorAnchorModel data) {
        mCityList.clear();
        mCityList.addAll(data.getCTCitySelectorCityModels());
        mTitle = data.getTitle();
    }
}
