package ctrip.android.pay.business.presenter;

import ctrip.android.pay.business.iview.IPayForChoiceView;

/**
 * Presenter of PayForChoiceFragment: fills the choice view and logs when it is shown and closed.
 */
public interface PayForChoicePresenter {

    void setIView(IPayForChoiceView view);

    void logOnShow();

    void logOnClose();
}
