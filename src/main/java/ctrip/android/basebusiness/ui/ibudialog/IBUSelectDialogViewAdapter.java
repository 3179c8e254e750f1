/*
 * Shows a list of IBUDialogSelectConfig items as rows, each with a title and a check icon whose
 * selected state mirrors the item's isSelected flag. A tap on a check icon changes the items in
 * place. In "SELECT_SINGLECHOICE" mode every item is cleared and the tapped one is set; any other
 * mode toggles only the tapped one. The whole list is then redrawn. The caller supplies the list
 * with setConfigs and the mode with setType before binding, and reads the selections back through
 * getConfigs.
 */
package ctrip.android.basebusiness.ui.ibudialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class IBUSelectDialogViewAdapter extends RecyclerView.Adapter {
    /**
     * Every PatchProxy.proxy call reads this static hook. When a call reports isSupported, the
     * method returns at once, with the proxied result where it has one, and its own body never
     * runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The caller's list is stored as given, so taps change the caller's items directly; null means
     * no rows.
     */
    private ArrayList<IBUDialogSelectConfig> configs = null;
    private String type;
    /**
     * Holds 24dp in pixels, set in onCreateViewHolder. It is still zero until the first holder is
     * created.
     */
    private int padding;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 7501, new Class[]{RecyclerView.ViewHolder.class, int.class}).isSupported) {
            return;
        }
        // The cast holds because onCreateViewHolder always returns this adapter's ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 7499, new Class[]{ViewHolder.class, int.class}).isSupported) {
            return;
        }

        // Capturing the item as final ties the click listener to this row's item; a rebind of a
        // recycled view replaces the listener.
        final IBUDialogSelectConfig config = configs.get(position);
        holder.title.setText(config.text);
        // setType must have been called before binding, because type is dereferenced here and in
        // the click handler.
        type.equals("SELECT_SINGLECHOICE");
        holder.check.setSelected(config.isSelected);

        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7503, new Class[]{View.class}).isSupported) {
                    return;
                }

                //单选
                if (type.equals("SELECT_SINGLECHOICE")) {
                    // Example with A selected and B not: tapping B clears both items, then marks
                    // B. The loop variable shadows the captured item only inside the loop.
                    Iterator iter = configs.iterator();
                    while (iter.hasNext()) {
                        IBUDialogSelectConfig config = (IBUDialogSelectConfig) iter.next();
                        config.isSelected = false;
                    }
                    config.isSelected = true;

                } else {//多选
                    config.isSelected = !config.isSelected;
                }
                // A full refresh is needed because single choice also changes rows other than the
                // tapped one.
                notifyDataSetChanged();
            }
        });
        // Rows get 24dp of padding on top and sides, and only the last row adds bottom padding.
        // With 3 rows, rows 0 and 1 get (p,p,p,0) and row 2 gets p on all sides.
        if (position == this.getItemCount() - 1) {
            holder.itemView.setPadding(padding, padding, padding, padding);
        } else {
            holder.itemView.setPadding(padding, padding, padding, 0);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 7498, new Class[]{ViewGroup.class, int.class});
        if (result.isSupported) {
            return (ViewHolder) result.result;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_basebusinessui_baseview_view_dialog_select_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        padding = DeviceUtil.getPixelFromDip(24.0F);
        return holder;
    }


    /**
     * Returns the same list passed to setConfigs, including selections made by taps.
     */
    public ArrayList<IBUDialogSelectConfig> getConfigs() {
        return configs;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7500, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return configs != null ? configs.size() : 0;
    }

    public void setConfigs(ArrayList<IBUDialogSelectConfig> configs) {
        this.configs = configs;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * An inner, non-static class that keeps the title and check views so binding skips repeated
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        IconFontView check;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            check = (IconFontView) view.findViewById(R.id.v_check);
        }
    }
}
