/*
 * Turns a TagAdapter's items into clickable child views and keeps the set of selected positions in
 * step with each child's selected state. setAdapter and the adapter's change callback both clear
 * the selection and rebuild every child through changeAdapter, which seeds the selection from the
 * adapter's pre-checked positions. Each child's click handler runs doSelect, which applies the
 * selection limit, tells the adapter through onSelected or unSelected, and then reports a copy of
 * the set to OnSelectListener. Child index and adapter position are the same number, because all
 * children are removed and re-added in adapter order.
 */
package ctrip.base.ui.gallery.gallerylist.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A FlowLayout of selectable tags made by a TagAdapter. Tapping a tag selects it (view selected
 * state); with a maximum of one, tapping another tag moves the selection; tapping a selected tag
 * deselects it. A maximum of -1 means no limit.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    /**
     * Positions of the selected tags; doSelect also uses them directly as child indexes.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnTagClickListener {
        /** A tag was tapped; the return value is not used. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setMaxSelectCount(int count) {
        // The set is emptied only by a non-negative limit smaller than the current selection, e.g.
        // three selected and a limit of 2; a limit of -1 keeps the set. The children's selected
        // flag is left as it is.
        if (mSelectedView.size() > count && count >= 0) {
            mSelectedView.clear();
        }
        mSelectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers can't change the layout's selection.
        return new HashSet<>(mSelectedView);
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
            if (preChecked.contains(i)) {
                setChildChecked(i, tagView);
            }
            final int position = i;
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the tag-click listener hears the tap, so
                    // that listener already sees the new selected state.
                    doSelect(v, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
        mSelectedView.addAll(preChecked);
    }

    private void setChildChecked(int position, View view) {
        view.setSelected(true);
        mTagAdapter.onSelected(position, view);
    }

    private void setChildUnChecked(int position, View view) {
        view.setSelected(false);
        mTagAdapter.unSelected(position, view);
    }

    private void doSelect(View child, int position) {
        if (!child.isSelected()) {
            // Single-choice case: the one selected tag is unselected and the tapped one takes its
            // place, so here a tap is never refused.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Iterator<Integer> iterator = mSelectedView.iterator();
                Integer preIndex = iterator.next();
                View pre = getChildAt(preIndex);
                if (pre != null) {
                    setChildUnChecked(preIndex, pre);
                }
                setChildChecked(position, child);
                mSelectedView.remove(preIndex);
                mSelectedView.add(position);
            } else {
                // At the limit a tap on a new tag is ignored and no listener is called, e.g. a
                // limit of 2 with two tags selected. A limit of 0 or -1 skips this check, so both
                // allow any number.
                if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                    return;
                }
                setChildChecked(position, child);
                mSelectedView.add(position);
            }
        } else {
            setChildUnChecked(position, child);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }
}
