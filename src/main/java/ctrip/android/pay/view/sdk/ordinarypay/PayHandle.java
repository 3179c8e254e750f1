/*
 * Opens the payment screen that tells the user there is no usable payment method, and adds other
 * payment fragments on top of the current activity. The first two overloads pack order details
 * from PaymentCacheBean into an Intent bundle and start CtripPayActivity, naming the fragment and
 * a helper object stored in PayDataStore. The third overload builds a NoPayWayViewModel from the
 * same fields and shows the fragment in an existing FragmentManager. Most methods first ask
 * PatchProxy whether a replacement body handles the call, and return at once if it does.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.activity.CtripPayActivity;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.NoPayTypeFragment;
import ctrip.android.pay.view.activity.CtripPayActivityImpl;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.foundation.FoundationContextHolder;

public class PayHandle {
    /**
     * Redirect handle passed to every PatchProxy.proxy call below; while it holds no redirect, the
     * proxy results report unsupported and each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * GoToNoPayTypeFragment
     *
     * 通过CtripPayActivity打开NoPayTypeFragment页面
     */
    public static void goToNoPayTypeFragment(Activity activity, PaymentCacheBean payData, ICtripPayCallBack mCtripPayCallBack) {
        if (PatchProxy.proxy(new Object[]{activity, payData, mCtripPayCallBack}, null, changeQuickRedirect, true, 23377, new Class[]{Activity.class, PaymentCacheBean.class, ICtripPayCallBack.class}).isSupported) {
            return;
        }
        // Precondition beyond these checks: payData.orderInfoModel and its payOrderCommModel must
        // be non-null, because their values are read before the payOrderCommModel check further
        // down.
        if (activity == null || payData == null) return;
        // Registers the callback under the ICtripPayCallBack interface name, so code that knows
        // only that name can find it after the activity switch.
        GlobalDataController.putPayController(mCtripPayCallBack, ICtripPayCallBack.class.getName());
        Intent tIntent = new Intent(activity, CtripPayActivity.class);
        // CtripPayActivity receives the fragment to show by class name rather than as an instance.
        tIntent.putExtra("Fragment_Class_Name", NoPayTypeFragment.class.getName());
        Bundle data = new Bundle();
        data.putString("REQUEST_ID", payData.orderInfoModel.payOrderCommModel.getRequestId());
        data.putInt("BUZ_TYPE", payData.busType);
        data.putLong("ORDER_ID", payData.orderInfoModel.payOrderCommModel.getOrderId());
        data.putString("ORDER_DESC", payData.orderInfoModel.orderDesc);
        // The flow counts as unified when a payResultModel exists, for example any non-null result
        // gives true.
        data.putBoolean("isUnified",payData.payResultModel != null);
        // The help URL key is only written when non-empty, so readers must treat a missing key as
        // no help link.
        if(!TextUtils.isEmpty(payData.onlineHelpURL)){
            data.putString("onlineHelpURL", payData.onlineHelpURL);
        }
        PayOrderCommModel payOrderCommModel = payData.orderInfoModel.payOrderCommModel;
        if (payOrderCommModel != null) {
            data.putSerializable("payOrderCommModel", payOrderCommModel);
        }
        tIntent.putExtra("Extra_Data", data);
        // Each call stores a fresh CtripPayActivityImpl under its class name and passes that same
        // name in the intent, so the started activity can look the instance up in PayDataStore.
        CtripPayActivityImpl activityImpl = new CtripPayActivityImpl();
        PayDataStore.putValue(CtripPayActivityImpl.class.getName(),activityImpl);
        tIntent.putExtra("ACTIVITY_PROXY_CLASS_NAME",CtripPayActivityImpl.class.getName());
        activity.startActivity(tIntent);
    }
    /**
     * GoToNoPayTypeFragment
     *
     * 通过CtripPayActivity打开NoPayTypeFragment页面
     */
    public static void goToNoPayTypeFragment(Activity activity, PaymentCacheBean payData, IPayCallback mCtripPayCallBack) {
        if (PatchProxy.proxy(new Object[]{activity, payData, mCtripPayCallBack}, null, changeQuickRedirect, true, 23378, new Class[]{Activity.class, PaymentCacheBean.class, IPayCallback.class}).isSupported) {
            return;
        }
        // Unlike the ICtripPayCallBack overload, this one returns without navigating when the
        // callback is null, and it does not register the callback in GlobalDataController.
        if (activity == null || payData == null || mCtripPayCallBack == null) return;
        Intent tIntent = new Intent(activity, CtripPayActivity.class);
        tIntent.putExtra("Fragment_Class_Name", NoPayTypeFragment.class.getName());
        Bundle data = new Bundle();
        data.putString("REQUEST_ID", payData.orderInfoModel.payOrderCommModel.getRequestId());
        data.putInt("BUZ_TYPE", payData.busType);
        data.putLong("ORDER_ID", payData.orderInfoModel.payOrderCommModel.getOrderId());
        data.putString("ORDER_DESC", payData.orderInfoModel.orderDesc);
        data.putBoolean("isUnified",payData.payResultModel != null);
        if(!TextUtils.isEmpty(payData.onlineHelpURL)){
            data.putString("onlineHelpURL", payData.onlineHelpURL);
        }
        PayOrderCommModel payOrderCommModel = payData.orderInfoModel.payOrderCommModel;
        if (payOrderCommModel != null) {
            data.putSerializable("payOrderCommModel", payOrderCommModel);
        }
        tIntent.putExtra("Extra_Data", data);
        CtripPayActivityImpl activityImpl = new CtripPayActivityImpl();
        PayDataStore.putValue(CtripPayActivityImpl.class.getName(),activityImpl);
        tIntent.putExtra("ACTIVITY_PROXY_CLASS_NAME",CtripPayActivityImpl.class.getName());
        activity.startActivity(tIntent);
    }

    /**
     * GoToNoPayTypeFragment
     * 在当前FragmentManager中打开NoPayTypeFragment
     * @param fragmentManager FragmentActivity支持的FragmentManager
     * @param payData 传递给NoPayTypeFragment的数据
     * @param isAddStack true时add，否则replace
     */
    public static void goToNoPayTypeFragment(FragmentManager fragmentManager, PaymentCacheBean payData, boolean isAddStack){
        // The boolean is boxed as a Byte of 1 or 0 for the proxy argument array, matching the
        // Boolean.TYPE entry in the signature list.
        if (PatchProxy.proxy(new Object[]{fragmentManager, payData, new Byte(isAddStack ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 23379, new Class[]{FragmentManager.class, PaymentCacheBean.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (fragmentManager == null || payData == null) return;
        // Carries the same fields as the Intent bundle in the activity overloads, but as a model
        // object handed straight to NoPayTypeFragment.newInstance.
        NoPayWayViewModel model = new NoPayWayViewModel();
        model.buzTypeEnum = payData.busType;
        PayOrderInfoViewModel orderInfoModel = payData.orderInfoModel;
        model.orderDesc = orderInfoModel.orderDesc;
        model.orderId = orderInfoModel.payOrderCommModel.getOrderId();
        model.requestId = payData.orderInfoModel.payOrderCommModel.getRequestId();
        model.isUnified = payData.payResultModel != null;
        model.onlineHelpURL = payData.onlineHelpURL;
        model.payOrderCommModel = payData.orderInfoModel.payOrderCommModel;
        // true adds the fragment on top of the current one; false replaces it. Both use the tag
        // "NoPayTypeFragment".
        if (isAddStack){
            CtripFragmentExchangeController.addFragment(fragmentManager, NoPayTypeFragment.newInstance(model), "NoPayTypeFragment");
        }else {
            CtripFragmentExchangeController.replaceFragment(fragmentManager, NoPayTypeFragment.newInstance(model), "NoPayTypeFragment");
        }
    }

    /**
     * AddFragment
     * 添加Fragment
     * @param context Fragment承载的Context，此处context必须是FragmentActivity的实例
     * @param fragment 目标Fragment
     * @param tag 目标Fragment的tag
     */
    @Deprecated
    public static void addFragment(Context context, Fragment fragment, String tag) {
        // Returns silently on a null context or fragment, or an empty tag.
        if (context == null || fragment == null || TextUtils.isEmpty(tag)) return;
        // Contexts that are not a FragmentActivity are ignored without error, since only
        // FragmentActivity offers a support FragmentManager.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager manager = activity.getSupportFragmentManager();
            // Places the fragment in the activity's root content view with the pay module's four
            // enter and exit animations.
            CtripFragmentExchangeController.addFragment(
                    manager, fragment, android.R.id.content, tag,
                    R.anim.pay_fragment_in, R.anim.pay_fragment_out,
                    R.anim.pay_fragment_close_in, R.anim.pay_fragment_close_out);
        }
    }

    /**
     * GetTagName
     * 通过className获取Fragment的tag
     * @param clazz Fragment的class类
     */
    public static String getTagName(Class clazz) {
        // If the redirect handles the call, its result is cast to the returned String.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, 23381, new Class[]{Class.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null class gives an empty tag rather than an exception.
        if (clazz == null) return "";
        // Builds a throwaway instance just to read its tag; the class needs a public no-argument
        // constructor for Fragment.instantiate, and must extend CtripBaseFragment or the cast
        // throws ClassCastException.
        CtripBaseFragment fragment = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, clazz.getName());
        return (fragment != null) ? fragment.getTagName() : "";
    }

    /**
     * GoNextFragmentWithoutAnimation
     * 无动画地添加目标Fragment
     * @param bussinessBundle 对子Fragment业务相关内聚拓展
     */
    public static void goNextFragmentWithoutAnimation(FragmentManager fm, String className, CacheBean cacheBean, Bundle bussinessBundle) {
        if (PatchProxy.proxy(new Object[]{fm, className, cacheBean, bussinessBundle}, null, changeQuickRedirect, true, 23380, new Class[]{FragmentManager.class, String.class, CacheBean.class, Bundle.class}).isSupported) {
            return;
        }
        // Arguments bundle holds zero, one or two parcelables, depending on which of cacheBean and
        // bussinessBundle are non-null.
        Bundle tPreFragmentBundle = new Bundle();
        if (cacheBean != null) {
            CtripPageExchangeModel tCtripBaseExchangeModel = new CtripPageExchangeModel();
            tCtripBaseExchangeModel.setViewData(cacheBean);
            // The cache bean travels wrapped in a CtripPageExchangeModel under the key
            // "CtripBaseExchangeModel".
            tPreFragmentBundle.putParcelable("CtripBaseExchangeModel", tCtripBaseExchangeModel);
        }
        if (bussinessBundle != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder();
            builder.setExtraData(bussinessBundle);
            // The business bundle is stored as the builder itself, under the key
            // "CtripBussinessExchangeModel".
            tPreFragmentBundle.putParcelable("CtripBussinessExchangeModel", builder);
        }
        // fm and className are not null-checked; className must name a CtripBaseFragment subclass
        // with a public no-argument constructor.
        CtripBaseFragment vHome = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, className);
        vHome.setArguments(tPreFragmentBundle);
        // Uses the fragment's own tag, so a later lookup by tag finds it.
        String tag = vHome.getTagName();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Added over android.R.id.content without animations, and not put on the back stack.
        fragmentTransaction.add(android.R.id.content, vHome, tag);
        // Commits even after the activity has saved its state, instead of throwing; the
        // transaction may then be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
