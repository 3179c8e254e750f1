/*
 * Base adapter for a list whose rows share one layout and a view holder created by reflection from
 * a class name. For a new row, getView inflates layoutId, instantiates the holder, hands both to
 * the subclass's bindView and stores the holder as the row's tag; recycled rows take the holder
 * back from that tag. Every row, new or recycled, then goes to setView with the whole list and its
 * position. setLists replaces the backing list without a redraw, while addItem appends and calls
 * notifyDataSetChanged.
 */
package com.elvalio.atom.uc.common.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter<T> extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Not null after the constructor, since setLists swaps null for an empty ArrayList; getCount
     * calls size() on it without a check.
     */
    private List<T> lists;

    private Context mContext;
    private int layoutId;
    /**
     * Fully qualified name of a BaseViewHolder subclass; Class.forName needs it in that form, and
     * newInstance needs an accessible no-argument constructor.
     */
    private String viewHolderClassName;

    public ItemAdapter(List<T> lists, Context context, int layoutId, String viewHolderClassName) {
        this.setLists(lists);
        this.mContext = context;
        this.layoutId = layoutId;
        this.viewHolderClassName = viewHolderClassName;
    }

    public void addItem(T t) {
        // When PatchProxy reports the call as handled through changeQuickRedirect, the rest of the
        // method is skipped; the other proxied methods open the same way.
        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 1803, new Class[]{Object.class}).isSupported) {
            return;
        }
        if(lists == null){
            lists = new ArrayList<>();
        }
        lists.add(t);
        notifyDataSetChanged();
    }

    /**
     * Called once per newly inflated row, so looking up child views and storing them in the holder
     * belongs here rather than in setView.
     */
    public abstract void bindView(BaseViewHolder holder, View convertView);

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1801, new Class[0]);
        return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 1802, new Class[]{Integer.TYPE, View.class, ViewGroup.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // No recycled row is available: build one and keep its holder as the tag so later reuse
        // skips the reflection.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            try {
                holder = (BaseViewHolder) Class.forName(viewHolderClassName).newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                holder = null;
            } catch (InstantiationException e) {
                e.printStackTrace();
                holder = null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                holder = null;
            }
            bindView(holder, convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        // Runs for recycled rows too, so setView has to set every field it shows instead of
        // assuming a blank row.
        setView(holder, lists, position);

        return convertView;
    }

    public void setLists(List<T> lists) {
        if (PatchProxy.proxy(new Object[]{lists}, this, changeQuickRedirect, false, 1800, new Class[]{List.class}).isSupported) {
            return;
        }
        this.lists = lists==null?new ArrayList<>():lists;
    }

    public abstract void setView(BaseViewHolder holder, List<T> lists, int position);
}
