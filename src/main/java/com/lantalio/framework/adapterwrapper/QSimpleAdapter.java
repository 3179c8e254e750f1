package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: subclasses make a row view (newView, reusing recycled rows) and
 * fill it with an item (bindView).
 */
public abstract class QSimpleAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected List<T> mObjects;
    private final LayoutInflater mInflater;

    public QSimpleAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects == null ? new ArrayList<T>() : objects;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, T data, int position);

    /** Inflates a row layout for parent, without attaching it. */
    protected View inflate(int layoutId, ViewGroup parent) {
        return mInflater.inflate(layoutId, parent, false);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, parent);
        bindView(view, mContext, getItem(position), position);
        return view;
    }
}
