package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

/**
 * A configured pay text: its code (Key, e.g. "31000101-Pay-Countdown-02") and text (Value), read
 * from the pay text table or the increment data service.
 */
public class TextItemModel extends ViewModel {
    public String Key = "";
    public String Value = "";
}
