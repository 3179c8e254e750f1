/*
 * RefundManager is a stateless singleton whose goRefundPage checks the context and parameter,
 * reads the query fields from the JSON and sends the SOTP refund query. A success hands the
 * response to showRefundPanel, which builds one text line per refund and shows it in an
 * AlertDialog. The caller's callback runs either when that dialog is dismissed or after the
 * failure toast. An unparsable parameter string throws JSONException to the caller.
 */
package ctrip.android.pay.refund;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.model.RefundInformationModel;
import ctrip.android.pay.foundation.server.service.RefundInforSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.business.comm.SOTPClient;
import ctrip.business.pay.IOnReundCallback;

/**
 * Opens the order refund panel ("payment/showRefund"): the refund parameters (a JSON object with
 * orderID, businessType, externalNo and a comma separated billNo list) are sent to the refund
 * info service (31001901) and each refund of the order is shown with its bill number and amount.
 * The caller's callback fires once the panel is closed, or once the query has failed.
 */
public class RefundManager {

    public static final RefundManager INSTANCE = new RefundManager();

    private RefundManager() {
    }

    /**
     * A context that is not a FragmentActivity, or an empty param, only logs a trace and returns
     * without invoking the callback.
     */
    public void goRefundPage(Context context, String param, final IOnReundCallback callback) throws JSONException {
        if (!(context instanceof FragmentActivity) || TextUtils.isEmpty(param)) {
            PayLogUtil.payLogDevTrace("o_pay_refund_param_error");
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        JSONObject json = new JSONObject(param);
        // "orderID" wins over "orderId", and 0 is used when neither is present; {"orderId":123}
        // yields 123.
        long orderId = json.optLong("orderID", json.optLong("orderId", 0L));
        // Same fallback chain: "businessType", then "businessEType", then 0.
        int businessType = json.optInt("businessType", json.optInt("businessEType", 0));
        String externalNo = json.optString("externalNo", "");
        // The bill list is passed on as the raw string; it is not split here.
        String billNos = json.optString("billNo", "");
        PayLogUtil.payLogDevTrace("o_pay_refund_query", String.valueOf(orderId));
        PaymentSOTPClient.INSTANCE.sendGetRefundInfo(activity.getSupportFragmentManager(), orderId, businessType,
                externalNo, billNos, new PaySOTPCallback<RefundInforSearchResponse>() {
                    @Override
                    public void onSucceed(RefundInforSearchResponse response) {
                        showRefundPanel(activity, response, callback);
                    }

                    @Override
                    public void onFailed(SOTPClient.SOTPError error) {
                        // The server's errorInfo is shown when present, otherwise the local "query
                        // failed" text.
                        String msg = error != null && !TextUtils.isEmpty(error.errorInfo)
                                ? error.errorInfo : activity.getString(R.string.pay_refund_query_failed);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        // The callback also fires on failure, so the caller is released even
                        // without a panel.
                        if (callback != null) {
                            callback.onRefundCallback();
                        }
                    }
                });
    }

    private void showRefundPanel(FragmentActivity activity, RefundInforSearchResponse response, final IOnReundCallback callback) {
        // The response can arrive after the activity finished; then no dialog is shown and the
        // callback is not invoked.
        if (activity.isFinishing()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (response != null && response.refundInfosList != null) {
            for (RefundInformationModel info : response.refundInfosList) {
                if (info == null) {
                    continue;
                }
                // A newline goes only between entries, never before the first.
                if (text.length() > 0) {
                    text.append('\n');
                }
                // Each line reads bill number, two spaces, currency, a space and the formatted
                // amount; a null amount leaves the line ending after the currency.
                text.append(info.billNo).append("  ").append(info.currency).append(' ');
                text.append(info.amount == null ? "" : PayAmountUtils.INSTANCE.toDecimalString(info.amount.priceValue));
            }
        }
        // A null response, a null list or a list of only null entries all lead to the empty-refund
        // text.
        if (text.length() == 0) {
            text.append(activity.getString(R.string.pay_refund_empty));
        }
        // The disclaimer follows a blank line, even after the empty-refund text.
        if (response != null && !TextUtils.isEmpty(response.disclaimer)) {
            text.append("\n\n").append(response.disclaimer);
        }
        // The close button has no listener and just dismisses; the dismiss listener fires on any
        // dismissal, including back press.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pay_refund_title)
                .setMessage(text)
                .setPositiveButton(R.string.pay_refund_close, null)
                .setOnDismissListener(dialog -> {
                    if (callback != null) {
                        callback.onRefundCallback();
                    }
                })
                .show();
    }
}
