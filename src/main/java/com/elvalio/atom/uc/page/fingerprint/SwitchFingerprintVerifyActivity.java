/*
 * Turns fingerprint verification on or off as asked by scheme parameters, inside a bare
 * FrameLayout. createDataHolder builds the holder from a serialized scheme param in myBundle, or
 * returns null. onCreate checks that the holder is valid, that it concerns fingerprint and that
 * fingerprint is usable, then calls turnOnVerify or turnOffVerify. Any failed check ends the
 * activity as RESULT_OK with an empty result bundle. After a return from the settings page,
 * onResume starts verification again, and results for request 16 go to the presenter.
 */
package com.elvalio.atom.uc.page.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.SwitchFingerprintVerifyDao;
import com.elvalio.atom.uc.scheme.model.SwitchFingerVerifySchemeParam;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.patch.task.NetworkParam;

import java.io.Serializable;

/**
 * 指纹验证链路容器
 */
public class SwitchFingerprintVerifyActivity extends UCBasePresenterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setThemeMode(0);
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));

        // Validity and the fingerprint type check both read the scheme-built holder; a null holder
        // short-circuits into the else branch.
        if (getDataHolder() != null && ((SwitchFingerprintVerifyDao) getDataHolder()).isValidate()//DataHolder不为空且参数有效
                && ((SwitchFingerprintVerifyDao) getDataHolder()).isFignerVerify()) {//指纹相关校验
            // If fingerprint is unusable, nothing is shown here and the flow falls through to the
            // empty result below.
            if (((SwitchFingerprintVerifyPresenter) presenter).checkFingerprintUsable()) {//校验指纹是否可用
                if (((SwitchFingerprintVerifyDao) getDataHolder()).isToTurnOn()) {//开启指纹验证
                    ((SwitchFingerprintVerifyPresenter) presenter).turnOnVerify();
                } else {//关闭指纹验证
                    ((SwitchFingerprintVerifyPresenter) presenter).turnOffVerify();
                }
                // Returning keeps the activity open while the presenter runs the switch flow;
                // without it the fallback below would finish it at once.
                return;
            }
        } else { //如果参数错误，Toast提示,客户端工程师开发内容，不针对用户
            // This debug toast is for developers only; the activity still finishes below with an
            // empty result.
            ToastMaker.showDebugToast("参数错误");
        }
        // Reached on bad parameters or unusable fingerprint; both give RESULT_OK with a bundle
        // built from a null message.
        qBackForResult(Activity.RESULT_OK, SwitchFingerprintVerifyPresenter.createResultBundle((String) null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before turnOnVerify so that a later resume does not start
        // verification a second time.
        if (((SwitchFingerprintVerifyDao) getDataHolder()).isOpendSettingPage) {//从设置页返回后，直接调起验证
            ((SwitchFingerprintVerifyDao) dataHolder).isOpendSettingPage = false;
            ((SwitchFingerprintVerifyPresenter) presenter).turnOnVerify();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(SwitchFingerprintVerifyPresenter.createStatusBundle(1)));
        super.onBackPressed();
    }


    @Override
    public void onNetError(NetworkParam result) {
        SwitchFingerprintVerifyPresenter p = (SwitchFingerprintVerifyPresenter) presenter;
        if (!p.isViewAttached() || !result.block)
            return;

        // Same dialog as other screens: errCode -2 gives the network error text, else the service
        // error text; retry resends the request.
        new AlertDialog.Builder((Context) p.getView())
                .setTitle(R.string.atom_uc_notice)
                .setMessage(result.errCode == -2 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
                .setPositiveButton(R.string.atom_uc_retry, p.new PositiveListener(result))
                .setNegativeButton(R.string.atom_uc_cancel, p.new NegativeListener())
                .show();
        ((SwitchFingerprintVerifyActivity) p.getView()).onCloseProgress(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 16 (verification) is handled; results for any other code are ignored.
            case 16:
                ((SwitchFingerprintVerifyPresenter) presenter).handleVerifyResult(resultCode, data);
                break;
        }
    }

    @Override
    protected final BaseDao createDataHolder(BaseDao fromDataHolder) {
        SwitchFingerprintVerifyDao scheme = null;
        // The holder is built only when the bundle holds a SwitchFingerVerifySchemeParam;
        // otherwise this returns null.
        Serializable data = myBundle.getSerializable("key_bundle_scheme_data_holder");
        if (data != null && data instanceof SwitchFingerVerifySchemeParam) {
            scheme = new SwitchFingerprintVerifyDao();
            // Marks the holder as built from a scheme, and only switchStatus and biomertryType are
            // copied from the param.
            scheme.comeFrom = "come_from_scheme";
            SwitchFingerVerifySchemeParam temp = (SwitchFingerVerifySchemeParam) data;
            scheme.switchStatus = temp.switchStatus;
            scheme.biomertryType = temp.biomertryType;
        }
        return scheme;
    }

    @Override
    protected final ActivityPresenter createPresenter2() {
        return new SwitchFingerprintVerifyPresenter();
    }
}
