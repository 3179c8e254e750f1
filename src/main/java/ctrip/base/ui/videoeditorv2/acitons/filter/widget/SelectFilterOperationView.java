/*
 * Stacks a SelectFilterWidget and a SelectFilterGesturesBlankView from one layout and connects
 * them. A horizontal swipe on the blank view moves the widget to the previous or next filter
 * through preDoClickFilterItem. Every constructor calls init, which finds both children and
 * registers this view as listener on each, so the children exist before any public method runs.
 * Data, the dialog-shown signal and the current selection pass straight through to the widget. As
 * the widget's event listener, this view returns false for isDialogShowing and null for
 * getBaseLogMap, and its render callbacks do nothing.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;

import java.util.List;
import java.util.Map;

public class SelectFilterOperationView extends FrameLayout implements SelectFilterGesturesBlankView.TouchScrollChangeListener, SelectFilterWidget.FilterWidgetEventListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SelectFilterGesturesBlankView mGesturesBlankView;
    private SelectFilterWidget mSelectFilterWidget;

    public SelectFilterOperationView(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectFilterOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectFilterOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35015, new Class[0]).isSupported) {
            return;
        }
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_media_editor_select_filter_operation_view, this, true);
        mSelectFilterWidget = findViewById(R.id.select_filter_widget);
        mGesturesBlankView = findViewById(R.id.select_filter_widget_gestures_blank_view);
        mGesturesBlankView.setTouchScrollChangeListener(this);

        mSelectFilterWidget.setFilterWidgetEventListener(this);
    }

    @Override
    public void TopBlankTouchScrollChange(boolean preOrNext) {
        if (PatchProxy.proxy(new Object[]{new Byte(preOrNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35018, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // true comes from a leftward swipe and false from a rightward one. The widget decides
        // which item that selects.
        mSelectFilterWidget.preDoClickFilterItem(preOrNext);
    }

    @Override
    public void onTopBlankViewClick() {

    }

    @Override
    public void doRenderFilter(SelectFilterItemModel model, String filterPath) {

    }

    @Override
    public void doRenderFilterStrength(float progress) {

    }

    public void setFilterData(List<SelectFilterItemModel> dataList, List<String> categoryList, Map<String, Integer> categoryIndexMap, SelectFilterItemModel selectedModel) {
        if (PatchProxy.proxy(new Object[]{dataList, categoryList, categoryIndexMap, selectedModel}, this, changeQuickRedirect, false, 35016, new Class[]{List.class, List.class, Map.class, SelectFilterItemModel.class}).isSupported) {
            return;
        }
        // All four arguments reach the widget unchanged.
        mSelectFilterWidget.setFilterData(dataList, categoryList, categoryIndexMap, selectedModel);
    }

    @Override
    public boolean isDialogShowing() {
        return false;
    }

    @Override
    public Map getBaseLogMap() {
        return null;
    }

    public void onDialogShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35017, new Class[0]).isSupported) {
            return;
        }
        mSelectFilterWidget.onDialogShow();
    }

    public SelectFilterItemModel getCurrentFilterItemModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35019, new Class[0]);
        if (proxyResult.isSupported) {
            return (SelectFilterItemModel) proxyResult.result;
        }
        return mSelectFilterWidget.getCurrentFilterItemModel();
    }
}
