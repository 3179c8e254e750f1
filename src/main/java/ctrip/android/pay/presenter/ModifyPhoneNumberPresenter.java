/*
 * Sends the used-card second-route request with an empty ID type and a caller-supplied number, and
 * reports the outcome to ModifyPhoneNumberView. The anonymous callback turns a response that has a
 * head into loadModifyNumberSuccess. It turns a failed request or a missing response or head into
 * loadModifyNumberFail.
 */
package ctrip.android.pay.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel;
import ctrip.android.pay.business.bankcard.ivew.ModifyPhoneNumberView;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.http.model.UsedCardSecondResponseType;
import ctrip.android.pay.http.service.PayUsedCardSecondHTTP;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;

import kotlin.jvm.functions.Function0;

public class ModifyPhoneNumberPresenter {

    private ModifyPhoneNumberView mView;

    public static ChangeQuickRedirect changeQuickRedirect;

    public ModifyPhoneNumberPresenter(@NonNull ModifyPhoneNumberView modifyPhoneNumberView) {
        mView = modifyPhoneNumberView;
    }

    /**
     * modifiedNumber is invoked once, while the request arguments are built, so it is read before
     * sending; a null supplier sends an empty string.
     */
    public void getCardInfo(CardSecondRouteModel cardSecondRouteModel, BankCardItemModel payType,
            @Nullable Function0<String> modifiedNumber) {
        if (changeQuickRedirect != null
                 && PatchProxy.proxy(new Object[]{cardSecondRouteModel, payType, modifiedNumber}, this, changeQuickRedirect, false, 20551,
                        new Class[]{CardSecondRouteModel.class, BankCardItemModel.class, Function0.class})
                        .isSupported) {
            return;
        }

        // The callback is a raw PayHttpCallback, so the untyped onSucceed casts and forwards to
        // the typed overload, where the result handling lives.
        PayUsedCardSecondHTTP.sendUsedCardSecondRequest(cardSecondRouteModel, payType, "", false, false, new PayHttpCallback() {

            @Override
            public void onFailed(@Nullable CTHTTPError error) {
                if (changeQuickRedirect != null
                        && PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 20553,
                                new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }

                mView.loadModifyNumberFail();
            }

            @Override
            public void onSucceed(@Nullable Object response) {
                if (changeQuickRedirect != null
                        && PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 20554,
                                new Class[]{Object.class}).isSupported) {
                    return;
                }

                // A null response survives the cast and reaches the fail branch; a response of
                // another type would throw ClassCastException here.
                onSucceed((UsedCardSecondResponseType) response);
            }

            public void onSucceed(@Nullable UsedCardSecondResponseType response) {
                if (changeQuickRedirect != null
                        && PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 20552,
                                new Class[]{UsedCardSecondResponseType.class}).isSupported) {
                    return;
                }

                // Fallback message sent when the head's message is null or empty, so the view
                // receives an empty string rather than null.
                String errorMsg = "";
                // The selected card is passed only when the route model and its card page model
                // exist. Otherwise the view gets null for the card with the same code and message. A
                // missing response or head is reported as a load failure.
                if (response != null && response.getHead() != null) {
                    // The head code is passed through unchanged, so the view decides what each
                    // code means.
                    mView.loadModifyNumberSuccess(
                            cardSecondRouteModel != null && cardSecondRouteModel.getCardViewPageModel() != null
                                    ? cardSecondRouteModel.getCardViewPageModel().selectCreditCard : null,
                            response.getHead().code,
                            !TextUtils.isEmpty(response.getHead().getMessage()) ? response.getHead().getMessage() : errorMsg);
                } else {
                    mView.loadModifyNumberFail();
                }

            }
        }, false, null, modifiedNumber != null ? modifiedNumber.invoke() : "");
    }


}
