/*
 * Callbacks a drag-and-swipe handler sends to a list adapter: item moves, item removals, and the
 * start and end of a drag.
 */
package com.lantalio.pay.inner.auth.viewassist;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    //数据交换
    boolean onItemMove(int fromPosition, int toPosition);

    //数据删除
    void onItemRemove(int position);

    //数据拖拽选中
    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    //数据拖拽结束
    void clearView(RecyclerView.ViewHolder viewHolder);

}
