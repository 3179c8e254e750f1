/*
 * Drives the page that turns fingerprint login on or off: it runs a fingerprint check, then asks
 * the server to switch the FINGER login way, then stores or deletes the local fingerprint token
 * and returns a result to the caller. createData fills the SwitchFingerprintVerifyDao from the
 * launching bundle, attachView must run next to obtain the fingerprint manager, and
 * checkFingerprintEnrolled or verifyFingerprint start the check. handleVerifyResult turns the
 * check's outcome into a request sent through a lazily created LoginWayClient;
 * handleLoginWayResponse handles a server reply and showRequestError a failed request, whose retry
 * resends it. Each finishing path ends in backForResult with a status or error bundle.
 */
package fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.logic.fingerprint.FingerVerifyLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.logic.fingerprint.OnFingerVerifyListener;
import com.elvalio.atom.uc.logic.fingerprint.manager.FingerprintManagerFactory;
import com.elvalio.atom.uc.logic.fingerprint.manager.IFingerprintManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.dataholder.SwitchFingerprintVerifyDao;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.SwitchFingerprintVerifyActivity;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.model.OperLoginWayRequest;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.model.OperLoginWayResponse;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.model.OperLoginWayResponseData;
import com.elvalio.atom.uc.scheme.model.SwitchFingerVerifySchemeParam;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPError;

import java.io.Serializable;

import loginverify.LoginWayClient;

/**
 * 开启/关闭 指纹页面的presenter
 *
 */
