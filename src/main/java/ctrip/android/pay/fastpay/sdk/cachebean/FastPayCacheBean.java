/*
 * Holds the state of one fast-pay session as public fields on top of PayBaseCacheBean. Most
 * objects and lists start out created and empty, and several counters are preset to -1 or 0.
 * FastPayParamParser creates the bean and fills its entry fields from the caller's JSON: payee,
 * bizParam, goodstag, sBack, stageCount, the payExtend flags, the pay restriction bitmaps, the
 * preselected pay type and the titles. Both methods work only on fields of this bean: one looks up
 * a display setting by item type, and the other keeps thirdAutState as a set of bit flags. Each
 * method first hands the call to PatchProxy and returns the redirected result when that call
 * reports it is supported.
 */
package ctrip.android.pay.fastpay.sdk.cachebean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.common.model.PayAccountInfoModel;
import ctrip.android.pay.business.sms.SMSRule;
import ctrip.android.pay.business.viewmodel.BindToPayModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.fastpay.viewmodel.FastPayFrontData;
import ctrip.android.pay.fastpay.viewmodel.PreSelectViewModel;
import ctrip.android.pay.fastpay.viewmodel.SelectedPayInfo;
import ctrip.android.pay.fastpay.viewmodel.TakeSpandInfoModel;
import ctrip.android.pay.fastpay.widget.FastPayAgreementViewHolder;
import ctrip.android.pay.fastpay.widget.FastPayTypeViewHolder;
import ctrip.android.pay.fastpay.widget.FastPayWalletViewHolder;
import ctrip.android.pay.foundation.server.basicModel.BasicListResInformationModel;
import ctrip.android.pay.foundation.server.model.BindBankCardInformationModel;
import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.BindRecommendModel;
import ctrip.android.pay.foundation.server.model.BindSelectPayTypeInfoModel;
import ctrip.android.pay.foundation.server.model.BindWalletInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.PasswordAuthDataModel;
import ctrip.android.pay.foundation.server.model.QuickPayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.TagShowModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;

import java.util.ArrayList;
import java.util.List;

