package com.elvalio.atom.uc.base.temporary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;

import session.TemporaryUserFragmentBase;

/**
 * Presenter of a fragment page that may work on a temporary (not yet logged-in) user: the
 * TemporaryUserFragmentBase session helpers, with the page view, data holder and model also reachable as
 * mView / mData / mModel and the page helpers under their q-prefixed names.
 */
public abstract class BaseFragmentTemporaryPresenter<V extends UCBaseFragment, D extends BaseDao>
        extends TemporaryUserFragmentBase<V, D> {

    protected V mView;
    protected D mData;
    protected CFBaseModel mModel;

    @Override
    public void attachView(V view) {
        super.attachView(view);
        mView = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        mView = null;
    }

    @Override
    public void setDataHolder(D dataHolder) {
        super.setDataHolder(dataHolder);
        mData = dataHolder;
    }

    public void attachData(D data) {
        setDataHolder(data);
    }

    public D getData() {
        return mData;
    }

    public Context getContext() {
        return getContext2();
    }

    /** Result bundle carrying only the status code (0 success, 1 cancel, 2 error). */
    public Bundle createBundle(int statusCode) {
        return buildStatusBundle(statusCode);
    }

    /** Bundle handing the data holder and the current animation type to the next page. */
    public Bundle createBundleData(int curActivityAnimationType) {
        return buildDataBundle(curActivityAnimationType);
    }

    public void qBackForResult(int resultCode, Bundle data) {
        backForResult(resultCode, data);
    }

    public void qStartActivityForResult(Class<? extends Activity> clazz, Bundle extra, int requestCode) {
        startActivityForResult(clazz, extra, requestCode);
    }

    /** The user left the flow: the page closes with the cancel status (1). */
    public void callCancel() {
        qBackForResult(Activity.RESULT_CANCELED, createBundle(1));
    }

    /** True while the page works on a temporary user rather than the logged-in one. */
    public boolean useTemporaryData() {
        return isTemporaryMode();
    }
}
