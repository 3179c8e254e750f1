/*
 * Classifies payment-type bit masks and the selected pay model as third-party, Alipay, union,
 * digital-currency or module payments. It also builds the ThirdPayInterpolator that matches the
 * selected third-party tag and supplies the digital-currency title. The checks build on each
 * other: isThirdPay(PayInfoModel) defers to isAliPay and isThirdPay(int), and isThirdModule widens
 * isThirdPay(int) with isDigitalCurrency and two more bits. A flag in the "ctrip_payment_setting"
 * store records whether the Alipay sign-contract prompt was shown; it is written on the IO thread
 * and read synchronously. Most public methods first let PatchProxy run a registered patch and
 * return that result instead of their own body.
 */
package ctrip.android.pay.view.utils;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.R;
import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.util.PayKVStorageUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.interpolator.AliPayInterpolator;
import ctrip.android.pay.view.interpolator.BaiduWalletInteropolator;
import ctrip.android.pay.view.interpolator.CCBMobileInterpolator;
import ctrip.android.pay.view.interpolator.CmbPayInterpolator;
import ctrip.android.pay.view.interpolator.FriendPaysInterpolator;
import ctrip.android.pay.view.interpolator.QQWalletInterpolator;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator;
import ctrip.android.pay.view.viewmodel.PayInfoModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class OrdinaryPayThirdUtils {
    /**
     * Patch hook passed to each PatchProxy.proxy call in this class; when the proxy reports
     * isSupported, the patched result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Returns false for a null model; otherwise returns true when selectPayType has bit 4 (the
     * isAliPay test) or any bit that isThirdPay(int) accepts.
     */
    public static boolean isThirdPay(PayInfoModel payInfoModel) {
        boolean isThird = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payInfoModel}, null, changeQuickRedirect, true, 23573, new Class[]{PayInfoModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (payInfoModel == null) {
            return false;
        } else {
            if (!isAliPay(payInfoModel) && !isThirdPay(payInfoModel.selectPayType)) {
                isThird = false;
            }
            return isThird;
        }
    }

    /**
     * True only for a non-null model whose selectPayType has bit 4 set; for example 12 (4|8) gives
     * true and 8 gives false.
     */
    public static boolean isAliPay(PayInfoModel payInfoModel) {
        if (payInfoModel == null || (payInfoModel.selectPayType & 4) == 0) {
            return false;
        }
        return true;
    }

    /**
     * The accepted bits are 4, 8, 256, 1024, 2048, 8192, 16384, 32768, 65536, 131072 and 524288,
     * plus whatever PaymentType.containPayType matches for UNION_PAY. For example 1024 gives true,
     * while 16 or 128 alone give false unless UNION_PAY matches them.
     */
    public static boolean isThirdPay(int payType) {
        boolean isThird = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(payType)}, null, changeQuickRedirect, true, 23574, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Third-party pay if any of the third-party pay type bits is set
        if ((payType & 4) == 0 && (payType & 8) == 0 && (payType & 256) == 0 && (payType & 1024) == 0 && (payType & 8192) == 0 && (524288 & payType) == 0 && (payType & 2048) == 0 && (131072 & payType) == 0 && (payType & 65536) == 0 && (payType & 32768) == 0 && (payType & 16384) == 0 && !PaymentType.containPayType(payType, PaymentType.UNION_PAY)) {
            isThird = false;
        }
        return isThird;
    }

    /**
     * Same bit-4 test as isAliPay, but on a raw mask, with no null case and no patch hook.
     */
    public static boolean isContainsAliPay(int payType) {
        return (payType & 4) != 0;
    }

    /**
     * True when any of bits 32768, 65536 or 131072 is set; all three are also in the unpatched
     * isThirdPay(int) set, so any mask accepted here is accepted there too.
     */
    public static boolean isUnionThirdPay(int payType) {
        if ((131072 & payType) == 0 && (65536 & payType) == 0 && (payType & 32768) == 0) {
            return false;
        }
        return true;
    }

    public static boolean isDigitalCurrency(int payType) {
        boolean isDigital = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(payType)}, null, changeQuickRedirect, true, 23575, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (payType < 0 || !PaymentType.containPayType(payType, PaymentType.THIRD_DIGITAL_CURRENCY)) {
            isDigital = false;
        }
        return isDigital;
    }

    /**
     * True when isThirdPay(int) or isDigitalCurrency accepts the mask, or when bit 16 or bit 128
     * is set; for example 128 counts as a module but not as a third pay.
     */
    public static boolean isThirdModule(int payType) {
        boolean isModule = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(payType)}, null, changeQuickRedirect, true, 23576, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isThirdPay(payType) && !isDigitalCurrency(payType) && (payType & 16) == 0 && (payType & 128) == 0) {
            isModule = false;
        }
        return isModule;
    }

    /**
     * Reads the stored int with default 0, so this stays false until saveAliPaySignContract has
     * written 1.
     */
    public static boolean isShowedAliPaySignContract() {
        boolean isShowed = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23578, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (PayKVStorageUtil.INSTANCE.getInt("ctrip_payment_setting", "CTRIP_PAY_ALIPAY_SHOW_SIGN_CONTRACT", 0) == 1) {
            isShowed = true;
        }
        return isShowed;
    }

    /**
     * The write is posted to the IO thread, so an isShowedAliPaySignContract call made right
     * afterwards may still read 0.
     */
    public static void saveAliPaySignContract() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23577, new Class[0]).isSupported) {
            ThreadUtils.runOnIOThread(() -> markAliPaySignContractShown());
        }
    }

    /**
     * Runs on the IO thread and stores 1, the only value isShowedAliPaySignContract treats as
     * shown.
     */
    private static void markAliPaySignContractShown() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23581, new Class[0]).isSupported) {
            PayKVStorageUtil.INSTANCE.setInt("ctrip_payment_setting", "CTRIP_PAY_ALIPAY_SHOW_SIGN_CONTRACT", 1);
        }
    }

    // Picks the interpolator matching the selected third-party pay tag
    public static ThirdPayInterpolator getThirdPayInterpolator(ThirdPayResponseListener thirdPayResponseListener, PaymentCacheBean paymentCacheBean, FragmentActivity fragmentActivity, boolean interpolatorFlag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{thirdPayResponseListener, paymentCacheBean, fragmentActivity, new Byte(interpolatorFlag ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 23579, new Class[]{ThirdPayResponseListener.class, PaymentCacheBean.class, FragmentActivity.class, Boolean.TYPE});
        if (result.isSupported) {
            return (ThirdPayInterpolator) result.result;
        } else if (paymentCacheBean == null || fragmentActivity == null) {
            return null;
        } else {
            ThirdPayViewModel thirdPayViewModel = paymentCacheBean.selectThirdPayViewModel;
            if (thirdPayViewModel == null) {
                return null;
            }
            if (thirdPayViewModel.tag == -1) {
                return null;
            }
            // The tag is logged before dispatch, so unsupported tags are still traced even though
            // they yield null.
            PayLogUtil.payLogDevTrace("o_pay_type_tag", "" + paymentCacheBean.selectThirdPayViewModel.tag);
            int tag = paymentCacheBean.selectThirdPayViewModel.tag;
            // Tag mapping: 3 AliPayInterpolator, 4 WeChatPayInterpolator (no activity passed), 7
            // BaiduWalletInteropolator, 10 CCBMobileInterpolator, 13 QQWalletInterpolator (also
            // given the repeat-submit text), 14 UnionPayInterpolator as "SamsungPay", 18
            // CmbPayInterpolator, 19 "HuaweiPay", 22 "MiPay", and 99 FriendPaysInterpolator (given
            // the whole bean). Tags 16384 and 21 give "UnionPayTask", and any other tag gives
            // null.
            if (tag != 3) {
                if (tag != 4) {
                    if (tag == 7) {
                        return new BaiduWalletInteropolator(thirdPayResponseListener, paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, interpolatorFlag);
                    }
                    if (tag == 10) {
                        return new CCBMobileInterpolator(thirdPayResponseListener, paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, interpolatorFlag);
                    }
                    if (tag == 99) {
                        return new FriendPaysInterpolator(fragmentActivity, paymentCacheBean, thirdPayResponseListener, interpolatorFlag);
                    }
                    if (tag == 13) {
                        return new QQWalletInterpolator(paymentCacheBean.thirdPayRepeatSubmitContent, thirdPayResponseListener, paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, interpolatorFlag);
                    }
                    if (tag == 14) {
                        return new UnionPayInterpolator("SamsungPay", paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, thirdPayResponseListener, interpolatorFlag);
                    }
                    // Tag 16384 skips the switch and goes straight to the UnionPayTask return
                    // below.
                    if (tag != 16384) {
                        switch (tag) {
                            case 18:
                                return new CmbPayInterpolator(thirdPayResponseListener, paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, interpolatorFlag);
                            case 19:
                                return new UnionPayInterpolator("HuaweiPay", paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, thirdPayResponseListener, interpolatorFlag);
                            case 21:
                                // Tag 21 breaks out of the switch and shares the UnionPayTask
                                // interpolator with 16384.
                                break;
                            case 22:
                                return new UnionPayInterpolator("MiPay", paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, thirdPayResponseListener, interpolatorFlag);
                            default:
                                return null;
                        }
                    }
                    return new UnionPayInterpolator("UnionPayTask", paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, thirdPayResponseListener, interpolatorFlag);
                }
                return new WeChatPayInterpolator(thirdPayResponseListener, paymentCacheBean.thirdPayRequestViewModel, interpolatorFlag);
            }
            return new AliPayInterpolator(thirdPayResponseListener, paymentCacheBean.thirdPayRequestViewModel, fragmentActivity, interpolatorFlag);
        }
    }

    public static String getDCTitle(PaymentCacheBean paymentCacheBean) {
        String title;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean}, null, changeQuickRedirect, true, 23580, new Class[]{PaymentCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Expects a non-null bean; uses the text-list entry under this key and falls back to the
        // pay_third_digital_currency resource when that entry is null or empty.
        String stringFromTextList = paymentCacheBean.getStringFromTextList("31000101-DigitalCurrency-001");
        if (TextUtils.isEmpty(stringFromTextList)) {
            title = FoundationContextHolder.context.getString(R.string.pay_third_digital_currency);
        } else {
            title = stringFromTextList;
        }
        return title;
    }
}
