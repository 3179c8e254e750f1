package com.elvalio.atom.uc.base;

import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.lantalio.patch.task.NetworkParam;

/**
 * Presenter of a {@link UCBasePresenterActivity}: the activity attaches itself and its data
 * holder, calls {@link #init()}, forwards finished requests and detaches on destroy.
 */
public abstract class ActivityPresenter<V extends UCBaseActivity, D extends BaseDao> {

    protected V view;
    protected D dataHolder;

    public void attachView(V view) {
        this.view = view;
    }

    public void setDataHolder(D dataHolder) {
        this.dataHolder = dataHolder;
    }

    public V getView() {
        return view;
    }

    public D getDataHolder() {
        return dataHolder;
    }

    /** Called once view and data holder are attached. */
    public void init() {
    }

    /** A request sent by the page finished; results are read from {@code param.result}. */
    public void onMsgSearchComplete(NetworkParam param) {
    }

    /** The page is destroyed: the view reference is dropped. */
    public void onDestroy() {
        view = null;
    }
}
