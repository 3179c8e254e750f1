package com.elvalio.atom.uc.common.views.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.elvalio.atom.uc.common.views.AmazingListView;
import com.lantalio.framework.suggestion.Pair;

import java.util.List;

/**
 * Implementation of the PinnedHeaderListView adapter.
 * <p/>
 * This adapter class is meant to simplify section pinned header view creation.
 * It assumes that there is a header for each section of the data you need
 * and takes care of moving them around as the user scrolls.
 */
public abstract class AmazingAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {
    public static final String TAG = AmazingAdapter.class.getSimpleName();

    /**
     * The pinned header state gone: The pinned header is not visible.
     */
    public static final int PINNED_HEADER_GONE = 0;

    /**
     * The pinned header state visible: The pinned header is visible. Normally
     * the user should call
     * {@link AmazingAdapter#configurePinnedHeader(View, int, int)} to properly
     * set up the pinned header in this state.
     */
    public static final int PINNED_HEADER_VISIBLE = 1;

    /**
     * The pinned header state pushed up: The pinned header is pushed up by the
     * next section header. The caller should reserve room for the pinned header
     * and translate it by the specified amount.
     */
    public static final int PINNED_HEADER_PUSHED_UP = 2;


    /**
     * Computes the desired state of the pinned header for the given position of
     * the first visible list item. The result is
     * {@link AmazingAdapter#PINNED_HEADER_GONE} or
     * {@link AmazingAdapter#PINNED_HEADER_VISIBLE} or
     * {@link AmazingAdapter#PINNED_HEADER_PUSHED_UP}. Typically, the pinned
     * header should be visible at any position within the range of a section.
     * When the section header scrolls out of view, there is typically no
     * separate section header and thus no need for pinned header.
     *
     * @param position The position of the first visible item in the list.
     * @return The desired state of the pinned header.
     */
    public int getPinnedHeaderState(int position) {
        // An empty adapter or a negative position (nothing visible yet) needs no pinned header.
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        int section = getSectionForPosition(position);
        // This relies on getPositionForSection returning -1 past the last section; the last
        // section is then never pushed up.
        int nextSectionPosition = getPositionForSection(section + 1);
        // Example: sections start at 0 and 5. Position 4 is the last row before the next header,
        // so the header is pushed up; positions 0 to 3 keep it visible.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /**
     * Configures the pinned header view to match the first visible list item.
     *
     * @param header   The pinned header view to configure.
     * @param position The position of the first visible list item.
     * @param alpha    The alpha to use and can show text in the process of switching letters
     */
    public abstract void configurePinnedHeader(View header, int position,
                                               int alpha);


    /**
     * Called by the list view while scrolling; lets an {@link AmazingListView}
     * update its pinned header.
     *
     * @param view             The AmazingListView
     * @param firstVisibleItem The first visible item
     * @param visibleItemCount The visible item count
     * @param totalItemCount   The total item count
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only an AmazingListView gets its pinned header updated; other list views ignore scroll
        // events from this adapter.
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The subclass builds or recycles the row first. The section header is bound afterwards,
        // so a recycled row cannot keep the header state of its previous position.
        View res = getAmazingView(position, convertView, parent);

        //分区category：判断当前位置是否为所在分区的第一项
        bindSectionHeader(res, position, getPositionForSection(getSectionForPosition(position)) == position);

        return res;
    }

    /**
     * displaySectionHeader is true only for the first row of a section. Implementations must both
     * show and hide the header, because rows are recycled.
     */
    protected abstract void bindSectionHeader(View res, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Sections integration methods
     */
    public abstract int getPositionForSection(int section);

    /**
     * Must return the same section for every row in it, or header placement and the push-up state
     * break.
     */
    public abstract int getSectionForPosition(int position);

    /**
     * 取到Section List
     *
     * @return all the sections object array
     */
    public abstract Object[] getSections();

    /**
     * paired categories
     *
     * @return
     */
    public abstract List<Pair<String, List<T>>> getData();

}
