package com.elvalio.atom.uc.home;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.model.net.dataholder.UCHomeDao;
import com.elvalio.atom.uc.utils.LogUtils;

/**
 * Presenter of the native home page ({@link UCHomeActivity}): keeps the page's data holder
 * ({@link UCHomeDao}) and reports failed requests to the user.
 */
public class HomePresenter extends ActivityPresenter<UCHomeActivity, UCHomeDao> {

    /** True while the page is attached and not finishing. */
    public boolean isActive() {
        return view != null && !view.isFinishing();
    }

    /** A request of the page failed on the network: tells the user while the page is shown. */
    public void handleNetError() {
        if (isActive()) {
            LogUtils.showToast(getString(R.string.atom_uc_net_network_error));
        }
    }

    public UCHomeDao getDao() {
        return getDataHolder();
    }

    /** A text of the page's resources; empty once the page is gone. */
    public String getString(int resId) {
        return view == null ? "" : view.getString(resId);
    }
}
