/*
 * Holds the reply to the bound-payment-method query. It has a result code, several nested models
 * (basic list info, wallet, bank card and touch pay) and eight lists of payment entries, plus
 * assorted strings, flags and ids. Every field carries two mappings, a SerializeField index and a
 * ProtoBufferField tag, and the tag is always the index plus one, so both wire formats address the
 * same field. The constructor fixes the service code. clone defers to clone_2, which reassigns the
 * nested models and most list fields with values from their own copy helpers.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.basicModel.BasicListResInformationModel;
import ctrip.android.pay.foundation.server.model.BindBankCardInformationModel;
import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.BindRecommendModel;
import ctrip.android.pay.foundation.server.model.BindSelectPayTypeInfoModel;
import ctrip.android.pay.foundation.server.model.BindWalletInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.ShowSortEntityModel;
import ctrip.android.pay.foundation.server.model.TagShowModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.android.pay.foundation.server.model.TouchPayInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

/**
 * 绑定支付查询服务响应对象.
 */
public class BindPayListSearchResponse extends CtripBusinessBean {
    /**
     * Static redirect hook that both clone methods hand to PatchProxy.proxy; this class never
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Per its format string: 0 success, 1 failure, 2 account frozen, 3 no card bound, 4 card bound
     * but unusable, 5 only third-party or credit options, and 6 no usable method at all. 7 means
     * the pre-queried method was returned, while 8 and 9 mean it was unavailable under scene 1 and
     * scene 2. Codes 3, 4, 5, 6 and 8 do not occur when scene is 2.
     */
    @SerializeField(format = "0=成功;1=失败;2=账户冻结;3=没有绑卡;4=已绑卡但不能用;5=只包含第三方或拿去花 ;6=没有任何支付方式，或者仅微信时不支持微信 仅有scene=1 弹框并返回BU;7=输入预查询并成功返回 scene=1时，卡和拿去花弹页面，三方直接提交  scene=2 所有都直接提交;8=输入的预查询的支付方式不可用 仅有scene=1，指定支付方式不可用，前端弹框并提示用户选择其他支付方式;9=在新场景下，输入的预查询的支付方式不可用 仅有scene=2，指定支付方式不可用，前端直接alert并返回BU;scene=2时，无3,4,5,6,8", type = SerializeType.Int10, index = 0, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int resultCode = 0;
    @SerializeField(type = SerializeType.Dynamic, index = 1)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String subCode = "";
    @SerializeField(type = SerializeType.Dynamic, index = 2)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    @SerializeField(type = SerializeType.Dynamic, index = 3)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String debugMessage = "";
    /**
     * Marked require = true on the serialize side. It starts as a fresh instance, so a newly built
     * response holds a non-null model here; clone_2 still checks for null because the field is
     * public and can be reassigned.
     */
    @SerializeField(type = SerializeType.NullableClass, index = 4, serverType = "BasicListResInformation", require = true)
    @ProtoBufferField(tag = 5, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public BasicListResInformationModel basicListResInfoModel = new BasicListResInformationModel();
    /**
     * The format string defines flag 0x2 as the password bit.
     */
    @SerializeField(type = SerializeType.NullableClass, serverType = "BindWalletInformation", index = 5, format = "0x2=密码")
    @ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public BindWalletInformationModel walletInfoModel = new BindWalletInformationModel();
    @SerializeField(type = SerializeType.NullableClass, index = 6, serverType = "BindBankCardInformation")
    @ProtoBufferField(tag = 7, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public BindBankCardInformationModel bankCardInfoModel = new BindBankCardInformationModel();
    @SerializeField(type = SerializeType.List, index = 7, serverType = "ThirdPayInformation")
    @ProtoBufferField(tag = 8, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<ThirdPayInformationModel> thirdPayList = new ArrayList();
    @SerializeField(type = SerializeType.List, index = 8, serverType = "BindBasicItemSetting")
    @ProtoBufferField(tag = 9, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList = new ArrayList();
    /**
     * Required, like basicListResInfoModel, and also starts non-null.
     */
    @SerializeField(type = SerializeType.NullableClass, serverType = "TouchPayInformation", index = 9, require = true)
    @ProtoBufferField(tag = 10, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public TouchPayInformationModel touchPayInfoModel = new TouchPayInformationModel();
    /**
     * Per its format, 0 sends the user to the Hybrid flow and 1 to Native; the default 0 picks
     * Hybrid.
     */
    @SerializeField(type = SerializeType.Int10, index = 10, format = "0=跳转Hybrid;1=跳转Native")
    @ProtoBufferField(tag = 11, type = Datatype.INT32, label = Label.OPTIONAL)
    public int paymentRoute = 0;
    @SerializeField(type = SerializeType.Dynamic, index = 11)
    @ProtoBufferField(tag = 12, type = Datatype.STRING, label = Label.OPTIONAL)
    public String icoResourceUrl = "";
    /**
     * Required on the serialize side, although its default is an empty string.
     */
    @SerializeField(type = SerializeType.Dynamic, index = 12, require = true)
    @ProtoBufferField(tag = 13, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paySign = "";
    @SerializeField(type = SerializeType.Dynamic, index = 13)
    @ProtoBufferField(tag = 14, type = Datatype.STRING, label = Label.OPTIONAL)
    public String dataVersion = "";
    /**
     * Required; true means the user has passed real-name verification, false means not.
     */
    @SerializeField(type = SerializeType.Boolean, index = 14, format = "true=已实名;false=未实名", require = true)
    @ProtoBufferField(tag = 15, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isRealName = false;
    @SerializeField(type = SerializeType.List, index = 15, serverType = "FinanceExtendPayWayInformation")
    @ProtoBufferField(tag = 16, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<FinanceExtendPayWayInformationModel> fncExPayWayInfoList = new ArrayList();
    @SerializeField(type = SerializeType.Int10, index = 16, require = true)
    @ProtoBufferField(tag = 17, type = Datatype.INT32, label = Label.OPTIONAL)
    public int merchantID = 0;
    /**
     * Bit flags per the format: 0x1 proxy purchase selected by default, 0x2 reserved, 0x4
     * marketing red dot, 0x8 B side. Flags combine, so a value of 5 (0x1 | 0x4) sets default
     * selection and the red dot, and a single flag is tested with switchBitmap & 0x4 != 0.
     */
    @SerializeField(type = SerializeType.Int10, index = 17, format = "0x1=代购默认选中;0x2=预留;0x4=营销小红点;0x8=B面", require = true)
    @ProtoBufferField(tag = 18, type = Datatype.INT32, label = Label.OPTIONAL)
    public int switchBitmap = 0;
    @SerializeField(type = SerializeType.List, index = 18, serverType = "BindSelectPayTypeInfo")
    @ProtoBufferField(tag = 19, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<BindSelectPayTypeInfoModel> bindSelectPaytypeList = new ArrayList();
    @SerializeField(type = SerializeType.Dynamic, index = 19)
    @ProtoBufferField(tag = 20, type = Datatype.STRING, label = Label.OPTIONAL)
    public String authorizedPayAgreementTitle = "";

    @SerializeField(type = SerializeType.Dynamic, index = 20)
    @ProtoBufferField(tag = 21, type = Datatype.STRING, label = Label.OPTIONAL)
    public String extendParam = "";
    @SerializeField(type = SerializeType.List, index = 21, serverType = "ShowSortEntity")
    @ProtoBufferField(tag = 22, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<ShowSortEntityModel> showSortList = new ArrayList();
    @SerializeField(type = SerializeType.List, index = 22, serverType = "PDiscountInformation")
    @ProtoBufferField(tag = 23, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList();
    @SerializeField(type = SerializeType.Dynamic, index = 23)
    @ProtoBufferField(tag = 24, type = Datatype.STRING, label = Label.OPTIONAL)
    public String payOrderInfo = "";
    @SerializeField(type = SerializeType.Dynamic, index = 24)
    @ProtoBufferField(tag = 25, type = Datatype.STRING, label = Label.OPTIONAL)
    public String payToken = "";
    @SerializeField(type = SerializeType.Boolean, index = 25)
    @ProtoBufferField(tag = 26, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isUnified = false;
    @SerializeField(type = SerializeType.Int10, index = 26)
    @ProtoBufferField(tag = 27, type = Datatype.INT32, label = Label.OPTIONAL)
    public int selectedPayWayStatus = 0;
    @SerializeField(type = SerializeType.Dynamic, index = 27)
    @ProtoBufferField(tag = 28, type = Datatype.STRING, label = Label.OPTIONAL)
    public String selectedPayWayTip = "";

    @SerializeField(type = SerializeType.List, index = 28, serverType = "BindRecommend")
    @ProtoBufferField(tag = 29, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<BindRecommendModel> bindRecommendList = new ArrayList();
    @SerializeField(type = SerializeType.Boolean, index = 29)
    @ProtoBufferField(tag = 30, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean showFncLittleRedDot = false;
    @SerializeField(type = SerializeType.Dynamic, index = 30)
    @ProtoBufferField(tag = 31, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cardTypeDiscountKey = "";

    @SerializeField(type = SerializeType.List, index = 31, serverType = "TagShow")
    @ProtoBufferField(tag = 32, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<TagShowModel> tagShowList = new ArrayList();
    @SerializeField(type = SerializeType.Dynamic, index = 32)
    @ProtoBufferField(tag = 33, type = Datatype.STRING, label = Label.OPTIONAL)
    public String frontData = "";
    @SerializeField(type = SerializeType.Dynamic, index = 33)
    @ProtoBufferField(tag = 34, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paymentUid = "";
    /**
     * The only 64-bit field: SerializeType.Int20 pairs with protobuf INT64, so it is held in a
     * long.
     */
    @SerializeField(type = SerializeType.Int20, index = 34)
    @ProtoBufferField(tag = 35, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderId = 0L;

    @SerializeField(type = SerializeType.Dynamic, index = 35)
    @ProtoBufferField(tag = 36, type = Datatype.STRING, label = Label.OPTIONAL)
    public String supportStageRecommendBrands = "";

    @SerializeField(type = SerializeType.Dynamic, index = 36)
    @ProtoBufferField(tag = 37, type = Datatype.STRING, label = Label.OPTIONAL)
    public String supportToPrePay = "";

    /**
     * Fixes realServiceCode, a field inherited from CtripBusinessBean, to this response's service
     * code at construction.
     */
    public BindPayListSearchResponse() {
        this.realServiceCode = "31102001";
    }

    /**
     * Runs the patch check first and returns the patched result unchanged when PatchProxy reports
     * the call as supported. Otherwise it falls through to clone_2, which catches its own
     * failures, so this method returns null instead of throwing CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18374, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    /**
     * Builds the copy that clone returns, unless a patch supplies one through the same PatchProxy
     * check.
     */
    public BindPayListSearchResponse clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18373, new Class[0]);
        if (proxy.isSupported) {
            return (BindPayListSearchResponse) proxy.result;
        }
        try {
            // Starts from super.clone(); the string and primitive fields come across as that call
            // leaves them, and the model and list fields are reassigned below.
            BindPayListSearchResponse bindPayListSearchResponse = (BindPayListSearchResponse) super.clone();
            BasicListResInformationModel basicListResInformationModel = this.basicListResInfoModel;
            // Each nested model is copied through its own method (cloneModel, clone_2, deepClone
            // or clone). A null source field stays null instead of causing a NullPointerException.
            bindPayListSearchResponse.basicListResInfoModel = basicListResInformationModel != null ? basicListResInformationModel.cloneModel() : null;
            BindWalletInformationModel bindWalletInformationModel = this.walletInfoModel;
            bindPayListSearchResponse.walletInfoModel = bindWalletInformationModel != null ? bindWalletInformationModel.clone_2() : null;
            BindBankCardInformationModel bindBankCardInformationModel = this.bankCardInfoModel;
            bindPayListSearchResponse.bankCardInfoModel = bindBankCardInformationModel != null ? bindBankCardInformationModel.deepClone() : null;
            // This line and the calls below apply PayBusinessListUtil.cloneList to seven list
            // fields, and the copy keeps whatever that helper returns for each.
            bindPayListSearchResponse.thirdPayList = PayBusinessListUtil.cloneList(this.thirdPayList);
            bindPayListSearchResponse.payDisplaySettingsList = PayBusinessListUtil.cloneList(this.payDisplaySettingsList);
            TouchPayInformationModel touchPayInformationModel = this.touchPayInfoModel;
            bindPayListSearchResponse.touchPayInfoModel = touchPayInformationModel != null ? touchPayInformationModel.clone() : null;
            bindPayListSearchResponse.fncExPayWayInfoList = PayBusinessListUtil.cloneList(this.fncExPayWayInfoList);
            bindPayListSearchResponse.bindSelectPaytypeList = PayBusinessListUtil.cloneList(this.bindSelectPaytypeList);
            bindPayListSearchResponse.showSortList = PayBusinessListUtil.cloneList(this.showSortList);
            bindPayListSearchResponse.pDiscountInfoList = PayBusinessListUtil.cloneList(this.pDiscountInfoList);
            bindPayListSearchResponse.bindRecommendList = PayBusinessListUtil.cloneList(this.bindRecommendList);
            return bindPayListSearchResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
