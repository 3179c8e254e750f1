/*
 * Pager adapter that imitates endless swiping by reporting LOOP_COUNT copies of its data and
 * folding each pager position back onto a real index with a modulo. instantiateItem inflates
 * mLayoutId, lets the subclass fill it through bindView and adds it to the container, returning
 * the view itself as the page key. That is why isViewFromObject compares by identity and
 * destroyItem can cast the key back to a View. getStartItem gives a middle position from which the
 * user can swipe either way.
 */
package com.elvalio.atom.uc.common.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public abstract class LoopViewPagerAdapter<T> extends PagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context mContext;
    private List<T> mData;
    private int mLayoutId;
    /**
     * With 3 items getCount reports 3 * 500 = 1500 pages.
     */
    private static final int LOOP_COUNT = 500;

    public LoopViewPagerAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    public abstract void bindView(View root, T data, int pos);

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 1807, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}).isSupported) {
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1805, new Class[0]);
        return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : getRealCount() * LOOP_COUNT;
    }

    public int getRealCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1804, new Class[0]);
        return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : mData != null ? mData.size() : 0;
    }

    public int getStartItem() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1808, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Empty or null data: returning 0 here also keeps the modulo below from dividing by zero.
        if (getRealCount() == 0) {
            return 0;
        }
        // Middle position, moved up to a multiple of the real count so the first page shown is
        // item 0; for 3 items, 1500 / 2 = 750 and 750 % 3 = 0, so 750 is returned as is.
        int item = getRealCount() * LOOP_COUNT / 2;
        if (item % getRealCount() == 0) {
            return item;
        }
        while (item % getRealCount() != 0) {
            item++;
        }
        return item;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 1806, new Class[]{ViewGroup.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        View root = LayoutInflater.from(mContext).inflate(mLayoutId, container, false);
        // Position 751 with 3 items maps to 751 % 3 = 1; bindView receives this real index, not
        // the pager position.
        int realPos = position % mData.size();
        bindView(root, mData.get(realPos), realPos);
        container.addView(root);
        return root;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * Does not call notifyDataSetChanged, so callers do that after replacing the list.
     */
    public void setData(List<T> data) {
        mData = data;
    }
}
