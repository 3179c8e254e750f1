/*
 * Shows each hybrid ID in the list as a tappable row and lets the user delete one. setData stores
 * the list and handler and builds the rows. reflashData rebuilds the rows from scratch and tags
 * each one with its index. A tap passes that index to the handler's onItemHybridIdClick. A long
 * press asks for confirmation, then removes the entry from the shared list, saves the list as JSON
 * under the same preference key the add form uses, and rebuilds the rows so their indices match
 * the list again.
 */
package com.lantalio.react.devsupport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.qrnlib.R;

import java.util.List;

public class ReactJsBundleListView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    /**
     * Created for the first row and then shared by every later row.
     */
    private LayoutParams lp;
    /**
     * This is the list object the caller passes in; deletions change it in place.
     */
    List<HybridIdConfigure> hybridIdConfs;
    private DevJsBundlerHandler handler;

    public ReactJsBundleListView(Context context) {
        super(context);
        this.context = context;
    }

    public ReactJsBundleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(List<HybridIdConfigure> hybridIdConfs, DevJsBundlerHandler handler) {
        this.hybridIdConfs = hybridIdConfs;
        this.handler = handler;
        reflashData();
    }

    public void reflashData() {
        // Clearing first keeps rows from being duplicated across calls and renumbers the index
        // tags from 0, which the delete path relies on. The list must be non-null here.
        this.removeAllViews();
        for (int i = 0; i < hybridIdConfs.size(); i++) {
            addItemView(i);
        }
    }

    private void addItemView(int pos) {
        TextView itemView = new TextView(context);
        itemView.setTextColor(ContextCompat.getColor(getContext(), R.color.pub_react_common_white));
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_loading_color));
        itemView.setGravity(Gravity.CENTER);
        // Sets 10 dp of padding on the left and right and 5 dp on the top and bottom, each
        // converted to pixels.
        itemView.setPadding(dip2px(context, 10), dip2px(context, 5), dip2px(context, 10), dip2px(context, 5));

        // One LayoutParams instance serves all rows: full width, 40 dp tall, with the same 10 dp
        // bottom gap set again on each call.
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 40));
        }
        lp.setMargins(0, 0, 0, dip2px(context, 10));
        itemView.setLayoutParams(lp);
        itemView.setText(hybridIdConfs.get(pos).hybridId);
        // The tag holds the row's index into hybridIdConfs, and both the click and long-click
        // handlers read it back.
        itemView.setTag(pos);
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v instanceof TextView) {
            // Only the row index is passed; the handler receives no ID string.
            handler.onItemHybridIdClick((int) v.getTag());
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding as FloatView.dip2px: at density 3, 10 dp gives 30 + 0.5 = 30.5,
        // truncated to 30 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private AlertDialog alertDialog;

    @Override
    public boolean onLongClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnLongClickListener|onLongClick|[android.view.View]|boolean|1");
        if (v instanceof TextView) {
            // The index is captured when the dialog is built and used later when the deletion is
            // confirmed.
            final int position = (int) v.getTag();
            alertDialog = new AlertDialog.Builder(context)
                    .setMessage("确定删除此Hybrid?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            // The int argument selects List.remove by index; persisting and
                            // rebuilding afterwards renumbers the remaining rows' tags.
                            hybridIdConfs.remove(position);
                            ReactSharedPreferenceUtil.putPreferences("key_js_bundle_load_way_data", JSONArray.toJSON(hybridIdConfs).toString());
                            reflashData();
                        }
                    })
                    .create();
            alertDialog.cancel();
            alertDialog.show();
        }
        // Returning true consumes the long press so the click path does not run after it.
        return true;
    }
}