public class FastPayCacheBean extends PayBaseCacheBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled from the integer key "payee" by FastPayParamParser; JSONObject.optInt leaves 0 when
     * the key is absent.
     */
    public int payee;
    public String bizParam;
    public String goodstag;
    public boolean showOrderAmountText;
    public String currentBrandId = "";
    public boolean isUnified = false;
    public boolean is2002Unified = false;
    /**
     * Bit flags ORed in by FastPayParamParser: 8 when "isrealtimepay" is true and 1 when
     * "isneedcardrisk" is true, so both true give 9 and neither leaves 0.
     */
    public int payExtend = 0;
    public int billStatus = 0;
    public boolean keyboard = false;
    public String payTitle = "";
    public String paySubTitle = "";
    public String discountIDList = "";
    public String resultMessage = "";
    public String supportToPrePay = "";
    public ArrayList<String> cardTypeDiscountKeys;
    public List<PDiscountInformationModel> discountInfoList;
    /**
     * FastPayParamParser writes payTypeBitMap and subTypeBitMap straight into this pre-created
     * model, so the field must be non-null before parsing runs.
     */
    public QuickPayRestrictEntityModel payRestrictModel = new QuickPayRestrictEntityModel();
    public BindBankCardInformationModel bankCardInfo = new BindBankCardInformationModel();
    public boolean cardBinded;
    public String sBack;
    public ArrayList<ThirdPayInformationModel> thirdPayInfoList = new ArrayList<>();
    public FastPayFrontData frontData = new FastPayFrontData();
    public String vChainToken;
    public String paySign = "";
    public int bindPayResult = -1;
    public int fastPayResult = -1;
    public boolean isShowFastPayView = true;
    public boolean willUseFingerPay = false;
    public String thirdPaySignature = "";
    public boolean weChatCanUse;
    public boolean aliPayCanUse;
    public boolean weChatSigned = false;
    public boolean aliPaySigned = false;
    public boolean takeSpendCanUse = false;
    public PasswordAuthDataModel password = null;
    public TouchPayInfoModel touchPayInfo = new TouchPayInfoModel();
    public String faceAuthToken = "";
    public String riskCode;
    public OrderSubmitPaymentModel orderSubmitPaymentModel = new OrderSubmitPaymentModel();
    public BindToPayModel bindToPayModel = new BindToPayModel();
    public BasicListResInformationModel basicLisResInfo = new BasicListResInformationModel();
    public SelectedPayInfo selectedPayInfo = new SelectedPayInfo();
    public BindWalletInformationModel walletInformationModel = new BindWalletInformationModel();
    public ArrayList<BindSelectPayTypeInfoModel> bindSelectPaytypeList = new ArrayList<>();
    public String selectedPayWayTip;
    public PayAccountInfoModel accountInfoModel = new PayAccountInfoModel();
    public String icoResourceUrl = "";
    public String cmdCode = "";
    public SMSRule riskControlVerifyCodeRule = new SMSRule();
    public String riskShowPhoneNumber = "";
    public RiskControlInfo riskCtrlInfo = new RiskControlInfo();
    public String seqId = "";
    public TakeSpandInfoModel takeSpandInfoModel = new TakeSpandInfoModel();
    /**
     * FastPayParamParser sets payCategory and sCardInfoId here; sCardInfoId falls back to the
     * numeric "cardInfoId" as text, which is "0" when both keys are absent.
     */
    public PreSelectViewModel preSelectViewModel = new PreSelectViewModel();
    public FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
    public boolean isRealName = false;
    public boolean isTakeSpendCompliance;
    public String authorizedPayAgreementTitle = "";
    // 第三方协议
    public FastPayAgreementViewHolder.AgreementData agreementData;
    public boolean agreementChecked;
    public List<Integer> supportPayTypeSort = new ArrayList<>();
    public List<Integer> hidePayType = new ArrayList<>();
    public PDiscountInformationModel displayDiscountModel = null;
    public PDiscountInformationModel requestDiscountModel = null;
    public int cacheSelectPayType = -1;
    public String changeTerm = "COUPON";
    public boolean isStageChanged = false;
    public FastPayWalletViewHolder.WalletData walletData;
    public FastPayTypeViewHolder.PayTypeListData payTypeListData;
    public int cardHideSize = 0;
    public List<BindRecommendModel> bindRecommendList;
    public int selectedPayWayStatus = 0;
    public boolean isFirstRequest2001 = true;
    public boolean onlyUseThirdPay;
    /**
     * Set from "qunar_stage_count" with -1 as the fallback, so -1 marks that the caller passed no
     * stage count.
     */
    public int stageCount = -1;
    public String qunarExtendInfo = "";
    public String supportStageRecommendBrands = "";
    public int userSelectStageCount = -1;
    public boolean isTakeSpendRequestFinished = false;
    public boolean isTakeSpendSwitchOpen = false;
    public boolean showFncLittleRedDot = false;
    public boolean hiddenRedDot = false;
    public ArrayList<TagShowModel> tagShowList = new ArrayList<>();
    public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
    /**
     * Scans payDisplaySettingsList in order and returns the itemValue of the first entry whose
     * itemType matches, so later duplicates are never reached; an empty list or no match gives ""
     * rather than null.
     */
    public String getStringFromPayDisplaySettings(int itemType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(itemType)}, this, changeQuickRedirect, false, 17086, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        for (BindBasicItemSettingModel settingModel : payDisplaySettingsList) {
            if (settingModel.itemType == itemType) {
                return settingModel.itemValue;
            }
        }
        return "";
    }

    // 第三方授权状态，为 0 时不做更新
    public int thirdAutState = 0;
    /**
     * Keeps thirdAutState as bit flags: type 8 sets or clears only bit 8, while any other type
     * overwrites the whole state; isAuthorized is read only for type 8.
     */
    public void updateThirdAuthorizeState(int type, Boolean isAuthorized) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), isAuthorized}, this, changeQuickRedirect, false, 17087, new Class[]{Integer.TYPE, Boolean.class}).isSupported) {
            return;
        }
        // A state of 0 is never changed here, so updates take effect only after something else has
        // set a non-zero state.
        if (this.thirdAutState == 0) {
            return;
        }
        if (type == 8) {
            if (isAuthorized) {
                // Testing the bit before adding or subtracting keeps repeated calls harmless:
                // state 3 with true becomes 11, a second true leaves 11, and false then returns 3.
                // Subtracting 8 without the test would take it from the other bits.
                if ((this.thirdAutState & 8) != 8) {
                    this.thirdAutState |= 8;
                }
            } else {
                if ((this.thirdAutState & 8) == 8) {
                    this.thirdAutState -= 8;
                }
            }
        } else {
            // Replaces every bit, bit 8 included; for example, state 11 with type 4 becomes 4.
            this.thirdAutState = type;
        }
    }
    public PDiscountInformationModel beforeDiscount = null;

    // 为 true 时清空 vChainToken
    public boolean isNeedClearVChainToken = false;
}