public class FingerprintSwitchPresenter extends BasePresenter<IView, SwitchFingerprintVerifyDao> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created with the presenter and used both to launch the check and to decode its result, so
     * the same instance sees both halves.
     */
    private FingerVerifyLogic verifyLogic = new FingerVerifyLogic();
    /**
     * Created on the first request by ensureInteractor and then reused, including for retries.
     */
    private LoginWayClient interactor;
    /**
     * Set only in bindFingerprintView; checkFingerprintEnrolled dereferences it without a null
     * check, so attachView must have run first.
     */
    private IFingerprintManager fingerprintManager;

    private void finishWithFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2986, new Class[0]).isSupported) {
            return;
        }
        // Status 2 is reported only when the server accepted turning the switch on but returned no
        // ftoken; the result code is -1, Activity.RESULT_OK, so the caller must read the status to
        // see the failure.
        this.backForResult(-1, buildStatusBundle(2));
    }

    private void ensureInteractor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2975, new Class[0]).isSupported) {
            return;
        }
        if (interactor == null) {
            interactor = new LoginWayClient(this);
        }
    }

    private void sendLoginWayRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2979, new Class[0]).isSupported) {
            return;
        }
        LogEngine.getInstance().logCustom("RequestOperLoginWayInterface", null, "finapp_login");
        OperLoginWayRequest request = new OperLoginWayRequest();
        request.type = "FINGER";
        // The direction is read from the DAO on every call, including retries from
        // showRequestError, so it always matches the DAO's current isToTurnOn value.
        request.switchStatus = ((SwitchFingerprintVerifyDao) dataHolder).isToTurnOn() ? "OPEN" : "CLOSE";

        ensureInteractor();
        interactor.requestLoginWay(request);
    }

    private void launchFingerVerify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2984, new Class[0]).isSupported) {
            return;
        }
        // Uses getView() cast to Activity and the view field cast to
        // SwitchFingerprintVerifyActivity, so the attached view must be that activity; its current
        // animation type travels in the data bundle to FingerVerifyLogic.
        verifyLogic.doAction((Activity) getView(), buildDataBundle(((SwitchFingerprintVerifyActivity) view).getCurActivityAnimationType()), 16);
    }

    /**
     * 验证指纹
     */
    public void verifyFingerprint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2977, new Class[0]).isSupported) {
            return;
        }
        // Skips the enrollment check that checkFingerprintEnrolled performs.
        launchFingerVerify();
    }

    public void checkFingerprintEnrolled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2976, new Class[0]).isSupported) {
            return;
        }
        if (fingerprintManager.hasEnrolledFingerprints()) {
            // 已经录入过指纹
            launchFingerVerify();
            return;
        }

        // 尚未录入指纹
        // 弹框告诉用户，是否跳转到手机设置中的指纹设置页
        new UCAlertDialog.Builder()
                .setTitle(((SwitchFingerprintVerifyActivity) view).getString(R.string.atom_uc_finger_hasnot_figner))
                .setContent(((SwitchFingerprintVerifyActivity) view).getString(R.string.atom_uc_finger_to_setting_finger))
                .setCancelListener(((SwitchFingerprintVerifyActivity) view).getString(R.string.atom_uc_cancel), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2989, new Class[0]).isSupported) {
                            return;
                        }
                        // The Cancel button and the dialog's own cancel listener below both end
                        // here, so the caller gets one cancelled result, code 0 with status 1,
                        // either way.
                        callCancel2();
                    }
                })
                .setConfirmListener(((SwitchFingerprintVerifyActivity) view).getString(R.string.atom_uc_go_setting), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2988, new Class[0]).isSupported) {
                            return;
                        }
                        LogEngine.getInstance().logAction("ClickGoSetting", null, "finapp_login");
                        // The page stays open after leaving for settings and no result is returned
                        // from this branch; the flag is set only when the settings page was
                        // actually opened.
                        if (FingerprintUtils.openFingerPrintSettingPage((Context) getView())) {
                            ((SwitchFingerprintVerifyDao) dataHolder).isOpendSettingPage = true;
                        }
                    }
                }).show((Context) getView()).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onCancel(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 2990, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                callCancel2();
            }
        });
    }

    @Override
    public void attachView(IView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2987, new Class[]{IView.class}).isSupported) {
            return;
        }
        // Routed through bindFingerprintView so the fingerprint manager is created together with
        // the view binding; the cast fails for any view that is not a
        // SwitchFingerprintVerifyActivity.
        bindFingerprintView((SwitchFingerprintVerifyActivity) view);
    }

    @Override
    public void callCancel2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2985, new Class[0]).isSupported) {
            return;
        }
        // Result code 0 is Activity.RESULT_CANCELED; status 1 marks a user cancel.
        this.backForResult(0, buildStatusBundle(1));
    }

    @Override
    public void createData(Bundle bunle) {
        if (PatchProxy.proxy(new Object[]{bunle}, this, changeQuickRedirect, false, 2982, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // A fresh DAO is always installed; when the bundle's holder is a
        // SwitchFingerVerifySchemeParam the switch and biometry values are copied and comeFrom is
        // marked as scheme, otherwise the DAO keeps its defaults. The bundle itself must be
        // non-null.
        SwitchFingerprintVerifyDao dao = new SwitchFingerprintVerifyDao();
        Serializable object = bunle.getSerializable("key_bundle_data_holder");
        if (object != null && object instanceof SwitchFingerVerifySchemeParam) {
            dao.comeFrom = "come_from_scheme";
            SwitchFingerVerifySchemeParam param = (SwitchFingerVerifySchemeParam) object;
            dao.switchStatus = param.switchStatus;
            dao.biomertryType = param.biomertryType;
        }
        this.setDataHolder(dao);
    }

    public void bindFingerprintView(SwitchFingerprintVerifyActivity view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2974, new Class[]{SwitchFingerprintVerifyActivity.class}).isSupported) {
            return;
        }
        // The base attach runs first so that getContext2 is called with the view already bound.
        super.attachView(view);
        fingerprintManager = FingerprintManagerFactory.getFingerprintManager(getContext2());
    }

    /**
     * 验证结果处理
     *
     * @param resultCode
     * @param data
     */
    public void handleVerifyResult(int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{resultCode, data}, this, changeQuickRedirect, false, 2978, new Class[]{Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        // FingerVerifyLogic decodes resultCode and data into one of three callbacks: a pass
        // continues to the server request, a cancel returns the cancelled result, and a failure
        // returns -1 with the error message bundle.
        verifyLogic.dealWithResult(resultCode, data, new OnFingerVerifyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onFingerVerifySuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2991, new Class[0]).isSupported) {
                    return;
                }
                sendLoginWayRequest();
            }

            public void onFingerVerifyCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2992, new Class[0]).isSupported) {
                    return;
                }
                callCancel2();
            }

            public void onFingerVerifyFail(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 2993, new Class[]{String.class}).isSupported) {
                    return;
                }
                backForResult(-1, buildErrorBundle(errorMsg));
            }
        });
    }

    public boolean isFingerprintAvailable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2980, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returns false, rather than throwing, before attachView has created the manager or when
        // the device reports no fingerprint hardware.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public void handleLoginWayResponse(OperLoginWayResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2983, new Class[]{OperLoginWayResponse.class}).isSupported) {
            return;
        }
        // Logged before any branching, so every reply, failed or not, is recorded with its code
        // and the requested direction.
        JSONObject data = new JSONObject();
        data.put("scene", "FINGER");
        data.put("statusCode", response.errorCode);
        data.put("switchStatus", ((SwitchFingerprintVerifyDao) dataHolder).isToTurnOn());
        LogEngine.getInstance().logCustom("OperLoginWayInterface_NetResult", data, "finapp_login");

        // Any code other than 200 counts as failure; the server's message is both toasted and
        // returned in the error bundle.
        if (response.errorCode != 200) {
            ToastMaker.showToast(response.errorMsg);
            backForResult(-1, buildErrorBundle(response.errorMsg));
            return;
        }
        // 成功
        String openId = UCDataCache.getUserInfo().platOpenId;
        if (((SwitchFingerprintVerifyDao) dataHolder).isToTurnOn()) {
            // 开启，则保存fToken
            String ftoken = null;
            OperLoginWayResponseData responseData = response.data;
            if (responseData != null) {
                ftoken = responseData.ftoken;
            }
            // Turning on without a token is not treated as success: the caller gets status 2 and
            // nothing is saved, even though the server reported success.
            if (TextUtils.isEmpty(ftoken)) {
                ToastMaker.showDebugToast("未找到ftoken");
                finishWithFailure();
                return;
            }
            // 保存ftoken
            FingerprintUtils.saveFpToken(ftoken, openId);
            // 提示开启成功
            ToastMaker.showSuccessToast(((SwitchFingerprintVerifyActivity) view).getString(R.string.atom_uc_open_success));

        } else {
            // 关闭，则删除fToken
            FingerprintUtils.removeFpToken(openId);
        }
        // Both directions finish with code -1 and status 0.
        this.backForResult(-1, buildStatusBundle(0));
    }

    public void showRequestError(CTHTTPError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2981, new Class[]{CTHTTPError.class}).isSupported) {
            return;
        }
        // A detached view has no context to host the dialog, so the error is dropped.
        if (!isViewAttached()) {
            return;
        }
        // When the error or its exception is null no dialog appears and no result is returned, so
        // nothing further happens here. Code -103 selects the network message, any other code the
        // service message.
        if (error != null && error.exception != null) {
            new AlertDialog.Builder((Context) getView()).setTitle(R.string.atom_uc_notice)
                    .setMessage(error.exception.errorCode == -103 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
                    .setPositiveButton(R.string.atom_uc_retry, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onClick(DialogInterface dialog, int which) {
                            if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2995, new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
                                return;
                            }
                            // Retry reuses the same client and re-reads the direction from the
                            // DAO.
                            dialog.dismiss();
                            sendLoginWayRequest();
                        }
                    }).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2994, new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
                        return;
                    }
                    dialog.dismiss();
                    // Cancel ends the page with the cancelled result.
                    callCancel2();
                }
            }).show();
        }
    }
}
