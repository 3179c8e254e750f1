/*
 * Keeps a wheel picker's pending property changes so a batch can be applied together by
 * commitStagedData. Setters record each value and also pass it straight to the wheel. The commit
 * detaches the select listener while it restores the adapter and selection, then reattaches it.
 */
package com.elvalio.atom.crn.views.picker;

import android.content.Context;

import ctrip.android.basebusiness.ui.wheel.WheelAdapter;
import ctrip.android.basebusiness.ui.wheel.WheelPickerView;

import javax.annotation.Nullable;

public class CRNPicker extends WheelPickerView {

  /**
   * Index requested since the last commit. Null means no request is pending, and commitStagedData
   * clears it every time.
   */
  @Nullable
  private Integer stagedSelection;
  @Nullable
  private Boolean wrapSelector = true;
  /**
   * Kept so commitStagedData can detach the listener and then put it back.
   */
  private WheelPickerView.OnItemSelectedListener selectListener;
  /**
   * Last adapter passed to setAdapter, so the commit can reapply it when the wheel's adapter
   * differs.
   */
  private WheelAdapter<String> adapter;

  public CRNPicker(Context context) {
    super(context);
  }

  /**
   * The index is applied at once and also staged, so the commit can apply it again after an
   * adapter swap.
   */
  public void setStagedSelection(int selection) {
    this.stagedSelection = selection;
    super.setCurrentItem(selection);
  }

  public void setWrapSelector(boolean wrapSelector) {
    this.wrapSelector = wrapSelector;
    super.setWrapSelectorWheel(wrapSelector);
  }

  public void commitStagedData() {
    super.setOnItemSelectedListener(null);

    // Read before any adapter change, so the old position can be restored on the new adapter.
    int originSelection = getCurrentItem();
    if (adapter != null && adapter != getAdapter()) {
      super.setAdapter(adapter);
      super.setCurrentItem(originSelection);
    }

    // Example: the current item is 2 and 5 is staged. The new adapter is reset to 2, then moved to
    // 5. If 2 were staged, the second move would be skipped.
    if (stagedSelection != null && stagedSelection != originSelection) {
      super.setCurrentItem(stagedSelection);
    }
    stagedSelection = null;

    if (wrapSelector != null) {
      super.setWrapSelectorWheel(wrapSelector);
    }

    super.setOnItemSelectedListener(selectListener);
  }

  public void setOnSelectListener(WheelPickerView.OnItemSelectedListener listener) {
    this.selectListener = listener;
    super.setOnItemSelectedListener(listener);
  }

  @Override
  public void setAdapter(WheelAdapter adapter) {
    this.adapter = adapter;
    super.setAdapter(adapter);
  }
}
