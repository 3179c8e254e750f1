/*
 * Shows a list of city models as two-line RecyclerView rows, with an optional short tag, and
 * highlights the row whose city matches the current city. The caller supplies data through
 * setData, setCurrentCity and setCityClickListener. None of these calls notifies the adapter, so
 * the caller must refresh it after changing any of them. A row click hands the anchor title and
 * that row's model to the shared CTCitySelectorCityAdapter.CityClickListener. Guarded methods
 * return the PatchProxy.proxy result instead of running their body when isSupported is set.
 */
package ctrip.business.cityselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.cityselector.R;
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带小标题的城市列表
 */
public class CTCitySelectorTwoTextCityAdapter extends RecyclerView.Adapter<CTCitySelectorTwoTextCityAdapter.CityHolder> {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Owned by the adapter: setData clears it and copies the anchor's models into it, so later
     * changes to the caller's list do not reach the rows.
     */
    private List<CTCitySelectorCityModel> mCityList = new ArrayList<>();
    /**
     * Title of the anchor last given to setData; every row click sends it to the listener along
     * with the row's model.
     */
    private String mTitle;
    /**
     * Compared with CTCitySelectorUtils.isEquals, by geo category id and global id rather than by
     * reference; while null, no row is highlighted.
     */
    private CTCitySelectorCityModel mCurrentCityModel;
    private CTCitySelectorCityAdapter.CityClickListener mCityClickListener;

    public static class CityHolder extends RecyclerView.ViewHolder {
        TextView mTagTv;
        TextView mTitleTv;
        TextView mSubTextTv;

        CityHolder(View view) {
            super(view);

            mTagTv = view.findViewById(R.id.city_selector_text_item_tag_view);
            mTitleTv = view.findViewById(R.id.city_selector_text_item_title_tv);
            mSubTextTv = view.findViewById(R.id.city_selector_text_item_sub_title_tv);
        }
    }


    @NonNull
    @Override
    public CityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect,
                false, 37192, new Class[]{ViewGroup.class, int.class});
        if (result.isSupported) {
            return (CityHolder) result.result;
        }
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city_selector_city_two_text, parent, false);
        return new CityHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull CityHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37193,
                new Class[]{CityHolder.class, int.class}).isSupported) {
            return;
        }
        // 获得当前数据模型
        final CTCitySelectorCityModel cityModel = mCityList.get(position);
        // 标题
        holder.mTitleTv.setText(cityModel.getName());
        // 子标题
        holder.mSubTextTv.setText(cityModel.getSecondLineText());

        // tag 文本
        String tagText = cityModel.getTagText();
        // Both branches set visibility because holders are recycled, and a row without a tag may
        // reuse a view that showed one.
        if (StringUtil.isEmpty(tagText)) {

            holder.mTagTv.setVisibility(View.GONE);

        } else {

            holder.mTagTv.setVisibility(View.VISIBLE);
            String tagStr = StringUtil.cutStringByNum(tagText, 4, null);
            holder.mTagTv.setText(tagStr);
        }


        // 如果是当前城市
        if (CTCitySelectorUtils.isEquals(cityModel, mCurrentCityModel)) {

            // Background and both text colours are set in each branch so that a recycled holder
            // never keeps the highlight of a previous row.
            holder.mTitleTv.setBackgroundResource(R.drawable.common_city_selector_tag_current_city_bg);
            holder.mTitleTv.setTextColor(CTCitySelectorConstants.COLOR_BLUE);
            holder.mSubTextTv.setTextColor(CTCitySelectorConstants.COLOR_BLUE);

        } else {

            holder.mTitleTv.setBackgroundResource(R.drawable.common_city_selector_tag_city_title_bg);
            holder.mTitleTv.setTextColor(CTCitySelectorConstants.COLOR_BLACK);
            holder.mSubTextTv.setTextColor(CTCitySelectorConstants.COLOR_888888);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; cityModel is the model captured when this row was bound.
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
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37194, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mCityList.size();
    }


    /**
     * anchorModel and its city list must be non-null, since ArrayList.addAll throws on a null
     * collection; the adapter is not notified here.
     */
    void setData(CTCitySelectorAnchorModel anchorModel) {
        if (PatchProxy.proxy(new Object[]{anchorModel}, this, changeQuickRedirect, false, 37191,
                new Class[]{CTCitySelectorAnchorModel.class}).isSupported) {
            return;
        }
        mCityList.clear();
        mCityList.addAll(anchorModel.getCTCitySelectorCityModels());
        mTitle = anchorModel.getTitle();
    }

    /**
     * Only stored; the highlight changes on the next bind of each row.
     */
    void setCurrentCity(CTCitySelectorCityModel currentCityModel) {

        mCurrentCityModel = currentCityModel;
    }

    void setCityClickListener(CTCitySelectorCityAdapter.CityClickListener cityClickListener) {

        mCityClickListener = cityClickListener;
    }
}
