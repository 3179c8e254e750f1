/*
 * Transitional page for risk-control checks. Like the password page, it shows a blank container
 * and delegates the work to RiskSupportPresenter. createDataHolder fills a RiskSupportDao with the
 * check token and check items from a RiskSchemeParam, and onCreate then starts the risk check.
 * Every activity result is forwarded to the presenter. The back key returns a cancel result, and
 * blocking network errors show a retry/cancel dialog.
 */
package com.elvalio.atom.uc.page.support;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.RiskSupportDao;
import com.elvalio.atom.uc.scheme.model.RiskSchemeParam;
import com.lantalio.patch.task.NetworkParam;

import java.io.Serializable;

/**
 * 风控过渡页面
 */
public class RiskSupportActivity extends UCBasePresenterActivity {
    /**
     * Set in onCreate and used as the content view. Before onCreate runs it is null.
     */
    private FrameLayout container;

    @Override
    protected final BaseDao createDataHolder(BaseDao dataHolder) {
        //创建Dao类
        RiskSupportDao dao = new RiskSupportDao();
        //获取外部Bundle传参
        Serializable serializable = myBundle.getSerializable("key_bundle_scheme_data_holder");
        //根据需求处理Bundle参数
        if (serializable != null && serializable instanceof RiskSchemeParam) {
            // Only a RiskSchemeParam marks the DAO as coming from a scheme. Otherwise the token
            // and items stay unset.
            dao.comeFrom = "come_from_scheme";
            RiskSchemeParam riskSchemeParam = (RiskSchemeParam) serializable;
            dao.checkToken = riskSchemeParam.checkToken;
            dao.setRiskItems(riskSchemeParam.checkItems);
        }
        return dao;
    }

    @Override
    protected final ActivityPresenter createPresenter2() {
        return new RiskSupportPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleBarMode(0);
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        ((RiskSupportPresenter) presenter).startRiskCheck();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the password page, every request code goes to the presenter unfiltered.
        super.onActivityResult(requestCode, resultCode, data);
        ((RiskSupportPresenter) presenter)
                .handleActivityResult(
                        requestCode,
                        resultCode,
                        data);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the cancel bundle built with code 1.
        setResult(
                RESULT_CANCELED,
                new Intent()
                        .putExtras(RiskSupportPresenter
                                .buildCancelBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onNetError(NetworkParam task) {
        RiskSupportPresenter riskSupportPresenter = (RiskSupportPresenter) presenter;
        // The dialog needs a live view and a blocking task. An errCode of -2 selects the
        // network-error text, and any other code selects the service-error text.
        if (riskSupportPresenter.isViewAlive() && task.block) {
            new AlertDialog.Builder(riskSupportPresenter.getActivity())
                    .setTitle(R.string.atom_uc_notice)
                    .setMessage(task.errCode == -2 ?
                            R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
                    .setPositiveButton(R.string.atom_uc_retry,
                            new RiskRetryListener(riskSupportPresenter, task))
                    .setNegativeButton(R.string.atom_uc_cancel,
                            new RiskCancelListener(riskSupportPresenter))
                    .show();
            riskSupportPresenter.getActivity().onCloseProgress(task);
        }
    }
}
