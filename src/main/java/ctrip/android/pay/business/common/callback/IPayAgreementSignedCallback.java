package ctrip.android.pay.business.common.callback;

/**
 * Result of an agreement (withholding) signing flow; the codes are those of light.common.constant.Consts.
 */
public interface IPayAgreementSignedCallback {

    void onResult(int resultCode);
}
