/*
 * View model that holds a currency selection index, starting at 0, plus a list of KeyValueItem
 * display settings and a list of DccInfo entries, both starting empty.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.http.model.DccInfo;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class PaymentRateInfoModel extends ViewModel {
    public int currencySelect = 0;
    public ArrayList<KeyValueItem> payDisplaySettingsList = new ArrayList<>();
    public ArrayList<DccInfo> payTransInformationList = new ArrayList<>();
}
