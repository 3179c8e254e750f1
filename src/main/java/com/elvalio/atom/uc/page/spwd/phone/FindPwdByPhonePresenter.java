/*
 * Drives the find-password-by-phone screen: it builds the screen's data from the bundle, checks
 * the entered phone number with the server, and picks the next step from the reply code.
 * createData has to run first, because checkPhoneStatusIsRegister reads phone and country from the
 * attached FindPwdByPhoneDao. The check goes through a FindPwdByPhoneModel created on first use,
 * and its reply comes back into onResponse. From there the presenter opens SMS verification, shows
 * a two-button dialog, or shows a toast.
 */
package com.elvalio.atom.uc.page.spwd.phone;

import android.os.Bundle;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.temporary.BaseActivityTemporaryPresenter;
import com.elvalio.atom.uc.model.net.dataholder.FindPwdByPhoneDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyOldSpwdDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.page.spwd.phone.model.CheckInfoRequest;
import com.elvalio.atom.uc.page.spwd.phone.model.FindPwdByPhoneModel;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;

public class FindPwdByPhonePresenter extends BaseActivityTemporaryPresenter<FindPwdByPhoneActivity, FindPwdByPhoneDao> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Creates the model only once and keeps it in the inherited mModel, so repeated checks reuse
     * one model and its stored last request.
     */
    private void initModelIfNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2950, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(100760);
        if (this.mModel == null) {
            this.mModel = new FindPwdByPhoneModel(this);
        }
        AppMethodBeat.o(100760);
    }

    public void checkPhoneStatusIsRegister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2951, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(100769);
        // Skips the check when no view is attached, and still closes the trace mark before
        // returning.
        if (!isViewAttached()) {
            AppMethodBeat.o(100769);
            return;
        }
        CheckInfoRequest checkInfoRequest = new CheckInfoRequest();
        // The type value and the encoded phone number are sent as given, while mobileArea is
        // copied unchanged from the data.
        checkInfoRequest.type = "1";
        checkInfoRequest.encryptMobile = EncryptionUtils.confusionXOR(((FindPwdByPhoneDao) this.mData).phone);
        checkInfoRequest.mobileArea = ((FindPwdByPhoneDao) this.mData).country;
        // The model has to exist before the cast and the checkInfo call on the next line.
        initModelIfNull();
        ((FindPwdByPhoneModel) this.mModel).checkInfo(checkInfoRequest);
        AppMethodBeat.o(100769);
    }

    @Override
    public void createData(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2952, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(100782);
        FindPwdByPhoneDao findPwdByPhoneDao = new FindPwdByPhoneDao();
        // getSerializable is called on the bundle directly, so a null bundle throws
        // NullPointerException here.
        Serializable serializable = bundle.getSerializable("key_bundle_data_holder");
        // The holder type records where the screen was opened from. VerifyPwdDao also copies
        // operationProcess, VerifyOldSpwdDao sets only comeFrom, and FindPasswordSchemeParam also
        // copies operationProcess and the back-to-home flag. A missing holder or any other type
        // leaves the new object's defaults.
        if (serializable != null) {
            if (serializable instanceof VerifyPwdDao) {
                findPwdByPhoneDao.comeFrom = "VerifyPwdFragment";
                findPwdByPhoneDao.operationProcess = ((VerifyPwdDao) serializable).operationProcess;
            } else if (serializable instanceof VerifyOldSpwdDao) {
                findPwdByPhoneDao.comeFrom = "VerifyOldSpwdActivity";
            } else if (serializable instanceof FindPasswordSchemeParam) {
                findPwdByPhoneDao.comeFrom = "come_from_scheme";
                FindPasswordSchemeParam findPasswordSchemeParam = (FindPasswordSchemeParam) serializable;
                findPwdByPhoneDao.backToHomeIfSucc = findPasswordSchemeParam.backToHomeIfSuccess();
                findPwdByPhoneDao.operationProcess = findPasswordSchemeParam.operationProcess;
            }
        }
        // Data is attached on every path, even when the bundle carries no holder.
        attachData(findPwdByPhoneDao);
        AppMethodBeat.o(100782);
    }

    @Override
    public void onResponse(UCBaseHttpResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2953, new Class[]{UCBaseHttpResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(100798);
        // Reading errorCode throws NullPointerException on a null response.
        int errorCode = response.errorCode;
        // Code 100 opens SMS verification with request code 3, and 101 opens the dialog below. Any
        // other code, for example 0 or 102, only shows errorMsg as a toast.
        if (errorCode != 100) {
            if (errorCode != 101) {
                ToastMaker.showToast(response.errorMsg);
            } else {
                // The dialog shows the server's errorMsg. Its cancel button lets the user retype
                // the number, and its confirm button leaves for login.
                new UCAlertDialog.Builder().setContent(response.errorMsg).setCancelListener(this.mView.getString(R.string.atom_uc_input_again), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2955, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Clears the phone input and moves focus back to it, so another number can
                        // be entered on this screen.
                        AppMethodBeat.i(100750);
                        ((FindPwdByPhoneActivity) FindPwdByPhonePresenter.this.getView()).findPwdPhone.getInputEditText().setText("");
                        ((FindPwdByPhoneActivity) FindPwdByPhonePresenter.this.getView()).findPwdPhone.getInputEditText().requestFocus();
                        AppMethodBeat.o(100750);
                    }
                }).setConfirmListener(this.mView.getString(R.string.atom_uc_go_init), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2954, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        AppMethodBeat.i(100739);
                        FindPwdByPhonePresenter findPwdByPhonePresenter = FindPwdByPhonePresenter.this;
                        // Opens login dispatch with request code 8 and the current animation type,
                        // then finishes this screen.
                        findPwdByPhonePresenter.qStartActivityForResult(LoginDispatchActivity.class, findPwdByPhonePresenter.createBundleData(((FindPwdByPhoneActivity) findPwdByPhonePresenter.mView).getCurActivityAnimationType()), 8);
                        FindPwdByPhonePresenter.this.getView().finish();
                        AppMethodBeat.o(100739);
                    }
                }).show(this.mView);
            }
        } else {
            qStartActivityForResult(SMSVCodeVerifyActivity.class, createBundleData(this.mView.getCurActivityAnimationType()), 3);
        }
        AppMethodBeat.o(100798);
    }
}
