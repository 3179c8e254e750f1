/*
 * Launches React Native pages of the user-center module and makes sure its React packages are
 * registered first. Each launcher calls registerRNPackage, which registers UCReactPackage under
 * two hybrid IDs, preloads the home bridge and installs UCRNAnimation, guarded by sRNisRegistered
 * so this happens once. The page helpers pack a JSON string of a parameter object and a page name
 * into a Bundle and open the page through startRNActivityForResult on the home hybrid ID. startRN
 * instead hands a scheme string to SchemeDispatcher. In non-release builds, setBetaUrl sets the
 * resource server and picks beta mode from UCDataCache.
 */
package com.elvalio.atom.uc.react;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.utils.LogUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.react.QReactNative;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.QReactPreloadCallback;
import com.lantalio.react.utils.animation.QAnimationUtil;

public class RNUtils {

    /**
     * HYBRID_ID_HOME hosts every page opened by startRNActivityForResult and is the bridge
     * preloaded on registration, while HYBRID_ID_LOAN only has the package registered.
     */
    public static final String HYBRID_ID_LOAN = "i_finance_cash_loan_rn_rn"; //借钱rn hybridID
    public static final String HYBRID_ID_HOME = "i_finance_primary_home_rn"; //新首页rn hybridID
    public static final String HYBRID_ID_HY = "i_finance_app_hy_hy"; //中台通道H5

    public static final String URL_HY_QP_DOWN_PRO = "http://hybrid.qunar.com/hybridUpgrade";

    /**
     * Set once registration succeeds and never cleared here, so later calls skip registration. It
     * stays false while the runtime has no configuration, so those calls try again.
     */
    public static boolean sRNisRegistered = false; //RN包是否已经注册

    /**
     * Request code the start*Page helpers pass along, for matching the result in the launching
     * Activity's onActivityResult.
     */
    public static final int RN_REQUEST_CODE = 51;

    public static void registerRNPackage(Activity pActivity) {
        // The runtime counts as initialised only when it has a configuration; without one nothing
        // is registered.
        boolean RNInitSuccess = QRNRuntime.getInstance().getQRNConfigure() != null;

        if (RNInitSuccess && !sRNisRegistered) {
            //注册RN包
            setBetaUrl();
            // A fresh UCReactPackage instance is registered under each hybrid ID.
            QReactNative.registerReactPackage(HYBRID_ID_HOME, new UCReactPackage());
            QReactNative.registerReactPackage(HYBRID_ID_LOAN, new UCReactPackage());
            // The flag is set before preloading, and the preload callbacks ignore both outcomes,
            // so a failed preload does not lead to another registration.
            sRNisRegistered = true;

            setBetaUrl();
            QReactNative.preloadBridge(pActivity.getApplication(), HYBRID_ID_HOME, new QReactPreloadCallback() {
                @Override
                public void onPreloadSuccess() {
                }

                @Override
                public void onPreloadError(String s) {
                }
            });
            // Installs the module's own slide animations for React pages.
            QAnimationUtil.getInstance().setType(new UCRNAnimation());
        } else if (!RNInitSuccess) {
            // Logged on every call while the configuration is missing; the already-registered case
            // falls through without logging.
            LogEngine.getInstance().log("Log_Error_Info", "registerRNPackage error: QRNConfigure cant be null");
            return;
        }
    }

    private static void setBetaUrl() {
        // Only non-release builds change the resource settings; release builds skip all of this.
        if (!GlobalEnv.getInstance().isRelease()) {
            HyResInitializer.getInstance();
            HyResInitializer.setDebug(true);
            boolean isProduct = UCDataCache.isPseudoProd();
            HyResInitializer.getInstance().setServerUrl(URL_HY_QP_DOWN_PRO);
            // Beta mode is the inverse of the cached pseudo-production flag, so pseudo-prod true
            // turns beta mode off.
            HyResInitializer.setIsBetaQPServerMode(!isProduct);
            LogUtils.i("RN 测试 prod:" + isProduct);
        }
    }

