/*
 * Converts bank card records from a server response into BankCardItemModel view models for the
 * card input screens. getBankCardItemModels maps a list through the one-argument
 * getBankCardItemModel, which fills a new model; the two-argument form fills a model the caller
 * supplies. Both copy status and point flags, stop early when the card status holds "3", and
 * otherwise route each CardPolicyInfo by its type 1–7 to one of the model's input-control view
 * models through transPolicyMapToCtrlModel. That method turns the policy's list of field names
 * into bitmaps and need* booleans. Every method first hands its arguments to PatchProxy and
 * returns the proxied result whenever it reports support.
 */
package ctrip.android.pay.view.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.http.model.BankCardInfo;
import ctrip.android.pay.http.model.CardPolicyInfo;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Http 工具类，将数据结构重新封装
 */
public class CreditCardTransHTTPUtil {
    /**
     * Static and shared by every method below; each PatchProxy.proxy call checks it before the
     * method's own logic runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CreditCardTransHTTPUtil() {
    }

    /**
     * Always returns a new model, never null; a null card yields a model holding only its default
     * values.
     */
    public static BankCardItemModel getBankCardItemModel(BankCardInfo bankCardInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bankCardInfo}, null, changeQuickRedirect, true, 23510, new Class[]{BankCardInfo.class});
        if (result.isSupported) {
            return (BankCardItemModel) result.result;
        }
        BankCardItemModel cardItemModel = new BankCardItemModel();
        if (bankCardInfo == null) {
            return cardItemModel;
        }
        cardItemModel.bankCardInfo = bankCardInfo;
        cardItemModel.mIdCardTypeList = bankCardInfo.allIdTypeList;
        // True only when the status list is non-empty and contains "3"; an empty status list
        // leaves the card unswitched.
        cardItemModel.isCardSwitch = !CommonUtil.isListEmpty(bankCardInfo.status) && bankCardInfo.status.contains("3");
        // attachAttributes is read without a null check here and in the lines below, so callers
        // must pass a card whose attribute list is set.
        cardItemModel.pointInfo.pointStatus = pointStatus(bankCardInfo.attachAttributes);
        cardItemModel.pointInfo.pointID = bankCardInfo.pointId;
        cardItemModel.pointInfo.pointSupported = bankCardInfo.attachAttributes.contains("5");
        cardItemModel.pointInfo.bindIdRequired = bankCardInfo.attachAttributes.contains("6");
        cardItemModel.isOverSea = bankCardInfo.attachAttributes.contains("29");
        cardItemModel.pointInfo.pointQueryInfo = bankCardInfo.pointQueryInfo;
        // A switched card skips the policy loop, so every input-control model keeps its default
        // settings.
        if (cardItemModel.isCardSwitch) {
            return cardItemModel;
        }
        // cardPolicyList must be non-null. Each policy overwrites the control model for its type,
        // so when two policies share a type the later one wins, and types outside 1–7 are ignored.
        Iterator iterator = bankCardInfo.cardPolicyList.iterator();

        while (iterator.hasNext()) {
            CardPolicyInfo cardPolicyInfo = (CardPolicyInfo) iterator.next();
            switch (cardPolicyInfo.cardPolicyType) {
                case 1:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_Add, cardPolicyInfo);
                    break;
                case 2:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_Check, cardPolicyInfo);
                    break;
                case 3:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_Update, cardPolicyInfo);
                    break;
                case 4:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_UpdatePhone, cardPolicyInfo);
                    break;
                case 5:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_RebindCard, cardPolicyInfo);
                    break;
                case 6:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_HasRealName, cardPolicyInfo);
                    break;
                case 7:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_CommonCard, cardPolicyInfo);
                    break;
                default:
                    break;
            }
        }
        return cardItemModel;
    }

    /**
     * Same mapping as the one-argument form, but it writes into the caller's model and returns
     * that same object. A null card returns the model unchanged, and a non-null card needs a
     * non-null model. Input-control models with no matching policy keep whatever they held before
     * the call.
     */
    public static BankCardItemModel getBankCardItemModel(final BankCardItemModel cardItemModel, BankCardInfo bankCardInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cardItemModel, bankCardInfo}, null, changeQuickRedirect, true, 23511, new Class[]{BankCardItemModel.class, BankCardInfo.class});
        if (result.isSupported) {
            return (BankCardItemModel) result.result;
        }
        if (bankCardInfo == null) {
            return cardItemModel;
        }
        cardItemModel.bankCardInfo = bankCardInfo;
        cardItemModel.mIdCardTypeList = bankCardInfo.allIdTypeList;
        cardItemModel.isCardSwitch = !CommonUtil.isListEmpty(bankCardInfo.status) && bankCardInfo.status.contains("3");
        cardItemModel.pointInfo.pointStatus = pointStatus(bankCardInfo.attachAttributes);
        cardItemModel.pointInfo.pointID = bankCardInfo.pointId;
        cardItemModel.pointInfo.pointSupported = bankCardInfo.attachAttributes.contains("5");
        cardItemModel.pointInfo.bindIdRequired = bankCardInfo.attachAttributes.contains("6");
        cardItemModel.isOverSea = bankCardInfo.attachAttributes.contains("29");
        cardItemModel.pointInfo.pointQueryInfo = bankCardInfo.pointQueryInfo;

        if (cardItemModel.isCardSwitch) {
            return cardItemModel;
        }
        Iterator iterator = bankCardInfo.cardPolicyList.iterator();

        while (iterator.hasNext()) {
            CardPolicyInfo cardPolicyInfo = (CardPolicyInfo) iterator.next();
            switch (cardPolicyInfo.cardPolicyType) {
                case 1:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_Add, cardPolicyInfo);
                    break;
                case 2:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_Check, cardPolicyInfo);
                    break;
                case 3:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_Update, cardPolicyInfo);
                    break;
                case 4:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_UpdatePhone, cardPolicyInfo);
                    break;
                case 5:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_RebindCard, cardPolicyInfo);
                    break;
                case 6:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_HasRealName, cardPolicyInfo);
                    break;
                case 7:
                    transPolicyMapToCtrlModel(cardItemModel.inputCtrl_CommonCard, cardPolicyInfo);
                    break;
                default:
                    break;
            }
        }
        return cardItemModel;
    }

    /**
     * Sets one bit per bill_* field name present, from 1 for bill_phone up to 2048 for
     * bill_street_no. For example, ["bill_phone", "bill_city"] gives 1 | 32 = 33. Names match
     * exactly, so unknown or repeated names add nothing.
     */
    private static int billAddressBitmap(List<String> cardPolicy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cardPolicy}, null, changeQuickRedirect, true, 23515, new Class[]{List.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        int b = 0;
        if (cardPolicy.contains("bill_phone")) {
            b |= 1;
        }
        if (cardPolicy.contains("bill_zipcode")) {
            b |= 2;
        }
        if (cardPolicy.contains("bill_email")) {
            b |= 4;
        }
        if (cardPolicy.contains("bill_country")) {
            b |= 8;
        }
        if (cardPolicy.contains("bill_province")) {
            b |= 16;
        }
        if (cardPolicy.contains("bill_city")) {
            b |= 32;
        }
        if (cardPolicy.contains("bill_address")) {
            b |= 64;
        }
        if (cardPolicy.contains("bill_card_holder")) {
            b |= 128;
        }
        if (cardPolicy.contains("bill_idcard_type")) {
            b |= 256;
        }
        if (cardPolicy.contains("bill_idcard_no")) {
            b |= 512;
        }
        if (cardPolicy.contains("bill_street_name")) {
            b |= 1024;
        }
        if (cardPolicy.contains("bill_street_no")) {
            b |= 2048;
        }

        return b;
    }

    /**
     * Maps each of 22 exact field names to its own bit, from 1 for verify_no up to 2097152 for
     * bank_country. For example, ["verify_no", "validity", "address"] gives 1 + 64 + 1024 = 1089,
     * and an empty list gives 0.
     */
    private static int cardPolicySubBitMap(List<String> cardPolicy) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{cardPolicy}, null, changeQuickRedirect, true, 23514, new Class[]{List.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        int b = 0;
        if (cardPolicy.contains("verify_no")) {
            b |= 1;
        }
        if (cardPolicy.contains("card_holder")) {
            b |= 2;
        }
        if (cardPolicy.contains("idcard_type")) {
            b |= 4;
        }
        if (cardPolicy.contains("idcard_no")) {
            b |= 8;
        }
        if (cardPolicy.contains("phone_no")) {
            b |= 16;
        }
        if (cardPolicy.contains("phone_verify_no")) {
            b |= 32;
        }
        if (cardPolicy.contains("validity")) {
            b |= 64;
        }
        if (cardPolicy.contains("card_no")) {
            b |= 128;
        }
        if (cardPolicy.contains("country")) {
            b |= 256;
        }
        if (cardPolicy.contains("issue_bank")) {
            b |= 512;
        }
        if (cardPolicy.contains("address")) {
            b |= 1024;
        }
        if (cardPolicy.contains("email")) {
            b |= 2048;
        }
        if (cardPolicy.contains("foreign_phone_no")) {
            b |= 4096;
        }
        if (cardPolicy.contains("birthday")) {
            b |= 8192;
        }
        if (cardPolicy.contains("biz_no")) {
            b |= 16384;
        }
        if (cardPolicy.contains("pass_word")) {
            b |= 32768;
        }
        if (cardPolicy.contains("card_password")) {
            b |= 65536;
        }
        if (cardPolicy.contains("card_type")) {
            b |= 131072;
        }
        if (cardPolicy.contains("bank_firm")) {
            b |= 262144;
        }
        if (cardPolicy.contains("bank_city")) {
            b |= 524288;
        }
        if (cardPolicy.contains("bank_provice")) {
            b |= 1048576;
        }
        if (cardPolicy.contains("bank_country")) {
            b |= 2097152;
        }

        return b;
    }

    /**
     * A null or empty input returns a new empty list. Otherwise the output keeps the input order,
     * with one model per card built by the one-argument overload.
     */
    public static ArrayList<BankCardItemModel> getBankCardItemModels(ArrayList<BankCardInfo> bankCardInfoList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bankCardInfoList}, null, changeQuickRedirect, true, 23509, new Class[]{ArrayList.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        ArrayList itemModelList = new ArrayList();
        if (CommonUtil.isListEmpty(bankCardInfoList)) {
            return itemModelList;
        }
        Iterator iterator = bankCardInfoList.iterator();

        while (iterator.hasNext()) {
            BankCardInfo bankCardInfo = (BankCardInfo) iterator.next();
            itemModelList.add(getBankCardItemModel(bankCardInfo));
        }

        return itemModelList;
    }

    /**
     * "5" adds 1, "6" adds 2 and "7" adds 5, which is bits 1 and 4 together. For example, ["6",
     * "7"] gives 2 | 5 = 7, while ["5", "7"] gives 5 because bit 1 is already set.
     */
    private static int pointStatus(List<String> attachAttributes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{attachAttributes}, null, changeQuickRedirect, true, 23513, new Class[]{List.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        int status = 0;
        if (attachAttributes.contains("5")) {
            status |= 1;
        }
        if (attachAttributes.contains("6")) {
            status |= 2;
        }
        if (attachAttributes.contains("7")) {
            status |= 5;
        }
        return status;
    }

    /**
     * Computes the sub-bitmap once, stores it on the view model, then reads each need* flag from a
     * single bit of it. A null model or policy leaves the model untouched.
     */
    private static void transPolicyMapToCtrlModel(PayCardInputCtrlViewModel viewModel, CardPolicyInfo policyInfo) {
        if (PatchProxy.proxy(new Object[]{viewModel, policyInfo}, null, changeQuickRedirect, true, 23512, new Class[]{PayCardInputCtrlViewModel.class, CardPolicyInfo.class}).isSupported) {
            return;
        }
        if (policyInfo == null || viewModel == null) {
            return;
        }
        viewModel.cardPolicySubBitMap = cardPolicySubBitMap(policyInfo.cardPolicy);
        // Flag names follow the view model, not the policy names. Bit 4 (idcard_type) sets
        // needCardType, bit 8 (idcard_no) sets needCardNo, and bit 128 (card_no) sets
        // needBankCardNO. Bits above 1024, apart from 32768, are kept only in cardPolicySubBitMap.
        viewModel.needCVV = (viewModel.cardPolicySubBitMap & 1) == 1;
        viewModel.needName = (viewModel.cardPolicySubBitMap & 2) == 2;
        viewModel.needCardType = (viewModel.cardPolicySubBitMap & 4) == 4;
        viewModel.needCardNo = (viewModel.cardPolicySubBitMap & 8) == 8;
        viewModel.needPhoneNo = (viewModel.cardPolicySubBitMap & 16) == 16;
        viewModel.needVerfyCode = (viewModel.cardPolicySubBitMap & 32) == 32;
        viewModel.needExpireDate = (viewModel.cardPolicySubBitMap & 64) == 64;
        viewModel.needBankCardNO = (viewModel.cardPolicySubBitMap & 128) == 128;
        viewModel.needCardBankCountry = (viewModel.cardPolicySubBitMap & 256) == 256;
        viewModel.needCardBank = (viewModel.cardPolicySubBitMap & 512) == 512;

        // The address bit (1024) alone decides needBillAddress. When that bit is clear,
        // billAddressBitmap is not reassigned and keeps its previous value on the model.
        if ((viewModel.cardPolicySubBitMap & 1024) == 1024) {
            viewModel.needBillAddress = true;
            viewModel.billAddressBitmap = billAddressBitmap(policyInfo.cardPolicy);
        } else {
            viewModel.needBillAddress = false;
        }
        // Bit 32768 comes from the "pass_word" name.
        viewModel.needPassword = (viewModel.cardPolicySubBitMap & 32768) == 32768;
    }
}
