/*
 * Carries one third-party payment way as a serializable, cloneable bean: a payment token and
 * routing id, brand and bank codes, attribute and status lists, several texts, discount keys and
 * statuses, a list of field names and service-fee settings. All fields are public with plain
 * getters and setters, and the full constructor assigns arguments as given. clone hands off to
 * clone_2, which makes a shallow Object.clone copy, so the original and the copy share their
 * lists. equals, hashCode and toString compare, hash and print all fifteen instance fields. Each
 * of these methods, clone and clone_2 included, first checks PatchProxy, which may supply a
 * substitute result instead.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.DiscountStatusInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ThirdPartyInfo implements Serializable , Cloneable {
    /**
     * Static hook given to every PatchProxy.proxy call here; a method's own body runs only when
     * the proxy result is not marked isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;

    public String paymentWayToken;
    public String routerWayId;//取哪个路由方式

    public String brandId;
    public String bankCode;
    public List<String> attachAttributes;//附属属性
    public List<String> status;//状态
    public String switchTxt;
    public String name;//品牌名称
    public String supportPayways;
    public String thirdExtend;

    /**
     * Declared as ArrayList, unlike the other lists: the constructor and setter require an
     * ArrayList, while the getter hands back the same object typed as List.
     */
    public ArrayList<String> payDiscountKeys;
    public List<DiscountStatusInfo> discountStatusInfoList;
    public List<String> vaildFields; // 内容字段校验

    //服务费字段
    public String serviceFeeRate;
    /**
     * Boxed and may be null. The rate above is kept as text and is never parsed in this class;
     * both fee fields take part in equals and hashCode.
     */
    public Integer serviceFeeType;


    /**
     * Stores every argument as given with no null checks; list arguments are shared with the
     * caller, not copied.
     */
    public ThirdPartyInfo(String paymentWayToken, String routerWayId, String brandId, String bankCode,
                          List<String> attachAttributes, List<String> status, String switchTxt, String name, String supportPayways,
                          String thirdExtend, ArrayList<String> payDiscountKeys, List<DiscountStatusInfo> discountStatusInfoList,
                          List<String> vaildFields, String serviceFeeRate, Integer serviceFeeType) {
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.brandId = brandId;
        this.bankCode = bankCode;

        this.attachAttributes = attachAttributes;
        this.status = status;
        this.switchTxt = switchTxt;
        this.name = name;
        this.supportPayways = supportPayways;
        this.thirdExtend = thirdExtend;

        this.payDiscountKeys = payDiscountKeys;
        this.discountStatusInfoList = discountStatusInfoList;
        this.vaildFields = vaildFields;
        this.serviceFeeRate = serviceFeeRate;
        this.serviceFeeType = serviceFeeType;
    }

    /**
     * Made public so other classes can copy instances. After the proxy check it returns clone_2's
     * result, which is null rather than an exception if copying fails. Because the class
     * implements Cloneable, the super.clone call in clone_2 does not reject the copy, so this body
     * itself never throws the declared CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19935, new Class[]{});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return clone_2();
    }

    public ThirdPartyInfo() {
    }


    /**
     * Returns a field-for-field copy typed as ThirdPartyInfo, so callers need no cast. A proxy
     * result marked isSupported is cast and returned instead of copying.
     */
    public ThirdPartyInfo clone_2()
    {PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19934, new Class[0]);
    if (proxyResult.isSupported) {
        return (ThirdPartyInfo)proxyResult.result;
    }
        // Stays null and is returned as null if super.clone throws, after the stack trace is
        // printed.
        ThirdPartyInfo  cloneBean =null;
        try {
            // Object.clone copies each field's value, so the copy refers to the same list objects
            // and the same DiscountStatusInfo elements as the original; changing a list through
            // either one is seen by both.
            cloneBean = (ThirdPartyInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneBean;
    }




    public String getPaymentWayToken() {
        return paymentWayToken;
    }

    public void setPaymentWayToken(String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }

    public String getRouterWayId() {
        return routerWayId;
    }

    public void setRouterWayId(String routerWayId) {
        this.routerWayId = routerWayId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public List<String> getAttachAttributes() {
        return attachAttributes;
    }

    public void setAttachAttributes(List<String> attachAttributes) {
        this.attachAttributes = attachAttributes;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public String getSwitchTxt() {
        return switchTxt;
    }

    public void setSwitchTxt(String switchTxt) {
        this.switchTxt = switchTxt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSupportPayways() {
        return supportPayways;
    }

    public void setSupportPayways(String supportPayways) {
        this.supportPayways = supportPayways;
    }

    public String getThirdExtend() {
        return thirdExtend;
    }

    public void setThirdExtend(String thirdExtend) {
        this.thirdExtend = thirdExtend;
    }

    /**
     * Returns the stored ArrayList itself, typed as List, so additions by the caller change this
     * object.
     */
    public List<String> getPayDiscountKeys() {
        return payDiscountKeys;
    }

    /**
     * Takes only an ArrayList, matching the field type; a plain List from getPayDiscountKeys must
     * be wrapped before passing it back.
     */
    public void setPayDiscountKeys(ArrayList<String> payDiscountKeys) {
        this.payDiscountKeys = payDiscountKeys;
    }

    public List<DiscountStatusInfo> getDiscountStatusInfoList() {
        return discountStatusInfoList;
    }

    public void setDiscountStatusInfoList(List<DiscountStatusInfo> discountStatusInfoList) {
        this.discountStatusInfoList = discountStatusInfoList;
    }


    public List<String> getVaildFields() {
        return vaildFields;
    }

    public void setVaildFields(List<String> vaildFields) {
        this.vaildFields = vaildFields;
    }

    public String getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(String serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public Integer getServiceFeeType() {
        return serviceFeeType;
    }

    public void setServiceFeeType(Integer serviceFeeType) {
        this.serviceFeeType = serviceFeeType;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19931, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // There is no identity shortcut, so comparing an object with itself still compares every
        // field; null gives false.
        if (o == null) return false;
        // An exact class match keeps equals symmetric and makes instances of any subclass unequal
        // to plain instances.
        if (getClass() != o.getClass()) return false;
        ThirdPartyInfo that = (ThirdPartyInfo) o;
        // Objects.equals is null-safe, and the list fields compare element by element in order, so
        // the same items in a different order are unequal.
        return Objects.equals(paymentWayToken, that.paymentWayToken) &&
                Objects.equals(routerWayId, that.routerWayId) &&
                Objects.equals(brandId, that.brandId) &&
                Objects.equals(bankCode, that.bankCode) &&
                Objects.equals(attachAttributes, that.attachAttributes) &&
                Objects.equals(status, that.status) &&
                Objects.equals(switchTxt, that.switchTxt) &&
                Objects.equals(name, that.name) &&
                Objects.equals(supportPayways, that.supportPayways) &&
                Objects.equals(thirdExtend, that.thirdExtend) &&
                Objects.equals(payDiscountKeys, that.payDiscountKeys) &&
                Objects.equals(discountStatusInfoList, that.discountStatusInfoList) &&
                Objects.equals(vaildFields, that.vaildFields) &&
                Objects.equals(serviceFeeRate, that.serviceFeeRate) &&
                Objects.equals(serviceFeeType, that.serviceFeeType);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19932, new Class[]{});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Each null field contributes 0 and the total is multiplied by 31 before adding the next
        // field, in declaration order. For example, with only paymentWayToken set to "a" (hash 97)
        // the start is 128. int overflow wraps silently. Every field used in equals is hashed
        // here, so equal objects hash alike.
        int result = 31 + (paymentWayToken == null ? 0 : paymentWayToken.hashCode());
        result = 31 * result + (routerWayId == null ? 0 : routerWayId.hashCode());
        result = 31 * result + (brandId == null ? 0 : brandId.hashCode());
        result = 31 * result + (bankCode == null ? 0 : bankCode.hashCode());
        result = 31 * result + (attachAttributes == null ? 0 : attachAttributes.hashCode());
        result = 31 * result + (status == null ? 0 : status.hashCode());
        result = 31 * result + (switchTxt == null ? 0 : switchTxt.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (supportPayways == null ? 0 : supportPayways.hashCode());
        result = 31 * result + (thirdExtend == null ? 0 : thirdExtend.hashCode());
        result = 31 * result + (payDiscountKeys == null ? 0 : payDiscountKeys.hashCode());
        result = 31 * result + (discountStatusInfoList == null ? 0 : discountStatusInfoList.hashCode());
        result = 31 * result + (vaildFields == null ? 0 : vaildFields.hashCode());
        result = 31 * result + (serviceFeeRate == null ? 0 : serviceFeeRate.hashCode());
        result = 31 * result + (serviceFeeType == null ? 0 : serviceFeeType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19933, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Lists every field in declaration order through MoreObjects.toStringHelper, lists and
        // nested objects included.
        return MoreObjects.toStringHelper(this)
                .add("paymentWayToken", paymentWayToken)
                .add("routerWayId", routerWayId)
                .add("brandId", brandId)
                .add("bankCode", bankCode)
                .add("attachAttributes", attachAttributes)
                .add("status", status)
                .add("switchTxt", switchTxt)
                .add("name", name)
                .add("supportPayways", supportPayways)
                .add("thirdExtend", thirdExtend)
                .add("payDiscountKeys", payDiscountKeys)
                .add("discountStatusInfoList", discountStatusInfoList)
                .add("vaildFields", vaildFields)
                .add("serviceFeeRate", serviceFeeRate)
                .add("serviceFeeType", serviceFeeType)
                .toString();
    }
}
