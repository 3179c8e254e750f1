package ctrip.android.pay.presenter;

/**
 * Marker for the payment presenters that are not bound to a view type.
 */
public interface IPresenter {
}
