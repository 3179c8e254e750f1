/*
 * Builds styled, clickable text for installment-payment screens and provides small lookups over
 * stage and coupon models. In the agreement builders, protocol JSON supplies a title and a link.
 * The first place that title appears in the display text becomes a clickable span. Tapping it runs
 * an optional callback and then opens the link with a white navigation-bar parameter. An optional
 * introduction JSON can add a question icon that opens a dialog. Other builders split server text
 * on "**" or "&" and style each piece, while the model helpers select stages by key and coupons by
 * status and availability.
 */
package ctrip.android.pay.business.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.text.CharsSplitter;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TakeSpendUtils {
    /**
     * Numeric values 1 and 2, equal to the coupon status values tested in
     * searchSelectedFncCouponInfoModel and searchDefaultRecommendFncCouponInfoModel, which compare
     * against the literals directly.
     */
    public static final int COUPONINFO_DEFAULT = 1;
    public static final int COUPONINFO_RECOMMEND = 2;
    public static final String PAYMENTMEMBER = "PAY";
    public static final String PAYMENTNEMO = "NEMO";
    /**
     * Same strings as the JSON keys "title" and "link" that getProtocolTitle and getProtocolLink
     * read, though those methods use the literals.
     */
    public static final String PROTOCALINFO_TITLE = "title";
    /**
     * Book-title brackets. getProtocolTitle wraps a bare title in them when the display text
     * already uses them, so the later indexOf can find the bracketed form.
     */
    public static final String PROTOCALINFO_TITLE_GUILLEMET_LEFT = "《";
    public static final String PROTOCALINFO_TITLE_GUILLEMET_RIGHT = "》";
    public static final String PROTOCALINFO_TLINK = "link";
    /**
     * Hook checked at the start of every method here. When PatchProxy.proxy reports isSupported,
     * its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Convenience form with no callback, using the pay_color_34b0f2 colour resource for the link
     * span. It delegates to buildAgreementDeclaration2, so the introduction icon is also added
     * when introduceJson has both a title and a desc.
     */
    public static CharSequence buildAgreementDeclaration(Activity activity, String payInfoText,
                                                         String protocalInfoText, String introduceJson) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, payInfoText, protocalInfoText, introduceJson}, null, changeQuickRedirect, true, 15534, new Class[]{Activity.class, String.class, String.class, String.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        return buildAgreementDeclaration2(activity, payInfoText, protocalInfoText,
                PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_34b0f2),
                introduceJson, null);
    }

    /**
     * Returns the plain text unstyled when there is no protocol JSON, when the title or link is
     * empty, or when the title does not occur in the text. Otherwise only the first occurrence of
     * the title becomes clickable in the given colour.
     */
    public static SpannableString buildAgreementDeclaration(Activity activity, String payInfoText,
                                                            String protocalInfoText, int color, CtripDialogHandleEvent callBack) {
        String str = payInfoText;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, str, protocalInfoText, new Integer(color), callBack}, null, changeQuickRedirect, true, 15536, new Class[]{Activity.class, String.class, String.class, Integer.TYPE, CtripDialogHandleEvent.class});
        if (result.isSupported) {
            return (SpannableString) result.result;
        } else if (StringUtil.emptyOrNull(protocalInfoText)) {
            return new CharsHelper.SpanBuilder(str).build();
        } else {
            // Title is computed against the same text so that bracket wrapping matches how the
            // text writes it. A JSON parse failure yields "" here, which leads to the plain
            // fallback below.
            String title = getProtocolTitle(str, protocalInfoText);
            final String finalProtocoInfoLink = getProtocolLink(protocalInfoText);
            if (StringUtil.isEmpty(title) || StringUtil.isEmpty(finalProtocoInfoLink)) {
                return new CharsHelper.SpanBuilder(str).build();
            }
            // indexOf finds the first match only. If "Terms" appears twice, only the earlier one
            // gets the span.
            int start = str.indexOf(title);
            if (start < 0) {
                return new CharsHelper.SpanBuilder(str).build();
            }
            // Final copies are needed because the anonymous listener captures these values.
            final int i = start;
            final int i2 = color;
            final Activity activity2 = activity;
            final CtripDialogHandleEvent ctripDialogHandleEvent = callBack;
            return new CharsHelper.SpanBuilder(str)
                    .clickableSpanFrom(start, i + title.length(), new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View view) {
                            if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15551, new Class[]{View.class}).isSupported) {
                                // Callback runs before navigation, so a caller can close its
                                // dialog or record the tap before the agreement page opens.
                                CtripDialogHandleEvent event = ctripDialogHandleEvent;
                                if (event != null) {
                                    event.callBack();
                                }
                                TakeSpendUtils.go2StageAgreementPage(activity2, finalProtocoInfoLink);
                            }
                        }
                    }, i2).build();
        }
    }

    /**
     * Builds the declaration through the five-argument buildAgreementDeclaration. When an explain
     * span is given, an icon is placed on one extra trailing character, and tapping the icon fires
     * that span.
     */
    public static SpannableString buildAgreementContent(Activity activity, ClickableSpan explainClickInstall,
                                                        String payInfoText, String protocalInfoText, int color, CtripDialogHandleEvent callBack) {
        String str = payInfoText;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, explainClickInstall, str, protocalInfoText, new Integer(color), callBack}, null, changeQuickRedirect, true, 15537, new Class[]{Activity.class, ClickableSpan.class, String.class, String.class, Integer.TYPE, CtripDialogHandleEvent.class});
        if (result.isSupported) {
            return (SpannableString) result.result;
        }
        // A non-null explain span decides two things: whether the space is appended and whether
        // the icon spans are set later. Both checks must agree, or the icon would replace the last
        // real character.
        boolean z = explainClickInstall != null;
        if (z) {
            // trailing space is replaced by the tip icon below
            str = payInfoText + " ";
        }
        SpannableString agreementString = buildAgreementDeclaration(activity, str, protocalInfoText, color, callBack);
        if (z) {
            int queryMarkIndex = agreementString.length();
            // Bounds are inset by 1dp on the left and top and shrunk by 1dp on the right and
            // bottom. A 20px-wide drawable at 1dp = 3px is drawn from x = 3 to 17.
            Drawable queryMarkDrawable = ContextCompat.getDrawable(activity, R.drawable.pay_business_naquhua_tip_icon);
            ViewUtil viewUtil = ViewUtil.INSTANCE;
            queryMarkDrawable.setBounds(viewUtil.dp2px(1), viewUtil.dp2px(1), queryMarkDrawable.getIntrinsicWidth() - viewUtil.dp2px(1), queryMarkDrawable.getIntrinsicHeight() - viewUtil.dp2px(1));
            // The range [length - 1, length) is exactly the added space. For "Agree" plus the
            // space, the length is 6 and the icon covers index 5.
            agreementString.setSpan(new ImageSpan(queryMarkDrawable, ImageSpan.ALIGN_BASELINE), queryMarkIndex - 1, queryMarkIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Clickable span covers the same single character as the image, so a tap on the icon
            // reaches explainClickInstall.
            agreementString.setSpan(explainClickInstall, queryMarkIndex - 1, queryMarkIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return agreementString;
    }

    /**
     * Same link handling as the five-argument buildAgreementDeclaration, but the result is
     * assembled in a MultiSpanBuilder. This lets a question icon follow the text when
     * introduceJson has both "title" and "desc".
     */
    public static CharSequence buildAgreementDeclaration2(Activity activity, String payInfoText,
                                                          String protocalInfoText, int color, String introduceJson,
                                                          CtripDialogHandleEvent callBack) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, payInfoText, protocalInfoText, new Integer(color), introduceJson, callBack}, null, changeQuickRedirect, true, 15535, new Class[]{Activity.class, String.class, String.class, Integer.TYPE, String.class, CtripDialogHandleEvent.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Early returns give plain text without the introduction icon, even if introduceJson is
        // set.
        if (StringUtil.emptyOrNull(protocalInfoText)) {
            return new CharsHelper.SpanBuilder(payInfoText).build();
        }
        String title = getProtocolTitle(payInfoText, protocalInfoText);
        final String finalProtocoInfoLink = getProtocolLink(protocalInfoText);
        if (StringUtil.isEmpty(title) || StringUtil.isEmpty(finalProtocoInfoLink)) {
            return new CharsHelper.SpanBuilder(payInfoText).build();
        }
        int start = payInfoText.indexOf(title);
        if (start < 0) {
            return new CharsHelper.SpanBuilder(payInfoText).build();
        }
        final Activity activity2 = activity;
        final CtripDialogHandleEvent ctripDialogHandleEvent = callBack;
        CharsHelper.SpanBuilder spanBuilder = new CharsHelper.SpanBuilder(payInfoText)
                .clickableSpanFrom(start, title.length() + start, new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15549, new Class[]{View.class}).isSupported) {
                            CtripDialogHandleEvent event = ctripDialogHandleEvent;
                            if (event != null) {
                                event.callBack();
                            }
                            TakeSpendUtils.go2StageAgreementPage(activity2, finalProtocoInfoLink);
                        }
                    }
                }, color);
        CharsHelper.MultiSpanBuilder multiSpanBuilder = new CharsHelper.MultiSpanBuilder().append(spanBuilder);
        // The JSON is parsed twice, once per key. The icon is added only when both values are
        // non-empty.
        if (!StringUtil.isEmpty(introduceJson)) {
            final String introduceTitle = getIntroduceTitleOrContent(introduceJson, "title");
            final String introduceContent = getIntroduceTitleOrContent(introduceJson, "desc");
            if (!TextUtils.isEmpty(introduceTitle) && !TextUtils.isEmpty(introduceContent)) {
                // question icon that opens the introduction dialog
                multiSpanBuilder.appendImage(R.drawable.pay_question_icon,
                        (int) PayResourcesUtil.INSTANCE.getDimension(R.dimen.DP_13), new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View view) {
                                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15550, new Class[]{View.class}).isSupported) {
                                    // Dialog uses whatever activity is current when the tap
                                    // happens, cast to FragmentActivity, rather than the activity
                                    // passed in. Its single button uses the pay_yes_i_know string.
                                    AlertUtils.showSingleButtonWithTitle((FragmentActivity) FoundationContextHolder.getCurrentActivity(),
                                            introduceTitle, introduceContent, PayResourcesUtil.INSTANCE.getString(R.string.pay_yes_i_know), null);
                                }
                            }
                        });
            }
        }
        return multiSpanBuilder.build();
    }

    /**
     * Alternates two styles across the pieces between "**" delimiters. Even positions (0, 2, ...)
     * get pay_12_999999 and odd positions get the bold style. With three pieces, pieces 0 and 2
     * are plain and piece 1 is bold.
     */
    public static CharSequence buildFastPayDeductionTip(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 15546, new Class[]{String.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        CharsSplitter splitter = new CharsSplitter(text, "**");
        CharsHelper.MultiSpanBuilder builder = new CharsHelper.MultiSpanBuilder();
        Iterator<String> it = splitter.iterator();
        int index = 0;
        while (it.hasNext()) {
            String str = it.next();
            if (index % 2 == 0) {
                builder.appendAppearance(str, R.style.pay_12_999999);
            } else {
                builder.appendAppearance(str, R.style.pay_text_12_666666_bold);
            }
            index++;
        }
        return builder.build();
    }

    /**
     * Expects text with up to three "&"-separated parts. The first two use the 14 style and the
     * third uses the 12 style. For "A&B&C" the result reads "ABC" with C styled differently.
     */
    public static CharSequence buildFastPayTakeSpendDes(String takeSpendDesc) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{takeSpendDesc}, null, changeQuickRedirect, true, 15545, new Class[]{String.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        String[] repaymentList = splitRepaymentText(takeSpendDesc);
        return new CharsHelper.MultiSpanBuilder()
                .appendAppearance(repaymentList[0], R.style.pay_text_14_333333)
                .appendAppearance(repaymentList[1], R.style.pay_text_14_333333)
                .appendAppearance(repaymentList[2], R.style.pay_text_12_ff6231)
                .build();
    }

    /**
     * Either part may be missing. The suffix always gets a leading space, so prefix "A" and suffix
     * "B" give "A B", and a suffix alone gives " B".
     */
    public static CharSequence buildRecommendText(String prefixTag, String suffixTag) {
        String str = prefixTag;
        String str2 = suffixTag;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 15547, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        CharsHelper.MultiSpanBuilder builder = new CharsHelper.MultiSpanBuilder();
        if (!StringUtil.emptyOrNull(prefixTag)) {
            builder.appendAppearance(str, R.style.pay_text_14_333333_bold);
        }
        if (!StringUtil.emptyOrNull(suffixTag)) {
            builder.appendAppearance(" " + str2, R.style.pay_text_14_ff7700_bold);
        }
        return builder.build();
    }

    /**
     * Text comes from the pay_use_coupon string resource, and the styling comes from the
     * text-appearance style given in colorRes.
     */
    public static CharSequence getCouponTitle(String couponTitle, @StyleRes int colorRes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{couponTitle, new Integer(colorRes)}, null, changeQuickRedirect, true, 15533, new Class[]{String.class, Integer.TYPE});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        String str = PayResourcesUtil.INSTANCE.getString(R.string.pay_use_coupon);
        CharsHelper.MultiSpanBuilder builder = new CharsHelper.MultiSpanBuilder();
        builder.appendAppearance(str, colorRes);
        return builder.build();
    }

    /**
     * productType is used as the JSON key, which is "title" or "desc" when called from
     * buildAgreementDeclaration2. Empty input returns "" without parsing, and malformed JSON also
     * returns "".
     */
    public static String getIntroduceTitleOrContent(String payInfoText, String productType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payInfoText, productType}, null, changeQuickRedirect, true, 15539, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (StringUtil.emptyOrNull(payInfoText)) {
            return "";
        } else {
            String titleOrContent = "";
            try {
                JSONObject object = new JSONObject(payInfoText);
                return PayResourcesUtil.INSTANCE.getStringFromJson(object, productType);
            } catch (JSONException e) {
                e.printStackTrace();
                return titleOrContent;
            }
        }
    }

    /**
     * Reads the "link" key. Malformed JSON returns "", which makes the agreement builders fall
     * back to plain text.
     */
    public static String getProtocolLink(String protocalInfoText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{protocalInfoText}, null, changeQuickRedirect, true, 15541, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String linkLable = "";
        try {
            JSONObject object = new JSONObject(protocalInfoText);
            PayResourcesUtil payResourcesUtil = PayResourcesUtil.INSTANCE;
            return payResourcesUtil.getStringFromJson(object, "link");
        } catch (JSONException e) {
            e.printStackTrace();
            return linkLable;
        }
    }

    public static String getProtocolTitle(String payInfoText, String protocalInfoText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payInfoText, protocalInfoText}, null, changeQuickRedirect, true, 15538, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String protocolTitle = "";
        try {
            JSONObject object = new JSONObject(protocalInfoText);
            PayResourcesUtil payResourcesUtil = PayResourcesUtil.INSTANCE;
            protocolTitle = payResourcesUtil.getStringFromJson(object, "title");
            if (payInfoText.contains(PROTOCALINFO_TITLE_GUILLEMET_LEFT) && !protocolTitle.contains(PROTOCALINFO_TITLE_GUILLEMET_LEFT)) {
                protocolTitle = PROTOCALINFO_TITLE_GUILLEMET_LEFT + protocolTitle + PROTOCALINFO_TITLE_GUILLEMET_RIGHT;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return protocolTitle;
    }

    /**
     * Adds navbarstyle=white, joining it with "&" if the URL already has a query and with "?"
     * otherwise. "/terms" becomes "/terms?navbarstyle=white" and "/terms?id=3" becomes
     * "/terms?id=3&navbarstyle=white". An empty or null URL is passed to openUri unchanged.
     */
    public static void go2StageAgreementPage(Context ctx, String h5Url) {
        if (!PatchProxy.proxy(new Object[]{ctx, h5Url}, null, changeQuickRedirect, true, 15529, new Class[]{Context.class, String.class}).isSupported) {
            String url = h5Url;
            if (!StringUtil.emptyOrNull(url)) {
                if (url.contains("?")) {
                    url = url + "&navbarstyle=white";
                } else {
                    url = url + "?navbarstyle=white";
                }
            }
            CtripPayInit.INSTANCE.getUriManager().openUri(ctx, url);
        }
    }

    public static Boolean isSimpleCashier(FinanceExtendPayWayInformationModel financeExtendPayWayInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{financeExtendPayWayInfo}, null, changeQuickRedirect, true, 15540, new Class[]{FinanceExtendPayWayInformationModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Tests bit 8 of status (value 256). A status of 257 has the bit set and gives true, while
        // 255 gives false. A null model gives false.
        if (financeExtendPayWayInfo == null || (financeExtendPayWayInfo.status & (1 << 8)) != 256) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    /**
     * Only the exact string "B" returns true. null and any other value return false.
     */
    public static boolean isTakeSpendDirectPay(String payType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payType}, null, changeQuickRedirect, true, 15544, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if ("B".equals(payType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True if at least one wrapped stage has a non-empty termNoSubscript. A null or empty list
     * gives false.
     */
    public static boolean isTakeSpendHasBeacon(List<StageInfoWarpModel> stageInfos) {
        List<StageInfoWarpModel> list = stageInfos;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 15527, new Class[]{List.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (stageInfos != null) {
            for (StageInfoWarpModel stageInfo : stageInfos) {
                if (!StringUtil.emptyOrNull(stageInfo.termNoSubscript)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first stage whose stageKey equals curStageKey. Returns null for an empty key, a
     * null list, or no match. Calling equals on the key means stages with a null stageKey simply
     * do not match.
     */
    public static StageInformationModel lookForStageInfoModel(String curStageKey, ArrayList<StageInformationModel> stageList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{curStageKey, stageList}, null, changeQuickRedirect, true, 15543, new Class[]{String.class, ArrayList.class});
        if (result.isSupported) {
            return (StageInformationModel) result.result;
        } else if (TextUtils.isEmpty(curStageKey) || stageList == null) {
            return null;
        } else {
            Iterator<StageInformationModel> it = stageList.iterator();
            while (it.hasNext()) {
                StageInformationModel stageInfoModel = it.next();
                if (curStageKey.equals(stageInfoModel.stageKey)) {
                    return stageInfoModel;
                }
            }
            return null;
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise the list is a header, then the available
     * coupons in input order, then the unavailable ones. For coupons A (available), B
     * (unavailable) and C (available) with C selected, the order is header, A, C, B.
     */
    public static List<FreeInterestCouponViewModel> makeCouponViewModel(List<FncCouponInfoModel> fncCouponInfoList, FncCouponInfoModel selectedFncCouponInfoModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fncCouponInfoList, selectedFncCouponInfoModel}, null, changeQuickRedirect, true, 15530, new Class[]{List.class, FncCouponInfoModel.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else if (CommonUtil.isListEmpty(fncCouponInfoList)) {
            return null;
        } else {
            List<FreeInterestCouponViewModel> result = new ArrayList<>();
            List<FreeInterestCouponViewModel> rightList = new ArrayList<>();
            // Header has no coupon model. Its useCoupon and clickToCheck flags are true only when
            // some coupon is selected.
            FreeInterestCouponViewModel header = new FreeInterestCouponViewModel(null);
            boolean z = selectedFncCouponInfoModel != null;
            header.setHeader(true);
            header.setUseCoupon(z);
            header.setClickToCheck(z);
            result.add(header);
            for (FncCouponInfoModel item : fncCouponInfoList) {
                FreeInterestCouponViewModel viewModel = new FreeInterestCouponViewModel(item);
                boolean z2 = true;
                // Coupons are matched by couponNo. The coupon matching the selection gets false
                // for both flags, and every other coupon gets true.
                if (selectedFncCouponInfoModel != null && TextUtils.equals(selectedFncCouponInfoModel.couponNo, item.couponNo)) {
                    z2 = false;
                }
                viewModel.setUseCoupon(z2);
                viewModel.setClickToCheck(z2);
                if (!item.isAvailable()) {
                    rightList.add(viewModel);
                } else {
                    result.add(viewModel);
                }
            }
            // Unavailable coupons are collected separately so they always come after every
            // available one, whatever their input order.
            result.addAll(rightList);
            return result;
        }
    }

    /**
     * Wraps each stage in a StageInfoWarpModel, keeping order. An empty or null input returns the
     * shared Collections.EMPTY_LIST, so callers must not add to that result.
     */
    public static List<StageInfoWarpModel> makeStages(List<StageInformationModel> stageInfos) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stageInfos}, null, changeQuickRedirect, true, 15528, new Class[]{List.class});
        if (result.isSupported) {
            return (List) result.result;
        } else if (CommonUtil.isListEmpty(stageInfos)) {
            return Collections.EMPTY_LIST;
        } else {
            List<StageInfoWarpModel> list = new ArrayList<>();
            for (StageInformationModel info : stageInfos) {
                list.add(new StageInfoWarpModel(info));
            }
            return list;
        }
    }

    /**
     * Returns the first coupon with status 2 that is available, or null if there is none or the
     * list is empty.
     */
    public static FncCouponInfoModel searchDefaultRecommendFncCouponInfoModel(List<FncCouponInfoModel> fncCouponInfoList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fncCouponInfoList}, null, changeQuickRedirect, true, 15532, new Class[]{List.class});
        if (result.isSupported) {
            return (FncCouponInfoModel) result.result;
        } else if (CommonUtil.isListEmpty(fncCouponInfoList)) {
            return null;
        } else {
            for (int i = 0; i < fncCouponInfoList.size(); i++) {
                FncCouponInfoModel model = fncCouponInfoList.get(i);
                if (model.status == 2 && model.isAvailable()) {
                    return model;
                }
            }
            return null;
        }
    }

    /**
     * Always returns a list and never null. The list holds at most one coupon: the first with
     * status 1 that is available. It is empty when no coupon qualifies.
     */
    public static List<FncCouponInfoModel> searchSelectedFncCouponInfoModel(List<FncCouponInfoModel> fncCouponInfoList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fncCouponInfoList}, null, changeQuickRedirect, true, 15531, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else if (CommonUtil.isListEmpty(fncCouponInfoList)) {
            return new ArrayList();
        } else {
            List<FncCouponInfoModel> result = new ArrayList<>();
            for (int i = 0; i < fncCouponInfoList.size(); i++) {
                FncCouponInfoModel model = fncCouponInfoList.get(i);
                if (model.status == 1 && model.isAvailable()) {
                    result.add(model);
                    return result;
                }
            }
            return result;
        }
    }

    /**
     * Shows a one-button alert whose message is the pay_take_spend_unuse_dialog string with
     * takeSpendUnSupporView filled in.
     */
    public static void showTakeSpendUnUseView(FragmentActivity activity, final LogTraceViewModel logModel, String takeSpendUnSupporView) {
        if (!PatchProxy.proxy(new Object[]{activity, logModel, takeSpendUnSupporView}, null, changeQuickRedirect, true, 15548, new Class[]{FragmentActivity.class, LogTraceViewModel.class, String.class}).isSupported) {
            PayResourcesUtil payResourcesUtil = PayResourcesUtil.INSTANCE;
            AlertUtils.showSingleButtonExcute(activity, String.format(payResourcesUtil.getString(R.string.pay_take_spend_unuse_dialog), new Object[]{takeSpendUnSupporView}), payResourcesUtil.getString(R.string.pay_take_spend_confirm), new CtripDialogHandleEvent() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void callBack() {
                    // On confirm, the c_pay_loanpay_error action is logged with the order ID, the
                    // request ID and the business type converted to a string.
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15552, new Class[0]).isSupported) {
                        String str = "c_pay_loanpay_error";
                        PayLogUtil.logAction(str, logModel.getMOrderID(), logModel.getMRequestID(), "" + logModel.getMBuzTypeEnum());
                    }
                }
            });
        }
    }

    /**
     * Keeps at most the first three "&"-separated pieces and ignores the rest. If there are fewer
     * than three, the remaining slots stay null. For "A&B", the result is {"A", "B", null}.
     */
    public static String[] splitRepaymentText(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 15542, new Class[]{String.class});
        if (result.isSupported) {
            return (String[]) result.result;
        }
        CharsSplitter splitter = new CharsSplitter(text, "&");
        String[] temp = new String[3];
        int index = 0;
        Iterator<String> it = splitter.iterator();
        // The index limit stops the loop after the third piece, so a longer input cannot write
        // past the three-slot array.
        while (it.hasNext() && index < 3) {
            String str = it.next();
            temp[index] = str;
            index++;
        }
        return temp;
    }
}
