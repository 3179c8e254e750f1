/*
 * No-argument callback notified of a refund event; it carries no data.
 */
package ctrip.business.pay;

public interface IOnReundCallback {
    void onRefundCallback();
}
