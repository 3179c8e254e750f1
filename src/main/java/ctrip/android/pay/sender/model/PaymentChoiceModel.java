/*
 * Holds payment-method data: card lists split into credit, debit and recently used, third-party
 * pay entries, key/value texts, the amount still owed, and flags for single-card binding and
 * guarantee. Lookups scan their list from the start and return the first match. getCardTypeName
 * picks either a plain card-kind label or a formatted single-card label. It uses isRestrictOneCard
 * to decide and formatBankValueContent to build the text from Android string resources.
 */
package ctrip.android.pay.sender.model;

import android.content.Context;

import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.TextItemModel;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付方式的Model
 */
public class PaymentChoiceModel extends ViewModel {
    // 最近使用过的卡类型
    public ArrayList<CreditCardViewItemModel> bankListOfUsed = new ArrayList<>();
    public PriceType stillNeedToPay = new PriceType();
    public List<Integer> supportPayList = new ArrayList<>();// 可用支付方式
    public ArrayList<ThirdPayViewModel> thirdPayViewModels = new ArrayList<>();
    public HashMap<String, String> cardTypeId2ResourceIdMap = new HashMap<>();
    public List<TextItemModel> textList = new ArrayList<>();
    public ArrayList<CreditCardViewItemModel> bankListOfCredit = new ArrayList<>(); // 信用卡列表
    public ArrayList<CreditCardViewItemModel> bankListOfDebit = new ArrayList<>(); // 储蓄卡列表
    public boolean isCreditCardMore = false; // 信用卡多卡
    public boolean isDebitCardMore = false; // 储蓄卡多卡
    public boolean isPayRestrict = false; // 是否只允许绑一张卡
    public boolean isGuarantee = false; // 是否为担保

    /**
     * Returns the first entry whose tag equals payType, or null when nothing matches or the list
     * is empty; with duplicate tags the earlier entry wins.
     */
    public ThirdPayViewModel getThirdPayViewModel(int payType) {
        ThirdPayViewModel thirdPayViewModel = null;
        for (ThirdPayViewModel selModel : this.thirdPayViewModels) {
            if (selModel.tag == payType) {
                thirdPayViewModel = selModel;
                break;
            }
        }
        return thirdPayViewModel;
    }

    /**
     * Returns the Value of the first item whose Key equals key, and an empty string when textList
     * is null, empty or has no match; key must be non-null because key.equals is called on it.
     */
    public String getStringFromTextList(String key) {
        if (this.textList != null && this.textList.size() > 0) {
            for (TextItemModel textItemModel : this.textList) {
                if (key.equals(textItemModel.Key)) {
                    return textItemModel.Value;
                }
            }
        }
        return "";
    }

    /**
     * When isRestrictOneCard holds for the chosen kind and its first card has a cardTypeName,
     * returns the formatted bank text; otherwise falls back to the plain credit or debit label.
     */
    public String getCardTypeName(Context context, boolean isCredit) {
        if (isRestrictOneCard(isCredit)) {
            ArrayList<CreditCardViewItemModel> list = isCredit ? this.bankListOfCredit : this.bankListOfDebit;
            CreditCardViewItemModel itemModel = null;
            // Only the first card of the chosen list is read.
            if (!ToastUtil.isEmpty(list)) {
                itemModel = list.get(0);
            }
            if (itemModel != null && !StringUtil.isEmpty(itemModel.cardTypeName)) {
                return formatBankValueContent(context, itemModel.cardTypeName, isCredit);
            }
        }
        // Reached when the single-card check fails, no first card is taken, or its cardTypeName is
        // empty.
        return isCredit ? context.getString(R.string.pay_creditcard)
                : context.getString(R.string.pay_deposit);
    }

    /**
     * 判断是否是单卡模式
     */
    private boolean isRestrictOneCard(boolean isCredit) {
        // True only when binding is limited to one card, the multi-card flag for this card kind is
        // off, and the list for this card kind is not empty.
        if (this.isPayRestrict) {
            // Each card kind is checked against its own multi-card flag and its own list, so a
            // credit result says nothing about debit.
            if (isCredit && !this.isCreditCardMore && !InstallWechatDialogUtil.isEmpty(this.bankListOfCredit)) {
                return true;
            } else if (!isCredit && !this.isDebitCardMore && !InstallWechatDialogUtil.isEmpty(this.bankListOfDebit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 格式化控件上用于显示的内容
     *
     * @return 格式化之后的内容，如果cardTypeName是空，则返回空
     */
    private String formatBankValueContent(Context context, String cardTypeName, boolean isCredit) {
        // The caller already checks cardTypeName, but an empty name would give an empty string
        // here.
        if (StringUtil.isEmpty(cardTypeName)) return "";
        String creditOrCash = isCredit ? context.getString(R.string.pay_creditcard) : context.getString(R.string.pay_deposit);
        // With isGuarantee set, the guarantee string is appended straight after the card-kind
        // label with nothing in between; otherwise the label is used alone.
        String totalCardType = isGuarantee ? creditOrCash
                + context.getString(R.string.pay_gurantee) : creditOrCash;
        // The pay_new_bank_card_text resource is used as the format pattern, with cardTypeName as
        // the first argument and the combined label as the second.
        return String.format(context.getString(R.string.pay_new_bank_card_text), cardTypeName, totalCardType);
    }

}
