/*
 * Gathers static helpers the pay-type screens use to open secondary pages and to send stage
 * queries. Native half-screen and instruction fragments are added through a FragmentManager. CRN
 * pages are opened by URL, with a cusparams JSON holding a saveKey; the page data for that key is
 * first written to CTStorage in the "com.trip.pay" domain and removed later. The discount-floating
 * and friend-pays pages register a CtripEventCenter listener when opened, and its handler runs the
 * caller's Kotlin callback on a posted task. Every method first offers its call to the Robust
 * PatchProxy and returns that result when isSupported is true.
 */
package ctrip.android.pay.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.CouponBackExtendModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.android.pay.http.model.CardStageInfoQueryResponseType;
import ctrip.android.pay.http.model.GuideInfo;
import ctrip.android.pay.http.model.StageInfoQueryServiceResponseType;
import ctrip.android.pay.http.service.PayCardStageInfoHttp;
import ctrip.android.pay.http.service.PayRegularHttp;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.fragment.CouponBackH5HalfFragment;
import ctrip.android.pay.view.sdk.ordinarypay.OrderInfoDiscountUtil;
import ctrip.android.pay.view.utils.DiscountUtils;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;
import ctrip.android.pay.view.viewmodel.CRNOrderSummaryModel;
import ctrip.android.pay.view.viewmodel.DiscountCacheModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeFragmentUtil {
    /**
     * Read by every PatchProxy.proxy call below; when it holds a redirect that supports a method,
     * that method returns the redirected result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns false and opens nothing when the discount info, its couponBackExtendModel or its
     * description URL is null or blank; otherwise opens the half screen titled with discountTitle
     * and returns true.
     */
    public static boolean go2CouponBackH5HalfFragment(FragmentManager manager,
                                                      PayDiscountInfo payDiscountInfo,
                                                      Map<String, Object> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{manager, payDiscountInfo, map}, null, changeQuickRedirect, true, 22176, new Class[]{FragmentManager.class, PayDiscountInfo.class, Map.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (payDiscountInfo == null || payDiscountInfo.couponBackExtendModel == null) {
            return false;
        }
        CouponBackExtendModel couponBackExtendModel = payDiscountInfo.couponBackExtendModel;
        String descriptionUrl = couponBackExtendModel.getDescriptionUrl();
        if (StringUtil.isBlank(descriptionUrl)) {
            return false;
        }
        go2CouponBackH5HalfFragment(manager, payDiscountInfo.discountTitle, descriptionUrl, map);
        return true;
    }

    /**
     * Delegates with type 0, so callers without a type get the default half-screen variant.
     */
    public static void go2CouponBackH5HalfFragment(FragmentManager fragmentManager, String title, String url, Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, title, url, map}, null, changeQuickRedirect, true, 22177, new Class[]{FragmentManager.class, String.class, String.class, Map.class}).isSupported) {
            return;
        }
        go2CouponBackH5HalfFragment(fragmentManager, title, url, 0, map);
    }

    /**
     * A blank URL is ignored without any signal to the caller. The type is boxed to Integer for
     * the Kotlin companion factory, and the new fragment is shown through PayHalfScreenUtilKt.
     */
    public static void go2CouponBackH5HalfFragment(FragmentManager fragmentManager, String title, String url, int type, Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, title, url, new Integer(type), map}, null, changeQuickRedirect, true, 22178, new Class[]{FragmentManager.class, String.class, String.class, int.class, Map.class}).isSupported) {
            return;
        }
        if (!StringUtil.isBlank(url)) {
            PayHalfScreenUtilKt.go2HalfFragment(fragmentManager, CouponBackH5HalfFragment.Companion.newInstance(title, url, Integer.valueOf(type), map));
        }
    }

    /**
     * Adds the order identity to a URL that already has a query string, since the first parameter
     * is joined with '&'. Values are appended without URL encoding, and paySource is always 2 with
     * fromNative=1. Example: "...initialPage=payment" becomes
     * "...initialPage=payment&payToken=T&orderId=O&requestId=R&merchantId=M&paySource=2&fromNative=1".
     * paymentCacheBean, its orderInfoModel and payOrderCommModel must be non-null.
     */
    private static String appendUrl(String url, PaymentCacheBean paymentCacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, paymentCacheBean}, null, changeQuickRedirect, true, 22185, new Class[]{String.class, PaymentCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder(url);
        PayOrderCommModel payOrderCommModel = paymentCacheBean.orderInfoModel.payOrderCommModel;
        sb.append("&payToken=");
        sb.append(payOrderCommModel.getPayToken());
        sb.append("&orderId=");
        sb.append(payOrderCommModel.getOrderId());
        sb.append("&requestId=");
        sb.append(payOrderCommModel.getRequestId());
        sb.append("&merchantId=");
        sb.append(payOrderCommModel.getMerchantId());
        sb.append("&paySource=");
        sb.append("2");
        sb.append("&fromNative=1");
        return sb.toString();
    }

    /**
     * Serializes the summary for the CRN order summary page. orderInfo is itself a JSON string
     * nested as a string value in the outer JSON. discountInfo is decided in steps, each later
     * step overwriting the earlier one: new-card discount, then the selected discount, then a
     * take-spend coupon.
     */
    private static String buildCRNOrderSummaryString(PaymentCacheBean paymentCacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean}, null, changeQuickRedirect, true, 22180, new Class[]{PaymentCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        CRNOrderSummaryModel orderSummaryModel = new CRNOrderSummaryModel();
        HashMap hashMap = new HashMap();
        hashMap.put("OrderSumMainCurrency", paymentCacheBean.orderInfoModel.mainCurrency);
        hashMap.put("OrderSumMainOrderAmount", paymentCacheBean.orderInfoModel.mainOrderAmount.getPriceValueForDisplay());
        // A slave amount of zero or less leaves every slave key out of orderInfo instead of
        // sending zero values.
        if (paymentCacheBean.orderInfoModel.slaveOrderAmount.priceValue > 0) {
            hashMap.put("OrderSumSlaveCurrency", paymentCacheBean.orderInfoModel.slaveCurrency);
            hashMap.put("OrderSumSlaveOrderAmount", paymentCacheBean.orderInfoModel.slaveOrderAmount.getPriceValueForDisplay());
            hashMap.put("OrderSumSlaveOrderTip", paymentCacheBean.getStringFromTextList("31000101-13"));
        }
        orderSummaryModel.setOrderInfo(JSON.toJSONString(hashMap));
        orderSummaryModel.setOrderSummary(paymentCacheBean.orderSummary);
        orderSummaryModel.setDisplayTitle(paymentCacheBean.displayTitle);
        // When showDiscountDesc is false no card discount is written, though the take-spend step
        // below can still set discountInfo.
        if (paymentCacheBean.orderInfoModel.showDiscountDesc) {
            DiscountUtils discountUtils = DiscountUtils.INSTANCE;
            // The discount in isNewCard is used only when its first value is true; otherwise the
            // candidate starts as null.
            Pair<Boolean, PayDiscountInfo> isNewCard = discountUtils.isNewCard(paymentCacheBean);
            PayDiscountInfo second;
            if (isNewCard.getFirst().booleanValue()) {
                second = isNewCard.getSecond();
            } else {
                second = null;
            }
            // the currently selected discount takes precedence over the new-card one
            DiscountCacheModel discountCacheModel = paymentCacheBean.discountCacheModel;
            if (discountCacheModel != null && discountCacheModel.currentDiscountModel != null) {
                second = discountCacheModel.currentDiscountModel;
            }
            if (second != null) {
                DiscountUtils discountUtils2 = DiscountUtils.INSTANCE;
                HashMap hashMap2 = new HashMap();
                hashMap2.put("amountChangeText", second.amountChangeText);
                // The discount amount is worked out against the still-to-pay amount after gift
                // cards, not the full order amount.
                hashMap2.put("discountAmount", discountUtils2.getDiscountAmount(Long.valueOf(paymentCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue), second));
                hashMap2.put("discountType", second.discountType);
                orderSummaryModel.setDiscountInfo(JSON.toJSONString(hashMap2));
            }
        }
        // For take-spend payments, a coupon with a positive amount replaces any card discount set
        // above, with discountType fixed at 1. Example: takeSpendHasCoupon giving (true, 500)
        // writes discountAmount 500; (true, 0) or (false, x) leaves the earlier discountInfo as it
        // was.
        if (PaymentType.containPayType(paymentCacheBean.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND)) {
            OrderInfoDiscountUtil orderInfoDiscountUtil = new OrderInfoDiscountUtil(paymentCacheBean);
            Pair<Boolean, Long> takeSpendHasCoupon = orderInfoDiscountUtil.takeSpendHasCoupon();
            if (takeSpendHasCoupon.getFirst().booleanValue() && takeSpendHasCoupon.getSecond().longValue() > 0) {
                HashMap hashMap3 = new HashMap();
                hashMap3.put("amountChangeText", orderInfoDiscountUtil.getReduceDesc());
                hashMap3.put("discountAmount", takeSpendHasCoupon.getSecond());
                hashMap3.put("discountType", 1);
                orderSummaryModel.setDiscountInfo(JSON.toJSONString(hashMap3));
            }
        }
        return JSON.toJSONString(orderSummaryModel);
    }

    /**
     * Builds the stage query from the cached order. useOrderAmount picks the full main order
     * amount as payBalance; otherwise the still-to-pay amount after gift cards is used. isNormal
     * selects calType NORMAL with no coupons, else COUPON with the given list and changeTerm.
     */
    private static CommonQueryStageRequest createGetStageRequest(PaymentCacheBean paymentCacheBean, boolean useOrderAmount, boolean isNormal, ArrayList<FncCouponInfoModel> couponInfoList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean, new Byte(useOrderAmount ? (byte) 1 : (byte) 0), new Byte(isNormal ? (byte) 1 : (byte) 0), couponInfoList}, null, changeQuickRedirect, true, 22170, new Class[]{PaymentCacheBean.class, boolean.class, boolean.class, ArrayList.class});
        if (result.isSupported) {
            return (CommonQueryStageRequest) result.result;
        }
        CommonQueryStageRequest commonQueryStageRequest = new CommonQueryStageRequest();
        commonQueryStageRequest.businessEType = paymentCacheBean.busType;
        commonQueryStageRequest.requestID = paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId();
        commonQueryStageRequest.orderID = paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId();
        commonQueryStageRequest.orderDesc = paymentCacheBean.orderInfoModel.orderDesc;
        commonQueryStageRequest.payCurrency = paymentCacheBean.orderInfoModel.mainCurrency;
        if (!useOrderAmount) {
            commonQueryStageRequest.payBalance = paymentCacheBean.giftCardViewPageModel.getStillNeedToPay();
        } else {
            commonQueryStageRequest.payBalance = paymentCacheBean.orderInfoModel.mainOrderAmount;
        }
        commonQueryStageRequest.payType = paymentCacheBean.useEType;
        commonQueryStageRequest.qunarExtendInfo = paymentCacheBean.qunarExtendInfo;
        commonQueryStageRequest.stageCount = paymentCacheBean.takeSpendViewModel.takeSpendStageCount;
        commonQueryStageRequest.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.getPayToken();
        if (isNormal) {
            commonQueryStageRequest.calType = "NORMAL";
            // The couponInfoList argument is dropped for NORMAL requests even when a coupon was
            // passed in.
            commonQueryStageRequest.couponInfoList = null;
        } else {
            commonQueryStageRequest.calType = "COUPON";
            // changeTerm is carried only on COUPON requests; NORMAL requests leave it at the
            // request's default.
            commonQueryStageRequest.changeTerm = paymentCacheBean.changeTerm;
            commonQueryStageRequest.couponInfoList = couponInfoList;
        }
        return commonQueryStageRequest;
    }

    /**
     * Returns an animator that is not started; the caller starts it and may set a duration. Each
     * frame writes the animated int into the view's layout height, so the view must already have
     * LayoutParams. Example: fromHeight 0 and toHeight 120 grow the view from 0 to 120 pixels.
     */
    public static ValueAnimator createNoticeDropAnim(View view, int fromHeight, int toHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Integer(fromHeight), new Integer(toHeight)}, null, changeQuickRedirect, true, 22167, new Class[]{View.class, int.class, int.class});
        if (result.isSupported) {
            return (ValueAnimator) result.result;
        }
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (PatchProxy.proxy(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 22198, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                // Setting the LayoutParams again through setLayoutParams requests the relayout;
                // changing the height field alone would not redraw the view.
                int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = intValue;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Passes the JSON unchanged to CtripEventCenter listeners of the doWeChatHelpOperation
     * message.
     */
    public static void friendPaysSendMessage2CRN(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 22194, new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().sendMessage("doWeChatHelpOperation", jsonObject);
    }

    /**
     * Builds the storage key requestId_orderId_discountFloating; requestId R1 and orderId 9 give
     * "R1_9_discountFloating". A null model gives an empty key, which save, jump and remove then
     * share.
     */
    private static String generateDiscountFloatingKey(PayOrderCommModel payOrderCommModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payOrderCommModel}, null, changeQuickRedirect, true, 22188, new Class[]{PayOrderCommModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (payOrderCommModel == null) {
            return "";
        }
        return payOrderCommModel.getRequestId() + "_" + payOrderCommModel.getOrderId() + "_discountFloating";
    }

    /**
     * Builds requestId_orderId_weChatHelp from the bean's order model; a null bean gives an empty
     * key, but a bean with a null orderInfoModel would throw.
     */
    private static String generateFriendPaysKey(PaymentCacheBean paymentCacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean}, null, changeQuickRedirect, true, 22191, new Class[]{PaymentCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (paymentCacheBean == null) {
            return "";
        }
        return paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId() + "_" + paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId() + "_weChatHelp";
    }

    /**
     * Serves both as the CTStorage key for the order summary and as the requestId sent to the CRN
     * order summary page, so the two always match for one order.
     */
    private static String getCRNOrderSummaryRequestId(PayOrderCommModel payOrderCommModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payOrderCommModel}, null, changeQuickRedirect, true, 22181, new Class[]{PayOrderCommModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (payOrderCommModel == null) {
            return "";
        }
        return payOrderCommModel.getRequestId() + "_" + payOrderCommModel.getOrderId();
    }

    /**
     * Writes guideInfo.extend to storage before the jump so the CRN page can read it through the
     * saveKey in cusparams, then opens discountCrnUrl and listens for the page's dismiss event.
     * Nothing happens when the activity is null or destroyed or guideInfo is null, and function0
     * is then never called.
     */
    public static void go2CRNGuideInfoPage(final FragmentActivity fragmentActivity, final PayOrderCommModel payOrderCommModel, GuideInfo guideInfo, final Function0 function0) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, payOrderCommModel, guideInfo, function0}, null, changeQuickRedirect, true, 22186, new Class[]{FragmentActivity.class, PayOrderCommModel.class, GuideInfo.class, Function0.class}).isSupported) {
            return;
        }
        if (fragmentActivity != null && !fragmentActivity.isDestroyed() && guideInfo != null) {
            saveDiscountFloatingInfo(payOrderCommModel, guideInfo);
            Object[] formatArgs = new Object[2];
            formatArgs[0] = guideInfo.discountCrnUrl;
            HashMap hashMap = new HashMap();
            hashMap.put("saveKey", generateDiscountFloatingKey(payOrderCommModel));
            // discountCrnUrl must already hold a query string, because cusparams is joined with
            // '&'. The saveKey JSON is URL-encoded with the single-argument encode overload.
            formatArgs[1] = URLEncoder.encode(JSON.toJSONString(hashMap));
            PayJumpUtil.jumpToRNPage(fragmentActivity, String.format("%s&cusparams=%s", formatArgs));
            // Registered after the jump; the handler unregisters it on the first dismiss event, so
            // function0 runs once per open.
            CtripEventCenter.getInstance().register("GUIDE_INFO_EVENT_ID", "DiscountFloatingPageDismiss",
                    (eventName, data) -> onDiscountFloatingPageDismiss(payOrderCommModel, function0, eventName, data));
        }
    }

    /**
     * Ignores the event name and data: any dismiss event unregisters the listener, deletes the
     * stored guide data and schedules function0.
     */
    private static void onDiscountFloatingPageDismiss(final PayOrderCommModel payOrderCommModel, final Function0 function0, String eventName, JSONObject data) {
        if (PatchProxy.proxy(new Object[]{payOrderCommModel, function0, eventName, data}, null, changeQuickRedirect, true, 22197, new Class[]{PayOrderCommModel.class, Function0.class, String.class, JSONObject.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_crn_guide_event");
        CtripEventCenter.getInstance().unregister("GUIDE_INFO_EVENT_ID", "DiscountFloatingPageDismiss");
        removeDiscountFloatingInfo(payOrderCommModel);
        // After 200 ms, function0 runs at once if the current activity is a PayBaseActivity;
        // otherwise it waits another 200 ms and runs anyway, so the callback always runs, after
        // either 200 or 400 ms.
        ThreadUtils.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22199, new Class[0]).isSupported) {
                    return;
                }
                if (CtripPayInit.INSTANCE.getCurrentFragmentActivity() instanceof PayBaseActivity) {
                    function0.invoke();
                } else {
                    ThreadUtils.postDelayed(function0::invoke, 200L);
                }
            }
        }, 200L);
    }

    /**
     * The title resource depends on isGurantee, and the instruction text goes as description in a
     * JSON string passed apart from the URL. A JSONException from put is only printed, and the
     * page is then not opened.
     */
    private static void go2CRNGuranteeInstructionPage(FragmentActivity fragmentActivity, boolean isGurantee, String instruction) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, new Byte(isGurantee ? (byte) 1 : (byte) 0), instruction}, null, changeQuickRedirect, true, 22172, new Class[]{FragmentActivity.class, boolean.class, String.class}).isSupported) {
            return;
        }
        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
            PayResourcesUtil payResourcesUtil = PayResourcesUtil.INSTANCE;
            String title = payResourcesUtil.getString(isGurantee ? R.string.pay_creditcard_guarantee_instruction : R.string.pay_card_pay_explain);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", title);
                jsonObject.put("description", instruction);
                PayJumpUtil.jumpToRNPage(fragmentActivity, "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=PayInfomationPage", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The requestId sent is the same requestId_orderId key that saveOrderSummaryInfo writes under.
     * The Ctrip app opens the rnpayment bundle with animation turned off; any other host opens the
     * rn_fin_app_refunds bundle. marginTop goes through cusparams with the key.
     */
    public static void go2CRNOrderDetailPage(FragmentActivity fragmentActivity, int marginTop, PayOrderCommModel payOrderCommModel) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, new Integer(marginTop), payOrderCommModel}, null, changeQuickRedirect, true, 22179, new Class[]{FragmentActivity.class, int.class, PayOrderCommModel.class}).isSupported) {
            return;
        }
        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
            HashMap hashMap = new HashMap();
            hashMap.put("requestId", getCRNOrderSummaryRequestId(payOrderCommModel));
            hashMap.put("marginTop", Integer.valueOf(marginTop));
            String jsonString = JSON.toJSONString(hashMap);
            String str = "/rn_fin_app_refunds/index.android.bundle?CRNModuleName=rn_fin_app_refunds&CRNType=1&isTransparentBg=YES&initialPage=OrderSummaryPage";
            if (CtripPayInit.INSTANCE.isCtripAPP()) {
                str = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&isTransparentBg=YES&initialPage=OrderSummaryPage&disableAnimation=YES";
            }
            PayJumpUtil.jumpToRNPage(fragmentActivity, String.format("%s&cusparams=%s", str, URLEncoder.encode(jsonString)));
        }
    }

    /**
     * Returns false for a null or destroyed activity; otherwise returns what jumpToRNPage reports.
     * The URL opened is the fixed payment-server-param page with the order identity added by
     * appendUrl, so paymentCacheBean must be non-null. The dev trace is logged after the jump
     * whatever its result.
     */
    public static boolean go2CRNPage(Activity activity, String params, PaymentCacheBean paymentCacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, params, paymentCacheBean}, null, changeQuickRedirect, true, 22184, new Class[]{Activity.class, String.class, PaymentCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        String.format("%s&cusparams=%s", "/rn_payment_server_param/_crn_config?CRNModuleName=rn_payment_server_param&CRNType=1&initialPage=payment", URLEncoder.encode(params));
        String appendUrl = appendUrl("/rn_payment_server_param/_crn_config?CRNModuleName=rn_payment_server_param&CRNType=1&initialPage=payment", paymentCacheBean);
        boolean jumpToRNPage = PayJumpUtil.jumpToRNPage(activity, appendUrl);
        PayLogUtil.logDevTrace("o_pay_jump2crnpay", PayLogUtil.getTraceExt(paymentCacheBean.orderInfoModel.payOrderCommModel));
        return jumpToRNPage;
    }

    /**
     * Opens the fixed warm-tip CRN page, only when the activity is non-null and not destroyed.
     */
    private static void go2CRNWarmTipPage(FragmentActivity fragmentActivity) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity}, null, changeQuickRedirect, true, 22174, new Class[]{FragmentActivity.class}).isSupported) {
            return;
        }
        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
            PayJumpUtil.jumpToRNPage(fragmentActivity, "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=PayWarmTipPage");
        }
    }

    /**
     * useCRN chooses between the CRN information page and the native instruction fragment; both
     * paths skip a null or destroyed activity.
     */
    public static void go2CreditCardPayIntruction(FragmentActivity fragmentActivity, boolean isGurantee, String instruction, boolean useCRN) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, new Byte(isGurantee ? (byte) 1 : (byte) 0), instruction, new Byte(useCRN ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 22171, new Class[]{FragmentActivity.class, boolean.class, String.class, boolean.class}).isSupported) {
            return;
        }
        if (useCRN) {
            go2CRNGuranteeInstructionPage(fragmentActivity, isGurantee, instruction);
        } else {
            go2NativeGuranteeInstructionPage(fragmentActivity, isGurantee, instruction);
        }
    }

    /**
     * Also requires the activity not to be finishing and the bean non-null. Stores the page
     * content under the weChatHelp key, opens WeChatHelpPage with that key in cusparams and
     * registers for doWeChatHelpPaymentOperation. Unlike the guide page, this listener stays
     * registered after events; removeFriendPaysdata unregisters it.
     */
    public static void go2FriendPaysPage(final FragmentActivity fragmentActivity, PaymentCacheBean paymentCacheBean, final Function1 function1) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, paymentCacheBean, function1}, null, changeQuickRedirect, true, 22190, new Class[]{FragmentActivity.class, PaymentCacheBean.class, Function1.class}).isSupported) {
            return;
        }
        if (fragmentActivity != null && !fragmentActivity.isDestroyed() && !fragmentActivity.isFinishing() && paymentCacheBean != null) {
            saveFriendPaysdata(paymentCacheBean);
            Object[] formatArgs = new Object[2];
            formatArgs[0] = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=WeChatHelpPage";
            HashMap hashMap = new HashMap();
            hashMap.put("saveKey", generateFriendPaysKey(paymentCacheBean));
            formatArgs[1] = URLEncoder.encode(JSON.toJSONString(hashMap));
            PayJumpUtil.jumpToRNPage(fragmentActivity, String.format("%s&cusparams=%s", formatArgs));
            CtripEventCenter.getInstance().register("FRIENDPAYS_EVENT_ID", "doWeChatHelpPaymentOperation",
                    (eventName, data) -> onFriendPaysEvent(function1, eventName, data));
        }
    }

    /**
     * Boxes type to Integer through Function1.invoke; the callback receives the type sent by the
     * CRN page.
     */
    private static void invokeFriendPaysCallback(Function1 function1, int type) {
        if (PatchProxy.proxy(new Object[]{function1, new Integer(type)}, null, changeQuickRedirect, true, 22196, new Class[]{Function1.class, int.class}).isSupported) {
            return;
        }
        function1.invoke(type);
    }

    /**
     * Only the doWeChatHelpPaymentOperation event is acted on; its integer "type", which optInt
     * reads as 0 when missing or not a number, is passed to function1 on a posted task.
     */
    private static void onFriendPaysEvent(final Function1 function1, String eventName, JSONObject data) {
        if (PatchProxy.proxy(new Object[]{function1, eventName, data}, null, changeQuickRedirect, true, 22195, new Class[]{Function1.class, String.class, JSONObject.class}).isSupported) {
            return;
        }
        if (eventName.equals("doWeChatHelpPaymentOperation")) {
            final int optInt = data.optInt("type");
            // Reading type before posting means the posted task holds only the int, not the event
            // JSON.
            ThreadUtils.post(() -> invokeFriendPaysCallback(function1, optInt));
        }
    }

    /**
     * An empty or null url is replaced by a default chosen by Env.isProductEnv, then Env.isBaolei,
     * else the test default, each already carrying the from and source query. A given url gets
     * "?from=index&source=11" appended, so it must have no query of its own. "&navbarstyle=white"
     * is added in every case.
     */
    private static void go2H5WarmTipPage(FragmentActivity fragmentActivity, String url) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, url}, null, changeQuickRedirect, true, 22175, new Class[]{FragmentActivity.class, String.class}).isSupported) {
            return;
        }
        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
            if (StringUtil.emptyOrNull(url)) {
                if (Env.isProductEnv()) {
                    url = "https://secure.pay.example/webapp/payment2/warmtips?from=index&source=11";
                } else if (Env.isBaolei()) {
                    url = "https://10.8.198.11/webapp/payment2/warmtips?from=index&source=11";
                } else {
                    url = "https://secure.test.pay.example/webapp/payment2/warmtips?from=index&source=11";
                }
            } else {
                url = url + "?from=index&source=11";
            }
            PayJumpUtil.openUrl(fragmentActivity, url + "&navbarstyle=white", "", true, false);
        }
    }

    /**
     * The instruction text and flag travel in the Bundle under KEY_INSTRUCTION and
     * KEY_IS_GURANTEE, and the fragment is added under its own tag name so it can be found later.
     */
    private static void go2NativeGuranteeInstructionPage(FragmentActivity fragmentActivity, boolean isGurantee, String instruction) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, new Byte(isGurantee ? (byte) 1 : (byte) 0), instruction}, null, changeQuickRedirect, true, 22173, new Class[]{FragmentActivity.class, boolean.class, String.class}).isSupported) {
            return;
        }
        if (fragmentActivity != null && !fragmentActivity.isDestroyed() && fragmentActivity.getSupportFragmentManager() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_INSTRUCTION", instruction);
            bundle.putBoolean("KEY_IS_GURANTEE", isGurantee);
            CtripBaseFragment newInstance = PayGuranteeInstructionFragment.newInstance(bundle);
            CtripFragmentExchangeController.addFragment(fragmentActivity.getSupportFragmentManager(), newInstance, newInstance.getTagName());
        }
    }

    /**
     * Deletes the guide data written by saveDiscountFloatingInfo, using the same key.
     */
    private static void removeDiscountFloatingInfo(PayOrderCommModel payOrderCommModel) {
        if (PatchProxy.proxy(new Object[]{payOrderCommModel}, null, changeQuickRedirect, true, 22189, new Class[]{PayOrderCommModel.class}).isSupported) {
            return;
        }
        CTStorage.getInstance().remove("com.trip.pay", generateDiscountFloatingKey(payOrderCommModel));
    }

    /**
     * Called when the friend-pays flow ends: it drops the listener registered by go2FriendPaysPage
     * and removes the stored page data under the same key.
     */
    public static void removeFriendPaysdata(PaymentCacheBean paymentCacheBean) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean}, null, changeQuickRedirect, true, 22193, new Class[]{PaymentCacheBean.class}).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().unregister("FRIENDPAYS_EVENT_ID", "doWeChatHelpPaymentOperation");
        CTStorage.getInstance().remove("com.trip.pay", generateFriendPaysKey(paymentCacheBean));
    }

    /**
     * Counterpart of saveOrderSummaryInfo, removing under the same requestId_orderId key.
     */
    public static void removeOrderSummaryInfo(PayOrderCommModel payOrderCommModel) {
        if (PatchProxy.proxy(new Object[]{payOrderCommModel}, null, changeQuickRedirect, true, 22183, new Class[]{PayOrderCommModel.class}).isSupported) {
            return;
        }
        CTStorage.getInstance().remove("com.trip.pay", getCRNOrderSummaryRequestId(payOrderCommModel));
    }

    /**
     * Stores guideInfo.extend as it is, with the same 86400 lifetime argument as the other saves;
     * guideInfo must be non-null, which go2CRNGuideInfoPage checks before calling.
     */
    private static void saveDiscountFloatingInfo(PayOrderCommModel payOrderCommModel, GuideInfo guideInfo) {
        if (PatchProxy.proxy(new Object[]{payOrderCommModel, guideInfo}, null, changeQuickRedirect, true, 22187, new Class[]{PayOrderCommModel.class, GuideInfo.class}).isSupported) {
            return;
        }
        CTStorage.getInstance().set("com.trip.pay", generateDiscountFloatingKey(payOrderCommModel), guideInfo.extend, 86400L);
    }

    /**
     * Builds the JSON WeChatHelpPage reads: amount as a decimal string, formatted currency, texts
     * from the bean's text list, plus nested orderDetail and instruction maps. The bean and its
     * orderInfoModel must be non-null.
     */
    private static void saveFriendPaysdata(PaymentCacheBean paymentCacheBean) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean}, null, changeQuickRedirect, true, 22192, new Class[]{PaymentCacheBean.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        int effectiveTime = paymentCacheBean.effectiveTime;
        // An effectiveTime of 0 is sent as an empty string; any other value is sent as the
        // integer.
        if (effectiveTime != 0) {
            hashMap.put("remainPaymentTime", Integer.valueOf(effectiveTime));
        } else {
            hashMap.put("remainPaymentTime", "");
        }
        // The long priceValue is turned into a decimal string by PayAmountUtils before storing.
        hashMap.put("orderAmount", PayAmountUtils.INSTANCE.toDecimalString(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue));
        hashMap.put("orderCurrency", CharsHelper.getFormatCurrency(paymentCacheBean.orderInfoModel.mainCurrency));
        hashMap.put("title", paymentCacheBean.getStringFromTextList("31000101-daifu-start"));
        hashMap.put("buttonText", paymentCacheBean.getStringFromTextList("31000101-daifu-wechat-send"));
        hashMap.put("middleInstruction", paymentCacheBean.getStringFromTextList("31000308-3"));
        HashMap hashMap2 = new HashMap();
        hashMap2.put("title", paymentCacheBean.getStringFromTextList("31000101-daifu-order-info-title"));
        hashMap2.put("content", paymentCacheBean.orderInfoModel.orderTitle);
        hashMap.put("orderDetail", hashMap2);
        HashMap hashMap3 = new HashMap();
        hashMap3.put("title", paymentCacheBean.getStringFromTextList("31000101-daifu-explain-word"));
        // The caption text is split into an array on '|', escaped because split takes a regex;
        // "a|b" becomes ["a", "b"].
        hashMap3.put("caption", paymentCacheBean.getStringFromTextList("31000308-4").split("\\|"));
        hashMap.put("instruction", hashMap3);
        CTStorage.getInstance().set("com.trip.pay", generateFriendPaysKey(paymentCacheBean), JSON.toJSONString(hashMap), 86400L);
    }

    /**
     * A null bean is ignored; otherwise the summary JSON from buildCRNOrderSummaryString is stored
     * under requestId_orderId, the same id go2CRNOrderDetailPage sends.
     */
    public static void saveOrderSummaryInfo(PaymentCacheBean paymentCacheBean) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean}, null, changeQuickRedirect, true, 22182, new Class[]{PaymentCacheBean.class}).isSupported) {
            return;
        }
        if (paymentCacheBean == null) {
            return;
        }
        CTStorage.getInstance().set("com.trip.pay", getCRNOrderSummaryRequestId(paymentCacheBean.orderInfoModel.payOrderCommModel), buildCRNOrderSummaryString(paymentCacheBean), 86400L);
    }

    /**
     * The request goes through PayCardStageInfoHttp with the amount, discount and card, and the
     * result comes back only through payHttpCallback.
     */
    public static void sendQueryInstallmentDetailInfo(FragmentActivity fragmentActivity, CtripServiceFragment ctripServiceFragment, PayHttpCallback<CardStageInfoQueryResponseType> payHttpCallback, PaymentCacheBean paymentCacheBean, boolean showLoading, long amount, PayDiscountInfo payDiscountInfo, BankCardItemModel bankCardItemModel) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, ctripServiceFragment, payHttpCallback, paymentCacheBean, new Byte(showLoading ? (byte) 1 : (byte) 0), new Long(amount), payDiscountInfo, bankCardItemModel}, null, changeQuickRedirect, true, 22169, new Class[]{FragmentActivity.class, CtripServiceFragment.class, PayHttpCallback.class, PaymentCacheBean.class, boolean.class, long.class, PayDiscountInfo.class, BankCardItemModel.class}).isSupported) {
            return;
        }
        if (showLoading) {
            PayResourcesUtil.INSTANCE.getString(R.string.pay_loading_default_text);
            if (fragmentActivity != null) {
                fragmentActivity.getSupportFragmentManager();
            } else if (ctripServiceFragment != null) {
                ctripServiceFragment.getFragmentManager();
            }
        }
        PayCardStageInfoHttp.INSTANCE.sendRequest(paymentCacheBean, amount, payDiscountInfo, bankCardItemModel, payHttpCallback);
    }

    /**
     * Wraps one coupon in a one-element list, or passes null when there is none, then builds the
     * request and sends it with the bean's stageInfoModel, stageFlag and the finance extend
     * status. For isNormal requests createGetStageRequest drops the coupon list.
     */
    public static void sendQueryQunarStageInfo(boolean useOrderAmount, PaymentCacheBean paymentCacheBean, boolean stageFlag, boolean isNormal, FncCouponInfoModel fncCouponInfoModel, PayHttpCallback<StageInfoQueryServiceResponseType> payHttpCallback) {
        if (PatchProxy.proxy(new Object[]{new Byte(useOrderAmount ? (byte) 1 : (byte) 0), paymentCacheBean, new Byte(stageFlag ? (byte) 1 : (byte) 0), new Byte(isNormal ? (byte) 1 : (byte) 0), fncCouponInfoModel, payHttpCallback}, null, changeQuickRedirect, true, 22168, new Class[]{boolean.class, PaymentCacheBean.class, boolean.class, boolean.class, FncCouponInfoModel.class, PayHttpCallback.class}).isSupported) {
            return;
        }
        ArrayList<FncCouponInfoModel> couponInfoList = null;
        if (fncCouponInfoModel != null) {
            ArrayList<FncCouponInfoModel> list = new ArrayList<>();
            list.add(fncCouponInfoModel);
            couponInfoList = list;
        }
        CommonQueryStageRequest createGetStageRequest = createGetStageRequest(paymentCacheBean, useOrderAmount, isNormal, couponInfoList);
        PayRegularHttp.INSTANCE.sendQueryStageInfo(createGetStageRequest, paymentCacheBean.stageInfoModel, stageFlag, paymentCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.status, payHttpCallback);
    }

    /**
     * Shows view as a CUSTOMER dialog with backable and spaceable both set; ctripDialogHandleEvent
     * runs on cancel. fragmentActivity must be non-null because its fragment manager is read
     * directly.
     */
    public static void showCustomDialog(String tag, FragmentActivity fragmentActivity, CtripDialogHandleEvent ctripDialogHandleEvent, View view) {
        if (PatchProxy.proxy(new Object[]{tag, fragmentActivity, ctripDialogHandleEvent, view}, null, changeQuickRedirect, true, 22166, new Class[]{String.class, FragmentActivity.class, CtripDialogHandleEvent.class, View.class}).isSupported) {
            return;
        }
        CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag).setBackable(true).setSpaceable(true).creat();
        CtripDialogCallBackContainer ctripDialogCallBackContainer = new CtripDialogCallBackContainer();
        ctripDialogCallBackContainer.onCancelCallBack = ctripDialogHandleEvent;
        ctripDialogCallBackContainer.customView = view;
        CtripDialogManager.showDialogFragment(fragmentActivity.getSupportFragmentManager(), ctripDialogExchangeModel, ctripDialogCallBackContainer, null, fragmentActivity);
    }

    /**
     * Same dialog settings as showCustomDialog, but the content comes from the given fragment, and
     * the created dialog fragment is returned to the caller.
     */
    public static CtripBaseDialogFragmentV2 showCustomerDialogWithDiffTag(String tag, FragmentManager fragmentManager, Fragment fragment, FragmentActivity fragmentActivity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, fragmentManager, fragment, fragmentActivity}, null, changeQuickRedirect, true, 22165, new Class[]{String.class, FragmentManager.class, Fragment.class, FragmentActivity.class});
        if (result.isSupported) {
            return (CtripBaseDialogFragmentV2) result.result;
        }
        return CtripDialogManager.showDialogFragment(fragmentManager, new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag).setBackable(true).setSpaceable(true).creat(), fragment, fragmentActivity);
    }
}
