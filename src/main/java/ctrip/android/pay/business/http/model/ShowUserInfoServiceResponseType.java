/*
 * Response carrying the user's name, id type and id number for display, plus protocol text and a
 * guardian collection link, on top of the head inherited from the base response. All five declared
 * fields are public strings, so idType arrives here as text even though the save request sends it
 * as an Integer. equals, hashCode and toString cover the head and all five strings, each after
 * offering the call to a Robust patch.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 类说明: 回显用户信息
 */
public class ShowUserInfoServiceResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    /**
     * Stores the head into the inherited field and the five strings as given, with no checks; the
     * empty constructor leaves all of them null.
     */
    public ShowUserInfoServiceResponseType(ResponseHead head, String name, String idType, String idNum,
                                           String procotolInfos, String guardianCollectUrl) {
        this.head = head;
        this.name = name;
        this.idType = idType;
        this.idNum = idNum;
        this.procotolInfos = procotolInfos;
        this.guardianCollectUrl = guardianCollectUrl;
    }

    public ShowUserInfoServiceResponseType() {}

    public String name;// 姓名

    public String idType;// 证件类型

    public String idNum;// 证件号

    /**
     * 协议相关
     */
    public String procotolInfos;

    public String guardianCollectUrl;// 监护人协议收集链接

    @Override
    public boolean equals(Object obj) {

        // A registered Robust patch supplies the result instead of the comparison.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14723, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        if (obj == null)
            return false;
        // Exact class match, so subclass instances never compare equal and null is rejected before
        // the cast.
        if (getClass() != obj.getClass())
            return false;
        ShowUserInfoServiceResponseType other = (ShowUserInfoServiceResponseType) obj;
        // Compares procotolInfos before idNum, unlike the declaration order. Since every value
        // must match, the order only decides which field stops the check first, not the outcome.
        return (Objects.equals(this.head, other.head) && Objects.equals(this.name, other.name)
                && Objects.equals(this.idType, other.idType) && Objects.equals(this.procotolInfos, other.procotolInfos)
                && Objects.equals(this.idNum, other.idNum)
                && Objects.equals(this.guardianCollectUrl, other.guardianCollectUrl));
    }

    public String getGuardianCollectUrl() {
        return guardianCollectUrl;
    }

    @Override
    public ResponseHead getHead() {
        return head;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getProcotolInfos() {
        return procotolInfos;
    }

    @Override
    public int hashCode() {

        // A patched Integer result is unboxed and returned before the fold.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14724, new Class[0]);
        if (proxyResult.isSupported)
            return ((Integer) proxyResult.result);
        // Folds in declaration order: head, name, idType, idNum, procotolInfos, then
        // guardianCollectUrl. With all null the result is 31 to the sixth power, 887503681;
        // swapping two lines changes every hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((idType == null) ? 0 : idType.hashCode());
        result = prime * result + ((idNum == null) ? 0 : idNum.hashCode());
        result = prime * result + ((procotolInfos == null) ? 0 : procotolInfos.hashCode());
        result = prime * result + ((guardianCollectUrl == null) ? 0 : guardianCollectUrl.hashCode());
        return result;
    }

    public void setGuardianCollectUrl(String guardianCollectUrl) {
        this.guardianCollectUrl = guardianCollectUrl;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProcotolInfos(String procotolInfos) {
        this.procotolInfos = procotolInfos;
    }

    @Override
    public String toString() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14725, new Class[0]);
        if (proxyResult.isSupported)
            return ((String) proxyResult.result);
        // Lists the six values in declaration order by name, matching the hashCode order rather
        // than the equals order.
        return MoreObjects.toStringHelper(this).add("head", head).add("name", name).add("idType", idType)
                .add("idNum", idNum).add("procotolInfos", procotolInfos).add("guardianCollectUrl", guardianCollectUrl)
                .toString();
    }
}
