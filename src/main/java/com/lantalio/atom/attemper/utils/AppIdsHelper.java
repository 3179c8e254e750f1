/*
 * Keeps one process-wide copy of the device's OAID, VAID and AAID, obtained through MdidSdkHelper
 * and persisted in the "latest_ids" storage under "APP_IDS". The constructor loads the last saved
 * ids. getAppIds starts the SDK with this object as its listener and returns whatever ids are
 * cached at that moment, so fresh values show up only once OnSupport runs. OnSupport rebuilds the
 * ids, and only when they differ from the cached ones does it replace them, save them and notify
 * the registered callback.
 */
package com.lantalio.atom.attemper.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.login.model.AppIds;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

public final class AppIdsHelper implements IIdentifierListener {

    private static AppIdsHelper instance;

    public static AppIdsHelper getInstance() {
        if (instance == null) {
            synchronized (AppIdsHelper.class) {
                if (instance == null) {
                    instance = new AppIdsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The storage field initializer runs before this body, so storage is ready here; appIds has no
     * initializer, so the loaded value is not overwritten afterwards.
     */
    private AppIdsHelper() {
        if (appIds == null) {
            appIds = storage.getSerializable("APP_IDS", AppIds.class, null);
        }
    }

    private Storage storage = Storage.newStorage(AttemperApp.getContext(), "latest_ids");

    private AppIdsUpdateCallback callback;

    public void setCallback(AppIdsUpdateCallback callback) {
        this.callback = callback;
    }

    private AppIds appIds;

    /**
     * Each SDK start code is only logged; the result is always the cached ids, which may be null
     * before any save or callback.
     */
    public AppIds getAppIds() {
        long timeStart = System.currentTimeMillis();
        int errCode = initSdk(AttemperApp.getContext());
        if (errCode == 1008612) {
            QLog.w("不支持的设备");
        } else if (errCode == 1008613) {
            QLog.w("加载配置文件出错");
        } else if (errCode == 1008611) {
            QLog.w("不支持的设备厂商");
        } else if (errCode == 1008614) {
            QLog.w("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (errCode == 1008615) {
            QLog.w("反射调用出错");
        } else if (errCode == -1) {
            QLog.w("MdidSdkHelper initSDK Error");
        }
        QLog.d("return value: " + errCode);
        return appIds;
    }

    private int initSdk(Context context) {
        try {
            // The SDK's debug flag is on for every non-release environment. Any throwable is
            // reported silently and turned into -1.
            return MdidSdkHelper.InitSdk(context, !GlobalEnv.getInstance().isRelease(), this);
        } catch (Throwable e) {
            ACRA.getErrorReporter().handleSilentException(new Throwable("MdidSdkHelper initSDK Error", e));
        }
        return -1;
    }

    /**
     * Each getter is guarded separately, so a failure in one id leaves the others set. An id is
     * kept only when it is non-null and shorter than 100 characters.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        AppIds newAppIds = new AppIds();
        newAppIds.support = isSupport;
        if (_supplier != null) {
            try {
                String oaid = _supplier.getOAID();
                if (oaid != null && oaid.length() < 100) {
                    newAppIds.oaid = oaid;
                }
            } catch (Throwable throwable) {
                ACRA.getErrorReporter().handleSilentException(new Throwable("get oaid error", throwable));
            }

            try {
                String vaid = _supplier.getVAID();
                if (vaid != null && vaid.length() < 100) {
                    newAppIds.vaid = vaid;
                }
            } catch (Throwable throwable) {
                ACRA.getErrorReporter().handleSilentException(new Throwable("get vaid error", throwable));
            }

            try {
                String aaid = _supplier.getAAID();
                if (aaid != null && aaid.length() < 100) {
                    newAppIds.aaid = aaid;
                }
            } catch (Throwable throwable) {
                ACRA.getErrorReporter().handleSilentException(new Throwable("get aaid error", throwable));
            }
        }

        QLog.d(newAppIds.toString());
        // The ids are compared with AppIds.equals, so an unchanged result causes neither a write
        // nor a callback.
        if (appIds == null || !appIds.equals(newAppIds)) {
            appIds = newAppIds;
            QLog.d("APPIDS has changed!!!!!");
            storage.putSerializable("APP_IDS", newAppIds);
            if (callback != null) {
                callback.onIdsUpdate(newAppIds);
            }
        }
    }

    public interface AppIdsUpdateCallback {
        void onIdsUpdate(AppIds appIds);
    }

}
