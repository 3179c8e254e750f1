/*
 * Presents the find-password-by-phone screen. createData builds the data holder from whichever
 * object arrived in the bundle. sendCheckInfo sends the entered phone and country through a lazily
 * created check model. onResponse2 routes the server's answer: code 100 opens SMS code
 * verification, 101 offers re-entry or login, and any other code shows its message as a toast.
 * Each method first offers itself to the Robust patch proxy and runs its body only when no patch
 * handles it.
 */
package app.uc.findpwd;

import android.os.Bundle;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.model.net.dataholder.FindPwdByPhoneDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyOldSpwdDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.page.spwd.phone.FindPwdByPhoneActivity;
import com.elvalio.atom.uc.page.spwd.phone.model.CheckInfoRequest;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import c1.FindPwdCheckModel;

import session.TemporaryUserActivityBase;

import java.io.Serializable;

public class FindPwdByPhonePresenter extends TemporaryUserActivityBase<FindPwdByPhoneActivity, FindPwdByPhoneDao> {
    /**
     * Shared by all patch checks in this class; each method passes its own index with it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private void ensureHelper() {
        // The check model is created on first need and reused afterwards; nothing is built when a
        // patch handles the call.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2730, new Class[0]).isSupported && this.model == null) {
            this.model = new FindPwdCheckModel(this);
        }
    }

    @Override
    public void createData(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2732, new Class[]{Bundle.class}).isSupported) {
            FindPwdByPhoneDao findPwdByPhoneDao = new FindPwdByPhoneDao();
            // The holder passed by the previous step tells where the user came from. An
            // unrecognized or missing object still gets a fresh holder, just with comeFrom and
            // operationProcess unset.
            Serializable serializable = bundle.getSerializable("key_bundle_data_holder");
            if (serializable != null) {
                if (serializable instanceof VerifyPwdDao) {
                    findPwdByPhoneDao.comeFrom = "VerifyPwdFragment";
                    findPwdByPhoneDao.operationProcess = ((VerifyPwdDao) serializable).operationProcess;
                } else if (serializable instanceof VerifyOldSpwdDao) {
                    // Arrival from old-password verification records only the source, with no
                    // operation process.
                    findPwdByPhoneDao.comeFrom = "VerifyOldSpwdActivity";
                } else if (serializable instanceof FindPasswordSchemeParam) {
                    findPwdByPhoneDao.comeFrom = "come_from_scheme";
                    FindPasswordSchemeParam findPasswordSchemeParam = (FindPasswordSchemeParam) serializable;
                    // Scheme entry also records whether to return home after success.
                    findPwdByPhoneDao.backToHomeIfSucc = findPasswordSchemeParam.backToHomeIfSuccess();
                    findPwdByPhoneDao.operationProcess = findPasswordSchemeParam.operationProcess;
                }
            }
            // Installed in every branch, so later methods can read dataHolder once createData has
            // run.
            setDataHolder(findPwdByPhoneDao);
        }
    }

    @Override
    public void onResponse2(UCBaseHttpResponse uCBaseHttpResponse) {
        if (!PatchProxy.proxy(new Object[]{uCBaseHttpResponse}, this, changeQuickRedirect, false, 2733, new Class[]{UCBaseHttpResponse.class}).isSupported) {
            int i = uCBaseHttpResponse.errorCode;
            if (i == 100) {
                // Request code 3 marks the SMS verification result; the bundle carries the current
                // animation type forward.
                startActivityForResult(SMSVCodeVerifyActivity.class, buildDataBundle(this.view.getCurActivityAnimationType()), 3);
            } else if (i != 101) {
                ToastMaker.showToast(uCBaseHttpResponse.errorMsg);
            } else {
                // Code 101 shows a two-button dialog. Cancel clears the phone field and focuses it
                // for retyping. Confirm goes to login.
                new UCAlertDialog.Builder().setContent(uCBaseHttpResponse.errorMsg).setCancelListener(this.view.getString(R.string.atom_uc_input_again), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2735, new Class[0]).isSupported) {
                            ((FindPwdByPhoneActivity) FindPwdByPhonePresenter.this.getView()).findPwdPhone.getInputEditText().setText("");
                            ((FindPwdByPhoneActivity) FindPwdByPhonePresenter.this.getView()).findPwdPhone.getInputEditText().requestFocus();
                        }
                    }
                }).setConfirmListener(this.view.getString(R.string.atom_uc_go_init), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2734, new Class[0]).isSupported) {
                            FindPwdByPhonePresenter findPwdByPhonePresenter = FindPwdByPhonePresenter.this;
                            // Request code 8 marks the login dispatch result.
                            findPwdByPhonePresenter.startActivityForResult(LoginDispatchActivity.class, findPwdByPhonePresenter.buildDataBundle(((FindPwdByPhoneActivity) findPwdByPhonePresenter.view).getCurActivityAnimationType()), 8);
                            // Finishing after starting login removes this screen from the back
                            // stack.
                            FindPwdByPhonePresenter.this.getView().finish();
                        }
                    }
                }).show(this.view);
            }
        }
    }

    public void sendCheckInfo() {
        // Without an attached view the method returns without sending anything.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2731, new Class[0]).isSupported && isViewAttached()) {
            CheckInfoRequest checkInfoRequest = new CheckInfoRequest();
            checkInfoRequest.type = "1";
            // The phone leaves only in the form returned by EncryptionUtils.confusionXOR; the
            // country is sent as stored.
            checkInfoRequest.encryptMobile = EncryptionUtils.confusionXOR(((FindPwdByPhoneDao) this.dataHolder).phone);
            checkInfoRequest.mobileArea = ((FindPwdByPhoneDao) this.dataHolder).country;
            // Must run before the cast below, because model stays null until the first call here.
            ensureHelper();
            ((FindPwdCheckModel) this.model).c(checkInfoRequest);
        }
    }
}
