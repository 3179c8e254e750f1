/*
 * Lists ID card types in a RecyclerView, one row per IDCardChildModel, showing its name and
 * reporting a tapped row's model to an OnIDCardChangeListener. The list and the listener come in
 * through the two-argument constructor, and both the row count and each bound row read that list
 * directly.
 */
package ctrip.android.pay.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.pay.R;
import ctrip.android.pay.business.listener.OnIDCardChangeListener;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

import java.util.ArrayList;

public class IDCardTypeAdapter extends RecyclerView.Adapter {
    private ArrayList<IDCardChildModel> idCardList;
    private OnIDCardChangeListener changeListener;

    public IDCardTypeAdapter() {
    }

    public IDCardTypeAdapter(ArrayList<IDCardChildModel> idCardList, OnIDCardChangeListener changeListener) {
        this.idCardList = idCardList;
        this.changeListener = changeListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates IDCardViewHolder rows.
        bindIDCardViewHolder((IDCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public IDCardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_id_card_item, parent, false);
        IDCardViewHolder holder = new IDCardViewHolder(itemView);
        return holder;
    }

    public void bindIDCardViewHolder(IDCardViewHolder holder, int position) {
        // position indexes straight into idCardList, the same list getItemCount measures, so the
        // two stay in step.
        holder.bind(idCardList.get(position));

    }

    @Override
    public int getItemCount() {
        return idCardList.size();
    }

    /**
     * Non-static so its click handler can reach the adapter's changeListener.
     */
    public class IDCardViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private View rootView;

        public IDCardViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.pay_id_card_name);
            rootView = itemView;
        }

        /**
         * The click listener is replaced on every bind, so a recycled row always reports the model
         * it currently shows.
         */
        public void bind(IDCardChildModel idCardChildModel) {
            nameView.setText(idCardChildModel.idCardName);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeListener.onIDCardChange(idCardChildModel);
                }
            });
        }
    }
}
