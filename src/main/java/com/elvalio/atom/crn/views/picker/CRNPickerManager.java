/*
 * Exposes CRNPicker to React Native under the name "CRNPicker". JS props are forwarded to the
 * picker: the item labels, the selected index, text colors and sizes, wrapping and enabled state.
 * Once React finishes applying a batch of props, onAfterUpdateTransaction calls commitStagedData
 * so the staged values take effect together. Each selection the wheel reports goes to JS as an
 * ItemSelectedEvent through the UIManager's event dispatcher. Item maps from JS become a plain
 * label array wrapped in StringArrayAdapter.
 */
package com.elvalio.atom.crn.views.picker;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

import ctrip.android.basebusiness.ui.wheel.WheelAdapter;
import ctrip.android.basebusiness.ui.wheel.WheelPickerView;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CRNPickerManager extends SimpleViewManager {

  @Nonnull
  @Override
  public String getName() {
    return "CRNPicker";
  }

  @ReactProp(defaultBoolean = true, name = "enabled")
  public void setEnabled(CRNPicker picker, boolean enabled) {
    picker.setEnabled(enabled);
  }

  @ReactProp(name = "items")
  public void setItems(CRNPicker picker, @Nullable ReadableArray items) {
    if (items != null) {
      // Each JS item adds its "label" string, and a null entry becomes an empty label. This keeps
      // positions matched to the JS array indices, so the index sent with a selection event points
      // back at the same item.
      String[] labels = new String[items.size()];
      for (int i = 0; i < items.size(); i++) {
        ReadableMap map = items.getMap(i);
        labels[i] = (map != null) ? map.getString("label") : "";
      }
      picker.setAdapter(new StringArrayAdapter(labels));
    } else {
      // When items is null, the adapter is cleared rather than left holding the previous labels.
      picker.setAdapter(null);
    }
  }

  @ReactProp(name = "selected")
  public void setSelected(CRNPicker picker, int selected) {
    picker.setStagedSelection(selected);
  }

  @ReactProp(name = "selectTextColor")
  public void setSelectTextColor(CRNPicker picker, String color) {
    // An empty or missing color leaves the current color as it is. Any other value goes to
    // Color.parseColor, for example "#FF0000".
    if (!TextUtils.isEmpty(color)) {
      picker.setSelectedTextColor(Color.parseColor(color));
    }
  }

  @ReactProp(name = "selectTextSize")
  public void setSelectTextSize(CRNPicker picker, int textSize) {
    // The JS value is in dp and is converted to pixels, and the cast drops the fraction. For
    // example, 15 dp at density 2.625 gives 39.375, which becomes 39.
    picker.setSelectedTextSize((int) PixelUtil.toPixelFromDIP(textSize));
  }

  @ReactProp(name = "normalTextColor")
  public void setNormalTextColor(CRNPicker picker, String color) {
    if (!TextUtils.isEmpty(color)) {
      picker.setNormalTextColor(Color.parseColor(color));
    }
  }

  @ReactProp(name = "normalTextSize")
  public void setNormalTextSize(CRNPicker picker, int textSize) {
    // Uses the same dp-to-pixel conversion and truncation as the selected text size.
    picker.setNormalTextSize((int) PixelUtil.toPixelFromDIP(textSize));
  }

  @ReactProp(defaultBoolean = true, name = "wrapSelector")
  public void setWrapSelector(CRNPicker picker, boolean wrapSelector) {
    picker.setWrapSelector(wrapSelector);
  }

  @Nonnull
  @Override
  public View createViewInstance(@Nonnull ThemedReactContext reactContext) {
    return createPicker(reactContext);
  }

  @Nonnull
  public CRNPicker createPicker(@Nonnull ThemedReactContext reactContext) {
    return new CRNPicker(reactContext);
  }

  @Override
  public void onAfterUpdateTransaction(View view) {
    onAfterUpdateTransaction((CRNPicker) view);
  }

  public void onAfterUpdateTransaction(@Nonnull CRNPicker picker) {
    // The base class runs first, and then commitStagedData applies the adapter, selection and wrap
    // values set during this batch all at once.
    super.onAfterUpdateTransaction(picker);

    picker.commitStagedData();
  }

  @Override
  public void addEventEmitters(ThemedReactContext reactContext, View view) {
    addEventEmitters(reactContext, (CRNPicker) view);
  }

  public void addEventEmitters(@Nonnull ThemedReactContext reactContext, @Nonnull CRNPicker picker) {
    // The emitter keeps this picker so that each event carries the view's id, which is how JS
    // matches the event to its component.
    picker.setOnSelectListener(new SelectEventEmitter(picker,
        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()));
  }

  public static class SelectEventEmitter implements WheelPickerView.OnItemSelectedListener {

    private final EventDispatcher eventDispatcher;
    private final CRNPicker picker;

    public SelectEventEmitter(CRNPicker picker, EventDispatcher eventDispatcher) {
      this.picker = picker;
      this.eventDispatcher = eventDispatcher;
    }

    @Override
    public void onItemSelected(WheelPickerView wheelPickerView, int position) {
      // The position is the wheel index, which matches the index in the JS items array.
      eventDispatcher.dispatchEvent(new PickerEvents.ItemSelectedEvent(picker.getId(), position));
    }
  }

  /**
   * Serves the label array to the wheel by index. getItemsCount returns 0 when the array is null.
   */
  public static class StringArrayAdapter implements WheelAdapter {

    private String[] items;

    public StringArrayAdapter(String[] array) {
      this.items = array;
    }

    public String getItemAt(int index) {
      return items[index];
    }

    @Override
    public int getItemsCount() {
      return (items != null) ? items.length : 0;
    }

    @Override
    public int indexOf(Object object) {
      // Labels keep the order given by JS, so search linearly
      for (int i = 0; i < items.length; i++) {
        // Matches null labels to a null argument and compares everything else with equals. The
        // first match wins when labels repeat.
        if (items[i] == null ? object == null : items[i].equals(object)) {
          return i;
        }
      }
      return -1;
    }

    @Override
    public Object getItem(int index) {
      return getItemAt(index);
    }
  }
}
