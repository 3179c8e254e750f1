package ctrip.android.pay.view.viewmodel;

/**
 * Order summary handed to a CRN page as JSON: order amounts, summary text, title and the
 * discount shown (orderInfo and discountInfo are JSON strings themselves).
 */
public class CRNOrderSummaryModel {

    private String orderInfo;
    private String orderSummary;
    private String displayTitle;
    private String discountInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderSummary() {
        return orderSummary;
    }

    public void setOrderSummary(String orderSummary) {
        this.orderSummary = orderSummary;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }
}
