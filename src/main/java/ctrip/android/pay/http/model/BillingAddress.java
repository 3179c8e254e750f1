/*
 * Holds a card's issuing-bank details and a billing address as eleven nullable strings in one
 * serializable value object. It can be filled in three ways: the all-fields constructor, the
 * setters, or direct writes to the public fields. toString, hashCode and equals all use the same
 * eleven fields in declaration order. Each of these three methods first asks the Robust PatchProxy
 * whether a patch handles the call, and runs its own logic only when the result is not marked
 * supported.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class BillingAddress implements Serializable {
    /**
     * Robust hook passed to PatchProxy.proxy at the top of toString, hashCode and equals; when the
     * proxy result is not marked supported, each method runs the code written below it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed serialization version, so Java serialization does not derive one from the class shape;
     * changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 卡开户银行所属国家代码
     */
    public String cardBankCountry;

    /**
     * 卡开户银行名称
     */
    public String cardBank;

    /**
     * 银行签约手机号码
     */
    public String contractPhoneNum;

    /**
     * 邮政编码
     */
    public String postNo;

    /**
     * 邮箱
     */
    public String email;

    /**
     * 国家或地区代码
     */
    public String country;

    /**
     * 省/州
     */
    public String province;

    /**
     * 城市
     */
    public String city;

    /**
     * 详细地址
     */
    public String address;

    /**
     * streetname
     */
    public String streetName;

    /**
     * streetnumber
     */
    public String streetNumber;

    /**
     * Each argument goes to the field of the same name, in parameter order; nothing is checked, so
     * nulls are stored as given.
     */
    public BillingAddress(String cardBankCountry, String cardBank, String contractPhoneNum, String postNo, String email, String country, String province,
                          String city, String address, String streetName, String streetNumber) {

        this.cardBankCountry = cardBankCountry;
        this.cardBank = cardBank;
        this.contractPhoneNum = contractPhoneNum;
        this.postNo = postNo;
        this.email = email;
        this.country = country;
        this.province = province;
        this.city = city;
        this.address = address;
        this.streetName = streetName;
        this.streetNumber = streetNumber;
    }

    /**
     * Leaves all eleven fields null; two such instances are equal under equals, and hashCode folds
     * only zeros for them.
     */
    public BillingAddress() {
    }

    public String getAddress() {
        return address;
    }

    public String getCardBank() {
        return cardBank;
    }

    public String getCardBankCountry() {
        return cardBankCountry;
    }

    public String getCity() {
        return city;
    }

    public String getContractPhoneNum() {
        return contractPhoneNum;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getPostNo() {
        return postNo;
    }

    public String getProvince() {
        return province;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCardBank(String cardBank) {
        this.cardBank = cardBank;
    }

    public void setCardBankCountry(String cardBankCountry) {
        this.cardBankCountry = cardBankCountry;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContractPhoneNum(String contractPhoneNum) {
        this.contractPhoneNum = contractPhoneNum;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPostNo(String postNo) {
        this.postNo = postNo;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String toString() {
        // Passes no arguments and this method's fixed number; if a patch claims the call, its
        // string is returned unchanged.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19702, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Each field is added under its own name in declaration order, matching the order hashCode
        // and equals use.
        return MoreObjects.toStringHelper(this)
                .add("cardBankCountry", cardBankCountry)
                .add("cardBank", cardBank)
                .add("contractPhoneNum", contractPhoneNum)
                .add("postNo", postNo)
                .add("email", email)
                .add("country", country)
                .add("province", province)
                .add("city", city)
                .add("address", address)
                .add("streetName", streetName)
                .add("streetNumber", streetNumber)
                .toString();
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19701, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Uses a 31-multiplier fold in which each field multiplies the running result by 31 and
        // adds its own hash, with null adding 0. Example: with only streetNumber set to "a" (hash
        // 97), the result is 31^11 + 97 in int arithmetic, which wraps on overflow as Java
        // defines. Reordering these lines changes every hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cardBankCountry == null) ? 0 : cardBankCountry.hashCode());
        result = prime * result + ((cardBank == null) ? 0 : cardBank.hashCode());
        result = prime * result + ((contractPhoneNum == null) ? 0 : contractPhoneNum.hashCode());
        result = prime * result + ((postNo == null) ? 0 : postNo.hashCode());
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        result = prime * result + ((country == null) ? 0 : country.hashCode());
        result = prime * result + ((province == null) ? 0 : province.hashCode());
        result = prime * result + ((city == null) ? 0 : city.hashCode());
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((streetName == null) ? 0 : streetName.hashCode());
        result = prime * result + ((streetNumber == null) ? 0 : streetNumber.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19700, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null argument is never equal; x.equals(x) walks every field and ends true.
        if (obj == null) {
            return false;
        }
        // Requires the exact same class rather than instanceof, so a subclass instance never
        // equals a BillingAddress even with identical fields, and equals stays symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BillingAddress other = (BillingAddress) obj;
        // Objects.equals treats two nulls as equal and otherwise uses String.equals, so the
        // comparison is case-sensitive; the first differing field ends the check.
        if (!Objects.equals(cardBankCountry, other.cardBankCountry)) {
            return false;
        }
        if (!Objects.equals(cardBank, other.cardBank)) {
            return false;
        }
        if (!Objects.equals(contractPhoneNum, other.contractPhoneNum)) {
            return false;
        }
        if (!Objects.equals(postNo, other.postNo)) {
            return false;
        }
        if (!Objects.equals(email, other.email)) {
            return false;
        }
        if (!Objects.equals(country, other.country)) {
            return false;
        }
        if (!Objects.equals(province, other.province)) {
            return false;
        }
        if (!Objects.equals(city, other.city)) {
            return false;
        }
        if (!Objects.equals(address, other.address)) {
            return false;
        }
        if (!Objects.equals(streetName, other.streetName)) {
            return false;
        }
        if (!Objects.equals(streetNumber, other.streetNumber)) {
            return false;
        }
        // Reached only when all eleven fields match, the same set hashCode hashes, so equal
        // instances give equal hashes.
        return true;
    }


}
