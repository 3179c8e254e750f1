/*
 * Describes the request for an instalment-option query, built on PayHttpBaseRequest. It holds a
 * RequestHead, a pay token, amount and call type as Strings, coupon entries, changeTerm,
 * qunarExtendInfo, a stage count and a list of status strings. The base class's request-head
 * accessors are overridden to read and write the head field, so both paths reach the same object.
 * equals, hashCode and toString consult the Robust PatchProxy first. Their own logic covers every
 * field except couponInfoList.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class StageInfoQueryServiceRequestType extends PayHttpBaseRequest {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * getRequestHead and setRequestHead read and write this same field, so assigning it directly
     * and calling setRequestHead have the same effect.
     */
    public RequestHead head ;
    public String payToken;
    public String payAmount;
    public String callType;
    public List<FncCouponInfoModel> couponInfoList;
    public String changeTerm;
    public String qunarExtendInfo;
    public Integer stageCount;
    public List<String> status;

    /**
     * Stores all nine arguments as given, both lists included, with no copy and no null check.
     */
    public StageInfoQueryServiceRequestType(RequestHead head, String payToken, String payAmount, String callType, List<FncCouponInfoModel> couponInfoList, String changeTerm, String qunarExtendInfo, Integer stageCount, List<String> status) {
        this.head = head;
        this.payToken = payToken;
        this.payAmount = payAmount;
        this.callType = callType;
        this.couponInfoList = couponInfoList;
        this.changeTerm = changeTerm;
        this.qunarExtendInfo = qunarExtendInfo;
        this.stageCount = stageCount;
        this.status = status;
    }

    public StageInfoQueryServiceRequestType() {
    }

    @Override
    public boolean equals(Object obj) {
        Object[] args = {obj};
        ChangeQuickRedirect changeQuickRedirect = StageInfoQueryServiceRequestType.changeQuickRedirect;
        // A supported patch result is returned as is; the null, class and field checks run only
        // otherwise.
        PatchProxyResult result = PatchProxy.proxy(args, this, changeQuickRedirect, false, 19907, new Class[]{Object.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (obj == null) {
            return false;
        } else {
            // Needs the exact same runtime class, so on this path subclass instances are not
            // equal.
            if (getClass() != obj.getClass()) {
                return false;
            }
            StageInfoQueryServiceRequestType requestType = (StageInfoQueryServiceRequestType) obj;
            // Compares eight of the nine fields and leaves out couponInfoList, so two requests
            // that differ only in coupons are equal. Each check is an independent Objects.equals,
            // so their order does not change the result.
            return !Objects.equals(this.head, requestType.head) || !Objects.equals(this.payToken, requestType.payToken) || !Objects.equals(this.payAmount, requestType.payAmount) || !Objects.equals(this.callType, requestType.callType) || !Objects.equals(this.changeTerm, requestType.changeTerm) || !Objects.equals(this.qunarExtendInfo, requestType.qunarExtendInfo) || !Objects.equals(this.stageCount, requestType.stageCount) || !Objects.equals(this.status, requestType.status) ? false : true;
        }
    }

    public String getCallType() {
        return this.callType;
    }

    public String getChangeTerm() {
        return this.changeTerm;
    }

    public List<FncCouponInfoModel> getCouponInfoList() {
        return this.couponInfoList;
    }

    public String getPayAmount() {
        return this.payAmount;
    }

    public String getPayToken() {
        return this.payToken;
    }

    public String getQunarExtendInfo() {
        return this.qunarExtendInfo;
    }

    /**
     * Overrides the base-class accessor with this class's head field, so callers that hold the
     * object as a PayHttpBaseRequest get the stored head.
     */
    @Override
    public RequestHead getRequestHead() {
        return this.head;
    }

    public Integer getStageCount() {
        return this.stageCount;
    }

    public List<String> getStatus() {
        return this.status;
    }

    @Override
    public int hashCode() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = StageInfoQueryServiceRequestType.changeQuickRedirect;
        int i = 0;
        PatchProxyResult result = PatchProxy.proxy(args, this, changeQuickRedirect, false, 19908, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        RequestHead requestHead = this.head;
        // Hashes the same eight fields that equals compares and leaves out couponInfoList, so
        // equal requests still hash alike. Each step adds the field's hash (0 for null) and
        // multiplies by 31. With every field null the result is 31 to the eighth power, wrapped to
        // an int.
        int hash1 = ((requestHead == null ? 0 : requestHead.hashCode()) + 31) * 31;
        String payToken = this.payToken;
        int hash2 = (hash1 + (payToken == null ? 0 : payToken.hashCode())) * 31;
        String payAmount = this.payAmount;
        int hash3 = (hash2 + (payAmount == null ? 0 : payAmount.hashCode())) * 31;
        String callType = this.callType;
        int hash4 = (hash3 + (callType == null ? 0 : callType.hashCode())) * 31;
        String changeTerm = this.changeTerm;
        int hash5 = (hash4 + (changeTerm == null ? 0 : changeTerm.hashCode())) * 31;
        String qunarExtendInfo = this.qunarExtendInfo;
        int hash6 = (hash5 + (qunarExtendInfo == null ? 0 : qunarExtendInfo.hashCode())) * 31;
        Integer stageCount = this.stageCount;
        int hash7 = (hash6 + (stageCount == null ? 0 : stageCount.hashCode())) * 31;
        List<String> status = this.status;
        if (status != null) {
            i = status.hashCode();
        }
        return hash7 + i;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setChangeTerm(String changeTerm) {
        this.changeTerm = changeTerm;
    }

    /**
     * Coupons set here stay on the request object but change nothing in equals, hashCode or the
     * text toString builds.
     */
    public void setCouponInfoList(List<FncCouponInfoModel> couponInfoList) {
        this.couponInfoList = couponInfoList;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setQunarExtendInfo(String qunarExtendInfo) {
        this.qunarExtendInfo = qunarExtendInfo;
    }

    @Override
    public void setRequestHead(RequestHead requestHead) {
        this.head = requestHead;
    }

    public void setStageCount(Integer stageCount) {
        this.stageCount = stageCount;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    @Override
    public String toString() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = StageInfoQueryServiceRequestType.changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(args, this, changeQuickRedirect, false, 19909, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Lists eight fields in a fixed order and leaves out couponInfoList, so coupon details do
        // not appear in the text built here.
        return MoreObjects.toStringHelper(this).add("head", this.head).add("payToken", this.payToken).add("payAmount", this.payAmount).add("callType", this.callType).add("changeTerm", this.changeTerm).add("qunarExtendInfo", this.qunarExtendInfo).add("stageCount", this.stageCount).add("status", this.status).toString();
    }
}
