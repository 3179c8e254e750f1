/*
 * Binds a list of auth accounts to draggable, swipeable card rows and applies
 * ItemTouchHelperAdapter events to that list. Rows that cannot be selected are dimmed and
 * disabled. Selectable rows show a drag handle when they can be authorised and an arrow otherwise.
 * Touching the drag handle asks the ItemDragListener to start a drag, while a row click goes to
 * the ItemClickListener with its layout position. Moves and removals change the list object the
 * caller passed in.
 */
package com.lantalio.pay.inner.auth.viewassist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;

import java.util.Collections;
import java.util.List;

public class AuthTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Holds the caller's list reference directly, so the swaps and removals below are visible to
     * the caller; getItemCount treats null as empty.
     */
    private List<AuthPageInfoResult.AuthAccount> mEntityList;
    private Context mContext;

    /**
     * Both listeners are handed to each holder when it is created, so they must be set before
     * holders are made; holders created earlier keep the old value.
     */
    private ItemClickListener mItemClickListener;
    private ItemDragListener mItemDragListener;

    public AuthTypeListAdapter(Context context, List<AuthPageInfoResult.AuthAccount> entityList) {
        this.mContext = context;
        this.mEntityList = entityList;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The move only happens when the target row is selectable; e.g. dragging row 0 onto a
        // disabled row 2 returns false and leaves the order unchanged.
        if(mEntityList.get(toPosition).canSelect()){
            Collections.swap(mEntityList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onItemRemove(int position) {
        // Called after a left swipe; it removes the entry from the list and animates the row out.
        mEntityList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        //做一些选中后的状态处理
        if (viewHolder instanceof ItemViewHolder && Build.VERSION.SDK_INT >= 21) {
            // Raises the card while it is dragged, and clearView puts both values back to zero;
            // the API 21 guard is there because setTranslationZ exists only from Lollipop.
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.mLayout.setCardElevation(30F);
            itemViewHolder.mLayout.setTranslationZ(15F);
        }
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        //做一些拖动结束后的状态处理
        if (viewHolder instanceof ItemViewHolder && Build.VERSION.SDK_INT >= 21) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.mLayout.setCardElevation(0F);
            itemViewHolder.mLayout.setTranslationZ(0F);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pub_pay_auth_type_item_layout, parent, false);
        return new ItemViewHolder(view, mItemClickListener, mItemDragListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder.
        bindItemHolder((ItemViewHolder) holder, position);
    }

    private void bindItemHolder(final ItemViewHolder holder, int position) {
        AuthPageInfoResult.AuthAccount item = mEntityList.get(position);
        holder.tvTitle.setText(item.name);
        //副标题区只显示tips字段
        holder.tvSubtitle.setText(item.tips);
        holder.tvSubtitle.setVisibility(TextUtils.isEmpty(item.tips)?View.GONE:View.VISIBLE);
        // Tags are cleared and rebuilt on every bind so a recycled holder does not keep the
        // previous account's tag.
        holder.mActivityTags.clear();
        if(!TextUtils.isEmpty(item.getNaquhuaActivityTip())){
            holder.mActivityTags.addTip(item.getNaquhuaActivityTip());
        }
        holder.mActivityTags.refresh();
        // Picks the icon by account type. ALI_PAY and FIN_ALI_PAY share one icon, and other types
        // set no icon here.
        switch (item.type) {
            case "QUNAR":
                holder.ivImage.setImageResource(R.drawable.pub_pay_icon_qunar_account);
                break;
            case "ALI_PAY":
            case "FIN_ALI_PAY":
                holder.ivImage.setImageResource(R.drawable.pub_pay_icon_ali_pay);
                break;
            case "WECHAT":
                holder.ivImage.setImageResource(R.drawable.pub_pay_icon_wechat_pay);
                break;
            case "NAQUHUA":
                holder.ivImage.setImageResource(R.drawable.pub_pay_maxpay_naquhua_checked);
                break;
            default:
                break;
        }
        //利用 canSelect 、canAuth 特征判断是否 出现拖动+箭头+禁止项 三件套
        if(!item.canSelect()){
            //禁用项：
            //1、左项继续显示、右项显示禁用原因
            //2、块级UI整体不可点击
            holder.tvSubtitle.setText(item.errmsg);
            // For disabled rows the error message replaces the tips text, and the subtitle is
            // hidden when that message is empty.
            holder.tvSubtitle.setVisibility(TextUtils.isEmpty(item.errmsg)?View.GONE:View.VISIBLE);
            holder.ivDragIcon.setVisibility(View.GONE);
            holder.ivArrowIcon.setVisibility(View.GONE);
            holder.mLayout.setAlpha(0.4f);
            holder.mLayout.setEnabled(false);
        }else{
            // Alpha and enabled state are set in both branches because a recycled holder may still
            // carry a disabled row's values.
            holder.mLayout.setAlpha(1f);
            holder.mLayout.setEnabled(true);

            // Rows that can be authorised get the drag handle, and the others show the arrow
            // instead.
            if(item.isCanAuth()){
                holder.ivDragIcon.setVisibility(View.VISIBLE);
                holder.ivArrowIcon.setVisibility(View.GONE);
            }else{
                holder.ivDragIcon.setVisibility(View.GONE);
                holder.ivArrowIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemDragListener(ItemDragListener listener) {
        this.mItemDragListener = listener;
    }

    /**
     * Caches a row's views and forwards its clicks and drag-handle touches to the listeners passed
     * in.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener mItemClickListener;
        private ItemDragListener mItemDragListener;

        public SimpleDraweeView ivImage;
        public TextView tvTitle;
        public TextView tvSubtitle;
        public BorderedTextViewGroup mActivityTags;
        public ImageView ivDragIcon;
        public ImageView ivArrowIcon;
        public CardView mLayout;

        /**
         * This constructor registers no click or touch listeners, so such a holder reports
         * nothing.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            getItemView(itemView);
        }

        @SuppressLint("ClickableViewAccessibility")
        public ItemViewHolder(View itemView, ItemClickListener itemClickListener, ItemDragListener itemDragListener) {
            super(itemView);
            getItemView(itemView);
            this.mItemClickListener = itemClickListener;
            this.mItemDragListener = itemDragListener;

            itemView.setOnClickListener(new SynchronousOnClickListener(this));
            //侦测触屏事件。若拖动是通过上下滑动实现的，可以通过侦测MotionEvent.ACTION_DOWN或者MotionEvent.ACTION_MOVE即可
            ivDragIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A drag starts as soon as the handle is pressed, without a long press;
                    // returning false leaves the event unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mItemDragListener != null) {
                            mItemDragListener.startDragItem(ItemViewHolder.this);
                        }
                    }
                    return false;
                }
            });
        }

        private void getItemView(View rootView) {
            mLayout=(CardView) rootView.findViewById(R.id.pub_pay_auth_type_item_layout);
            ivImage = (SimpleDraweeView) rootView.findViewById(R.id.pub_pay_auth_type_item_image);
            tvTitle = (TextView) rootView.findViewById(R.id.pub_pay_auth_type_item_name);
            mActivityTags = (BorderedTextViewGroup) rootView.findViewById(R.id.pub_pay_auth_type_tags);
            mActivityTags.setMaxLines(1);
            tvSubtitle = (TextView) rootView.findViewById(R.id.pub_pay_auth_type_item_subtitle);
            ivDragIcon = (ImageView) rootView.findViewById(R.id.pub_pay_auth_type_drag_icon);
            ivArrowIcon = (ImageView) rootView.findViewById(R.id.pub_pay_auth_type_arrow);
        }

        @Override
        public void onClick(View v) {
            QASMDispatcher.dispatchVirtualMethod(this, v,
                    "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
            if (mItemClickListener != null) {
                // Reports the layout position, which can differ from the adapter position while
                // updates are pending.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface ItemDragListener {
        void startDragItem(RecyclerView.ViewHolder viewHodler);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
