/*
 * Produces checkbox rows for the flag screen. Each row is inflated from the item layout, with the
 * checkbox as child 0 and the label as child 1. A click anywhere on the row flips its checkbox,
 * which fires whatever change listener the caller attached.
 */
package com.ctrip.log.library.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ctrip.log.library.R$layout;

import java.util.LinkedList;

public class CheckItemPool {
    private Context context;
    private LinkedList<ItemHolder> holders = new LinkedList<>();

    public CheckItemPool(Context context) {
        // The application context is kept, so the pool holds no reference to the activity that
        // created it; rows are inflated with it.
        this.context = context.getApplicationContext();
    }

    public static class ItemHolder {
        public CheckBox checkBox;
        public ViewGroup container;
        public TextView label;
    }

    public ItemHolder obtainHolder() {
        // peek returns the head without removing it; on an empty list it returns null and a new
        // row is built.
        ItemHolder holder = this.holders.peek();
        if (holder == null) {
            holder = new ItemHolder();
            holder.container = (ViewGroup) View.inflate(this.context, R$layout.item, null);
            holder.checkBox = (CheckBox) holder.container.getChildAt(0);
            holder.label = (TextView) holder.container.getChildAt(1);
            final ItemHolder finalHolder = holder;
            // Tapping the whole row toggles its checkbox
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                }
            });
        }
        return holder;
    }
}
