/*
 * Supplies one EmojiEmoticonWidget page per EmoticonPackage in a ViewPager. All pages share one
 * RecyclerView view pool, so item views can move between pages. Click and delete-touch events are
 * routed through wrappers that read the adapter's listener fields at event time, so listeners set
 * after a page exists still receive events. The tab-layout flag and trace manager are passed only
 * when a page is built. setData recomputes the flag and notifies the pager.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.OnEmoticonClickListener;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonPackage;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiEmoticonWidget;

import java.util.List;

/**
 * Emoticon keyboard ViewPager adapter.
 */
public class EmoticonKeyboardPagerAdapter extends PagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by every page built here, so grid item views recycled on one page can be reused on
     * another.
     */
    private final RecyclerView.RecycledViewPool mRecycledViewPool = new RecyclerView.RecycledViewPool();

    EmoticonKeyboardPagerAdapter() {
        // Caps how many views of view type 1001 the shared pool keeps, at three times
        // EmojiEmoticonWidget.MIN_SPAN_COUNT.
        mRecycledViewPool.setMaxRecycledViews(1001, EmojiEmoticonWidget.MIN_SPAN_COUNT * 3);
    }

    private List<EmoticonPackage> mData;

    private OnEmoticonClickListener mOnEmoticonClickListener;
    private View.OnTouchListener mOnDeleteTouchListener;
    private EmoticonKeyboardTraceManager mEmoticonKeyboardTraceManager;
    /**
     * Recomputed by setData and read only when a page is first created; pages built earlier keep
     * the value they were given.
     */
    private boolean mIsShowTabLayout;

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31665, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // A null list yields zero pages, so instantiateItem is not reached before setData.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 31664, new Class[]{ViewGroup.class, Integer.TYPE});
        if (result.isSupported) {
            return result.result;
        }
        EmojiEmoticonWidget emojiKeyboardView;
        // Looks up an existing page by child index equal to the position. getChildAt returns null
        // past the last child, so the first call for position 0 in an empty container creates a
        // new page.
        if ((emojiKeyboardView = (EmojiEmoticonWidget) container.getChildAt(position)) == null) {
            emojiKeyboardView = new EmojiEmoticonWidget(container.getContext(), mIsShowTabLayout, mRecycledViewPool);
            // Reads mOnEmoticonClickListener at click time, so a listener set later still receives
            // clicks; with none set the click is ignored.
            emojiKeyboardView.setOnEmoticonClickListener(new OnEmoticonClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onEmoticonClick(Emoticon emoticon) {
                    if (PatchProxy.proxy(new Object[]{emoticon}, this, changeQuickRedirect, false, 31667, new Class[]{Emoticon.class}).isSupported) {
                        return;
                    }
                    if (mOnEmoticonClickListener == null) {
                        return;
                    }
                    mOnEmoticonClickListener.onEmoticonClick(emoticon);
                }
            });
            // mData must be non-null and hold this position here.
            emojiKeyboardView.setData(mData.get(position));
            // Returns false with no listener set, so the touch is then not consumed by this
            // wrapper.
            emojiKeyboardView.setOnDeleteTouchListener(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 31668, new Class[]{View.class, MotionEvent.class});
                    if (result.isSupported) {
                        return ((Boolean) result.result).booleanValue();
                    }
                    if (mOnDeleteTouchListener == null) {
                        return false;
                    }
                    return mOnDeleteTouchListener.onTouch(v, event);
                }
            });
            // The current trace manager is given to the page once; a later setTraceManager call
            // reaches only pages created afterwards.
            emojiKeyboardView.setTraceManager(mEmoticonKeyboardTraceManager);
            // Added filling the pager, in the order pages are created.
            container.addView(emojiKeyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return emojiKeyboardView;
    }

    public void setData(List<EmoticonPackage> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 31666, new Class[]{List.class}).isSupported) {
            return;
        }
        mData = data;
        // data must be non-null. One package gives false, two or more give true, so the tab layout
        // appears only when there is something to switch between.
        mIsShowTabLayout = mData.size() > 1;
        // getItemPosition keeps PagerAdapter's default, so pages that already exist are kept
        // rather than rebuilt by this call.
        notifyDataSetChanged();
    }

    public void setOnDeleteTouchListener(View.OnTouchListener onDeleteTouchListener) {
        this.mOnDeleteTouchListener = onDeleteTouchListener;
    }

    public void setOnEmoticonClickListener(OnEmoticonClickListener onEmoticonClickListener) {
        this.mOnEmoticonClickListener = onEmoticonClickListener;
    }

    public void setTraceManager(EmoticonKeyboardTraceManager emoticonKeyboardTraceManager) {
        mEmoticonKeyboardTraceManager = emoticonKeyboardTraceManager;
    }
}
