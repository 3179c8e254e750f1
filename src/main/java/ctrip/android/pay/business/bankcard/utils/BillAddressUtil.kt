/*
 * Validates a bill-address form. Each field that the BillAddressModel marks as required is checked
 * in turn, and each failed check adds one PayErrorInfo to the returned list. checkValueAndSubmit
 * is the entry point and passes the work to checkBillAddressValue. That method uses
 * checkBillInputIsEmpty for plain text fields, CardInforUtil for the ID card type and number, and
 * checkIsValidEmailAddress for the email. A check result counts as a failure only when its
 * errorInfoResId is not -1, so a passing helper leaves that field at its default.
 */
package ctrip.android.pay.business.bankcard.utils

import android.text.TextUtils
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressModel
import ctrip.android.pay.business.constant.PayErrorInfo
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.viewmodel.BillAddressViewModel

object BillAddressUtil {

    /**
     * Returns an empty list, not null, when the view model is null or nothing fails; errors are
     * added in the order the checks run: card holder, ID type, ID number, phone, postcode, email,
     * country, province, city and detail address.
     */
    private fun checkBillAddressValue(
        billAddressViewModel: BillAddressViewModel?,
        billAddressModel: BillAddressModel
    ): MutableList<PayErrorInfo>? {
        val listError = mutableListOf<PayErrorInfo>()
        if (billAddressViewModel == null) return listError
        if (billAddressModel.isNeedCardHolder) {
            //校验持卡人
            checkBillInputIsEmpty(
                billAddressViewModel.cardHolder, 14, R.string.pay_bill_error_card_holder)
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }
        if (billAddressModel.isNeedIdCardType) {
            //校验证件类型
            CardInforUtil.checkIDCardType(billAddressViewModel.idCardModel)
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }

        if (billAddressModel.isNeedIdCardNumber) {
            //校验证件号码
            billAddressViewModel.idCardModel?.apply {
                CardInforUtil.checkIdCardNo(this.iDCardType, this.iDCardNo, false,billAddressModel.idCardNoVerifyList)
                    .takeIf { it.errorInfoResId != -1 }
                    ?.apply {
                        listError.add(this)
                    }
            }
        }

        if (billAddressModel.isNeedPhone) {
            //校验电话
            checkBillInputIsEmpty(
                billAddressViewModel.contractPhoneNum, 24,
                R.string.pay_bill_error_phone
            )
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }

        if (billAddressModel.isNeedPostCode) {
            //校验邮编
            checkBillInputIsEmpty(
                billAddressViewModel.postNo, 25,
                R.string.pay_bill_error_postcode
            )
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }

        if (billAddressModel.isNeedEmail) {
            //校验邮箱
            checkIsValidEmailAddress(
                billAddressViewModel.email,
                billAddressModel.emailRegex
            )
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }

        if (billAddressModel.isNeedCountry) {
            //校验国家地区
            checkBillInputIsEmpty(
                billAddressViewModel.country, 27,
                R.string.pay_bill_error_country
            )
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }

        if (billAddressModel.isNeedProvince) {
            //校验省（州）
            checkBillInputIsEmpty(
                billAddressViewModel.province, 28,
                R.string.pay_bill_error_province
            )
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }
        if (billAddressModel.isNeedCity) {
            //校验市（县）
            checkBillInputIsEmpty(
                billAddressViewModel.city, 29,
                R.string.pay_bill_error_city
            )
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }
        if (billAddressModel.isNeedDetailAddress) {
            //校验详细地址
            checkBillInputIsEmpty(
                billAddressViewModel.address, 30,
                R.string.pay_bill_error_address
            )
                .takeIf { it.errorInfoResId != -1 }
                ?.apply {
                    listError.add(this)
                }
        }
        return listError
    }

    /**
     * Builds a fresh PayErrorInfo and sets the given type and message only for a null or
     * zero-length input; a value of only spaces is not empty here, so it comes back unset and is
     * dropped by the -1 filter.
     */
    private fun checkBillInputIsEmpty(inputContent: String, errorType: Int, errorStrId: Int): PayErrorInfo {
        val payErrorInfo = PayErrorInfo()
        if (TextUtils.isEmpty(inputContent)) {
            payErrorInfo.errorType = errorType
            payErrorInfo.errorInfoResId = errorStrId
        }
        return payErrorInfo
    }

    /**
     * The safe call skips run for a null view model, so the result is null; otherwise it is the
     * error list, which is empty when every required field passes.
     */
    fun checkValueAndSubmit(billAddressViewModel: BillAddressViewModel?, billAddressModel: BillAddressModel) =
        billAddressViewModel?.run {
            checkBillAddressValue(this, billAddressModel)
        }


    fun checkIsValidEmailAddress(emailAddress: String, regexStr: String): PayErrorInfo {
        val payErrorInfo = PayErrorInfo()
        // errorType is set before any check, so even a passing result carries type 26; only
        // errorInfoResId marks a failure.
        payErrorInfo.errorType = 26
        if (TextUtils.isEmpty(emailAddress)) {
            payErrorInfo.errorInfoResId = R.string.pay_bill_error_empty_email
            return payErrorInfo
        }
        val regex = if (TextUtils.isEmpty(regexStr)) "^\\S+@(\\S+\\.)+[\\S]{1,6}$" else regexStr
        // The chosen pattern goes to CardInforUtil.isMatchPhoneExpression; a mismatch sets the
        // invalid-email message, while an empty address has already returned with its own message
        // above.
        if (!CardInforUtil.isMatchPhoneExpression(emailAddress, regex)) {
            payErrorInfo.errorInfoResId = R.string.pay_bill_error_email
        }
        return payErrorInfo
    }
}
