/*
 * Holds six flags, one per bill-address input, each saying whether that input is needed. Each flag
 * is a public field and also has a getter and setter over that same field, so writes through
 * either path are seen by both.
 */
package ctrip.android.pay.business.bankcard.viewmodel;

/**
 * Which inputs the bill-address form must show and check: zip code, email, country, province,
 * city and detailed address.
 */
public class BillAddressInputItemModel extends CardInputItemModel {

    /**
     * Every flag starts false, so a new model needs no input until a caller sets one.
     */
    public boolean needZipCode = false;
    public boolean needEmail = false;
    public boolean needCountry = false;
    public boolean needProvince = false;
    public boolean needCity = false;
    public boolean needAddress = false;

    /**
     * The getters and setters add no checks or side effects; they only read and write the field.
     */
    public boolean isNeedZipCode() {
        return needZipCode;
    }

    public void setNeedZipCode(boolean needZipCode) {
        this.needZipCode = needZipCode;
    }

    public boolean isNeedEmail() {
        return needEmail;
    }

    public void setNeedEmail(boolean needEmail) {
        this.needEmail = needEmail;
    }

    public boolean isNeedCountry() {
        return needCountry;
    }

    public void setNeedCountry(boolean needCountry) {
        this.needCountry = needCountry;
    }

    public boolean isNeedProvince() {
        return needProvince;
    }

    public void setNeedProvince(boolean needProvince) {
        this.needProvince = needProvince;
    }

    public boolean isNeedCity() {
        return needCity;
    }

    public void setNeedCity(boolean needCity) {
        this.needCity = needCity;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
