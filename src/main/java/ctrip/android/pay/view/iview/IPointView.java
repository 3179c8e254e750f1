package ctrip.android.pay.view.iview;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.view.viewmodel.BankCardItemModel;

/**
 * The view of the "pay with points" item: loading state, errors and the point info.
 */
public interface IPointView {

    /** Whether the user has switched points on. */
    boolean getIsPointChecked();

    FragmentActivity getFragmentActivity();

    void showError(CharSequence errorRemind);

    void setPointInfo();

    /** Called once a card was bound for paying with points. */
    void onBindCardSuccess(BankCardItemModel cardModel);

    void startLoading();

    void stopLoading();
}
