/*
 * Feeds a RecyclerView with report models, showing each model's report name in one TextView row
 * and handing the tapped model to a single listener. setData copies the caller's list into an
 * internal list that getItemCount and onBindViewHolder read; it triggers no refresh by itself.
 * Each overridden method and setData first offers the call to PatchProxy and returns early, or
 * returns the patched result, when that call is supported.
 */
package ctrip.base.ui.report.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.report.model.CTReportModel;

import java.util.ArrayList;

/**
 * @description 列表项适配器
 */
public class CTReportViewAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Internal copy of the rows, created once and never reassigned, so it is never null; setData
     * clears and refills it in place.
     */
    private ArrayList<CTReportModel> reportModels = new ArrayList<>();
    /**
     * Optional; while it is null, taps on a row do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(CTReportModel reportModel);
    }


    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34134, new Class[]{});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return reportModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 34133, new Class[]{RecyclerView.ViewHolder.class, int.class}).isSupported) {
            return;
        }
        // reportModel is final so the click listener below captures the model for this position;
        // position must lie in 0..getItemCount()-1 or get throws.
        final CTReportModel reportModel = reportModels.get(position);

        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.reportNameTv.setText(reportModel.getReportName());
        // A fresh listener replaces the one from any earlier binding, so a recycled row reports
        // the model it now shows rather than an old one.
        itemViewHolder.reportNameTv.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 34135, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The listener field is read at click time, so one set after binding still
                // receives taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(reportModel);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 34132, new Class[]{ViewGroup.class, int.class});
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new CTReportViewAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_report_view_item, parent, false));
    }

    public void setData(ArrayList<CTReportModel> reportModels) {
        if (PatchProxy.proxy(new Object[]{reportModels}, this, changeQuickRedirect, false, 34131, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // Clearing first means setData(null) leaves zero rows, and later changes to the caller's
        // list do not reach the adapter.
        this.reportModels.clear();
        if (reportModels != null) {
            this.reportModels.addAll(reportModels);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView reportNameTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder and reused on every bind.
            reportNameTv = (TextView) itemView.findViewById(R.id.common_report_item_name_tv);

        }
    }
}
