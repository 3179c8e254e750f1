/*
 * Holds the state of one payment session as public fields that other code reads and writes
 * directly, adds it to what PayBaseCacheBean provides, and offers a few lookups over that state.
 * The lookups scan thirdPayViewModels, digitalCurrencyModel, tips and cardBinMessageList in list
 * order and return the first match, so the order of entries decides which one wins. Front-cashier
 * routing is kept in a private status list. addFrontCashierStatus appends to it,
 * resetFrontCashierStatus empties it, and isFrontCashier reads it together with
 * isHitDisountBankNameB. Every method first calls PatchProxy.proxy with the static
 * changeQuickRedirect and its own numeric id, and when the returned result reports isSupported,
 * the method returns at once and its own body does not run. None of the methods or fields
 * synchronize access.
 */
package ctrip.android.pay.sender.cachebean;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.auth.model.PayGetShowUserInfo;
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel;
import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel;
import ctrip.android.pay.business.sms.SMSRule;
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.business.task.AbsTask;
import ctrip.android.pay.business.viewmodel.ABTestInfo;
import ctrip.android.pay.business.viewmodel.AlertWindowInfo;
import ctrip.android.pay.business.viewmodel.LoanCompLianceInfo;
import ctrip.android.pay.business.viewmodel.PayCardInstallemtModel;
import ctrip.android.pay.business.viewmodel.PayTypeModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.StageInfoModel;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo;
import ctrip.android.pay.foundation.http.model.DisplayPayway;
import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.server.model.AuthenticationUserInformationModel;
import ctrip.android.pay.foundation.server.model.CardInstallmentModel;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.PasswordAuthDataModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.TravelerInfoModel;
import ctrip.android.pay.foundation.text.IntegerSplitter;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.http.model.BankCardInfo;
import ctrip.android.pay.http.model.CashInfo;
import ctrip.android.pay.http.model.GuaranteeInfo;
import ctrip.android.pay.http.model.GuideInfo;
import ctrip.android.pay.http.model.SelectPayTypeOfTripPointInfo;
import ctrip.android.pay.sender.model.PaymentRateInfoModel;
import ctrip.android.pay.submit.PayOrderSubmitModel;
import ctrip.android.pay.view.giftcard.GiftCardViewPageModel;
import ctrip.android.pay.view.sdk.ordinarypay.model.CreatePayOrderTemp;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;
import ctrip.android.pay.view.viewmodel.CardViewPageModel;
import ctrip.android.pay.view.viewmodel.DigitalCurrencyViewModel;
import ctrip.android.pay.view.viewmodel.DiscountCacheModel;
import ctrip.android.pay.view.viewmodel.FrontInstallmentInfoModel;
import ctrip.android.pay.view.viewmodel.GuideAlertInfo;
import ctrip.android.pay.view.viewmodel.PayInfoModel;
import ctrip.android.pay.view.viewmodel.PayResultMarkModel;
import ctrip.android.pay.view.viewmodel.PaySuccessAlertModel;
import ctrip.android.pay.view.viewmodel.PayTripPointInfoModelV2;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.RiskVerifyViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.DigitalCurrencyPayViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.pay.bus.model.PayRemindModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PaymentCacheBean - 支付缓存类
 */
public class PaymentCacheBean extends PayBaseCacheBean {
    /**
     * Static, so one value serves every instance; each of the nine methods passes it to
     * PatchProxy.proxy together with its own distinct id, from 20902 through 20910, and that call
     * decides whether the method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * guide task
     */
    public AbsTask guideTasks = null;

    public int vCodeStatus;

    /**
     * getMessageByKey uses this as the key it looks for in cardBinMessageList, so it must hold the
     * current result before that method is called.
     */
    public int cardBinResult;

    /**
     * 创建订单有效期
     */
    public int effectiveTime;
    /**
     * 创建订单接口跳转到前置收银标识
     */
    private ArrayList<String> frontCashierStatus;

