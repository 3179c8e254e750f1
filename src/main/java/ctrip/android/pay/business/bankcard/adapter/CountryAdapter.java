/*
 * Shows a country picker list in which each CountryViewModel is either a selectable country row
 * (type 0) or a non-selectable label row. getView reuses or inflates a row, keeps its child views
 * in a ViewHolder tag and hands them to loadData, which styles the row by its type and fills in
 * both names. isItemEnabled feeds the base class's isEnabled, so only country rows react to taps.
 * Every method first asks PatchProxy, and returns its result instead when it reports the call as
 * supported.
 */
package ctrip.android.pay.business.bankcard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends ListChoiceAdapter<CountryViewModel> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public CountryAdapter() {
        // Starts with an empty list, so getCount is 0 and setData can clear and refill it without
        // a null check.
        data = new ArrayList<>();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[]{new Integer(i), view, viewGroup
        }, this, changeQuickRedirect, false, 13384, new Class[]{int.class, View.class, ViewGroup.class
        });
        if (_robust_result.isSupported) {
            return (View) _robust_result.result;
        }
        ViewHolder holder;
        // A null view means no row is being recycled, so one is inflated and its three child views
        // are cached in a tag; later calls then skip findViewById.
        if (view == null) {
            if (CtripPayInit.INSTANCE.getApplication() != null) {
                view = LayoutInflater.from(CtripPayInit.INSTANCE.getApplication()).inflate(R.layout.pay_layout_country_select_item, null);
            }
            holder = new ViewHolder();
            holder.infoTextView = (TextView) view.findViewById(R.id.name_eng);
            holder.tipTextView = (TextView) view.findViewById(R.id.name_chn);
            holder.splitView = view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        loadData(holder, i, view);
        return view;
    }

    @Override
    public boolean isItemEnabled(int position) {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[]{new Integer(position)
        }, this, changeQuickRedirect, false, 13383, new Class[]{int.class
        });
        if (_robust_result.isSupported) {
            return (boolean) _robust_result.result;
        }
        // Out-of-range positions are disabled instead of throwing: with 3 items, position 3 gives
        // false, and a label row (any type other than 0) also gives false.
        return position >= data.size() ? false : (data.get(position).type == 0);
    }

    @Override
    public void loadData(ViewHolder holder, int position, View view) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), view}, this, changeQuickRedirect, false,
                13382, new Class[]{ViewHolder.class, int.class, View.class
                }).isSupported) {
            return;
        }
        CountryViewModel model = data.get(position);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A row inflated without a parent has no layout params, so list params are created here to
        // carry the height set below.
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Country rows show the local name and the divider at 44dp in the 14 black text style; any
        // other type is a compact 20dp label with only the gray 12 text and its own background.
        if (model.type == 0) {
            holder.splitView.setVisibility(View.VISIBLE);
            holder.tipTextView.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);
            if (CtripPayInit.INSTANCE.getApplication() != null) {
                holder.infoTextView.setTextAppearance(CtripPayInit.INSTANCE.getApplication(), R.style.pay_text_14_000000);
            }
            layoutParams.height = PayResourcesUtil.INSTANCE.getDimensionPixelOffset(R.dimen.DP_44);
        } else {
            holder.splitView.setVisibility(View.GONE);
            holder.tipTextView.setVisibility(View.GONE);
            if (CtripPayInit.INSTANCE.getApplication() != null) {
                holder.infoTextView.setTextAppearance(CtripPayInit.INSTANCE.getApplication(), R.style.pay_text_12_666666);
            }
            view.setBackgroundResource(R.drawable.pay_bg_countrylist_label);
            layoutParams.height = PayResourcesUtil.INSTANCE.getDimensionPixelOffset(R.dimen.DP_20);
        }
        view.setLayoutParams(layoutParams);
        holder.tipTextView.setText(model.LocalCountryName);
        holder.infoTextView.setText(model.CountryName);
    }

    @Override
    public void setData(List<CountryViewModel> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect,
                false, 13381, new Class[]{List.class}).isSupported) {
            return;
        }
        // Copies the items into the adapter's own list instead of keeping the caller's list; a
        // null argument leaves the adapter empty.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }
}
