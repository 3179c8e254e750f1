/*
 * A base fragment for a full-screen list picker with a tab/hint header and a letter index column
 * down the right side. onCreateView first calls prepare so the subclass can set the title, tabMode
 * and adapter, binds the views, then calls createHeader once topLayout and indexLayout exist. On
 * each resume, loadCards runs on a background thread. After that, refreshItems, buildIndexBar and
 * notifyDataChanged run on the UI thread. Row taps go to onItemSelected. Touches on the index
 * column are turned into a letter slot and mapped by toListPosition to a list row. Back presses
 * notify an optional cancel listener.
 */
package ctrip.android.pay.view.commonview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.DensityUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.bankcard.adapter.ListChoiceAdapter;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ListChoiceFragment<T> extends CtripBaseFragment implements IOnKeyBackEvent {
    protected String titleText;//标题的文案
    /**
     * Rows shown by the list; subclasses refill it in refreshItems, and click positions index into
     * it directly.
     */
    protected List<T> items = new ArrayList<>();
    protected List<String> indexLetters = new ArrayList<>();
    protected int itemHeight;
    protected int smallItemHeight;
    protected ChoiceListener<T> choiceListener;
    /**
     * Subclasses set this in prepare; computeIndexHeight treats 4 as a layout with a visible tab
     * bar.
     */
    protected int tabMode = 2;
    protected CtripTabGroupButton tabGroupButton;
    protected boolean domesticTab = true;
    protected ListChoiceAdapter<T> adapter;
    protected T selectedItem;
    /**
     * When false, a tap keeps the picker open and marks the tapped item as selected.
     */
    protected boolean closeOnSelect = true;
    protected String extraKey;

    protected abstract void prepare();

    protected abstract int toListPosition(int indexPosition);
    protected abstract void loadCards();

    // 刷新列表数据源和右侧索引数据
    protected abstract void refreshItems();
    protected abstract void onItemSelected(T chosenItem);

    protected abstract void notifyDataChanged();
    protected abstract void createHeader();

    protected LinearLayout topLayout;//存放Tab和提示

    protected LinearLayout indexLayout;//存放右侧导航


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepare();
        View view = inflater.inflate(R.layout.pay_credit_card_list_select_layout, null);
        titleView = view.findViewById(R.id.pay_card_title_view);
        topLayout = view.findViewById(R.id.pay_card_top_layout);
        indexLayout = view.findViewById(R.id.pay_card_view_index);
        listView = view.findViewById(R.id.pay_card_list_view);

        titleView.setTitleText(titleText);

        listView.setAdapter(adapter);

        itemHeight = (int) PayResourcesUtilKt.getDimension(R.dimen.DP_50);
        smallItemHeight = (int) PayResourcesUtilKt.getDimension(R.dimen.DP_30);
        listView.setOnItemClickListener(itemClickListener);
        indexLayout.setOnTouchListener(touchListener);
        createHeader();

        return view;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The subclass sees the tap before selectedItem changes, so it can still read the
            // previous selection.
            onItemSelected(items.get(position));
            if (closeOnSelect) {
                dismissSelf();
            } else {
                selectedItem = items.get(position);
                adapter.notifyDataSetChanged();
            }
        }
    };

    protected void loadDataAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadCards();
                // The fragment may have been detached while loading; then there is no activity to
                // post the UI update to.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshItems();
                        buildIndexBar();
                        notifyDataChanged();//返回了数据，需要刷新bank row数据源
                    }
                });

            }
        }).start();
    }

    /**
     * build index bar items when data loaded or data changed.
     */
    //最后构建右侧索引数据，
    protected void buildIndexBar() {
        // A zero height with weight 1 gives each letter an equal share of the column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        indexLayout.removeAllViews();
        // With no letters the column stays empty, after old views have been removed.
        if (indexLetters.size() <= 0) {
            return;
        }

        // index bars
        if (getActivity() == null) {
            return;
        }
        int indexLength = indexLetters.size();
        for (int i = 0; i < indexLength; i++) {
            TextView tv = new TextView(getActivity());
            tv.setText(indexLetters.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#515c68"));
            tv.setTextSize(PayResourcesUtilKt.getDimension(R.dimen.text_size_city_list_index));
            tv.setLayoutParams(params);
            indexLayout.addView(tv);
        }
    }

    private CtripTitleView titleView;
    private ListView listView;

    @SuppressWarnings("SuspiciousNameCombination")
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                if (indexLetters.size() > 0) {
                    int height = v.getHeight();
                    // Before layout the view height can be 0, so an estimated height stands in for
                    // it.
                    if (height <= 0) {
                        height = (int) computeIndexHeight();
                    }
                    // The y position is divided by the height of one letter slot. Example: a
                    // height of 600 with 3 letters gives slots of 200, so y 450 selects slot 2.
                    // The clamp below keeps touches above or below the column on the first or last
                    // letter.
                    int sectionTempIndex = (int) (event.getY() / (height / indexLetters.size()));
                    //将索引限制在有效范围内
                    if (sectionTempIndex >= indexLetters.size()) {
                        sectionTempIndex = indexLetters.size() - 1;
                    } else if (sectionTempIndex < 0) {
                        sectionTempIndex = 0;
                    }
                    int listViewPosition = toListPosition(sectionTempIndex);
                    listView.setSelection(listViewPosition < 0 ? 0 : listViewPosition);
                }
            }
            // Returning true for ACTION_DOWN keeps the MOVE events coming while the finger slides
            // along the column.
            return true; //消耗事件
        }
    };

    private float computeIndexHeight() {
        // Estimates the column height as the window height minus the status bar and the title. It
        // also subtracts one 50dp band, or two when tabMode is 4 and the tab bar shows.
        int tabMod = tabMode == 4 ? 2 : 1; //tab栏是否显示
        return DeviceUtil.getWindowHeight() - DensityUtil.getStatusBarHeight()
                - PayResourcesUtilKt.getDimension(R.dimen.titlePreferredHeightNoShadow)
                - tabMod * PayResourcesUtilKt.getDimension(R.dimen.DP_50);
    }

    public void setChoiceListener(ChoiceListener<T> choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataAsync();

    }

    protected void refreshAll() {
        // 全部刷新
        refreshItems();
        buildIndexBar();
        notifyDataChanged();
        // After a full rebuild, such as a tab switch, the list jumps back to its first row.
        listView.setSelection(0);
    }

    private OnCancelListener cancelListener;

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        cancelListener = onCancelListener;
    }

    @Override
    public boolean consumeKeyBackEvent() {
        if (cancelListener != null) cancelListener.onCancel();
        // Notifies the listener but returns false, so the back event is not reported as consumed.
        return false;
    }


    public interface OnCancelListener {
        void onCancel();
    }

    public interface SearchPageItemClickListener<T> {
        void searchPageItemClick(T item);
    }

    public interface ChoiceListener<T> {
        void onChoiceListener(T chosenItem);
    }
}