    /**
     * 创建订单接口跳转到前置收银标识
     */
    public void addFrontCashierStatus (List<String> status) {
        // When PatchProxy reports isSupported, the call ends here and nothing is appended to the
        // status list.
        if(PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 20908, new Class[]{List.class}).isSupported){
            return;
        }
        // A null or empty argument is ignored, so the private list stays null until the first
        // non-empty list arrives.
        if (CommonUtil.isListEmpty(status)) return;
        // The list is created on first use and later calls append to it, so entries from several
        // calls accumulate and duplicates are kept; for example, adding ["0"] and then ["1"]
        // leaves ["0", "1"] until resetFrontCashierStatus clears it.
        if (frontCashierStatus == null) {
            frontCashierStatus = new ArrayList<>();
        }
        frontCashierStatus.addAll(status);
    }

    public int streamControlBitmap;

    /**
     * 支付页上方leadmessage 具体消息
     */
    public GuideAlertInfo guideAlertInfo;

    public PayResultMarkModel payResultMark;

    /**
     * 使用积分返回
     */
    public long integralGuaranteeAmount;

    public boolean bSave = false;


    public String attach;

    /**
     * 返回PENDING 时的页面文案
     */
    public String backTip;

    public String jsonExtend;

    public String goodstag;

    public String ratainInfo;

    public boolean isRestrictCardSplit;

    public MyAccountInformationModel myAccountInfo;


    /**
     * J点担保返回
     */
    public boolean isGurantee;


    /**
     * This and the digital-currency selection below start as empty models, so reads made before
     * any third-party choice see default values rather than null.
     */
    public ThirdPayViewModel selectThirdPayViewModel = new ThirdPayViewModel();

    public DigitalCurrencyPayViewModel selectDCPayViewModel = new DigitalCurrencyPayViewModel();

    /**
     * getThirdPayViewModel and getThirdPayViewModelByPayType search this list in order and stop at
     * the first hit, so an earlier entry with the same tag or brandId hides any later one.
     */
    public ArrayList<ThirdPayViewModel> thirdPayViewModels = new ArrayList<ThirdPayViewModel>();

    /**
     * getDigitalCurrencyPayViewModel searches this list, comparing each entry's brandId with the
     * currency code it is given.
     */
    public ArrayList<DigitalCurrencyPayViewModel> digitalCurrencyModel = new ArrayList<>();

    /**
     * Returns the first entry whose tag equals payType exactly, or null when none does; unlike
     * getThirdPayViewModelByPayType, it compares tag and does no containment test on payType.
     */
    public ThirdPayViewModel getThirdPayViewModel(int payType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(payType)}, this, changeQuickRedirect, false, 20904, new Class[]{Integer.TYPE});
        if(result.isSupported){
            return (ThirdPayViewModel)result.result;
        }
        for (ThirdPayViewModel thirdPayViewModel : thirdPayViewModels) {
            if (thirdPayViewModel.tag == payType) {
                return thirdPayViewModel;
            }
        }
        return null;
    }

    /**
     * Matches brandId without regard to case, and returns the first hit or null; a null argument
     * makes equalsIgnoreCase false for every entry, so the result is then null.
     */
    public ThirdPayViewModel getThirdPayViewModel(String brandId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{brandId}, this, changeQuickRedirect, false, 20905, new Class[]{String.class});
        if(result.isSupported){
            return (ThirdPayViewModel)result.result;
        }
        for (ThirdPayViewModel thirdPayViewModel : thirdPayViewModels) {
            if (thirdPayViewModel.brandId.equalsIgnoreCase(brandId)) {
                return thirdPayViewModel;
            }
        }
        return null;
    }

    /**
     * Unlike the two lookups above, this one never returns null: when nothing matches, it returns
     * the new ThirdPayViewModel built below, so a miss shows up as a model with default values.
     */
    public ThirdPayViewModel getThirdPayViewModelByPayType(int payType, String brandId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(payType), brandId}, this, changeQuickRedirect, false, 20906, new Class[]{Integer.TYPE, String.class});
        if(result.isSupported){
            return (ThirdPayViewModel)result.result;
        }
        // This is the fallback result, kept only when the loop finds no match.
        ThirdPayViewModel item = new ThirdPayViewModel();
        for (ThirdPayViewModel thirdPayViewModel : thirdPayViewModels) {
            // A candidate matches in one of two ways. If payType carries the UNION_PAY flag, the
            // candidate matches when brandId is non-empty and equal to its brandId. Otherwise it
            // matches when payType contains the candidate's own payType. List order decides ties,
            // because the loop stops at the first hit.
            if ((PaymentType.containPayType(payType, PaymentType.UNION_PAY) && !TextUtils.isEmpty(brandId) && brandId.equals(thirdPayViewModel.brandId))
                    || PaymentType.containPayType(payType, thirdPayViewModel.payType)) {
                item = thirdPayViewModel;
                break;
            }
        }
        return item;
    }

    /**
     * Compares each entry's brandId with currencyCode exactly, case included, and the first hit
     * wins; a miss, including a null currencyCode, returns the new default model built below
     * rather than null.
     */
    public DigitalCurrencyPayViewModel getDigitalCurrencyPayViewModel(String currencyCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{currencyCode}, this, changeQuickRedirect, false, 20907, new Class[]{String.class});
        if(result.isSupported){
            return (DigitalCurrencyPayViewModel)result.result;
        }
        DigitalCurrencyPayViewModel item = new DigitalCurrencyPayViewModel();
        for (DigitalCurrencyPayViewModel dcViewModel : digitalCurrencyModel) {
            if (dcViewModel.brandId.equals(currencyCode)) {
                item = dcViewModel;
                break;
            }
        }
        return item;
    }

    public CreatePayOrderTemp createPayOrderTemp = new CreatePayOrderTemp();

    public ABTestInfo abTestInfo = new ABTestInfo();
    /**
     * 原始的abTestInfo
     */
    public String originAbTestInfo = "";

    public DigitalCurrencyViewModel digitalCurrencyViewModel = new DigitalCurrencyViewModel();

    public PasswordAuthDataModel passwordAuthInfo;

    @Deprecated
    public RiskControlInfo riskCtrlInfo = new RiskControlInfo();

    public PaySuccessAlertModel paySuccessAlertModel = new PaySuccessAlertModel();

    public AuthenticationUserInformationModel authenticationUser;

    public boolean isNeedInvoice = false;

    public String riskCode;

    public boolean isCouponSelected = false;

    public boolean isCreditCardMore = false;

    public boolean isDebitCardMore = false;

    public boolean isSupportWalletBindCard = false;

    public boolean isNotSupportNewBindCard = false;

    public int identityVerify;

    public String uidToken;

    /**
     * H5订单创建接口请求参数
     */
    public ThirdPayRequestViewModel thirdPayRequestViewModel;

    public int caller;

    public String rBack;


    /**
     * Starts at -1 rather than 0, so an unset result can be told apart from any result later
     * assigned, zero included.
     */
    public int mThirdPayResult = -1;

    public String onlineHelpURL;

    public boolean frontTakeSpendloadError = false;
    /**
     * 最小等待时间
     */
    public int minTime;

    public int maxActivityCount;

    public long currentTime;

    /**
     * 分期是否含手续费 true 包含手续费
     */
    public boolean includeInTotalPrice = true;

    public PriceType invoiceDeliveryFee = new PriceType();

    /**
     * 支付方式
     */
    public int supportPayType = 0;

    public int subUseEType = 0;

    public int subPayType = 0;

    public int payee = 0;

    public String travelMoneyOfPaymentWayID = "";

    public String couponID = "";

    public boolean isTakeSpendSwitch = false;

    public String takeSpendSwitchText = "";

    public String bankPaymentDisplay = "";

    public String bankPaymentTip = "";

    public boolean showLittleRedDot = false;

    public BankCardItemModel payRestrictCard = new BankCardItemModel();

    public PayTripPointInfoModelV2 payTripPointInfo = new PayTripPointInfoModelV2();

    public FrontInstallmentInfoModel frontInstallmentInfoModel = new FrontInstallmentInfoModel();

    public boolean supportPaySelf = false;//旅游基金支持自身

    public boolean isRapidCashier = false;//快速收银台
    public int validatePolicy = 0;
    public String showRetain = "";
    public String takeSpendMarketDisPlay = "";

    //********************收银台优化***********************
    public boolean isPayFront = false;//是否前置等待
    public boolean isPayRapid = false;//是否快速收银台
    public ArrayList<DiscountStatusInfo> invalidDiscount = new ArrayList<>();//无效优惠券
    public boolean isCRNPay = false;
    public boolean isDegradePay = false;//是否降级支付
    public String payLink = "";
    public String cardTypeDiscountKey = "";
    public KeyValueItem thirdPaySupportBottomDiscount = new KeyValueItem();
    public TakeSpendViewModel takeSpendViewModel = new TakeSpendViewModel();
    public StageInfoModel stageInfoModel = new StageInfoModel();
    public ArrayList<BankCardItemModel> bankListOfUsed = new ArrayList<>();
    public ArrayList<BankCardItemModel> bankListOfOwn = new ArrayList<>();
    public DisplayPayway buSelectedDiscountModel = null;
    public SelectPayTypeOfTripPointInfo selectPaytypeOfTripPointModel = null;
    public List<PayTypeModel> bankListOfSelf = new ArrayList<>();
    public String loanPayTitle = "";
    public String loanPaymentStyle = "";
    public LoanCompLianceInfo loanCompLianceInfo = new LoanCompLianceInfo();
    public AlertWindowInfo alertWindowInfo = new AlertWindowInfo();
    public CardViewPageModel cardViewPageModel = new CardViewPageModel();
    public GiftCardViewPageModel giftCardViewPageModel = new GiftCardViewPageModel();
    public PayOrderSubmitModel orderSubmitPaymentModel = new PayOrderSubmitModel();// 支付订单提交信息

    /**
     *使用积分抵扣的金额
     */
    public long usedPointAmount = 0;

    /**余额返回的paywayId*/
    public String walletMoneyOfPaymentWayID = "";

    /**
     * 到店支付的model
     */
    public CashInfo cashInfoModel = new CashInfo();

    /**
     * 承兑汇票的model
     */
    public CashInfo largeRemittanceModel = new CashInfo();

    public int cashOfReceiveBranch = 1;//收款部门：0酒店，默认值1

    public int cashOfReceiveSite = 0;//收款地点：0默认值

    public String paytoSubTitle = "";

    public String instruction = "";

    /**
     * Starts null, like thirdHideList below, while most lists in this class start empty, so
     * readers must handle null as well as an empty list.
     */
    public List<PayTypeModel> thirdShowList;//第三方支付显示的第一行model集合

    public List<PayTypeModel> thirdHideList;//第三方支付显示的第二行model集合

    public ArrayList<BankCardInfo> cardBinCreditCardList = new ArrayList<BankCardInfo>();//可用信用卡列表

    /**
     * vChain的token
     */
    public Pair<String, String> vChainToken;

    /**
     * J点担保开关
     */
    public boolean isIntegralGuarantee;

    public GuaranteeInfo guaranteeInfoModel = new GuaranteeInfo();

    public String passWordPayGuideInterval;

    public RecommendViewModel recommendViewModel = new RecommendViewModel();

    public DiscountCacheModel discountCacheModel = null;

    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
    /**
     * Ab优化文案
     */
    public String creditCardActivityTitle = "";
    public String creditCardActivityContent = "";
    public String debitCardActivityTitle = "";
    public String debitCardActivityContent = "";
    public String baiduWalletDisplayContent = "";

    /**
     * 信用卡短验规则
     */
    public SMSRule creditVerifyCodeRule = new SMSRule();
    /**
     * 去风控短验规则
     */
    public SMSRule ristControlVerifyCodeRule = new SMSRule();

    public String thirdPayRepeatSubmitContent = "";
    //用于传输支付方式phoneRegExp字段
    public String phoneRegularExpression = "";
    /**
     * 海外收银台透传数据属性
     */
    public boolean isAboardBooking = false;
    /**
     * sessionId
     */
    @Deprecated
    public String seqId = "";
    /**
     * pageTypeBusiness属性
     */
    public int pageTypeBusiness = 1;

    public boolean isCouponSelectedForPayType = false;

    public boolean isCouponSelectedNewCard = false;

    public String tokenData = "";//降风控，加签useToken字段，用于重签用

    /**
     * 实名认证相关信息对象
     */
    public PayUserVerifyInfoModel payUserVerifyInfoModel = new PayUserVerifyInfoModel();

    /**
     * getTextFromTips reads this map; that method also copes with the field being set to null, and
     * then returns an empty string.
     */
    public Map<String, String> tips = new HashMap<String, String>();

    public ArrayList<String> acceptableCCardList = new ArrayList<String>(); //token校验失败时，服务器回传信用卡列表，用于新卡支付判断卡类别

    /**
     * 判断是否受限支付
     * 和 payRestrictModel配合使用
     */
    public boolean isPayRestrict = false;

    /**
     * true：黑名单限制支付; false: 白名单限制支付
     */
    public boolean isPayRestrictBlack = false;

    /**
     * 支付限额业务Model类
     */
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();

    public PriceType foreignCardFee = new PriceType(0L);

    /**
     * 商户号是否可用
     */
    public boolean merchantSupport = false;

    public String cashPayNotice = "";

    /**
     * 订单信息入口
     */
    public PayOrderAdditionalInfoModel payOrderAdditionalInfoModel = new PayOrderAdditionalInfoModel();

    /**
     * Title of custom model
     */
    public ArrayList<ViewModel> payCustomTitleModels;

    /**
     * CardBin卡信息
     */
    public ArrayList<KeyValueItem> cardBinMessageList = new ArrayList<KeyValueItem>();//新卡绑卡返回的信用卡提示语列表、验证手机成功返回卡列表

    /**
     * lastPayInfoModel and defaultPayInfo start null, but selectPayInfo starts as an empty model,
     * so reads of it made before any selection see defaults rather than null.
     */
    public PayInfoModel lastPayInfoModel = null;

    /**
     * 默认支付方式
     */
    public PayInfoModel defaultPayInfo = null;

    public PayInfoModel selectPayInfo = new PayInfoModel();

    public boolean isNeedCardRisk = false;

    /**
     * 活动码支付
     */
    public String activityKey = "";

    /**
     * Returns the stored tip for key. It returns an empty string when key is null or empty, when
     * tips is null or empty, or when the key is absent, and it returns null only if the stored
     * value itself is null. For example, with tips {"a" -> "x"}, key "a" gives "x" and key "b"
     * gives the empty string.
     */
    public String getTextFromTips(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 20902, new Class[]{String.class});
        if(result.isSupported){
            return (String)result.result;
        }
        // containsKey is checked before get, so a missing key falls through to the empty-string
        // return instead of yielding the null that get would give.
        if (!TextUtils.isEmpty(key) && tips != null && tips.size() > 0 && tips.containsKey(key))
            return tips.get(key);
        return "";
    }

    /**
     * Scans cardBinMessageList in order and returns the value of the first item whose key equals
     * cardBinResult; the int is autoboxed to an Integer for equals. Returns null when the list is
     * null or when no item matches.
     */
    public String getMessageByKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20903, new Class[0]);
        if(result.isSupported){
            return (String)result.result;
        }
        if (cardBinMessageList != null) {
            for (KeyValueItem item : cardBinMessageList) {
                if (item.key.equals(cardBinResult)) {
                    return item.value;
                }
            }
        }
        return null;
    }

    public String availableTime = "";

    public ArrayList<PayDiscountInfo> discountInfoList = new ArrayList<PayDiscountInfo>();//优惠列表

    public ArrayMap<String, String> agreementContents = new ArrayMap<String, String>();//当面付协议

    public long discountAmount = 0;//优惠金额

    public ArrayList<PayDiscountInfo> availableDiscount = new ArrayList<PayDiscountInfo>();//可用优惠列表

    /**
     * 是否需要分期请求标志
     */
    public IntegerSplitter opBitmap = new IntegerSplitter("");
    /**
     * 手续费生效类型
     */
    public String changeTerm = "COUPON";
    /**
     * 用来判断用户是否选择过分期
     */
    public boolean isStageChanged = false;
    /**
     * 参与优惠金额
     */
    public long participateDiscAmount = 0;
    public String payNoticeTitle = "";

    public int errorCode;

    public String errorMessage;

    public int notifyOptType = 0;

    public int rcErrorType = 0;

    public boolean handledBeforeUnder = false;


    public ArrayList<CardInstallmentModel> cardInstallmentList = new ArrayList<>();
    public int isFirstQueryInstallment = 0;
    /**
     * Like selectedInstallmentStatus and stageCount, this starts at -1 rather than 0, so a value
     * set later, zero included, can be told apart from the starting state.
     */
    public int selectedInsNum = -1;
    public String selectedInstallmentTip = "";
    public int selectedInstallmentStatus = -1;
    public PayCardInstallemtModel cardInstallemtModel = new PayCardInstallemtModel();
    public boolean isNeedCheckUrl = true;
    /**********************MultiPayment******************************/
    public boolean schemeModel = false;
    public String displayTitle = "";
    public String orderSummary = "";
    public Map<String, String> extend = new HashMap<>();

    /**
     * 记住我的手机号
     */
    public String myTripSMSVerifyPhone = "";

    public int stageCount = -1;

    public List<Integer> supportPayList = new ArrayList<>();// 支持的支付方式列表

    public List<Integer> needShowPayList = new ArrayList<>();// 收款方订单时，需要展示的支付方式列表

    public boolean isNeedShowMore;// 展开

    public String paySort = "";// 支付方式排序

    public String payNo = "";// 支付号

    public int timeout;// 超时时间

    public String cardInfoId = "";// cardToken

    public String aliPayUID = "";// 支付宝uid

    public String authCode = "";// 支付宝获取授权码

    public PayGetShowUserInfo payGetShowUserInfo = new PayGetShowUserInfo();

    public int orderValidity;// 订单有效期

    public String lastPayForTime = "";// 最近一次支付时间

    public String weChatMiniProgramUrl = "";// 微信小程序全路径

    /**
     * This int and the boolean isAutoPay below are separate fields, and nothing in this class ties
     * their values together.
     */
    public int autoPay;// 是否自动续费 0:非自动续费 1:自动续费

    public boolean isAutoPay;//true:是自动续费 false:非自动续费

    public String exchange = ""; //汇率换算描述

    public String qunarExtendInfo = "";//传入扩展信息

    public PaymentRateInfoModel paymentRateInfoModel = new PaymentRateInfoModel();

    public List<CountryViewModel> countryList = new ArrayList<>();//话费支付时国家地区列表

    public ArrayList<TravelerInfoModel> travelerList = new ArrayList<>();

    public int userInfoSaveFlag = 0;//0：不保存常用联系人，1：保存常用联系人

    public int currentUserInfoSaveFlag = 0;//每次选择multiPayment时的常用联系人状态

    public ArrayList<AccountInfo> travelerInfoModelList = new ArrayList<>();//多账号联系人列表

    public String paymentNoticeContent = "";//话费支付时底部提示文案

    /**
     * 清空前置收银标识
     */
    public void resetFrontCashierStatus () {
        // Empties the list in place instead of setting it to null; if addFrontCashierStatus has
        // never stored anything, the field is still null and this call does nothing. Afterwards,
        // isFrontCashier depends only on isHitDisountBankNameB until new status is added.
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20909, new Class[0]).isSupported){
            return;
        }
        if (frontCashierStatus != null) {
            frontCashierStatus.clear();
        }
    }

    /**
     * 是否走前置收银：命中实验组B，或前置收银标识中含"1"
     */
    public boolean isFrontCashier () {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20910, new Class[0]);
        if(result.isSupported){
            return (Boolean)result.result;
        }
        // Checked first, so true here wins even when the status list is null or holds no "1"; for
        // example, status ["0"] still gives true.
        if (isHitDisountBankNameB) {
            return true;
        }
        // A null or empty list cannot contain "1"; for example, after resetFrontCashierStatus,
        // with the flag false, the result is false.
        if (CommonUtil.isListEmpty(frontCashierStatus)) {
            return false;
        }
        // Needs an exact string match with "1", so entries such as "01" do not count; for example,
        // ["0", "1"] gives true and ["0", "2"] gives false.
        return frontCashierStatus.contains("1");
    }

    /**
     * 钱包密码引导弹窗标识
     */
    public boolean isPwdGuide = false;

    /**
     * 保存卡引导
     */
    public boolean isSaveCardGuide = false;

    public GuideInfo fingerGuideInfoModel;
    public GuideInfo payDiscountGuideInfo;

    @Deprecated
    public PayCardOperateEnum operateEnum;
    public String largeRemittancePageUrl;//大额汇款页地址
    public PayTypeModel largeRemittancePayTypeModel = null;//大额汇款支付方式

    /**
     * 风控短验手机号
     */
    public String riskMobileNo;
    /**
     * 设置密码所需token
     */
    public String pwdSetToken;

    public String bankPhoneNo;//银行卡手机号(已掩盖)
    public boolean isSupportPrePay; // 是否展示预下单支付
    public String ctripQuickPayAgreementTitle;

    public boolean isNeedPrecisedToJiao = false; // 是否使用精准角分
    /**
     * isFrontCashier reads this flag, and true makes that method return true whatever the status
     * list holds.
     */
    public boolean isHitDisountBankNameB = false; //是否命中实验组B

    /**
     * 最后选择的支付方式
     */
    public PayInfoModel preSelectPayInfoModel = null;

    public boolean showPayRemind = false;
    /**
     * Starts null, unlike most lists here, so code that reads it must handle null as well as an
     * empty list.
     */
    public ArrayList<PayRemindModel> payRemindModels;

    public boolean isJumpCRNBindCardPage = false;//是否直接跳转去绑卡页

    public int pageScene = 0;

    public RiskVerifyViewModel riskVerifyViewModel = new RiskVerifyViewModel();//风控验卡
    public List<PayTypeModel> hideDiscountList = new ArrayList<>();//切页后需要隐藏的优惠
    public boolean showWalletUseReminder = false;
}
