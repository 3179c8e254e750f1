/*
 * Models a payment response as a Serializable tree of public-field holders, most of them nested
 * static classes. The payment-method list is the one part built by hand: setPayTypeList reads each
 * JSON object's integer type code and reparses that object into the matching concrete PayTypeInfo
 * subclass. It keeps array order and drops codes it does not know. removePayType later takes the
 * first entry with a given code out of that same payTypeList, and PayTypeInfo equality is keyed on
 * concrete class plus type code. Cashier layout holders such as FrontCashier and ZoneCashier carry
 * DefaultPayType lists, which containPayType searches by the same integer codes.
 */
package com.lantalio.pay.inner.data.response.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayInfo implements Serializable
{
    /**
     * Fixed at 1 so Java serialization can read instances written before later field additions or
     * removals; changing a field's type would still break reading older data.
     */
    private static final long serialVersionUID = 1L;

    public static final String TAG = "PayInfo";

    public String orderNo;
    public String transOrderNo;
    public String payAmount;
    public PayThrough payThrough;
    public String hbExt;
    public String biz;
    public String fKey;
    public String hbToken;
    public String payToken;
    /**
     * Holds concrete PayTypeInfo subclasses in response order. setPayTypeList replaces it only
     * when given a non-empty array, so it stays null until then, and removePayType edits it in
     * place.
     */
    public ArrayList<PayTypeInfo> payTypeList;
    public ArrayList<PayTypeInfo> cPayTypeList;
    public boolean insurance;

    public SendVcode sendVcodeInfo;
    public String payDomain;
    public String validPic;
    public String cvv2Pic;
    public CardBin cardBin;
    public Text text;
    public Bizorderinfo bizorderinfo;
    public int validTime;
    public String payInfoExtra;
    public String payWrapperId;
    public String contactPhone;
    public String domain;

    /**
     * Removes only the first entry whose type equals payType. Later duplicates of that code
     * remain, and a list with no match is left untouched. Example: codes [1, 4, 1] with payType 1
     * become [4, 1].
     */
    public void removePayType(int payType)
    {
        if (!ArrayUtils.isEmpty(payTypeList))
        {
            for (PayTypeInfo payTypeInfo : payTypeList)
            {
                if (payTypeInfo.type == payType)
                {
                    // Leaving the loop right after the removal is required, because the for-each
                    // iterator could throw ConcurrentModificationException if iteration went on
                    // over the modified ArrayList.
                    payTypeList.remove(payTypeInfo);
                    break;
                }
            }
        }
    }

    /**
     * Builds a fresh payTypeList from the array by dispatching on each object's integer type code,
     * so each entry is a subclass that carries the fields of its payment kind. fastjson ignores
     * keys the chosen subclass does not declare. Example: [{type:1},{type:2},{type:29}] yields a
     * BankCardPayTypeInfo, then an AuthAlipayPayTypeInfo, with code 2 dropped.
     */
    public void setPayTypeList(JSONArray array)
    {
        // A null or empty array returns before the list is reassigned, so any previous
        // payTypeList, or null, is kept rather than cleared.
        if (array == null || array.size() == 0)
        {
            return;
        }
        // A new list replaces the old one, so entries added or removed before a second call do not
        // survive it.
        payTypeList = new ArrayList<PayTypeInfo>();
        for (int i = 0; i < array.size(); i++)
        {
            // Elements must be JSON objects. Any other element fails this cast with
            // ClassCastException and aborts the call, leaving payTypeList holding only the entries
            // added so far.
            JSONObject obj = (JSONObject)array.get(i);
            PayTypeInfo info = null;
            // getIntValue yields 0 when the type key is absent, and 0 matches no case below, so
            // such objects are skipped.
            switch (obj.getIntValue("type"))
            {
            case 1:
            case 6:
                // The object is written back to a JSON string and parsed again so fastjson binds
                // it to the concrete class chosen by the code.
                info = JSON.parseObject(obj.toJSONString(), BankCardPayTypeInfo.class);
                break;
            case 7:
            case 3:
                info = JSON.parseObject(obj.toJSONString(), CommonCardPayTypeInfo.class);
                break;
            case 4:
                info = JSON.parseObject(obj.toJSONString(), AccountBalancePayTypeInfo.class);
                break;
            case 12:
            case 5:
            case 33:    // 预授权支付
                info = JSON.parseObject(obj.toJSONString(), AlipayPayTypeInfo.class);
                break;
            case 29:    // 支付宝免密支付
                info = JSON.parseObject(obj.toJSONString(), AuthAlipayPayTypeInfo.class);
                break;
            case 9:
                info = JSON.parseObject(obj.toJSONString(), PayPalPayTypeInfo.class);
                break;
            case 31:
                info = JSON.parseObject(obj.toJSONString(), UnpaycfpPayTypeInfo.class);
                break;
            case 8:
            case 13:
                info = JSON.parseObject(obj.toJSONString(), WeiXinPayTypeInfo.class);
                break;
            case 16:
            case 17:
                info = JSON.parseObject(obj.toJSONString(), LoanPayTypeInfo.class);
                break;
            case 15:
                info = JSON.parseObject(obj.toJSONString(), AccountCamelCardPayTypeInfo.class);
                break;
            case 28:
                info = JSON.parseObject(obj.toJSONString(), CtripCardTypeInfo.class);
                break;
            }
            // Codes without a case leave info null, so the element is dropped. Duplicates of a
            // known code are all kept, in array order.
            if (info != null)
            {
                payTypeList.add(info);
            }
        }
    }

    public static class CardBin implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String appUrl;
    }

    public static class SendVcode implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String url;
    }

    public static class Text implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public HbDlgLeaveCashier hbDlgLeaveCashier;
    }

    public static class HbDlgLeaveCashier implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String msg;
        public String leftBtnText;
    }

    /**
     * Abstract base for every entry of payTypeList; the integer type code both picks the subclass
     * in setPayTypeList and decides equality. The code pairs 1 and 6, 3 and 7, 8 and 13, and 16
     * and 17 each share one subclass, as do the three codes 5, 12 and 33. So an instance's class
     * alone does not tell which code it came from.
     */
    public static abstract class PayTypeInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Every code that setPayTypeList dispatches on has a constant in this block, including the
         * guarantee codes that reuse the pay subclasses.
         */
        public static final int TYPE_PAY_BANK_CARD = 1;
        public static final int TYPE_PAY_COMMON_CARD = 3;
        public static final int TYPE_PAY_ACCOUNT_BALANCE = 4;
        public static final int TYPE_PAY_ALIPAY = 5;

        public static final int TYPE_PAY_PAYPAL = 9;
        public static final int TYPE_PAY_UNPAYCFP = 31;
        public static final int TYPE_PAY_WEIXIN = 8;

        public static final int TYPE_PAY_AUTH_ALIPAY = 29;

        public static final int TYPE_PAY_CTRIP_CARD = 28;

        public static final int TYPE_GUARANTEE_CREDIT = 6;

        public static final int TYPE_GUARANTEE_COMMON_CARD = 7;
        public static final int TYPE_GUARANTEE_ALIPAY = 12;
        public static final int TYPE_GUARANTEE_WEIXIN = 13;
        public static final int TYPE_GUARANTEE_LOAN = 17;
        public static final int TYPE_GUARANTEE_PRE_AUTH_ALIPAY = 33; //预授权支付宝

        public static final int TYPE_PAY_CAMEL_CARD = 15; //骆驼钱包
        public static final int TYPE_PAY_LOAN = 16;// 信用贷

        /**
         * Discriminator read from the JSON type key. It is compared against the int passed to
         * removePayType and is the only field used by equals and hashCode.
         */
        public int type;

        public String payType;

        public String payUrl;

        public String payCombineType;

        public String activityTitle;

        public String activityUrl;

        public String usable;

        public String isShowed;

        public String venderId;

        public String menu;

        public String cAmount;

        public CombineInfo cCombineInfo;
        public boolean cIsChecked;

        /**
         * Treats every value other than exactly "N" as usable. Null, "Y" and lowercase "n" all
         * return true; only the literal uppercase N disables the entry.
         */
        public boolean isUseAble()
        {
            return (!"N".equals(usable));
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + type;
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // getClass rather than instanceof keeps subclasses apart: an AlipayPayTypeInfo and an
            // AuthAlipayPayTypeInfo both with type 29 are not equal. This also keeps equals
            // symmetric across the hierarchy.
            if (getClass() != obj.getClass())
                return false;
            PayTypeInfo other = (PayTypeInfo)obj;
            if (type != other.type)
                return false;
            return true;
        }
    }

    /**
     * Entry parsed for code 28. cCtripCard and ctripCardList hold CtripCard values, which are
     * plain holders rather than PayTypeInfo entries.
     */
    public static class CtripCardTypeInfo extends PayTypeInfo
    {
        public static final String TAG = "CtripCardPayTypeInfo";
        private static final long serialVersionUID = 1L;

        public String openIdentity;
        public CtripCard cCtripCard; // 默认选中的卡
        // 卡列表
        public ArrayList<CtripCard> ctripCardList;
    }

    public static class CtripCard implements Serializable
    {
        public String type;// 具体类型
        public String usable;// 是否可用 Y是N否
        public String unUsableDesc;// 不可用提示文案
        public String avaliableBalance;// 可用余额
        public String name;// 卡名
        public String avaliableBalanceDesc;// 可用余额提示文案

        /**
         * Same rule as PayTypeInfo.isUseAble: only the exact string N makes a card unusable, and
         * null counts as usable.
         */
        public boolean isUseAble()
        {
            return (!"N".equals(usable));
        }
    }

    /**
     * Entry parsed for code 31. It adds no fields but gives that code a concrete class, which the
     * abstract base cannot be.
     */
    public static class UnpaycfpPayTypeInfo extends PayTypeInfo
    {
        private static final long serialVersionUID = 1L;

    }

    /**
     * Concrete class for codes 8 and 13, with no fields beyond the base.
     */
    public static class WeiXinPayTypeInfo extends PayTypeInfo
    {
        private static final long serialVersionUID = 1L;

    }

    /**
     * Parsed for codes 5, 12 and 33. AuthAlipayPayTypeInfo also inherits extra and pluginId.
     */
    public static class AlipayPayTypeInfo extends PayTypeInfo
    {
        private static final long serialVersionUID = 1L;

        public String extra;
        public String pluginId;
    }

    /**
     * Parsed for code 29. It keeps the parent's fields and adds image and tip text, yet equals
     * never matches it to a plain AlipayPayTypeInfo.
     */
    public static class AuthAlipayPayTypeInfo extends AlipayPayTypeInfo
    {
        private static final long serialVersionUID = 1L;
        public String payImage;// 支付图片
        public FrontTip frontTips;
    }

    /**
     * Parsed for codes 1 and 6. payLimitTips holds WarmTip items and cCommonPayInfo holds a single
     * CommonPayInfo.
     */
    public static class BankCardPayTypeInfo extends PayTypeInfo
    {
        public static final String TAG = "BankCardPayTypeInfo";

        private static final long serialVersionUID = 1L;
        public ArrayList<WarmTip> payLimitTips;
        public String warmTip;
        public CommonPayInfo cCommonPayInfo;
        public String cCardNo;
        public String backFillTitle;
    }

    /**
     * Shared display fields, used singly by BankCardPayTypeInfo and as a list by CardZone.
     */
    public static class CommonPayInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String menu;

        public String activityTitle;

        public String payImage;

        public String payLimitTip;
    }

    /**
     * Parsed for codes 3 and 7. bankCards is a list of BankCard, cBankCard holds a single one, and
     * the other c-prefixed strings hold card and holder details beside it.
     */
    public static class CommonCardPayTypeInfo extends PayTypeInfo
    {
        private static final long serialVersionUID = 1L;

        public ArrayList<BankCard> bankCards;
        public BankCard cBankCard;
        public String cValidateDate;
        public String cPhone;
        public String cVerifyCode;
        public String cVcodeBusiType;
        public String cFfirstName;
        public String cMiddleName;
        public String cLastName;
        public String cCvv2;
        public String cCardHolderName;
        public String cCardNo;
        public String cCardHolderId;
        public String cAreaCode;
        public String cPwdActiveType;

        public String cCardIndex;
        public String cUniqueViewId;
        public String cCertType;
        public String cCardLogo;
        public String cEmail;
        public String cBillingAddr;
        public String cCommonPayCredit;
        public String cCommonPayPbinkId;
        public String cCommonPayBankId;
        public String cCommonPayBankCard;
        public String cPbankId;
        public String activeEditFillBackItems;
    }

    /**
     * Parsed for code 9.
     */
    public static class PayPalPayTypeInfo extends PayTypeInfo
    {
        private static final long serialVersionUID = 1L;

        public String supportNotice;

        public AmountCaclInfo amountcaclInfo;

        public String serviceChargeNoticeNew;
    }

    /**
     * Parsed for codes 16 and 17. Instalment plans come in two shapes: LoanPayItemInstalmentSch
     * with InstalmentSchItem terms, and LoanPayItemInstalmentSchConvert with
     * InstalmentSchItemConvert terms. Each shape has a matching c-prefixed single item.
     */
    public static class LoanPayTypeInfo extends PayTypeInfo
    {
        private static final long serialVersionUID = 1L;

        public List<LoanPayItemInstalmentSchConvert> cInstalmentSchConvert;
        public List<LoanPayItemInstalmentSch> instalmentSch;
        public PayNeedItems payNeedItems;
        public String payButtonText;
        public String cPhone;
        public String pageStyle;
        public String cVerifyCode;
        public String cVcodeBusiType;
        /**
         * Fully qualified because the simple name SendVcode inside PayInfo resolves to the nested
         * PayInfo.SendVcode. This field needs the top-level class of the same name in this
         * package.
         */
        public com.lantalio.pay.inner.data.response.core.SendVcode sendVcodeInfo;
        public List<LoanPayItemAgree> agreeList;
        public InstalmentSchItem cInstalmentSchItem;
        public InstalmentSchItemConvert cInstalmentSchItemConvert;
        public String unUsableDesc;// 不可用提示
        public double loanAmount;
        public String availableAmountDesc;// 可用资金
        public String appointFlag;
        public String pwdActiveType;
        public String cashierInfo;
        public String introduceURL;
        public String introduceTitle;
        public String noSupportInsDesc;
        public int contractStatus;// 签约状态
        public String termRule;//分期规则文案
        public String isShowTermDetail;// 是否显示分期详情
        public String naquhuaTipInfo;
        public String naquhuaExplainText;// 分期文案解释
        public String naquhuaH5Data;
        public String naquhuaH5Url;// H5url
        public FaceCheckInfo faceCheckInfo;// 人脸
        /**
         * True when pwdActiveType matches the face code or the SMS code of PwdType, ignoring case;
         * any other value gives false.
         */
        public boolean isFaceOrSmsVerify()
        {
            // equalsIgnoreCase returns false for a null argument, so a missing pwdActiveType gives
            // false instead of throwing.
            boolean isFaceVerify = PwdType.PWD_FACE.getCode().equalsIgnoreCase(pwdActiveType);
            boolean isSmsVerify = PwdType.PWD_SMSFIELD.getCode().equalsIgnoreCase(pwdActiveType);
            return isFaceVerify || isSmsVerify;
        }
    }

    public static class FrontTip implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String subMenu;
        public String confirmButton;
        public String agreementTitle;
        public String agreementUrl;
    }

    /**
     * One instalment plan for an amount, where terms lists the selectable periods.
     * LoanPayItemInstalmentSchConvert below has the same layout but uses the alternate term class.
     */
    public static class LoanPayItemInstalmentSch implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public double amount;
        public String noSupportInsDesc;
        public List<InstalmentSchItem> terms;
    }

    public static class LoanPayItemInstalmentSchConvert implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public double amount;
        public String noSupportInsDesc;
        public List<InstalmentSchItemConvert> terms;
    }

    /**
     * Term in the alternate shape. Unlike InstalmentSchItem, it carries fee, total and monthly
     * amounts as strings and termDetailAmt as a double, but it has no termDetailList or
     * selectText.
     */
    public static class InstalmentSchItemConvert implements Serializable
    {

        private static final long serialVersionUID = 1L;

        public int termNo;
        public String installmentFee;

        public String totalAmt;
        public String payButtonText;

        public String repayDesc;
        public String termText;
        public String termDetailText;
        public String feeDesc;
        public String showInfo;
        public double termDetailAmt;
        public String dataInfo;
        public String recentRepayDate;
        public String monthRepayAmt;

        public String activityShowInfo;
        public String tppCode;
        public boolean isDefault;
    }

    /**
     * Term in the plain shape, where termDetailList holds left and right text pairs for the detail
     * rows.
     */
    public static class InstalmentSchItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public int termNo;

        public String payButtonText;
        public String repayDesc;
        public String termText;
        public String termDetailText;
        public String feeDesc;
        public String showInfo;
        public String dataInfo;
        public String activityShowInfo;
        public List<TermDetailItem> termDetailList;
        public String tppCode;
        public String selectText;
        public boolean isDefault;
    }

    public static class TermDetailItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String textLeft;
        public String textRight;
    }

    public static class LoanPayItemAgree implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String agreeName;
        public String agreeUrl;
    }

    public static class FaceCheckInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String url;
    }

    /**
     * A card inside CommonCardPayTypeInfo. It is not a PayTypeInfo, so its payType is a string and
     * it takes no part in the type-code dispatch.
     */
    public static class BankCard implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String venderId;

        public String payType;

        public String bankId;

        public String bankName;

        public String bankCard;

        public String credit;

        public String cardIndex;

        public String lastName;

        public String mobile;
        public String status;
        public String bandCardType;
        public String cardTypeDesc;
        public String cardType;// #01：借记卡 #02：信用卡

        public String identityCode;// 验证银行身份证，后台使用

        public String midlleName;

        public String firstName;

        public String activityCardTip;
        public String cardTip;

        public String isAsh;

        public String isCanOpenFlashCard;// #Y:可开通 N:不可开通

        public String largeAmountThreshold;// #大额支付阙值
        public String largeAmountTips;// #大额支付提示文案
        public String cardHolder;// #姓名(隐私数据，支持返回空串，默认为空串)
        public String hiddenCardHolder;// #隐藏姓名
        public String bankCardTail;// #卡号后四尾号
        public String icon;
        public PayNeedItems payNeedItems;// #用户支付资料
        public String backFillKey;// #透传给后台口卡信息回填信息
        public PayInputItems backFillInputItems;// #回填信息

        /**
         * Fully qualified for the same reason as in LoanPayTypeInfo: the bare name would mean the
         * nested PayInfo.SendVcode.
         */
        public com.lantalio.pay.inner.data.response.core.SendVcode sendVcodeInfo;
        public String pwdActiveType;
        /**
         * Unlike isUseAble, the default here is false. Only Y in any case returns true; null or
         * any other value returns false.
         */
        public boolean isAsh()
        {
            return "Y".equalsIgnoreCase(isAsh);
        }

        public String openTime;
        public String pbankId;
        public String pureBankName;
        public String isForeignCard;// #是否海外卡
        public CurrencyAmountInfo currencyAmountInfo;
        public String validate;
        public String lastUseTime;
        public String appHttpsPayURL;
    }
    
    public static class CurrencyAmountInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        public String currency;
        public String CurrencySymbol;
        public String foreignRate;
        public String serviceCharge;
    }

    public static class AccountBalancePayNeedItems implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public PayNeedItem password;
        public PayNeedItem phonepwd;
    }
    
    public static class AmountCaclInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        public String foreignRate;
        public String serviceCharge;
    }
    
    public static class AccountCamelCardPayNeedItems implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        public PayNeedItem password;
    }

    public static class PayThrough implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Holds Formatter-style positional placeholders. %1$s sits inside an HTML font tag that
         * colours it, and %2$s follows as plain text. Being final and initialised here, it has the
         * same text in every instance built through the constructor.
         */
        public final String cRemainTimeTemplate = "为免订单失效，建议您在<font color='#FF3300'>%1$s</font>内完成%2$s";

        public String adSpace;
        public GuaranteeContent danbaoContent;

        public DeadLineJumpInfo deadLineJumpInfo;

        public ArrayList<Command> command;

        public FingerprintInfo fingerprintInfo;

        public String qmpExtraInfo;

        public String reqHttpFlag;
        public RefreshCashierInfo refreshCashierInfo;

        public OpenFlashCardInfo openFlashCardInfo;
        public BankCardReduceInfo bankCardReduceInfo;

        public LjPayModeInfo ljPayModeInfo;
        // render pay front Cashier
        public ZoneCashier zoneCashier;
        // render pay front Cashier
        public FrontCashier frontCashier;
        public String pwdActiveType;
        public PaySuccessGuide paySuccesGuide;
        /**
         * 组合支付的选中及不选中信息
         */
        public ShowContent showContent;
        public CombineMode combineMode;
        public PayWaySwitchInfo payWaySwitchInfo;
        public HybridInfo hybridInfo;
        public long orderCountdown;
        public String orderCountdownAttribute;// Y:显示倒计时，N:不显示倒计时

        // remain pay type description
        public String cRemainTimeDescription;

        // remain pay time template,
        public final String getcRemainTimeTemplateForBankPay = "请在 <font color='#FF3300'>%1$s</font> 内完善信息并%2$s";
        public long cStopTimeMills;// combinePay and single pay

        public SlideInfo slideInfo;
        public SimplePwdHolder cSimplePwdHolder;

        // passenger info
        public OrderDetail orderDetail;

        public String postPayVerifyUrl;

        public String largeAmountPayRefundUrl;

        public String topTip;
        public TransferQbaoInfo transferQbaoInfo;

        // show top Tip message
        public boolean cTopTipDisplayDone;

        public PrePost prepost;
        
        public String successPageStayTime;
    }
    
    public static class PrePost implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String type;// "BANKCARD"
        public String venderId;
        public String directPay;
    }
    
    public static class SlideInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String slideShowTitle;
    }

    public static class TransferQbaoInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String titleText;
        public String titleUrl;
    }
    
    /**
     * RefreshCashier
     */
    public static class RefreshCashierInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public boolean payFailUseRefreshCashier;
        public String refreshCashierUrl;
    }
    
    /**
     * FingerprintInfo
     */
    public static class FingerprintInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String isSupport;
        public String isGuide;
        public String protocolUrl;
    }
    
    public static class PayWaySwitchInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public int type;
        public String title;
        public String content;
        public String subContent;
        public String marketingInfo;
        public ArrayList<String> tags;
        public String showVersion;// 支付方式展示版本
        public String logoUrl;// logoUrl
    }
    
    public static class OpenFlashCardInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public ConfirmPageInfo confirmPageInfo;
        public FrontAdInfo frontAdInfo;
        public BankCardReduceInfo bankCardReduceInfo;
    }
    
    public static class FrontAdInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public ContextHighlight contextA;
        public ContextHighlight contextB;
    }
    
    public static class ConfirmPageInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public ContextHighlight middleTitleA;
        public ContextHighlight middleTitleB;
        public OpenBindExplain openBindExplain;
        public List<AgreementInfo> agreementList;
        public String confirmButton;
        public String commonFastTppInfoUrl;

    }
    
    public static class ContextHighlight implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String context;
        public String highlight;

    }

    public static class OpenBindExplain implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String title;
        public String openBindExplain;
    }
    
    public static class AgreementInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String agreementUrl;
        public String agreementTitle;
    }
    
    public static class FrontCashier implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public DefaultPayType defaultPayType;
        public ArrayList<DefaultPayType> selectPayTypeList;
        public String cashierType;
        public String directPay;
        
        /**
         * Valid only with both a default pay type and at least one selectable type; a default
         * alone is not enough.
         */
        public boolean isValid()
        {
            return !(defaultPayType == null || ArrayUtils.isEmpty(selectPayTypeList));
        }
        
        /**
         * Linear scan of selectPayTypeList by integer code, where an empty list gives false.
         * defaultPayType is not checked, so a code present only as the default returns false.
         */
        public boolean containPayType(int payType)
        {
            if (!ArrayUtils.isEmpty(selectPayTypeList))
            {
                for (DefaultPayType payTypeObj : selectPayTypeList)
                {
                    if (payTypeObj.type == payType)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    
    public static class ZoneCashier implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String cashierType;
        public String showOrderDetail;// 展示完整的订单详情
        public String commonPayReduceText;
        public CardZone cardZone;
        public NonCardZone notCardZone;
        public DefaultPayType defaultPayType;
        public ArrayList<DefaultPayType> cSelectPayTypeList;

        /**
         * Unlike FrontCashier, validity here needs only a non-empty cSelectPayTypeList, so
         * defaultPayType may be null.
         */
        public boolean isValid()
        {
            return !(ArrayUtils.isEmpty(cSelectPayTypeList));
        }

        /**
         * Y in any case returns true; null or any other value returns false.
         */
        public boolean isShowOrderDetail()
        {
            return "Y".equalsIgnoreCase(showOrderDetail);
        }

        /**
         * Searches only cSelectPayTypeList. The lists inside cardZone and notCardZone are not
         * consulted, so a code listed only there gives false.
         */
        public boolean containPayType(int payType)
        {
            if (!ArrayUtils.isEmpty(cSelectPayTypeList))
            {
                for (DefaultPayType payTypeObj : cSelectPayTypeList)
                {
                    if (payTypeObj.type == payType)
                    {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public static class NonCardZone implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String foldText;
        public int showCount;
        public ArrayList<DefaultPayType> selectPayTypeList;
    }

    /**
     * Splits DefaultPayType entries into outer and inner lists and adds a CommonPayInfo list;
     * ZoneCashier.containPayType searches none of them.
     */
    public static class CardZone implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String foldText;
        public String foldReduceText;

        public ArrayList<DefaultPayType> outerPayTypeList;
        public ArrayList<DefaultPayType> innerPayTypeList;
        public ArrayList<CommonPayInfo> commonPayInfo;
    }

    public static class DefaultPayType implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public int type;
        // for item payType == PayTypeInfo.TYPE_PAY_COMMON_CARD,init
        public int commonPayIndex = -1;
        public String cardIndex;
    }

    public static class HybridInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String hybirdQueryUrl;
        public String hybirdPayUrl;
    }

    public static class Bizorderinfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String cashierTitle;
        public String cashierSubTitle;
        public String cashierDesc;
        public String detailUrl;
    }

    public static class Command implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String name;
        public String params;
        public String msg;
    }

    public static class GuaranteeContent implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String nocard;
        public String plugin;
        public String naquhuapre;
    }

    // 交易超时跳转的模式
    public static class DeadLineJumpInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        // 跳转方式为url跳转
        public static final String TYPE_JUMP_URL = "1";
        // 跳转方式为scheme跳转
        public static final String TYPE_JUMP_SCHEME = "2";

        /**
         * Holds the jump way as a string. The TYPE_JUMP constants above are the two values named
         * here, so compare with equals, not ==.
         */
        public String jumpWay;
        public String jumpAddress;
    }

    public static class SelectedPayType implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mode;
    }

    public static class ShowContent implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public SelectedPayType selectedPayType;
        /**
         * The qualified name resolves to the nested Content class declared below, the same type
         * the bare name would reach inside PayInfo.
         */
        public com.lantalio.pay.inner.data.response.core.PayInfo.Content content;
    }

    public static class CombineMode implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String combinePayURL;
    }

    public static class Content implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String combineContent;
        public String unCombineContent;
    }

    public static class SimplePwdHolder implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String pwdToken; // wap is payToken, app is fKey
        public boolean cIsFingerprintPay;

        public long simplePwdValidTime;
        public String userId; // wap is phone
    }

    public static class OrderDetail implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public ArrayList<Passenger> passengers;
    }

    public static class Passenger implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public boolean isChild;
        public String iDType; // NI(身份证),PP(护照),OT(其他证件)
        public String customerName;
        public String iDCard;
    }

}
