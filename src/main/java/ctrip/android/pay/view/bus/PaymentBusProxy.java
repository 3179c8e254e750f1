/*
 * Exposes payment features to other modules through the Bus. Each public static method is
 * annotated with a BusMethod URI and receives a Context plus an untyped bizArgs array. Every
 * method except schemePay and clearWebLogout first offers the call to PatchProxy and returns the
 * patched result when isSupported is true. Otherwise the method checks the positional arguments by
 * type and length, then hands them to a payment helper or singleton. Several routes only forward
 * the same arguments to the payCommon, payLight, paymentVerify or payFast modules. The only shared
 * state is the changeQuickRedirect field that those PatchProxy calls read.
 */
package ctrip.android.pay.view.bus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.DatabaseHandler;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.pagedata.H5PipeCachebean;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.business.db.PaymentDatabaseHandler;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.FastPayInit;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.annotation.BusMethod;
import ctrip.android.pay.foundation.init.CtripPayConfig;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.BusinessPayment;
import ctrip.android.pay.foundation.server.BusinessPaymentWallet;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.paybase.utils.uri.IPayUriConfig;
import ctrip.android.pay.paybase.utils.uri.PayUriManager;
import ctrip.android.pay.refund.RefundManager;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.thirdpay.ThirdPayHelper;
import ctrip.android.pay.view.PayFastCRNUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.PayParamParser;
import ctrip.android.pay.view.interpolator.AliPayInterpolator;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.pay.view.sdk.ordinarypay.CtripPayConfigImpl;
import ctrip.android.pay.view.sdk.ordinarypay.CtripPaySchemeManager;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.pay.IOnReundCallback;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBusProxy {
    /**
     * Static redirect target that is passed to every PatchProxy.proxy call below. The integer and
     * Class array in each call identify the calling method to PatchProxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 进入支付宝
     * @param bizArgs ThirdPayResponseListener：结果回调
     *                ThirdPayRequestViewModel：支付请求数据
     *                FragmentActivity：当前的activity
     *
     */
    @BusMethod(uri = "payment/alipay")
    public static void alipay(Context context, Object... bizArgs) {
        // When PatchProxy reports the call as supported, the whole body is skipped. Void routes
        // then simply return, and no other side effect happens.
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22411, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }
        // All three positional arguments must be present with exactly these types, in this order.
        // Otherwise the call does nothing and logs nothing. Entries beyond the third are ignored.
        if (bizArgs != null && bizArgs.length >= 3 && bizArgs[0] instanceof ThirdPayResponseListener && bizArgs[1] instanceof ThirdPayRequestViewModel && bizArgs[2] instanceof FragmentActivity) {
            AliPayInterpolator aliPayInterpolator = new AliPayInterpolator((ThirdPayResponseListener) bizArgs[0], (ThirdPayRequestViewModel) bizArgs[1], (FragmentActivity) bizArgs[2], false);
            // Starts the Alipay flow in simple-counter mode. The outcome comes back through the
            // ThirdPayResponseListener from slot 0, since this route returns nothing.
            aliPayInterpolator.goAliPayForSimpleCounter();
        }
    }

    /**
     * buildPayBundle
     * Pay支付方面bundle转换
     *
     * @param bizArgs JSONObject source
     *                JSONObject sourceInfo
     *                JSONObject baseInfo
     * @return 转换后的Bundle，参数不足时为null
     */
    @BusMethod(uri = "payment/buildPayBundle")
    public static Bundle buildPayBundle(Context context, Object... bizArgs) {
        // For routes with a return value, proxyResult.result is cast to the declared return type,
        // so a patch must supply a compatible object.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22404, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        // Each of the three slots is narrowed on its own, and a slot of the wrong type becomes
        // null instead of aborting the call. As a result, PayParamParser can receive any mix of
        // nulls.
        if (bizArgs != null && bizArgs.length >= 3) {
            // Example: the array {sourceJson, "text", baseJson} reaches the parser as (sourceJson,
            // null, baseJson).
            JSONObject source = bizArgs[0] != null && bizArgs[0] instanceof JSONObject ? (JSONObject) bizArgs[0] : null;
            JSONObject sourceInfo = bizArgs[1] != null && bizArgs[1] instanceof JSONObject ? (JSONObject) bizArgs[1] : null;
            JSONObject baseInfo = bizArgs[2] != null && bizArgs[2] instanceof JSONObject ? (JSONObject) bizArgs[2] : null;
            return PayParamParser.buildPayBundle(source, sourceInfo, baseInfo);
        }
        // A null array or one with fewer than three entries returns null without logging.
        return null;
    }

    /**
     * buildThirdPay
     * Pay支付方面第三方支付
     *
     * @param bizArgs String：支付参数
     *                ThirdPayResultCallback:第三方支付的回调（可选）
     */
    @BusMethod(uri = "payment/buildThirdPay")
    public static void buildThirdPay(Context context, Object... bizArgs) {
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22398, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }
        // At least two entries are required even though the callback is optional, so a one-element
        // array does nothing. The context is passed on as a CtripBaseActivity.
        if (bizArgs != null && bizArgs.length >= 2 && bizArgs[0] instanceof String) {
            // Slot 1 is used only if it implements ThirdPayResultCallback; any other value,
            // including null, reaches doPayment as null.
            ThirdPayHelper.doPayment((CtripBaseActivity) context, (String) bizArgs[0],
                    (ThirdPayResultCallback) (bizArgs[1] instanceof ThirdPayResultCallback ? bizArgs[1] : null));
        }
    }

    /**
     * callFastPay
     * 发起快捷支付
     *
     * @param bizArgs String：支付参数
     *                IPayCallback：支付回调
     * @return 调用结果，参数无效时为false
     */
    @BusMethod(uri = "payment/callFastPay")
    public static Object callFastPay(Context context, Object... bizArgs) {
        // The patched result is returned as a plain Object, with no cast.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22415, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // The context must be an Activity because CtripPayTask is built on it. Only slots 0 and 1
        // are read, and any further entries are ignored.
        if (context != null && context instanceof Activity && bizArgs != null && bizArgs.length > 1 && bizArgs[0] instanceof String && bizArgs[1] instanceof IPayCallback) {
            // Returns whatever fastPay returns, unchanged, as the route's Object result.
            return new CtripPayTask((Activity) context).fastPay((String) bizArgs[0], (IPayCallback) bizArgs[1]);
        }
        // Any failed check is recorded under this dev-trace key before falling through to the
        // false result.
        PayLogUtil.payLogDevTrace("o_pay_callFastPay_faild");
        return Boolean.FALSE;
    }

    /**
     * callOrdinaryPay
     * 发起普通支付
     *
     * @param bizArgs String：支付参数
     *                IPayCallback：支付回调
     * @return 调用结果，参数无效时为false
     */
    @BusMethod(uri = "payment/callOrdinaryPay")
    public static boolean callOrdinaryPay(Context context, Object... bizArgs) {
        // The patched result is cast to Boolean and then unboxed into the primitive return type,
        // so a patch must supply a non-null Boolean here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22414, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Same argument rules as callFastPay: an Activity context, a String in slot 0 and an
        // IPayCallback in slot 1.
        if (context != null && context instanceof Activity && bizArgs != null && bizArgs.length > 1 && bizArgs[0] instanceof String && bizArgs[1] instanceof IPayCallback) {
            return new CtripPayTask((Activity) context).ordinaryPay((String) bizArgs[0], (IPayCallback) bizArgs[1]);
        }
        // Invalid input is logged under its own dev-trace key and yields a primitive false, not a
        // boxed Boolean.
        PayLogUtil.payLogDevTrace("o_pay_callOrdinaryPay_faild");
        return false;
    }

    /**
     * pay_ordinary
     * scheme 调起收银台：pay_ordinary / pay_fast 链接
     *
     * @param bizArgs String：链接
     *                String：页面名 pay_ordinary 或 pay_fast
     *                HashMap：链接参数
     */
    @BusMethod(uri = "payment/pay_ordinary")
    public static void schemePay(Context context, Object... bizArgs) {
        // There is no PatchProxy check and no argument check here. A non-Activity context is
        // replaced by null, and the whole bizArgs array is handed to CtripPaySchemeManager to
        // interpret.
        new CtripPaySchemeManager().startPay(context instanceof Activity ? (Activity) context : null, bizArgs);
    }

    /**
     * clearWebLogout
     * logout下的处理，空实现
     */
    @BusMethod(uri = "payment/logout_handle_records")
    public static void clearWebLogout(Context context, Object... bizArgs) {
    }

    /**
     * CustomCameraPlugin
     * 自定义照相机插件，转发到payCommon
     */
    @BusMethod(uri = "payment/CustomCameraPlugin")
    public static Object customCameraPlugin(Context context, Object... bizArgs) {
        // Even pure forwarding routes go through PatchProxy first, so a patch can replace the
        // forwarded call.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22391, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Forwards the arguments unchanged to the payCommon route of the same name and returns its
        // data as-is; this class adds no validation.
        Object data = Bus.callData(context, "payCommon/CustomCameraPlugin", bizArgs);
        return data;
    }


    /**
     * CustomCameraPluginV2
     * 自定义照相机插件V2，转发到payCommon
     */
    @BusMethod(uri = "payment/CustomCameraPluginV2")
    public static Object customCameraPluginV2(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22390, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Same forwarding as customCameraPlugin, but to the V2 payCommon route.
        Object data = Bus.callData(context, "payCommon/CustomCameraPluginV2", bizArgs);
        return data;
    }

    /**
     * doAfterDBReady
     * 数据库就绪后的回调，仅记录日志
     */
    @BusMethod(uri = "payment/db/doAfterDBReady")
    public static void doAfterDBReady(Context context, Object... bizArgs) {
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22401, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }
        // Only writes a dev trace, with the method name as its extra value. No database work
        // happens on this route.
        PayLogUtil.payLogDevTrace("o_pay_call_doAfterDBReady","doAfterDBReady");
    }

    /**
     * execCommand
     * 执行支付服务命令
     *
     * @param bizArgs BusinessRequestEntity
     */
    @BusMethod(uri = "payment/ExecCommand")
    public static Object execCommand(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22385, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        BusinessRequestEntity entity = null;
        // A null or empty array sends a null entity to execCommand. Otherwise slot 0 is cast to
        // BusinessRequestEntity and the remaining entries are ignored.
        if (bizArgs == null || bizArgs.length <= 0) {
            entity = null;
        } else {
            entity = (BusinessRequestEntity) bizArgs[0];
        }
        // Delegates to the BusinessPayment singleton and returns its result untouched.
        return BusinessPayment.INSTANCE.execCommand(entity);
    }

    /**
     * getCtripPayConfigImpl
     * 得到pay的Url配置
     */
    @BusMethod(uri = "payment/getCtripPayConfigImpl")
    public static CtripPayConfig getCtripPayConfigImpl(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22412, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (CtripPayConfig) proxyResult.result;
        }
        // The URI manager and its implementation are each null-checked. CtripPayConfigImpl may
        // therefore be built with a null impl, and the trace below records whether that happened
        // as "isEmpty:true" or "isEmpty:false".
        PayUriManager uriManager = CtripPayInit.INSTANCE.getUriManager();
        IPayUriConfig impl = uriManager != null ? uriManager.getImpl() : null;
        PayLogUtil.payLogDevTrace("o_pay_get_uriImpl", "isEmpty:" + (impl == null));
        CtripPayConfig ctripPayConfig =
                new CtripPayConfigImpl(impl);
        return ctripPayConfig;
    }

    /**
     * getCtripPayVersion
     * 得到获取版本号
     */
    @BusMethod(uri = "payment/getCtripPayVersion")
    public static String getCtripPayVersion(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22413, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Reads the version held by the CtripPayInit singleton, the same object to which
        // payment/init passes its version argument.
        return CtripPayInit.INSTANCE.getINNER_VERSION();
    }

    /**
     * getDatabaseHandler
     * 得到数据库的处理
     */
    @BusMethod(uri = "payment/db/getDatabaseHandler")
    public static DatabaseHandler getDatabaseHandler(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22400, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (DatabaseHandler) proxyResult.result;
        }
        // Each lookup is logged before the shared PaymentDatabaseHandler instance is returned. The
        // handler is fetched through getInstance rather than constructed here.
        PayLogUtil.payLogDevTrace("o_pay_call_getDatabaseHandler","getDatabaseHandler");

        return PaymentDatabaseHandler.getInstance();
    }

    /**
     * getWPGServiceList
     * 获取WPG的所有的services的List方法
     */
    @BusMethod(uri = "payment/getWPGServiceList")
    public static String[] getWPGServiceList(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22394, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (String[]) proxyResult.result;
        }
        // The list comes from the pay_wpg_services string-array resource of the given context. No
        // bizArgs are read, so only the context matters.
        return context.getResources().getStringArray(R.array.pay_wpg_services);
    }

    /**
     * goFinishPayActivity
     * 关闭支付Activity
     */
    @BusMethod(uri = "payment/goFinishPayActivity")
    public static void goFinishPayActivity(Context context, Object... bizArgs) {
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22409, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }
        // Callers that are not a CtripBaseActivity get a generic busy toast with code Pay-2000,
        // and nothing else happens.
        if (!(context instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2000)");
            return;
        }
        // Slot 0 must be a non-null String. Otherwise the call returns quietly, even though the
        // context check has already passed.
        if (bizArgs != null && bizArgs.length > 0 && bizArgs[0] != null && bizArgs[0] instanceof String) {
            PayUtil.goFinishPayActivity((CtripBaseActivity) context, (String) bizArgs[0]);
        }
    }

    /**
     * H5PayPlugin
     * h5支付插件，转发到payCommon
     */
    @BusMethod(uri = "payment/H5PayPlugin")
    public static Object h5PayPlugin(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22388, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Forwards unchanged to the payCommon H5PayPlugin route and returns whatever that route
        // gives back.
        Object h5PayPluginRet = Bus.callData(context, "payCommon/H5PayPlugin", bizArgs);
        return h5PayPluginRet;
    }

    /**
     * H5PayPluginV2
     * h5支付插件V2，转发到payCommon
     */
    @BusMethod(uri = "payment/H5PayPluginV2")
    public static Object h5PayPluginV2(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22389, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Same forwarding as h5PayPlugin, aimed at the V2 route.
        Object h5PayPluginV2Ret = Bus.callData(context, "payCommon/H5PayPluginV2", bizArgs);
        return h5PayPluginV2Ret;
    }

    /**
     * hybridBusinessJob
     * hybrid业务任务，转发到payCommon
     */
    @BusMethod(uri = "payment/hybridBusinessJob")
    public static Object hybridBusinessJob(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22387, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Forwards unchanged to payCommon's hybridBusinessJob route and returns its result.
        Object hybridBusinessJobRet = Bus.callData(context, "payCommon/hybridBusinessJob", bizArgs);
        return hybridBusinessJobRet;
    }

    /**
     * init
     * pay支付的初始化方法
     */
    @BusMethod(uri = "payment/init")
    public static void init(Context context, Object... bizArgs) {
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22410, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }

        // Initialization runs only for an Application context with a String version in slot 0.
        // Every other call is dropped without logging.
        if (context != null && context instanceof Application && bizArgs != null && bizArgs.length > 0 && bizArgs[0] instanceof String) {
            String INNER_VERSION = (String) bizArgs[0];
            // uid, platform and group start as empty strings, so any slot that is absent is passed
            // to init as "".
            String uid = "";
            String platform = "";
            String group = "";
            // uid is read from slot 1 whenever the array has two or more entries, and is cast to
            // String.
            if (bizArgs.length >= 2)
                uid = (String) bizArgs[1];
            // 特定版本号使用固定的平台与分组
            if (INNER_VERSION.equals("99999999")) {
                // For this version, slots 2 and 3 are ignored even when they are present.
                group = "ctrip";
                platform = "ctripalipay";
            } else if (bizArgs.length >= 3) {
                // Otherwise platform needs at least three entries and group needs a fourth.
                // Example: {"v1", "u1", "android"} gives uid "u1", platform "android" and group
                // "".
                platform = (String) bizArgs[2];
                group = bizArgs.length >= 4 ? (String) bizArgs[3] : "";
            }

            // All five values go to the CtripPayInit singleton, which getCtripPayVersion and
            // getCtripPayConfigImpl read later.
            CtripPayInit.INSTANCE.init((Application) context, INNER_VERSION, uid, platform, group);
        }
    }

    /**
     * initCtripPay
     * 初始化方法
     */
    @BusMethod(uri = "payment/initCtripPay")
    public static ICtripPay initCtripPay(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22395, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (ICtripPay) proxyResult.result;
        }
        // Requires exactly two entries: a Bundle followed by an ICtripPayCallBack. An array of any
        // other length or types returns null.
        if (bizArgs.length == 2 && bizArgs[0] != null && bizArgs[1] != null && bizArgs[0] instanceof Bundle && bizArgs[1] instanceof ICtripPayCallBack) {
            return CtripOrdinaryPay.initPay((Bundle) bizArgs[0], (ICtripPayCallBack) bizArgs[1]);
        }
        return null;
    }

    /**
     * initCtripPay2
     * 初始化方法2
     */
    @BusMethod(uri = "payment/initCtripPay2")
    public static void initCtripPay2(Context context, Object... bizArgs) {
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22396, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }
        // Uses the same check as initCtripPay, but the ICtripPay built by initPay is discarded.
        // Callers of this route therefore receive results only through the callback.
        if (bizArgs.length == 2 && bizArgs[0] != null && bizArgs[1] != null && bizArgs[0] instanceof Bundle && bizArgs[1] instanceof ICtripPayCallBack) {
            CtripOrdinaryPay.initPay((Bundle) bizArgs[0], (ICtripPayCallBack) bizArgs[1]);
        }
    }

    /**
     * initFastPay
     * 初始化fastPay
     */
    @BusMethod(uri = "payment/initFastPay")
    public static ICtripPay initFastPay(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22397, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (ICtripPay) proxyResult.result;
        }
        // FastPayInit turns the raw array into an entry model. A null model ends the call with
        // null before any Bus lookup.
        FastPayEntryModel entryModel = FastPayInit.INSTANCE.getFastPayEntryModel(bizArgs);
        if (entryModel == null) return null;
        ICtripPay ctripPay = null;
        try {
            // Resolves the payment object through the payFast module with a null context. A result
            // that is not an ICtripPay leaves ctripPay null.
            Object pay = Bus.callData(null, "payFast/initFastPayWithEntry", entryModel);
            if (pay != null && pay instanceof ICtripPay) {
                ctripPay = (ICtripPay) pay;
            }
        } catch (Throwable ex) {
            // Any Throwable from the Bus call is shown as a toast of its message, and the method
            // then returns null.
            CommonUtil.showToast(ex.getMessage());
        }
        return ctripPay;
    }

    /**
     * isDeviceSupportFinger
     * 判断当前手机是否支持指纹
     */
    @BusMethod(uri = "payment/isDeviceSupportFinger")
    public static boolean isDeviceSupportFinger(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22406, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            // The patched result is unboxed to a primitive boolean, so a patch must return a
            // non-null Boolean.
            return (boolean) proxyResult.result;
        }
        // Fingerprint support is checked only for CtripBaseActivity contexts. Any other context
        // gets the Pay-2000 toast and a false result.
        if (!(context instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2000)");
            return false;
        }
        return FingerPassUtil.INSTANCE.isDeviceSupportFinger(context);
    }

    /**
     * payAgreementSigned
     * 支付协议签约
     */
    @BusMethod(uri = "payment/payAgreementSigned")
    public static void payAgreementSigned(Context context, Object... bizArgs) {
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22408, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }
        // Uses error code Pay-2001 instead of the Pay-2000 used by the other context checks, so
        // the failing route can be told apart from the toast.
        if (!(context instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2001)");
            return;
        }
        // Forwards the arguments unchanged to payLight's agreementSign route, and discards its
        // return value.
        Bus.callData(context, "payLight/agreementSign", bizArgs);
    }

    /**
     * sendSOTPPipeRequest
     * 发送pipe请求
     */
    @BusMethod(uri = "payment/sendSOTPPipeRequest")
    public static SenderResultModel sendSOTPPipeRequest(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22402, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (SenderResultModel) proxyResult.result;
        }
        // All six slots must match these types in this exact order. Inside this branch each
        // ternary below always takes its cast branch, so none of the six values is null.
        if (bizArgs != null && bizArgs.length == 6 && bizArgs[0] instanceof H5PipeCachebean && bizArgs[1] instanceof String && bizArgs[2] instanceof Integer && bizArgs[3] instanceof String && bizArgs[4] instanceof String && bizArgs[5] instanceof SOTPClient.SOTPCallback) {
            H5PipeCachebean cachebean = bizArgs[0] instanceof H5PipeCachebean ? (H5PipeCachebean) bizArgs[0] : null;
            String businessType = bizArgs[1] instanceof String ? (String) bizArgs[1] : null;
            Integer payToken = bizArgs[2] instanceof Integer ? (Integer) bizArgs[2] : null;
            String cardType = bizArgs[3] instanceof String ? (String) bizArgs[3] : null;
            String pipeKey = bizArgs[4] instanceof String ? (String) bizArgs[4] : null;
            SOTPClient.SOTPCallback callback = bizArgs[5] instanceof SOTPClient.SOTPCallback ? (SOTPClient.SOTPCallback) bizArgs[5] : null;
            // Returns the sender result produced by PaymentSOTPClient. Any shape mismatch falls
            // through to null without logging.
            return PaymentSOTPClient.INSTANCE.sendGetH5PayServiceMap(cachebean, businessType, payToken, cardType, pipeKey, callback);
        }
        return null;
    }

    /**
     * showPasswordControl
     * 展示密码控件
     */
    @BusMethod(uri = "payment/showPasswordControl")
    public static void showPasswordControl(Context context, Object... bizArgs) {
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22405, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }
        // Forwards to the paymentVerify module without any argument check, and the returned data
        // is dropped.
        Bus.callData(context, "paymentVerify/showPasswordControl", bizArgs);
    }

    /**
     * showRefund
     * 显示refund退款的界面
     */
    @BusMethod(uri = "payment/showRefund")
    public static void showRefund(Context context, Object... bizArgs) throws JSONException {
        if (PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22399, new Class[]{Context.class, Object[].class}).isSupported) {
            return;
        }
        // A null or empty array returns quietly, and so does a first slot that is not a String, as
        // checked next.
        if (bizArgs == null || bizArgs.length <= 0) {
            return;
        }
        if (!(bizArgs[0] instanceof String)) {
            return;
        }
        String param = (String) bizArgs[0];
        IOnReundCallback listener = null;
        // The refund callback is optional. A null value or any other type in slot 1 leaves the
        // listener null.
        if (bizArgs.length > 1 && bizArgs[1] != null && bizArgs[1] instanceof IOnReundCallback) {
            listener = (IOnReundCallback) bizArgs[1];
        }
        // The raw context is passed on as given, with no Activity check, and may be any Context.
        RefundManager.INSTANCE.goRefundPage(context, param, listener);
    }

    /**
     * startTestActivity
     * 启动测试的Activity
     */
    @BusMethod(uri = "payment/startTestActivity")
    public static Object startTestActivity(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22393, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Acts only when Env reports a test or Baolei environment; elsewhere the route returns
        // null without doing anything.
        if (Env.isTestEnv() || Env.isBaolei()) {
            try {
                Intent i = new Intent();
                // For a context that is not an Activity, the Intent is built but never started.
                if (context instanceof Activity) {
                    // The target is named by a class-name string inside the app's own package. If
                    // no such activity exists, startActivity throws, and the catch below handles
                    // it.
                    i.setClassName(context.getPackageName(), "ctrip.android.pay.view.test.SettingCtripPayTestActivity");
                    context.startActivity(i);
                }
            } catch (Throwable ex) {
                // Failures are logged together with the exception under a dev-trace key, and the
                // route still returns null.
                PayLogUtil.logExceptionWithDevTrace(ex, "o_pay_start_payTestActivity_fail");
            }
        }
        return null;
    }

    /**
     * updatingDepositCard
     * 更新银行卡数据
     */
    @BusMethod(uri = "payment/updatingDepositCard")
    public static Object updatingDepositCard(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22392, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Sends a bank-data search with a null argument and never reads bizArgs. The route always
        // returns null.
        PayBusinessSOTPClient.INSTANCE.sendGetBankDataSearch(null);
        return null;
    }

    /**
     * verifyFastPayParam
     * 验证fastPay的属性
     */
    @BusMethod(uri = "payment/verifyFastPayParam")
    public static String verifyFastPayParam(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22407, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null array, an empty array, or a first slot that is null or not a JSONObject returns
        // the fixed text "Pay FastParam Error" rather than null.
        if (bizArgs == null || bizArgs.length <= 0 || bizArgs[0] == null || !(bizArgs[0] instanceof JSONObject)) {
            return "Pay FastParam Error";
        }
        String errorMessage = PayFastCRNUtil.verifyFastPayParam((JSONObject) bizArgs[0]);
        // A null verifier result becomes the empty string, so "" means no error was reported and
        // any non-empty text is the error message.
        return errorMessage == null ? "" : errorMessage;
    }

    /**
     * verifyPayParam
     * 支付的属性的检测方法
     */
    @BusMethod(uri = "payment/verifyPayParam")
    public static String verifyPayParam(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22403, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Slots 0 and 1 must be JSONObjects and slot 2 a String. Otherwise the fixed text "Pay
        // Param Error" is returned.
        if (bizArgs == null || bizArgs.length < 3 || !(bizArgs[0] instanceof JSONObject) || !(bizArgs[1] instanceof JSONObject) || !(bizArgs[2] instanceof String)) {
            return "Pay Param Error";
        }
        String errorMessage = PayParamParser.verifyPayParam((JSONObject) bizArgs[0], (JSONObject) bizArgs[1], (String) bizArgs[2]);
        // Uses the same null-to-empty mapping as verifyFastPayParam, so the return value is never
        // null here.
        return errorMessage == null ? "" : errorMessage;
    }

    /**
     * walletExecCommand
     * 执行钱包服务命令
     *
     * @param bizArgs BusinessRequestEntity
     */
    @BusMethod(uri = "payment/walletExecCommand")
    public static Object walletExecCommand(Context context, Object... bizArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bizArgs}, null, changeQuickRedirect, true, 22386, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        BusinessRequestEntity entity = null;
        // Extracts the entity the same way as execCommand, but hands it to the wallet singleton
        // instead of BusinessPayment.
        if (bizArgs == null || bizArgs.length <= 0) {
            entity = null;
        } else {
            entity = (BusinessRequestEntity) bizArgs[0];
        }
        // Returns BusinessPaymentWallet's command result untouched as the route's Object result.
        return BusinessPaymentWallet.INSTANCE.execCommand(entity);
    }
}
