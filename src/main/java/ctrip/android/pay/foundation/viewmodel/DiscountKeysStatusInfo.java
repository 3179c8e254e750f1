/*
 * View model pairing a discount key with a status string and a best flag.
 */
package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

public class DiscountKeysStatusInfo extends ViewModel {
	public String key;
	public String status;
	public boolean best;
}
