/*
 * Holds a sign response: a response head, an integer result code and message, a signature string,
 * a request address and a collection id. The fields are public and mutable, with getter and setter
 * pairs. The six-argument constructor fills them all in one call, while the empty one leaves them
 * null. Equality, hashing and text output consult PatchProxy first and otherwise use all six
 * fields in the same order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * @Description 第三方签名响应
 */
public class ThirdPaySignResponse implements Serializable {
    /**
     * Static and shared by all instances; each PatchProxy.proxy call in this class passes it, and
     * this class never assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * 响应头
     */
    public ResponseHead head;
    /**
     * 响应码
     */
    public Integer resultCode;
    /**
     * 响应信息
     */
    public String resultMessage;
    /**
     * 第三方签名
     */
    public String thirdPaySigurature;
    /**
     * 请求地址
     */
    public String requestUrl;
    /**
     * 第三方collectionId
     */
    public String collectionId;

    /**
     * The order is head, code, message, signature, address, collection id; the last four are all
     * String, so a swapped pair compiles silently.
     */
    public ThirdPaySignResponse(ResponseHead head,
                                Integer resultCode,
                                String resultMessage,
                                String thirdPaySigurature,
                                String requestUrl,String collectionId) {
        this.head = head;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.thirdPaySigurature = thirdPaySigurature;
        this.requestUrl = requestUrl;
        this.collectionId = collectionId;
    }

    /**
     * Every field stays null, resultCode included, and unboxing a null Integer to int throws
     * NullPointerException.
     */
    public ThirdPaySignResponse() {
    }

    /**
     * Get 响应头
     *
     * @return head
     */
    public ResponseHead getHead() {
        return head;
    }

    /**
     * Set 响应头
     */
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    /**
     * Get 响应码
     *
     * @return resultCode
     */
    public Integer getResultCode() {
        // Returns the boxed value; comparing two codes with == compares Integer references rather
        // than numbers, so equals is the reliable test.
        return resultCode;
    }

    /**
     * Set 响应码
     */
    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Get 响应信息
     *
     * @return resultMessage
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Set 响应信息
     */
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * Get 第三方签名
     *
     * @return thirdPaySigurature
     */
    public String getThirdPaySigurature() {
        return thirdPaySigurature;
    }

    /**
     * Set 第三方签名
     */
    public void setThirdPaySigurature(String thirdPaySigurature) {
        this.thirdPaySigurature = thirdPaySigurature;
    }

    /**
     * Get 请求地址
     *
     * @return requestUrl
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Set 请求地址
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * GET 第三方collectionId
     */
    public String getCollectionId() {
        return collectionId;
    }

    /**
     * SET 第三方collectionId
     */
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    @Override
    public boolean equals(Object obj) {
        // When PatchProxy reports the call as supported, its boolean is returned and the field
        // checks are skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19945, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }

        // Exact class match, so a subclass instance never compares equal to an instance of this
        // class.
        if (getClass() != obj.getClass()) {
            return false;
        }


        ThirdPaySignResponse that = (ThirdPaySignResponse) obj;

        // Two nulls count as equal, and head is compared through ResponseHead's own equals.
        if (!Objects.equals(head, that.head)
            ||!Objects.equals(resultCode, that.resultCode)
            ||!Objects.equals(resultMessage, that.resultMessage)
            ||!Objects.equals(thirdPaySigurature, that.thirdPaySigurature)
            ||!Objects.equals(requestUrl, that.requestUrl)
            ||!Objects.equals(collectionId, that.collectionId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19946, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // Folds six fields with factor 31, null adding 0; all-null fields give 31 to the sixth
        // power, 887503681, which is still within int range.
        result = prime * result + (head == null ? 0 : head.hashCode());
        result = prime * result + (resultCode == null ? 0 : resultCode.hashCode());
        result = prime * result + (resultMessage == null ? 0 : resultMessage.hashCode());
        result = prime * result + (thirdPaySigurature == null ? 0 : thirdPaySigurature.hashCode());
        result = prime * result + (requestUrl == null ? 0 : requestUrl.hashCode());
        result = prime * result + (collectionId == null ? 0 : collectionId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19947, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Labels are literals matching the field names, including the spelling thirdPaySigurature.
        return MoreObjects.toStringHelper(this)
            .add("head", head)
            .add("resultCode", resultCode)
            .add("resultMessage", resultMessage)
            .add("thirdPaySigurature", thirdPaySigurature)
            .add("requestUrl", requestUrl)
            .add("collectionId", collectionId)
            .toString();
    }
}
