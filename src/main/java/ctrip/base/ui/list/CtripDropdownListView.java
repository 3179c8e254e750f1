/*
 * A dialog-style single-choice list: a vertical stack of a title, a divider, a ListView of items
 * and an optional bottom note. Callers fill it with setDatas, can mark a selection by position or
 * by object, and register listeners. A tap on an allowed row records the position, redraws the
 * check marks and reports the row; detaching without such a report counts as a cancel. The list
 * height follows the item count up to five and a half rows. A hosting CtripBaseDialogFragment is
 * handed in through setBaseDialogFragment so that removeFragment can dismiss it.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.base.component.dialog.CtripBaseDialogFragment;
import ctrip.base.component.dialog.ViewInDialogFragment;
import ctrip.common.R;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtripDropdownListView extends LinearLayout implements ViewInDialogFragment {
    protected DropdownAdapter adapter;
    protected ArrayList<Object> dataList;
    /**
     * Positions listed here are rendered disabled and ignored on tap; an empty array leaves every
     * row enabled.
     */
    protected int[] enabledPositions;
    protected int highlightColorRes;
    protected boolean highlightEnabled;
    protected int itemHeight;
    protected int itemTextSize;
    protected ListView listView;
    /**
     * Matched against rows by toString, and only consulted while selectedPosition is -1.
     */
    protected Object selectedObject;
    /**
     * A value of 0 or more takes precedence over selectedObject; -1 means no positional selection.
     */
    protected int selectedPosition;
    protected boolean showCheckMark;
    private CtripBaseDialogFragment dialogFragment;
    private CtripTextView titleView;

    private View titleDivider;

    private CtripTextView bottomTextView;

    private OnDropdownItemClickListener itemClickListener;

    private OnDropdownViewCancelListener cancelListener;

    /**
     * Set once an item click reaches the click listener and never cleared, so from then on
     * detaching no longer reports a cancel.
     */
    private boolean itemClicked = false;

    /**
     * Number of rows the list height is sized for, kept between 0 and 5.5; the fractional default
     * leaves part of a sixth row visible.
     */
    private float showLines = 5.5f;

    public interface OnDropdownItemClickListener {
        void onDropdownItemClick(int position, Object item);
    }

    public interface OnDropdownViewCancelListener {
        void onDropdownViewCanceled();
    }

    public class DropdownAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view;
            // Height, text size and highlight colors are applied only when a row is inflated; a
            // recycled convertView keeps the values it was created with.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.common_list_item_drop_down_layout, null, false);
                view = (CheckedTextView) convertView;
                view.setHeight(itemHeight);

                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, itemTextSize);
                view.setGravity(Gravity.CENTER_VERTICAL);

                if (highlightEnabled && highlightColorRes != 0) {
                    // A missing color resource is logged, and the row keeps the layout's default
                    // text colors.
                    try {
                        view.setTextColor(getResources().getColorStateList(highlightColorRes));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                view = (CheckedTextView) convertView;
            }

            Object item = dataList.get(position);
            if (item instanceof CharSequence) {
                view.setText((CharSequence) item);
            } else {
                // Non-text items are shown by toString, the same string that object selection
                // compares.
                view.setText(item.toString());
            }
            if (showCheckMark) {
                boolean checked = false;
                // Example: with selectedPosition 2, only row 2 is checked; after setSelected("B")
                // it is -1, and every row whose text equals "B" is checked, so duplicates all show
                // a check.
                if (selectedPosition >= 0) {
                    checked = selectedPosition == position;
                } else if (selectedObject != null) {
                    checked = selectedObject.toString().equals(item.toString());
                }
                view.setChecked(checked);
            } else {
                view.setChecked(false);
            }

            if (enabledPositions != null && enabledPositions.length > 0) {
                view.setBackgroundResource(R.drawable.common_home_myctrip_info_selector);

                boolean enabled = true;
                // A match clears the check and the selector background, so a disabled row never
                // looks selected.
                for (int i = 0; i < enabledPositions.length; i++) {
                    if (position == enabledPositions[i]) {
                        view.setChecked(false);
                        view.setBackgroundResource(R.drawable.common_bg_transparent);
                        enabled = false;
                        break;
                    }
                }

                view.setEnabled(enabled);
            } else {
                view.setEnabled(true);
            }
            return convertView;
        }
    }

    public CtripDropdownListView(Context context) {
        super(context);

        selectedPosition = -1;
        showCheckMark = true;
        setItemTextSize(15);
        enabledPositions = new int[0];

        highlightEnabled = true;
        highlightColorRes = R.color.common_bg_dropdown_list_item_selector;

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.common_bg_alert);

        // init list view row default height
        itemHeight = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 44);

        titleView = new CtripTextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setCompoundDrawablePadding(
                DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10));
        titleView.setVisibility(VISIBLE);
        titleView.setTextAppearance(getContext(), R.style.text_18_1490c5);
        titleView.setPadding(
                DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 25), 0, 0, 0);
        addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 50)));

        titleDivider = new View(context);
        titleDivider.setBackgroundResource(R.color.text_dialog_title);
        addView(titleDivider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2)));

        listView = new ListView(context);
        Drawable divider = getResources().getDrawable(R.color.bg_sort_bar_line);
        listView.setDivider(divider);
        listView.setDividerHeight(2);
        listView.setSelector(R.drawable.common_home_myctrip_info_selector);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on disabled rows return before the selection changes, so no listener is
                // called.
                if (enabledPositions != null && enabledPositions.length > 0) {
                    for (int i = 0; i < enabledPositions.length; i++) {
                        if (position == enabledPositions[i]) {
                            return;
                        }
                    }
                }

                selectedPosition = position;
                adapter.notifyDataSetChanged();
                if (itemClickListener != null) {
                    // Set before the callback, so if the listener dismisses the dialog, the detach
                    // that follows does not also report a cancel.
                    itemClicked = true;
                    itemClickListener.onDropdownItemClick(position, dataList.get(position));
                }
            }
        });
        listView.setFocusable(true);
        addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (itemHeight * showLines + showLines)));

        dataList = new ArrayList<Object>();
        adapter = new DropdownAdapter();
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);

        bottomTextView = new CtripTextView(context);
        bottomTextView.setGravity(Gravity.CENTER);
        int pad = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10);
        bottomTextView.setPadding(pad, pad, pad, pad);
        bottomTextView.setTextAppearance(context, R.style.text_12_656565);
        bottomTextView.setVisibility(GONE);
        addView(bottomTextView);
    }

    @Override
    protected void onAttachedToWindow() {
        // The 20 dp side margins are applied only when the parent supplied FrameLayout params.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) getLayoutParams();
            params.rightMargin =
                    params.leftMargin =
                            DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 20);
            setLayoutParams(params);
        }

        if (listView != null) {
            listView.requestFocus();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detach that follows no reported item click is reported as a cancel.
        if (!itemClicked && cancelListener != null) {
            cancelListener.onDropdownViewCanceled();
        }
        super.onDetachedFromWindow();
    }

    public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDropdownViewCanceledListener(OnDropdownViewCancelListener listener) {
        cancelListener = listener;
    }

    public void setListHighLight(boolean isHighLight, int color) {
        highlightEnabled = isHighLight;
        // Affects only rows inflated afterwards, since getView applies colors at inflation.
        highlightColorRes = color;
    }

    public void setDatas(List<?> datas) {
        if (datas != null) {
            // Example: 3 items size the list to 3 rows, and 10 items are capped at 5.5; an empty
            // list is ignored by setShowLines and keeps the previous height.
            setShowLines(datas.size());
            dataList.clear();
            // Items are copied into the adapter's own list, so later changes to the caller's list
            // do not show until setDatas is called again.
            dataList.addAll(datas);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDatas(Object[] datas) {
        if (datas != null) {
            setDatas(Arrays.asList(datas));
        }
    }

    /**
     * Update UI, no check validity of position!
     *
     * @param position
     */
    public void setSelected(int position) {
        // Leaves selectedObject untouched, so passing -1 falls back to the object match.
        if (selectedPosition != position) {
            selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelected(Object object) {
        // Compared by reference, so an equal but distinct object still triggers a redraw; the
        // position is reset to -1 so that the object match takes effect.
        if (selectedObject != object) {
            selectedObject = object;
            selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    public void setTitleText(String text) {
        if (StringUtil.emptyOrNull(text)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(text);
        }
    }

    public void setTitleText(int resId) {
        if (resId != 0) {
            setTitleText(getResources().getString(resId));
        } else {
            setTitleText(null);
        }
    }

    public void setTitleIcon(Drawable drawable) {
        if (drawable == null) {
            titleView.setCompoundDrawables(null, null, null, null);
        } else {
            titleView.setCompoundDrawable(drawable, 0, 0, 0);
        }
    }

    public void setTitleIcon(int resId) {
        if (resId != 0) {
            setTitleIcon(getResources().getDrawable(resId));
        } else {
            setTitleIcon(null);
        }
    }

    public void setBottomText(String text) {
        if (StringUtil.emptyOrNull(text)) {
            bottomTextView.setVisibility(GONE);
        } else {
            bottomTextView.setVisibility(VISIBLE);
            bottomTextView.setText(text);
        }
    }

    public void setBottomText(CharSequence text) {
        if (text == null) {
            bottomTextView.setVisibility(GONE);
        } else {
            // Link movement makes clickable spans in the text respond to taps; the String overload
            // does not set it.
            bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
            bottomTextView.setVisibility(VISIBLE);
            bottomTextView.setText(text);
        }
    }

    public void setBottomText(int resId) {
        if (resId != 0) {
            setBottomText(getResources().getString(resId));
        } else {
            // A null argument resolves to the more specific String overload, which hides the text.
            setBottomText(null);
        }
    }

    public void setShowLines(float showLines) {
        // Zero, negative and unchanged values are ignored, and values above 5.5 are clamped to
        // 5.5.
        if (showLines != this.showLines && showLines > 0) {
            if (showLines < 5.5f) {
                this.showLines = showLines;
            } else {
                this.showLines = 5.5f;
            }
            LinearLayout.LayoutParams listParams =
                    (LinearLayout.LayoutParams) listView.getLayoutParams();
            // Same formula as in the constructor: item height times rows, plus one pixel per row.
            listParams.height = (int) (itemHeight * this.showLines + this.showLines);
            listView.setLayoutParams(listParams);
        }
    }

    public void setListViewSelector(int resId) {
        // Non-positive ids are ignored, and the current selector is kept.
        if (resId > 0) {
            listView.setSelector(resId);
        }
    }

    public void setListDividerHeight(int height) {
        listView.setDividerHeight(height);
    }

    public void setEnabledItemPos(int[] positions) {
        // No redraw is triggered here: taps check the new positions at once, but rows show them
        // only on their next getView.
        enabledPositions = positions;
    }

    // region ViewInDialogFragment

    @Override
    public void setBaseDialogFragment(CtripBaseDialogFragment fragment) {
        dialogFragment = fragment;
    }

    @Override
    public void removeFragment() {
        if (dialogFragment != null) {
            // Does nothing unless a fragment was handed in through setBaseDialogFragment.
            dialogFragment.dismiss();
        }
    }

    // endregion ViewInDialogFragment

    public void setItemTextSize(int size) {
        this.itemTextSize = size;
        // The adapter is still null when the constructor calls this to set the default size.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
