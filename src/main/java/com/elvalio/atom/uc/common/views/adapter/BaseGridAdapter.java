package com.elvalio.atom.uc.common.views.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for cells of one layout: each new cell gets a holder of the named class
 * (findViews fills it once), and bindData fills the cell for its position.
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter {
    private static final String TAG = "BaseGridAdapter";

    protected final Context mContext;
    private final int layoutId;
    private final String holderClassName;
    private List<T> list;

    public BaseGridAdapter(List<T> list, Context context, int layoutId, String holderClassName) {
        this.list = list != null ? list : new ArrayList<T>();
        this.mContext = context;
        this.layoutId = layoutId;
        this.holderClassName = holderClassName;
    }

    /** Looks up the cell's views into holder. */
    public abstract void findViews(BaseGridHolder holder, View view);

    /** Fills the cell of position. */
    public abstract void bindData(BaseGridHolder holder, List<T> list, int position);

    /** Replaces the items (null means none); call notifyDataSetChanged after. */
    public void setData(List<T> data) {
        this.list = data != null ? data : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseGridHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder = newHolder();
            findViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseGridHolder) convertView.getTag();
        }
        bindData(holder, list, position);
        return convertView;
    }

    private BaseGridHolder newHolder() {
        try {
            return (BaseGridHolder) Class.forName(holderClassName).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create holder " + holderClassName, e);
            return new BaseGridHolder();
        }
    }
}
