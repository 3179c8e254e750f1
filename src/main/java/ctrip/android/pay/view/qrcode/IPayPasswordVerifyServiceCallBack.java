package ctrip.android.pay.view.qrcode;

import ctrip.android.pay.business.travelticket.TicketVerifyModel;

/**
 * Lets the caller of the password / fingerprint verification check the entered password itself
 * and choose how failures and "forgot password" are handled.
 */
public interface IPayPasswordVerifyServiceCallBack {

    /** The user entered {@code password}; the caller verifies it. */
    void onServiceCallBack(String password, TicketVerifyModel ticketVerifyModel);

    /** Whether no alert is shown when the verification fails. */
    boolean isUnShowAlertOnFaild();

    /** Whether the caller handles "forgot password" itself. */
    boolean isCallerHandlerForgetPassword();
}
