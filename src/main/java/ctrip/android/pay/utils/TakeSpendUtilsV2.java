/*
 * Static helpers for the installment ("take spend") pay flow, with no state of their own beyond
 * constants. They turn server text into styled CharSequences, parse protocol JSON into a title and
 * a link, open agreement pages, and convert StageInfo records into StageInformationModel and
 * wrapper lists. Coupon lists are shaped into view models, and recommended coupons are picked by
 * status. The agreement path runs from buildAgreementDeclaration through getProtocolTitle and
 * getProtocolLink, then to go2StageAgreementPage when the span is clicked. Resources, URI opening
 * and feature switches come from the PayResourcesUtil and CtripPayInit singletons.
 */
package ctrip.android.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.ABTestInfo;
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel;
import ctrip.android.pay.business.viewmodel.StageInfoModel;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.http.model.FinanceExtendPayWayInfo;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.text.CharsSplitter;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.http.model.StageInfo;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金融，免息券及还款信息
 *
 */
public final class TakeSpendUtilsV2 {


    /**
     * Brackets that getProtocolTitle adds around a JSON title when the repayment term text uses
     * them, so the title still matches inside the term.
     */
    public static final String PROTOCALINFO_TITLE_GUILLEMET_LEFT = "《";
    public static final String PROTOCALINFO_TITLE_GUILLEMET_RIGHT = "》";
    /**
     * JSON keys read from protocolInfo by getProtocolTitle and getProtocolLink.
     */
    public static final String PROTOCALINFO_TITLE = "title";
    public static final String PROTOCALINFO_TLINK = "link";

    public static final String PAYMENTMEMBER = "PAY";
    public static final String PAYMENTNEMO = "NEMO";

    /**
     * Coupon status values: searchDefaultRecommendFncCouponInfoModel matches COUPONINFO_RECOMMEND,
     * and searchSelectedFncCouponInfoModel compares against the literal 1, the same value as
     * COUPONINFO_DEFAULT.
     */
    public static final int COUPONINFO_DEFAULT = 1; //默认的免息券
    public static final int COUPONINFO_RECOMMEND = 2; //后端定义的可用免息券

