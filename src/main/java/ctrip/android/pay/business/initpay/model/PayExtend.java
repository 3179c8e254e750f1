/*
 * Holds payment extension data as public fields on a ViewModel, with no logic of its own, so other
 * code reads and fills them directly. Strings start empty and the two lists start as empty
 * ArrayLists, so readers can check length or iterate without a null check. The account, invoice
 * and BigDecimal fields start null, and the int and boolean flags start at zero or false.
 */
package ctrip.android.pay.business.initpay.model;

import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.business.ViewModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayExtend extends ViewModel{
    /**
     * Both lists are created here and this class never replaces them, so callers add entries in
     * place.
     */
    public List<ProductInfo> productList = new ArrayList<>();
    public AccountInfo myAccountinfo;
    public InvoiceInfo invoiceInfo;
    public List<AccountInfo> travelerList = new ArrayList<>();
    public String activityKey = "";
    public String loanPayStageCount = "";
    public boolean disableDiscount;
    public String loanPayBusType = "";
    public String supportedDiscountIds = "";
    public String goodstag = "";
    public String couponId = "";
    public String lastGuranteeDay = "";
    public String isIntegralGurantee = "";
    public BigDecimal participateDiscAmount;
    public BigDecimal integralGuranteeAmount;
    public String attach = "";
    public String payRemind = "";
    public boolean showPayRemind;
    public String paySort = "";
    public String buSelectedDiscountKey = "";
    public String preAuthCategory = "";
    public String thirdPayExtendJson = "";
    public boolean allowWechatDaifu = false;
    public String selectedCardInfoId = "";
    public String bizParam = "";
    public String selectedCardInstallmentBrand = "";
    public String selectedCardInstallmentNum = "";
    public int selectedPayCategory;
    public boolean supportNormalPay = false;
    public String authFailMsg = "";
    public String payMode = "";//支付方式
    public int cashReceiveSite;

    public int activityMaxCount;

    public int cashReceiverRanch;
}
