package ctrip.android.pay.presenter;

import ctrip.android.pay.view.commonview.VerifyInputLayout;

/**
 * Presenter of one step of the "set phone number and verify it" page.
 */
public interface IPhoneSetAndVerifyPresenter {

    /** Binds the input layout of the step. */
    void setIView(VerifyInputLayout view);

    /** Submits what the user entered in this step. */
    void submit();
}
