/*
 * Copies device fingerprint data into a PayBaseCacheBean once the DeviceInfos singleton hands it
 * over, then optionally notifies the caller. The one-argument initDeviceInfo delegates to the
 * two-argument form with a null callback. That form registers an anonymous listener, and the cache
 * bean is written only inside that listener. So the bean is updated when handlerGetDeviceInfos
 * invokes the listener, not necessarily before initDeviceInfo returns. Callers that need the data
 * should wait for the CtripDialogHandleEvent callback. Each method first asks PatchProxy whether a
 * patch handles the call, and returns early if it does.
 */
package ctrip.android.pay.business.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

public class BaseInfoInitUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void initDeviceInfo(final PayBaseCacheBean payBaseCacheBean) {
        if (PatchProxy.proxy(new Object[]{payBaseCacheBean}, null, changeQuickRedirect, true, 15316, new Class[]{PayBaseCacheBean.class}).isSupported) {
            return;
        }
        // Passes a null callback, so nothing is notified when the device info arrives.
        initDeviceInfo(payBaseCacheBean, null);
    }

    public static void initDeviceInfo(final PayBaseCacheBean payBaseCacheBean, final CtripDialogHandleEvent ctripDialogHandleEvent) {
        // A null bean returns before any fetch starts, so the listener below can dereference
        // payBaseCacheBean without its own check.
        if (PatchProxy.proxy(new Object[]{payBaseCacheBean, ctripDialogHandleEvent}, null, changeQuickRedirect, true, 15317, new Class[]{PayBaseCacheBean.class, CtripDialogHandleEvent.class}).isSupported || payBaseCacheBean == null) {
            return;
        }
        //获取设备指纹信息
        DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean isSuccess) {
                if (PatchProxy.proxy(new Object[]{ctripPaymentDeviceInfosModel, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15318, new Class[]{CtripPaymentDeviceInfosModel.class, Boolean.TYPE}).isSupported) {
                    return;
                }
                // Only a result that carries a device information model is copied; isSuccess is
                // not consulted. On an empty result the bean keeps its previous values, but the
                // callback below still runs.
                if (ctripPaymentDeviceInfosModel != null && ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel() != null) {
                    // Creates the bean's model lazily, so an existing model is updated in place
                    // and only the two copied fields change.
                    if (payBaseCacheBean.ctripPaymentDeviceInfosModel == null) {
                        payBaseCacheBean.ctripPaymentDeviceInfosModel = new CtripPaymentDeviceInfosModel();
                    }
                    payBaseCacheBean.ctripPaymentDeviceInfosModel.setMPayDeviceInformationModel(ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel());
                    payBaseCacheBean.ctripPaymentDeviceInfosModel.setMKeyGUID(ctripPaymentDeviceInfosModel.getMKeyGUID());
                }
                // Fires whether or not data was copied, so the callback signals completion, not
                // success.
                if (ctripDialogHandleEvent != null) {
                    ctripDialogHandleEvent.callBack();
                }
            }
        });
    }
}
