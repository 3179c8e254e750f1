package ctrip.android.pay.submit;

import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;

/**
 * The order submit information of the ordinary payment (amounts used per pay type, third pay
 * info, result). It is the shared {@link OrderSubmitPaymentModel}, so it can be handed to the
 * code that takes that model.
 */
public class PayOrderSubmitModel extends OrderSubmitPaymentModel {
}
