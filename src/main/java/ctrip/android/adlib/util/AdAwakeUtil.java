package ctrip.android.adlib.util;

import android.app.Dialog;
import android.content.Context;

import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.view.AdAlertDialog;

import java.util.List;

/**
 * Decides how an ad that promotes an app opens it ("awake"): only when the app (adApkDownModel.appBundle)
 * is installed and the ad has a deep link. With showAwakenWin set the user confirms in an
 * AdAlertDialog first; otherwise the caller's doAwake runs at once.
 */
public class AdAwakeUtil {
    private static final String AWAKE_MESSAGE = "即将离开当前应用，打开第三方应用";
    private static volatile AdAwakeUtil instance;

    /** What the caller does for each outcome. */
    public interface AwakeListener {
        /** Open the app now (no confirmation needed). */
        void doAwake();

        /** The user confirmed in the dialog. */
        void onClick();

        /** The user declined in the dialog. */
        void onCancel();

        /** The confirmation dialog is on screen. */
        void onShowDialog(AdAlertDialog dialog);
    }

    public static AdAwakeUtil getInstance() {
        if (instance == null) {
            synchronized (AdAwakeUtil.class) {
                if (instance == null) {
                    instance = new AdAwakeUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the awake path is taken (the app is installed and a deep link exists); the
     * listener then hears doAwake, or onShowDialog followed by onClick/onCancel. False means the
     * caller uses its other click paths.
     */
    public boolean isAwakeSuccess(MaterialMetaModel model, Context context, String pageId, final AwakeListener listener) {
        if (model == null || context == null || AdStringUtil.emptyOrNull(model.deepLinkUrl)) {
            return false;
        }
        String appBundle = model.adApkDownModel != null ? model.adApkDownModel.appBundle : null;
        if (!AdStringUtil.emptyOrNull(appBundle) && !AdDeviceInfoUtil.checkApkExist(context, appBundle, pageId,
                model.installed, model.uninstalled, model.trackingId)) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (model.isShowAwakeAlert) {
            AdAlertDialog dialog = new AdAlertDialog(context, AWAKE_MESSAGE);
            dialog.setClickListener(new AdAlertDialog.OnClickListener() {
                @Override
                public void onCancel(Dialog d) {
                    listener.onCancel();
                }

                @Override
                public void onClick(Dialog d) {
                    listener.onClick();
                }
            });
            listener.onShowDialog(dialog);
        } else {
            listener.doAwake();
        }
        return true;
    }

    /**
     * Sends the monitoring links of an awake event.
     */
    public void trackMonitor(MaterialMetaModel model, List<String> urls, String buType, String event, String trackingId,
                             String clickId) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        ADMonitorManager.getInstance().trackingLink(urls, buType, event, trackingId, clickId);
    }
}
