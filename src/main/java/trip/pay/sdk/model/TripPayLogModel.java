package trip.pay.sdk.model;

/**
 * Who and what a pay log is about: user, merchant, merchant order and the calling app's package.
 * Added to the pay traces.
 */
public class TripPayLogModel {

    private String uid;
    private String merchantId;
    private String merchantOrderId;
    private String packageName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
