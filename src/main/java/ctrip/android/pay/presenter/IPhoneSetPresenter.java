package ctrip.android.pay.presenter;

import ctrip.android.pay.business.fragment.view.PayBottomView;

/**
 * Presenter of the phone number input step; it also drives the page's bottom button.
 */
public interface IPhoneSetPresenter extends IPhoneSetAndVerifyPresenter {

    void setBottomView(PayBottomView view);
}