    /**
     * 构造还款协议
     * @param protocolInfo 后台组合的协议信息，映射JSON如下
     *   private String title;  ---协议标题
     *   private String link;   ---协议地址
     */
    public static CharSequence buildAgreementDeclaration(
        Activity activity,
        String reamentTerm,
        String protocolInfo
    ) {
        // Uses the blue link color and no callback, so a click only opens the agreement page.
        return buildAgreementDeclaration(activity, reamentTerm, protocolInfo,
                PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_34b0f2), null);
    }
    public static CharSequence buildAgreementDeclaration(
        Activity activity,
            String reamentTerm,
            String protocolInfo,
            int color,
            CtripDialogHandleEvent callBack
    )
    {
        // With no protocol JSON the term is returned as plain spanned text with nothing clickable.
        if (StringUtil.emptyOrNull(protocolInfo)) {
            return new CharsHelper.SpanBuilder(reamentTerm).build();
        }
        // The title may come back wrapped in brackets so that it can be found in the term; a JSON
        // parse failure yields an empty title, which falls through to the plain-text return below.
        String protocoInfoTitle = getProtocolTitle(reamentTerm,protocolInfo);
        String finalProtocoInfoLink = getProtocolLink(protocolInfo);
        if (StringUtil.isEmpty(protocoInfoTitle) || StringUtil.isEmpty(finalProtocoInfoLink)){
            return new CharsHelper.SpanBuilder(reamentTerm).build();
        }

        // Only the first occurrence becomes clickable. Example: term "同意《借款协议》" with JSON title
        // "借款协议" is wrapped to "《借款协议》", found at index 2, and the span covers indexes 2 to 8.
        int startIndex = reamentTerm.indexOf(protocoInfoTitle);
        if (startIndex < 0) {
            return new CharsHelper.SpanBuilder(reamentTerm).build();
        }

        return new CharsHelper.SpanBuilder(reamentTerm)
            .clickableSpanFrom(startIndex, startIndex + protocoInfoTitle.length(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The optional callback runs before navigation, so a caller can close a dialog
                    // first.
                    if(callBack!=null){
                        callBack.callBack();
                    }
                    go2StageAgreementPage(activity,finalProtocoInfoLink);
                }
            }, color)
            .build();
    }

    public static CharSequence buildFastPayDeductionTip(String deductionTip){
        // Segments are styled by their position from zero as the splitter yields them: even
        // positions get the light gray style and odd ones the bold darker style. If "a**b**c"
        // yields a, b, c, only b is bold.
        CharsSplitter splitter = new CharsSplitter(deductionTip, "**");
        CharsHelper.MultiSpanBuilder builder = new CharsHelper.MultiSpanBuilder();
        int index = 0;
        for(String str : splitter){
            if(index % 2 == 0){
                builder.appendAppearance(str , R.style.pay_12_999999);
            }else{
                builder.appendAppearance(str , R.style.pay_text_12_666666_bold);
            }
            index ++;
        }
        return builder.build();
    }

    public static CharSequence buildFastPayTakeSpendDes(String repaymentText){
        // Slots 0 and 1 share the 14sp dark style and slot 2 gets the 12sp orange style; slots
        // stay null when the text has fewer than three parts.
        String[] splitResult = splitRepaymentText(repaymentText);
        CharsHelper.MultiSpanBuilder builder = new CharsHelper.MultiSpanBuilder();
        return builder
                .appendAppearance(splitResult[0] , R.style.pay_text_14_333333)
                .appendAppearance(splitResult[1] , R.style.pay_text_14_333333)
                .appendAppearance(splitResult[2] , R.style.pay_text_12_ff6231)
                .build();
    }

    /**
     * Either part is skipped when empty; the text gets a leading space so that it sits apart from
     * the tag.
     */
    public static CharSequence buildRecommendText(String recommendIconTag, String recommendText){
        CharsHelper.MultiSpanBuilder builder = new CharsHelper.MultiSpanBuilder();
        if (!StringUtil.emptyOrNull(recommendIconTag)) {
            builder.appendAppearance(recommendIconTag, R.style.pay_text_14_333333_bold);
        }
        if(!StringUtil.emptyOrNull(recommendText)){
            builder.appendAppearance( " " + recommendText, R.style.pay_text_14_ff7700_bold);
        }
        return builder.build();
    }

    /**
     *
     * @param repaymentText : 还款信息文案，以&分割，最多取前三段
     * @return 分割后的文案
     */
    public static String[] splitRepaymentText(String repaymentText){
        // Fixed three slots: pieces after the third are dropped, and missing ones stay null, e.g.
        // "a&b" gives ["a", "b", null].
        CharsSplitter splitter = new CharsSplitter(repaymentText, "&");
        String[] strings = new String[3];
        int index = 0;
        for(String item : splitter){
            if(index >= 3){
               break;
            }
           strings[index] = item;
           index ++;
        }
        return strings;
    }

    /**
     * 获取协议标题
     */
    public static String getProtocolTitle(String reamentTerm, String protocolInfo) {
        // Stays empty when protocolInfo is not valid JSON; reamentTerm must be non-null because
        // contains is called on it.
        String protocolInfoTitle = "";
        try {
            JSONObject jsonObject = new JSONObject(protocolInfo);
            protocolInfoTitle = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObject, PROTOCALINFO_TITLE);
            // Brackets are added only when the term uses them and the title lacks them, keeping
            // the indexOf lookup in buildAgreementDeclaration able to match.
            if(reamentTerm.contains(PROTOCALINFO_TITLE_GUILLEMET_LEFT) && !protocolInfoTitle.contains(PROTOCALINFO_TITLE_GUILLEMET_LEFT)){
                protocolInfoTitle = PROTOCALINFO_TITLE_GUILLEMET_LEFT + protocolInfoTitle + PROTOCALINFO_TITLE_GUILLEMET_RIGHT;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return protocolInfoTitle;
    }

    public static String getProtocolLink(String protocolInfo) {
        // Stays empty when protocolInfo cannot be parsed, which makes buildAgreementDeclaration
        // fall back to plain text.
        String protocolLink = "";
        try {
            JSONObject jsonObject = new JSONObject(protocolInfo);
            protocolLink = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObject, PROTOCALINFO_TLINK);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return protocolLink;
    }

    /**
     * 打开协议页面，链接追加白色导航栏参数
     */
    public static void go2StageAgreementPage(Context activity, String links) {
        // The query separator depends on whether the link already has one: "/page" becomes
        // "/page?navbarstyle=white" and "/page?id=1" becomes "/page?id=1&navbarstyle=white". An
        // empty or null link is passed to openUri unchanged.
        String finalLinks = links;
                if(!StringUtil.emptyOrNull(links)){
                    if(links.contains("?")){
                        finalLinks = links + "&navbarstyle=white";
                    }else{
                        finalLinks = links + "?navbarstyle=white";
                    }
                }
                CtripPayInit.INSTANCE.getUriManager().openUri(activity,finalLinks);
    }


    /**
     * 格式化免息券标题
     */
    public static CharSequence getCouponTitle(String source, @StyleRes int style) {
        String suffix = PayResourcesUtil.INSTANCE.getString(R.string.pay_coupon);
        CharsHelper.MultiSpanBuilder builder = new CharsHelper.MultiSpanBuilder();

        // When SMS verification with take spend is supported and a source title exists, the source
        // is returned unstyled; otherwise the localized coupon string is styled with the given
        // style.
        if(CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend() && !StringUtil.emptyOrNull(source)){
            return source;
        }else{
            builder.appendAppearance(suffix, style);
            return builder.build();
        }

    }

    /**
     * 解析信息
     */
    public static String getIntroduceTitleOrContent(String targetJson, String key) {
        // Empty input returns "" without parsing; a parse error also leaves "".
        String introduceContent = "";
        if (StringUtil.emptyOrNull(targetJson)) {
            return introduceContent;
        }
        try {
            JSONObject jsonObject = new JSONObject(targetJson);
            introduceContent = PayResourcesUtil.INSTANCE.getStringFromJson(jsonObject, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return introduceContent;
    }

    public static Boolean isSimpleCashier(FinanceExtendPayWayInfo info) {
        // True only for a non-null info whose non-empty status list contains "13".
        return info != null && !CommonUtil.isListEmpty(info.status) && info.status.contains("13");
    }

    public static List<FreeInterestCouponViewModel> makeCouponViewModel(
            List<FncCouponInfoModel> couponInfoModelList,
            FncCouponInfoModel selectedCouponInfoModel
    ) {
        // Returns null for a null or empty list, unlike the sibling helpers that return empty
        // lists.
        if(CommonUtil.isListEmpty(couponInfoModelList)){
            return null;
        }
        List<FreeInterestCouponViewModel> viewModelList =
                new ArrayList<>();
        List<FreeInterestCouponViewModel> unavailableViewModelList=
                new ArrayList<>();// 不可用的免息券

        // The header row always comes first; it shows the coupon as used and checkable only when a
        // coupon is selected.
        FreeInterestCouponViewModel headModel = new FreeInterestCouponViewModel(null);
        headModel.setHeader(true);
        headModel.setUseCoupon(selectedCouponInfoModel!=null);
        headModel.setClickToCheck(selectedCouponInfoModel!=null);
        viewModelList.add(headModel);     //head

        //非当前选中的免息券处理
        for (FncCouponInfoModel infoModel : couponInfoModelList) {
            FreeInterestCouponViewModel item = new FreeInterestCouponViewModel(infoModel);

            // Every coupon except the selected one, matched by couponNo, is marked used and
            // checkable; with no selection all are. Example: selected "A" with list A, B gives A
            // false and B true.
            boolean checked = selectedCouponInfoModel== null || !TextUtils.equals(selectedCouponInfoModel.couponNo,infoModel.couponNo);
            {
                item.setUseCoupon(checked);
                item.setClickToCheck(checked);
            }
            // Available coupons keep their input order right after the header, and unavailable
            // ones are collected so they can go last.
            if(infoModel.isAvailable()){
                viewModelList.add(item);
            }else{
                unavailableViewModelList.add(item);
            }
        }
        viewModelList.addAll(unavailableViewModelList);
        return viewModelList;

    }

    /**
     * 将分期信息包装为StageInfoWarpModel
     */
    public static List<StageInfoWarpModel> makeStages(List<StageInformationModel> stageInformationModels) {
        // Collections.EMPTY_LIST is immutable, so callers must not add to the empty result.
        if(CommonUtil.isListEmpty(stageInformationModels)){
            return Collections.EMPTY_LIST;
        }
        List<StageInfoWarpModel> stageInfoModelList = new ArrayList<>();
        for (StageInformationModel stageInformationModel : stageInformationModels) {
            stageInfoModelList.add(new StageInfoWarpModel(stageInformationModel));
        }
        return stageInfoModelList;

    }

    /**
     * Returns a list of at most one element: the first coupon with status 1 that is available, or
     * an empty mutable list.
     */
    public static List<FncCouponInfoModel> searchSelectedFncCouponInfoModel(List<FncCouponInfoModel> models) {
        if (CommonUtil.isListEmpty(models)) {
            return new ArrayList<>();
        }
        List<FncCouponInfoModel> recommendModels = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            FncCouponInfoModel model = models.get(i);
            if (model.status == 1 && model.isAvailable()) {
                recommendModels.add(model);
                break;
            }
        }
        return recommendModels;
    }

    /**
     * 判断是否有分期带有角标文案
     */
    public static boolean isTakeSpendHasBeacon(List<StageInfoWarpModel> models) {
        // A null list, or no entry with a subscript text, gives false.
        if(models!=null){
            for (StageInfoWarpModel it : models) {
                if(!StringUtil.emptyOrNull(it.termNoSubscript)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取分期支付名称：优先取合规短名称，其次取提示文案，最后取默认文案
     */
    public static String getTakeSpendName(PaymentCacheBean paymentCacheBean) {
        // Order of choice: the stage short name when the compliance test is on and the name is
        // present, then tip text "122" from the cache bean, then the default string resource. A
        // null bean goes straight to the resource.
        if(paymentCacheBean != null && paymentCacheBean.abTestInfo != null && paymentCacheBean.abTestInfo.isTakeSpendCompliance()){
            if(paymentCacheBean.stageInfoModel != null && !TextUtils.isEmpty(paymentCacheBean.stageInfoModel.shortName)){
                return paymentCacheBean.stageInfoModel.shortName;
            }
        }
        String takeSpendName = null;
        if(paymentCacheBean != null){
            takeSpendName = paymentCacheBean.getTextFromTips("122");
            if(!StringUtil.isEmpty(takeSpendName)){
                return takeSpendName;
            }
        }
        return PayResourcesUtil.INSTANCE.getString(ctrip.android.pay.business.R.string.pay_take_spend);
    }



    /**
     * Returns the first available coupon whose status equals COUPONINFO_RECOMMEND, or null when
     * there is none or the list is empty.
     */
    public static FncCouponInfoModel searchDefaultRecommendFncCouponInfoModel(List<FncCouponInfoModel> models) {
        if(CommonUtil.isListEmpty(models)){
            return null;
        }
        FncCouponInfoModel recommendModel = null;
        for (int i = 0; i < models.size(); i++) {
            FncCouponInfoModel model = models.get(i);
            if(model.status == COUPONINFO_RECOMMEND && model.isAvailable()){
                recommendModel = model;
                break;
            }
        }
        return recommendModel;
    }

    public static boolean isTakeSpendDirectPay(String checkType) {
        // Literal first, so a null checkType gives false instead of throwing.
        return "B".equals(checkType);
    }

    public static ArrayList<StageInformationModel> convertToStageInfoModel(
            List<StageInfo> stageInfos
    ) {
        // A null or empty input gives a new mutable list, so callers can add to it.
        if(CommonUtil.isListEmpty(stageInfos)){
            return new ArrayList<>();
        }
        ArrayList<StageInformationModel> informationModels = new ArrayList<>();
        for (int i = 0; i < stageInfos.size(); i++) {
            StageInfo item = stageInfos.get(i);
            StageInformationModel stageInformationModel = new StageInformationModel();
            stageInformationModel.stageKey = item.key;
            stageInformationModel.subTitle= item.title;
            stageInformationModel.subContents = item.contents;
            // Each amount goes through formatY2F before being wrapped in PriceType.
            stageInformationModel.stageRepaymentAmount = new PriceType(PayAmountUtils.INSTANCE.formatY2F(item.repaymentAmount));
            stageInformationModel.stageFee = new PriceType(PayAmountUtils.INSTANCE.formatY2F(item.fee));
            stageInformationModel.repaymentCurrency = item.repaymentCurrency;
            stageInformationModel.totalAmount = new PriceType(PayAmountUtils.INSTANCE.formatY2F(item.totalamount));
            stageInformationModel.totalFeeAmount = new PriceType(PayAmountUtils.INSTANCE.formatY2F(item.totalFeeAmount));

            // A missing status maps to 0.
            stageInformationModel.status = item.status!=null?item.status.intValue() : 0;
            stageInformationModel.repayDesc= item.repayDesc;
            stageInformationModel.termNoSubscript = item.termNoSubscript;
            stageInformationModel.discountFeeDesc = item.discountFeeDesc;
            stageInformationModel.showProDesc = item.showProDesc;
            stageInformationModel.protocolDesc = item.protocolDesc;

            stageInformationModel.stageCount = item.count;
            stageInformationModel.rateTip = item.tateTip;
            stageInformationModel.stageFeeDesc = item.stageFeeDesc;
            informationModels.add(stageInformationModel);
        }

        return informationModels;
    }

    /**
     * 按分期key在分期信息里查找对应的期数
     * @param searchKey 分期key
     * @param stageInfoModels 分期信息
     * @return 找到的期数，找不到时为null
     */
    public static StageInformationModel lookForStageInfoModel(
            String searchKey,
            ArrayList<StageInformationModel> stageInfoModels
    ) {
        // Returns null for an empty key or a null list; the first entry whose stageKey equals the
        // key wins, and calling equals on the key means null stageKey entries cannot throw.
        if(TextUtils.isEmpty(searchKey) || stageInfoModels==null){
            return null;
        }
        for (StageInformationModel infoModel : stageInfoModels) {
            if(searchKey.equals(infoModel.stageKey)){
                return infoModel;
            }
        }
        return null;
    }

    public static void showTakeSpendUnUseView(FragmentActivity activity , LogTraceViewModel logModel) {
            // Shows the unavailable-installment error dialog; logModel is read only when its
            // confirm button callback runs, and that callback logs the action with the order ID,
            // request ID and business type.
            AlertUtils.showErrorInfo(
                    activity,
                    PayResourcesUtil.INSTANCE.getString(R.string.pay_take_spend_unuse_dialog),
                    PayResourcesUtil.INSTANCE.getString(R.string.pay_take_spend_confirm),
                    "TAKE_SPEND_UN_USE",
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayLogUtil.logAction(
                                    "c_pay_loanpay_error",
                                    logModel.getMOrderID(),
                                    logModel.getMRequestID(),
                                    logModel.getMBuzTypeEnum()+"");
                        }
                    });
    }
}
