/*
 * Holds a card holder's bill-address details as public string fields plus an ID card model, and
 * turns them into one display text. isEmpty and getBillAddress share one rule: the ID part counts
 * only when the model is non-null, its name and number are non-empty and its type is not 0.
 * getBillAddress returns an empty string when isEmpty is true. Otherwise it builds lines in a
 * fixed order: holder, ID name and number, address group, email, phone. clone delegates to
 * clone_2, which returns the superclass copy, or null on failure.
 */
package ctrip.android.pay.business.viewmodel;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;

public class BillAddressViewModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String contractPhoneNum = "";
    public String postNo = "";
    public String email = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String address = "";
    public String cardHolder = "";
    public IDCardChildModel idCardModel = new IDCardChildModel();

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15933, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return clone_2();
    }

    public BillAddressViewModel clone_2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15932, new Class[0]);
        if (proxyResult.isSupported) {
            return (BillAddressViewModel) proxyResult.result;
        }
        try {
            // Any exception is printed and null is returned, so callers must handle a null copy.
            return (BillAddressViewModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 持卡人（姓名，证件类型+证件号）+账单地址，多个信息之间换行分隔
     */
    public String getBillAddress(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15931, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        // Because of this guard, a model with no usable field yields an empty string.
        if(!isEmpty()){
            // 持卡人姓名
            if (!TextUtils.isEmpty(cardHolder)) {
                // Each line is closed with a period, and later parts add a line break only when
                // the text so far is non-empty.
                sb.append(cardHolder).append(".");
            }
            // 证件类型证件号
            if (idCardModel != null
                    && !TextUtils.isEmpty(idCardModel.idCardName)
                    && !TextUtils.isEmpty(idCardModel.iDCardNo)
                    && idCardModel.iDCardType != 0) {
                // 如果SB不为空，证件类型前添加回车
                if(sb.length() > 0){
                    // The ID part is the name plus ".", a line break, then the number plus ".", so
                    // it takes two lines after any holder line.
                    sb.append("\n");
                }
                // 证件类型证件号
                sb.append(idCardModel.idCardName).append(".").append("\n").append(idCardModel.iDCardNo).append(".");
            }
            // 详细地址
            if (!TextUtils.isEmpty(address)) {
                // 如果SB不为空，详细地址前添加回车
                if(sb.length() > 0){
                    sb.append("\n");
                }
                // Only the address starts a new line; city, province, country and postcode follow
                // on the same line, each ending in a comma. With holder "A", no address and city
                // "Y", the text here becomes "A.Y,".
                sb.append(address).append(",");
            }
            // 市
            if (!TextUtils.isEmpty(city)) {
                sb.append(city).append(",");
            }
            // 省
            if (!TextUtils.isEmpty(province)) {
                sb.append(province).append(",");
            }
            // 国家
            if (!TextUtils.isEmpty(country)) {
                sb.append(country).append(",");
            }
            // 邮编
            if (!TextUtils.isEmpty(postNo)) {
                sb.append(postNo).append(",");
            }
            // 去掉逗号，并加上句号
            int l = sb.length();
            // Only a trailing comma is replaced, so if no address-group field was added, the
            // period from the holder or ID part stays as it is.
            if(l > 0){
                if(",".equals(sb.substring(l-1,l))){
                    sb.replace(l-1,l, ".");
                }
            }
            // 电子邮箱
            if (!TextUtils.isEmpty(email)) {
                // 如果SB不为空，加回车
                if(sb.length() > 0){
                    sb.append("\n");
                }
                sb.append(email).append(".");
            }
            // 联系手机号
            if (!TextUtils.isEmpty(contractPhoneNum)) {
                // 如果SB不为空，加回车
                if(sb.length() > 0){
                    sb.append("\n");
                }
                sb.append(contractPhoneNum).append(".");
            }
        }
        return sb.toString();
    }

    /**
     * 账单地址是否为空
     */
    public boolean isEmpty(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15930, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True only when every text field is empty and the ID is incomplete; an ID with a name and
        // number but type 0 still counts as empty, matching getBillAddress.
        return TextUtils.isEmpty(cardHolder)
                && (idCardModel == null
                    || TextUtils.isEmpty(idCardModel.idCardName)
                    || TextUtils.isEmpty(idCardModel.iDCardNo)
                    || idCardModel.iDCardType == 0)
                && (TextUtils.isEmpty(contractPhoneNum))
                && (TextUtils.isEmpty(postNo))
                && (TextUtils.isEmpty(email))
                && (TextUtils.isEmpty(country))
                && (TextUtils.isEmpty(province))
                && (TextUtils.isEmpty(city))
                && (TextUtils.isEmpty(address));
    }
}
