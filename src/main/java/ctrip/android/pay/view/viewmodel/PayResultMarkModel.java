package ctrip.android.pay.view.viewmodel;

/**
 * Marks what happened during one submit of an ordinary payment, read when the pay result is
 * queried: whether a card pay request or a third-party pay request was made, and whether the
 * submit failed on the network. A new mark is created for every submit.
 */
public class PayResultMarkModel {

    private boolean mIsCardPayRequest;
    private boolean mIsThirdPayRequestSuccess;
    private boolean submitNetworkIsFailed;

    public boolean getMIsCardPayRequest() {
        return mIsCardPayRequest;
    }

    public boolean getMIsThirdPayRequestSuccess() {
        return mIsThirdPayRequestSuccess;
    }

    public boolean getSubmitNetworkIsFailed() {
        return submitNetworkIsFailed;
    }

    public void setSubmitNetworkIsFailed(boolean submitNetworkIsFailed) {
        this.submitNetworkIsFailed = submitNetworkIsFailed;
    }
}
