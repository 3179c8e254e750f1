/*
 * Shows a multi-column linked wheel picker whose columns and rows come from JSON, and reports the
 * chosen rows or a cancel to a callback. setWheelDataJSON stores the raw and sort JSON, then
 * updatePickerView parses them on a background thread into one adapter per mark key and hands the
 * result to the UI thread, which builds one wheel per comp. Choosing a row in one wheel re-keys
 * every later wheel through getMarkKey lookups in the shared adapter map. Views are looked up in
 * onFinishInflate, so inflation must finish before an update, and the JSON must be set before
 * updatePickerView is called.
 */
package ctrip.android.basebusiness.ui.wheel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CombWheelPickerView extends LinearLayout implements View.OnClickListener {

    /**
     * Each method first asks PatchProxy whether a replacement handles the call, and returns at
     * once (with its result, where there is one) when isSupported is true; otherwise the normal
     * body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private LinearLayout mPickerContent;

    private JSONObject mRawDataJSON;
    private JSONObject mSortDataJSON;

    private WheelModelManager.WheelDataModel mWheelDataModel;

    /**
     * Adapters by mark key, written only on the UI thread after a background parse and cleared at
     * the start of each update; the cascade and the initial column binding both read from it.
     */
    private HashMap<String, WheelDataAdapter> mWheelAdapterMap = new HashMap<>();

    private TextView mPickerTitle;
    private TextView mPickerTips;
    /**
     * Wheels in column order; a wheel's position here equals the tag it gets, so the listener can
     * find the wheels to its right.
     */
    private List<WheelPickerView> mPickerViewList = new ArrayList<>();

    private OnWheelPickerCallback mOnWheelPickerCallback;

    /**
     * Bumped by each updatePickerView call; a posted result whose captured value no longer matches
     * was superseded by a later call and is dropped.
     */
    private int mUpdateGeneration;

    public CombWheelPickerView(Context context) {
        super(context);
    }

    public CombWheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombWheelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CombWheelPickerView(
        Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        // Needs the inflated layout to hold both button ids, since the listeners are set without a
        // null check.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8580, new Class[0]).isSupported) {
            return;
        }
        super.onFinishInflate();
        mPickerTitle = findViewById(R.id.picker_view_title);
        mPickerTips = findViewById(R.id.picker_tips_text);
        mPickerContent = findViewById(R.id.picker_content);

        View cancelBtn = findViewById(R.id.picker_cancel_btn);
        cancelBtn.setOnClickListener(this);

        View confirmBtn = findViewById(R.id.picker_confirm_btn);
        confirmBtn.setOnClickListener(this);
    }

    public void setOnWheelPickerCallback(OnWheelPickerCallback onWheelPickerCallback) {
        mOnWheelPickerCallback = onWheelPickerCallback;
    }

    /**
     * Only stores the JSON; nothing is parsed until updatePickerView reads these fields on its
     * worker thread.
     */
    public void setWheelDataJSON(JSONObject rawDataJSON, JSONObject sortDataJSON) {
        mRawDataJSON = rawDataJSON;
        mSortDataJSON = sortDataJSON;
    }

    public void updatePickerView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8584, new Class[0]).isSupported) {
            return;
        }
        // Clears the old wheels and adapters on the calling thread before parsing starts, so a
        // failed update leaves the picker empty rather than showing stale columns.
        if (mPickerContent != null) {
            mPickerContent.removeAllViews();
        }
        mPickerViewList.clear();
        mWheelAdapterMap.clear();
        final int generation = ++mUpdateGeneration;
        new Thread() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8592, new Class[0]).isSupported) {
                    return;
                }
                // Filled in a local map so the shared field is not written from the worker thread;
                // it is merged only after the generation check on the UI thread.
                final HashMap<String, WheelDataAdapter> adapterMap = new HashMap<>();
                final WheelModelManager.WheelDataModel dataModel;
                try {
                    //初始化逻辑
                    if (null == mRawDataJSON) {
                        callbackFail();
                        return;
                    }
                    dataModel = WheelModelManager.parseWheelData(mRawDataJSON.toString());
                    if (null == dataModel) {
                        callbackFail();
                        return;
                    }
                    HashMap<String, List<WheelModelManager.WheelRowModel>> sortWheelRowData =
                        WheelModelManager.getSortWheelRowData(dataModel, mSortDataJSON);
                    if (sortWheelRowData == null || sortWheelRowData.isEmpty() || dataModel.comps == null || dataModel.comps.isEmpty()) {
                        callbackFail();
                        return;
                    }
                    // For each key, the wheel's default row is the one whose rid equals the first
                    // row's the_showId: rids a, b, c with the_showId "b" give showIDIndex 1. An
                    // empty or null list, an empty showId or no match leaves index 0.
                    for (Map.Entry<String, List<WheelModelManager.WheelRowModel>> entry : sortWheelRowData
                        .entrySet()) {
                        List<WheelModelManager.WheelRowModel> rowDataModels = entry.getValue();
                        WheelDataAdapter adapter = new WheelDataAdapter(rowDataModels);
                        String showId = null;
                        int showIDIndex = 0;
                        if (rowDataModels != null && !rowDataModels.isEmpty()) {
                            showId = rowDataModels.get(0).the_showId;
                            if (!TextUtils.isEmpty(showId)) {
                                for (int i = 0; i < rowDataModels.size(); i++) {
                                    if (rowDataModels.get(i) != null && showId.equals(rowDataModels.get(i).rid)) {
                                        showIDIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                        adapter.markKey = entry.getKey();
                        adapter.showId = showId;
                        adapter.showIDIndex = showIDIndex;
                        adapterMap.put(entry.getKey(), adapter);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    callbackFail();
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer updatePickerView call has started since this one, so its
                        // adapters must not be mixed into the current state.
                        if (generation != mUpdateGeneration) {
                            return;
                        }
                        mWheelDataModel = dataModel;
                        mWheelAdapterMap.putAll(adapterMap);
                        updatePickerViewUI();
                    }
                });
            }
        }.start();
    }

    private void updatePickerViewUI() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8583, new Class[0]).isSupported) {
            return;
        }

        // Runs the build as a task on the UI thread, where the views and the shared adapter map
        // are touched.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8590, new Class[0]).isSupported) {
                    return;
                }
                try {
                    bindTextModelToView(mPickerTitle, mWheelDataModel.title);
                    bindTextModelToView(mPickerTips, mWheelDataModel.tip);

                    // Decided only by the first comp: if its title is missing or empty, every
                    // column hides its title; otherwise every column shows and binds its own
                    // title, even an empty one.
                    boolean canHideTitle = false;
                    View itemView;
                    WheelPickerView pickerView;
                    WheelModelManager.WheelItemModel itemModel;
                    LinearLayout.LayoutParams itemParams;
                    WheelDataAdapter adapter;
                    for (int i = 0; i < mWheelDataModel.comps.size(); i++) {
                        itemView = View.inflate(getContext(), R.layout.common_wheel_single_view, null);
                        pickerView = itemView.findViewById(R.id.picker_wheel);
                        final TextView titleView = itemView.findViewById(R.id.picker_item_title);
                        itemModel = mWheelDataModel.comps.get(i);
                        if (0 == i) {
                            if (null == itemModel.title || TextUtils.isEmpty(itemModel.title.text)) {
                                canHideTitle = true;
                            }
                        }
                        if (canHideTitle) {
                            titleView.setVisibility(GONE);
                        } else {
                            titleView.setVisibility(VISIBLE);
                            bindTextModelToView(titleView, itemModel.title);
                        }

                        // Zero width and match-parent height with a weight, so columns share the
                        // row by flex: flex values 2 and 0 give weights 2 and 1, making the
                        // columns two thirds and one third of the width.
                        itemParams = new LayoutParams(0, -1);
                        itemParams.gravity = Gravity.CENTER;
                        itemParams.weight = itemModel.flex > 0 ? itemModel.flex : 1f;
                        itemView.setLayoutParams(itemParams);

                        mPickerViewList.add(pickerView);
                        mPickerContent.addView(itemView);

                        // The column index read back by the listener to know which wheels lie to
                        // its right.
                        pickerView.setTag(i);
                        pickerView.setWrapSelectorWheel(false);
                        // Cascades a selection rightwards: the key of the next column is
                        // getMarkKey(current key, selected rid). If that key maps to a different
                        // adapter, the wheel switches to it, jumps to its default row and passes
                        // on that row's showId; if the key is missing or maps to the same adapter,
                        // the wheel keeps its data and passes on its current row's rid. With three
                        // columns, picking in column 0 may swap column 1, whose new key and showId
                        // then pick column 2's data.
                        pickerView.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(
                                WheelPickerView pickerView, int position) {
                                if (PatchProxy.proxy(new Object[]{pickerView, new Integer(position)}, this, changeQuickRedirect, false, 8591, new Class[]{WheelPickerView.class, int.class}).isSupported) {
                                    return;
                                }
                                // Set from the column index when this wheel was built.
                                int index = (int) pickerView.getTag();

                                WheelDataAdapter dataAdapter = (WheelDataAdapter) pickerView.getAdapter();
                                String mKey = dataAdapter.markKey;
                                String showId = dataAdapter.getItem_2(position).rid;

                                String newKey, newShowID;
                                WheelPickerView scrollView;
                                for (int i = index + 1; i < mPickerViewList.size(); i++) {
                                    scrollView = mPickerViewList.get(i);
                                    WheelDataAdapter previousAdapter = (WheelDataAdapter) scrollView.getAdapter();

                                    newKey = WheelModelManager.getMarkKey(mKey, showId);

                                    WheelDataAdapter nextAdapter = mWheelAdapterMap.get(newKey);
                                    if (nextAdapter != null && nextAdapter != previousAdapter) {
                                        scrollView.setAdapter(nextAdapter);
                                        scrollView.setCurrentItem(nextAdapter.showIDIndex);
                                        newShowID = nextAdapter.showId;
                                        newKey = nextAdapter.markKey;

                                    } else {
                                        newShowID = previousAdapter.getItem_2(scrollView.getCurrentItem()).rid;
                                        newKey = previousAdapter.markKey;
                                    }
                                    // The next column is keyed from this column's result, so a
                                    // change ripples through every later column in one pass.
                                    mKey = newKey;
                                    showId = newShowID;
                                }
                            }
                        });

                        //滚轮可用数据
                        if (0 == i) {
                            // The first column uses FIRST_KEY with an empty showId; each later
                            // column uses the previous column's key and default showId, which
                            // matches the previous wheel's starting row since that wheel was set
                            // to showIDIndex. A key with no adapter leaves adapter null, the next
                            // line throws, and the catch below reports a cancel.
                            adapter = mWheelAdapterMap.get(WheelModelManager.getMarkKey(WheelModelManager.FIRST_KEY, ""));
                        } else {
                            WheelDataAdapter previousAdapter = (WheelDataAdapter) mPickerViewList.get(i - 1).getAdapter();
                            String mKey = previousAdapter.markKey;
                            String showID = previousAdapter.showId;
                            adapter = mWheelAdapterMap.get(WheelModelManager.getMarkKey(mKey, showID));
                        }
                        pickerView.setAdapter(adapter);
                        pickerView.setCurrentItem(adapter.showIDIndex);
                    }

                    HashMap<String, String> baseData = new HashMap<>();
                    // Logged once all columns are built, with type "2".
                    baseData.put("type", "2");
                    UBTLogUtil.logMetric("o_base_comb_wheel_picker", 0, baseData);//埋点
                } catch (Throwable e) {
                    e.printStackTrace();
                    callbackFail();
                }
            }
        });


    }

    /**
     * A null view or model leaves the view as it was; a textColor that Color.parseColor rejects
     * keeps the current color, and a fontSize of zero or less keeps the current size.
     * setTextSize(float) takes the value in sp.
     */
    private void bindTextModelToView(TextView textView, WheelModelManager.WheelTextModel model) {
        if (PatchProxy.proxy(new Object[]{textView, model}, this, changeQuickRedirect, false, 8585, new Class[]{TextView.class, WheelModelManager.WheelTextModel.class}).isSupported) {
            return;
        }
        if (textView == null || model == null) {
            return;
        }
        textView.setText(model.text);
        //异常捕获下，Color.parseColor必须为  "#FFFFFF"类似的格式，否则会崩溃
        try {
            textView.setTextColor(Color.parseColor(model.textColor));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (model.fontSize > 0) {
            textView.setTextSize(model.fontSize);
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8581, new Class[]{View.class}).isSupported) {
            return;
        }
        int id = view.getId();
        if (id == R.id.picker_cancel_btn) {
            if (null != mOnWheelPickerCallback) {
                mOnWheelPickerCallback.onWheelPickerCancel();
            }
        } else if (id == R.id.picker_confirm_btn) {
            if (null != mOnWheelPickerCallback) {
                // The result maps each selected row's combIndex, as a string, to its rid; wheels
                // without an adapter or with a null row are left out, and a repeated combIndex
                // keeps the later column's rid. With no wheels built, success is reported with
                // null instead of a map.
                if (mPickerViewList != null && !mPickerViewList.isEmpty()) {
                    HashMap<String, String> result = new HashMap<>();
                    for (int i = 0; i < mPickerViewList.size(); i++) {
                        int currentItem = mPickerViewList.get(i).getCurrentItem();
                        WheelAdapter wheelAdapter = mPickerViewList.get(i).getAdapter();
                        if (wheelAdapter == null) {
                            continue;
                        }
                        WheelModelManager.WheelRowModel model = ((WheelDataAdapter) wheelAdapter).getItem_2(currentItem);
                        if (model != null) {
                            result.put(String.valueOf(model.combIndex), model.rid);
                        }

                    }
                    mOnWheelPickerCallback.onWheelPickerSuccess(result);
                } else {
                    mOnWheelPickerCallback.onWheelPickerSuccess(null);
                }
            }

        }
    }

    /**
     * Called from the worker thread as well, so the callback is posted to the UI thread; failures
     * have no callback of their own and arrive as onWheelPickerCancel.
     */
    private void callbackFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8582, new Class[0]).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8589, new Class[0]).isSupported) {
                    return;
                }
                if (null != mOnWheelPickerCallback) {
                    mOnWheelPickerCallback.onWheelPickerCancel();
                }
            }
        });

    }

    /**
     * Wraps one list of rows for a wheel; markKey, showId and showIDIndex are set by
     * updatePickerView and read by the cascade and by the initial binding of the next column.
     */
    public static class WheelDataAdapter implements WheelAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        String markKey;
        String showId;
        int showIDIndex = 0;
        List<WheelModelManager.WheelRowModel> dataList;

        public WheelDataAdapter(List<WheelModelManager.WheelRowModel> list) {
            dataList = list;
        }

        @Override
        public int getItemsCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8593, new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }

            // Counts the list passed in at construction, so the wheel shows exactly those rows.
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8596, new Class[]{int.class});
            if (result.isSupported) {
                return result.result;
            }
            // Returns the same row as getItem_2; an index outside the list throws from List.get.
            return getItem_2(i);
        }

        public WheelModelManager.WheelRowModel getItem_2(int i) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8594, new Class[]{int.class});
            if (result.isSupported) {
                return (WheelModelManager.WheelRowModel) result.result;
            }
            return dataList.get(i);
        }

        @Override
        public int indexOf(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 8595, new Class[]{Object.class});
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Relies on the equals method of the rows and gives -1 when the object is absent.
            return dataList.indexOf(o);
        }
    }
}