    public static void startUCMainPage(Activity pActivity) {
        registerRNPackage(pActivity);

        MainModule.RNParam params = new MainModule.RNParam();
        params.uuid = GlobalEnv.getInstance().getUUID();

        Bundle bundle = new Bundle();
        // The parameter object travels as a JSON string under key param, stored with
        // putSerializable since String is Serializable; pageName repeats the page being opened.
        bundle.putSerializable("param", JSON.toJSONString(params));
        bundle.putString("pageName", "Main");
        startRNActivityForResult(pActivity, "Main", bundle, RN_REQUEST_CODE);
    }

    /**
     * 启动找回密码页
     *
     * @param activity Activity实例
     */
    public static void startFindPwdPage(Activity activity) {
        LogEngine.getInstance().log("ForgetPwdList_Enter");

        registerRNPackage(activity);

        PasswordModule.RNParam params = new PasswordModule.RNParam();
        params.uuid = GlobalEnv.getInstance().getUUID();
        // Tells the password page which recovery types to offer, derived from the cached user.
        params.types = getRNParamTypes();

        Bundle bundle = new Bundle();
        bundle.putSerializable("param", JSON.toJSONString(params));
        bundle.putString("pageName", "Password");
        startRNActivityForResult(activity, "Password", bundle, RN_REQUEST_CODE);
    }

    private static int[] getRNParamTypes() {
        UserInfo info = UCDataCache.getUserInfo();
        // Mapping example: no cached user or an invalid one gives {1, 2, 3}; a Q-auth account with
        // a login phone gives {1, 2} and without one {2}; a C-auth account gives {1, 3} or {3};
        // any other valid account gives {1}.
        if (info == null || !info.isValidate()) {
            return new int[]{1, 2, 3};
        } else {
            if (info.isQAuthAccount()) {
                return !TextUtils.isEmpty(info.loginPhoneNo) ?
                        new int[]{1, 2} : new int[]{2};
            } else if (info.isCAuthAccount()) {
                return !TextUtils.isEmpty(info.loginPhoneNo) ?
                        new int[]{1, 3} : new int[]{3};
            }
            return new int[]{1};
        }
    }

    public static void startProtocolPage(Activity activity) {
        registerRNPackage(activity);

        ProtocolModule.RNParam params = new ProtocolModule.RNParam();
        params.uuid = GlobalEnv.getInstance().getUUID();

        Bundle bundle = new Bundle();
        bundle.putSerializable("param", JSON.toJSONString(params));
        bundle.putString("pageName", "Protocol");
        startRNActivityForResult(activity, "Protocol", bundle, RN_REQUEST_CODE);
    }

    /**
     * Opens pageName in the home hybrid bundle with a slide-in-right enter and a stay-in-place
     * exit animation, and replaces a null Bundle with an empty one. It does not register packages
     * itself, so the start*Page helpers call registerRNPackage first.
     */
    public static void startRNActivityForResult(Activity activity, String pageName, @Nullable Bundle bundle, int requestCode) {
        QReactNative.startReactActivity(activity, HYBRID_ID_HOME, pageName, null,
                bundle == null ? new Bundle() : bundle, true, requestCode, R.anim.atom_uc_slide_in_right, R.anim.atom_uc_fade_stay);
    }

    /**
     * 启动RN页面
     *
     * @param pActivity 启动页面的Activity
     * @param pAction   携带跳转参数的scheme
     */
    public static void startRN(Activity pActivity, String pAction) {
        // Registers packages before the scheme is dispatched, as every launcher here does.
        registerRNPackage(pActivity);
        SchemeDispatcher.sendScheme(pActivity, pAction);
    }

    /**
     * 启动RN页面
     *
     * @param pActivity  启动页面的Activity
     * @param pAction    携带跳转参数的scheme
     * @param pRequestId 请求码
     */
    public static void startRN(Activity pActivity, String pAction, int pRequestId) {
        registerRNPackage(pActivity);
        // Same as the two-argument form but asks for a result under pRequestId.
        SchemeDispatcher.sendSchemeForResult(pActivity, pAction, pRequestId);
    }

}
