/*
 * View contract for phone-number changes; here ViewModel is a type parameter, not the ViewModel
 * class.
 */
package ctrip.android.pay.business.bankcard.ivew;

public interface ModifyPhoneNumberView<ViewModel> extends IView{
	void loadModifyNumberSuccess(ViewModel viewModel, int errorCode, String message);
	void loadModifyNumberFail();
}
