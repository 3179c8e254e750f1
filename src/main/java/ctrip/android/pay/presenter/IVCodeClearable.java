package ctrip.android.pay.presenter;

/**
 * A verify code presenter whose sent-code reference can be dropped, so the next code request
 * starts a new one.
 */
public interface IVCodeClearable {

    void clearReferenceID();
}
