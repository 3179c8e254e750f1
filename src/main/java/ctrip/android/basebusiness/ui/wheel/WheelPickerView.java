/*
 * Wraps the base wheel picker so callers can drive it through an adapter and item indexes.
 * setAdapter reads each adapter item, takes its label from getPickerViewText when the item has one
 * or from toString otherwise, and hands the labels to the base view. The selected value is read
 * and set as an index. Both listener setters store the caller's listener in one shared field and
 * register a callback that forwards the new index. That field holds the listener from whichever
 * setter ran last, and the haptic variant can vibrate before notifying.
 */
package ctrip.android.basebusiness.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 端上滚轮组件封装
 */
public class WheelPickerView extends BaseWheelPickerView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept only for getAdapter. Labels are copied out in setAdapter, so later changes to the
     * adapter need another setAdapter call to show.
     */
    private WheelAdapter mWheelAdapter;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPickerView picker, int index);
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelPickerView(Context context) {
        super(context);
    }

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private String getContentText(Object labelObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{labelObject}, this, changeQuickRedirect, false, 8606, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Starts from toString, then prefers getPickerViewText found by reflection. A missing
        // method, a throw or a null return falls back to toString; a WheelRowModel, for example,
        // shows its text field.
        String ret = labelObject.toString();
        try {
            Method method = labelObject.getClass().getMethod("getPickerViewText");
            Object sss = method.invoke(labelObject);
            ret = sss.toString();
        } catch (Exception ignored) {
            // ignored
        }
        return ret;
    }

    public WheelAdapter getAdapter() {
        return mWheelAdapter;
    }

    public int getCurrentItem() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8607, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // The base view's value is used directly as the item index.
        return getValue();
    }

    public void setAdapter(WheelAdapter adater) {
        if (PatchProxy.proxy(new Object[]{adater}, this, changeQuickRedirect, false, 8605, new Class[]{WheelAdapter.class}).isSupported) {
            return;
        }
        mWheelAdapter = adater;
        // A null adapter is stored, but the displayed items are left as they were.
        if (mWheelAdapter != null) {
            int size = adater.getItemsCount();
            ArrayList<WheelPickerItem> list = new ArrayList<>();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Object object = mWheelAdapter.getItem(i);
                    WheelPickerItem item = new WheelPickerItem();
                    item.label = getContentText(object);
                    // The value mirrors the label, so items carry no separate id and selection is
                    // reported by index.
                    item.value = item.label;
                    list.add(item);
                }
            }
            // An adapter with zero items still refreshes, with an empty list.
            refreshByNewDisplayedValues(list);
        }
    }

    public void setCurrentItem(int currentItem) {
        if (PatchProxy.proxy(new Object[]{currentItem}, this, changeQuickRedirect, false, 8608, new Class[]{int.class}).isSupported) {
            return;
        }
        setValue(currentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 8609, new Class[]{OnItemSelectedListener.class}).isSupported) {
            return;
        }
        mOnItemSelectedListener = listener;
        // The callback reads the field at call time, so a later setter call changes who is
        // notified.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(BaseWheelPickerView picker, int oldVal, int newVal) {
                if (PatchProxy.proxy(new Object[]{picker, oldVal, newVal}, this, changeQuickRedirect, false, 8611, new Class[]{BaseWheelPickerView.class, int.class, int.class}).isSupported) {
                    return;
                }
                if (mOnItemSelectedListener != null) {
                    // newVal is passed as the item index; oldVal is not forwarded.
                    mOnItemSelectedListener.onItemSelected(WheelPickerView.this, newVal);
                }
            }
        });
    }

    public void setOnItemSelectedListenerWithHapticFeedback(OnItemSelectedListener listener, boolean hapticFeedback) {
        if (PatchProxy.proxy(new Object[]{listener, new Boolean(hapticFeedback)}, this, changeQuickRedirect, false, 8610, new Class[]{OnItemSelectedListener.class, Boolean.TYPE}).isSupported) {
            return;
        }
        mOnItemSelectedListener = listener;
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(BaseWheelPickerView picker, int oldVal, int newVal) {
                if (PatchProxy.proxy(new Object[]{picker, oldVal, newVal}, this, changeQuickRedirect, false, 8612, new Class[]{BaseWheelPickerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                // The flag is captured when the callback is built, and feedback fires before the
                // listener runs.
                if (hapticFeedback) {
                    // CONTEXT_CLICK, FLAG_IGNORE_VIEW_SETTING
                    performHapticFeedback(6, 1);
                }
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(WheelPickerView.this, newVal);
                }
            }
        });
    }
}
