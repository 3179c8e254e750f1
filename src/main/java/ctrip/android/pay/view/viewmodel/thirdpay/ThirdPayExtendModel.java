/*
 * View model for third-party pay extras; its strings start empty rather than null, and selected
 * starts false.
 */
package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.business.ViewModel;

public class ThirdPayExtendModel extends ViewModel {
	public String discount = "";
	public String url = "";
	public String phoneTailNumber = "";
	public boolean selected = false;
}
