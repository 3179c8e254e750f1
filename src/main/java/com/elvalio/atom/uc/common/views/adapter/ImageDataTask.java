package com.elvalio.atom.uc.common.views.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Grid adapter of the home entry cells; a BaseGridAdapter whose holders are WarrantyTasks:
 * initItemViews fills a new holder, bindItem fills a cell, setDataList replaces the items.
 */
public abstract class ImageDataTask<T> extends BaseGridAdapter<T> {

    public ImageDataTask(List<T> list, Context context, int layoutId, String holderClassName) {
        super(list, context, layoutId, holderClassName);
    }

    public abstract void initItemViews(WarrantyTask viewHolder, View view);

    public abstract void bindItem(WarrantyTask viewHolder, List<T> list, int position);

    public void setDataList(List<T> list) {
        setData(list);
    }

    @Override
    public final void findViews(BaseGridHolder holder, View view) {
        initItemViews((WarrantyTask) holder, view);
    }

    @Override
    public final void bindData(BaseGridHolder holder, List<T> list, int position) {
        bindItem((WarrantyTask) holder, list, position);
    }
}
