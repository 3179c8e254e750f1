/*
 * Shows a vertical list of payment methods on a white background with dividers, optionally
 * preceded by a single header view. setData hands the list to an inner adapter that is created
 * once; the adapter shifts positions down by one when a header exists so rows map back to list
 * indices. Each bound row fills its name, optional extra label, bank logo and loading spinner. A
 * row click passes a double-click guard and then reaches the listener set by
 * setOnItemClickListener, which is dropped when the view is detached from its window.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.view.decoration.SimpleDividerDecoration;
import ctrip.android.pay.view.viewmodel.PayListItemModel;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class PaymentMethodView extends RecyclerView {

    /**
     * Data list shared with the adapter; set only by the first non-null setData call.
     */
    private List<PayListItemModel> payItems;

    private PaymentMethodAdapter adapter;

    /**
     * Receives row clicks with the data index, so a header never shifts the reported position.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int positon);
    }

    public PaymentMethodView(Context context) {
        this(context, null);
    }

    public PaymentMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(
            Color.WHITE
        );

        setLayoutManager(
            new LinearLayoutManager(context)
        );

        addItemDecoration(new SimpleDividerDecoration());
    }

    /**
     * Null data is ignored. Only the first non-null list is kept and the adapter is built only
     * while none is attached, so a header passed on a later call is not applied; each accepted
     * call ends with a full refresh.
     */
    public void setData(List<PayListItemModel> data, View headerView) {
        if (data == null) {
            return;
        }

        if (this.payItems == null) {
            payItems = data;
        }

        if (getAdapter() == null) {
            adapter = new PaymentMethodAdapter(payItems);

            if (headerView != null) {
                adapter.setHeaderView(headerView);
            }

            setAdapter(adapter);

        }

        // Runs on both the first call and later ones, so items changed inside the kept list are
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener on detach keeps row clicks from reaching a caller whose screen is
        // gone.
        itemClickListener = null;
    }

    /**
     * View type 1 is the header and 0 is a payment row; getItemCount adds one slot for the header.
     */
    class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<PayListItemModel> items;

        private View headerView = null;

        public PaymentMethodAdapter(List<PayListItemModel> items) {
            this.items = items;
        }

        /**
         * Announces an insert at position 0 so a header added after items are shown pushes rows
         * down.
         */
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyItemInserted(0);
        }

        public View getHeaderView() {
            return headerView;
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0) {
                return 1;
            }

            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header is reused as its own row view instead of inflating the item layout.
            if (headerView != null && viewType == 1) {
                return new ItemViewHolder(headerView);
            }

            View itemView = LayoutInflater.from(
                getContext()
            ).inflate(
                R.layout.pay_layout_payment_method_item,
                parent,
                false
            );

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The header row has nothing to bind, and its holder has no looked-up child views.
            if (getItemViewType(position) == 1) {
                return;
            }

            ItemViewHolder itemHolder = null;
            if (holder instanceof ItemViewHolder) {
                itemHolder = (ItemViewHolder) holder;
            }

            if (itemHolder == null) {
                return;
            }

            // skip the header row when mapping to the data list
            final int pos;
            // With a header, adapter position 3 maps to list index 2; without one, both are 3.
            if (PaymentMethodView.this.adapter.getHeaderView() != null) {
                pos = position - 1;
            } else {
                pos = position;
            }

            final PayListItemModel item = items.get(pos);

            itemHolder.payNameView.setText(item.payName);
            final ItemViewHolder capturedHolder = itemHolder;

            if (!StringUtil.emptyOrNull(item.payNameExtra)) {
                itemHolder.payNameExtraView.setText(item.payNameExtra);
                itemHolder.payNameExtraView.setVisibility(View.VISIBLE);

                // Posted so the row container has been laid out and has a real width when
                // measured.
                itemHolder.payNameExtraView.post(new Runnable() {
                    @Override
                    public void run() {
                        TextPaint paint = capturedHolder.payNameExtraView.getPaint();
                        // The name gets the width the extra label leaves over, e.g. a 600 px
                        // container and a 150 px label give the name at most 450 px.
                        int maxWidth = (int) (capturedHolder.nameContainer.getWidth()
                                        - paint.measureText(item.payNameExtra));


                        capturedHolder.payNameView.setMaxWidth(
                            maxWidth
                        );
                    }
                });
            } else {
                itemHolder.payNameExtraView.setVisibility(View.GONE);
            }

            // Logo keeps a 2 dp right gap, set to 0 when the selected card is marked overseas.
            int rightPadding = DeviceUtil.getPixelFromDip(2.0F);
            PayInfoModel payInfoModel = item.viewData;
            if (payInfoModel != null && payInfoModel.selectCardModel != null
                && payInfoModel.selectCardModel.isOverSea) {
                rightPadding = 0;
            }

            itemHolder.logoView.setPadding(0, 0, rightPadding, 0);

            CardIconUtil.setBankCardIcon(getContext(), item.logo, itemHolder.logoView);

            if (item.loading) {
                itemHolder.loadingView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.loadingView.setVisibility(View.GONE);
            }

            // The listener captures pos at bind time, so it reports the index the row was bound
            // with.
            itemHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second click that comes too soon after the previous one is dropped before
                    // it reaches the listener.
                    if (CheckDoubleClick.isFastDoubleClick()) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(
                            PaymentMethodView.this,
                            holder.itemView,
                            pos
                        );
                    }
                }
            });
        }

        /**
         * Size is the data count plus one when a header is set, e.g. 4 items and a header give 5.
         */
        @Override
        public int getItemCount() {
            if (headerView == null) {
                return items.size();
            }

            return items.size() + 1;
        }



        class ItemViewHolder extends RecyclerView.ViewHolder {
            SVGImageView logoView;
            TextView payNameView;
            TextView payNameExtraView;
            ProgressBar loadingView;
            LinearLayout nameContainer;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // The header holder skips the lookups, so all of its child view fields stay null.
                if (itemView == headerView) {
                    return;
                }

                logoView = (SVGImageView) Views.findViewById(itemView, R.id.iv_logo);
                payNameView = (TextView) Views.findViewById(itemView, R.id.tv_pay_name);
                payNameExtraView = (TextView) Views.findViewById(itemView, R.id.tv_pay_name_extra);
                loadingView = (ProgressBar) Views.findViewById(itemView, R.id.pb_loading);
                nameContainer = (LinearLayout) Views.findViewById(itemView, R.id.ll_pay_name_view);
            }
        }
    }
}
