/*
 * Base presenter that holds a view, a data holder and a model, and turns model callbacks into view
 * actions. attachView and detachView set and clear the view. Each method that touches the view
 * reads it again and does nothing when it is null; the loading and dialog methods also do nothing
 * while isViewAttached reports the host as finishing. Response and error callbacks fan in through
 * renamed entry points: onResponse goes to onHttpResponse and then onResponse2, and onError and
 * onRequestError go to onHttpError, so subclasses override the last hop. Many methods first call
 * PatchProxy.proxy and return its result instead of running their own body when it reports
 * isSupported.
 */
package com.elvalio.atom.uc.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import com.lantalio.patch.task.NetworkParam;

import ctrip.android.httpv2.CTHTTPError;

public abstract class BasePresenter<V extends IView, D extends BaseDao> implements IPresenter<V> {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; when the proxy reports
     * isSupported, the method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected V view;
    /**
     * Stored by buildDataBundle under key_bundle_data_holder as a Serializable; it stays null
     * until setDataHolder is called.
     */
    protected D dataHolder;
    /**
     * The retry button of showErrorDialog calls this model's restartRequest; when it is null,
     * retry only closes the dialog.
     */
    protected CFBaseModel model;

    public void setDataHolder(D dataHolder) {
        this.dataHolder = dataHolder;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void createData(@Nullable Bundle args) {
    }


    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Error result built on buildStatusBundle: buildErrorBundle("timeout") gives a bundle with
     * statusCode=2 and errorMsg="timeout".
     */
    public Bundle buildErrorBundle(String errorMsg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 1510, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        Bundle bundle = buildStatusBundle(2);
        bundle.putString("errorMsg", errorMsg);
        return bundle;
    }

    /**
     * Status-only bundle with the same key as the static createStatusBundle, but this one goes
     * through the proxy check first.
     */
    public Bundle buildStatusBundle(int statusCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{statusCode}, this, changeQuickRedirect, false, 1509, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("statusCode", statusCode);
        return bundle;
    }

    /**
     * Bundle for the next page, carrying the current data holder (possibly null) and the animation
     * type.
     */
    public Bundle buildDataBundle(int curActivityAnimationType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{curActivityAnimationType}, this, changeQuickRedirect, false, 1511, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_data_holder", dataHolder);
        bundle.putInt("curActivityAnimationType", curActivityAnimationType);
        return bundle;
    }

    public D getDataHolder() {
        return dataHolder;
    }

    /**
     * Asks the view to return a result; after detachView the call is silently dropped.
     */
    public void backForResult(int resultCode, Bundle data) {
        if (PatchProxy.proxy(new Object[]{resultCode, data}, this, changeQuickRedirect, false, 1513, new Class[]{Integer.TYPE, Bundle.class}).isSupported) {
            return;
        }
        // Reads the field once, so the null check and the call use the same reference.
        V v = view;
        if (v != null) {
            v.qBackForResult(resultCode, data);
        }
    }

    public void startActivityForResult(Class<? extends Activity> clazz, Bundle extra, int requestCode) {
        if (PatchProxy.proxy(new Object[]{clazz, extra, requestCode}, this, changeQuickRedirect, false, 1512, new Class[]{Class.class, Bundle.class, Integer.TYPE}).isSupported) {
            return;
        }
        V v = this.view;
        if (v != null) {
            v.qStartActivityForResult(clazz, extra, requestCode);
        }
    }

    /**
     * An Activity view is its own Context, and a Fragment view yields getContext(), which can be
     * null when it is not attached. Any other view type, or no view, gives null.
     */
    public Context getContext2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1507, new Class[0]);
        if (proxyResult.isSupported) {
            return (Context) proxyResult.result;
        }
        V v = view;
        if (v instanceof Activity) {
            return (Context) v;
        }
        if (v instanceof Fragment) {
            return ((Fragment) v).getContext();
        }
        return null;
    }

    /**
     * Shows a retry/cancel alert only while isViewAttached holds and only when the error carries
     * an exception; otherwise nothing is shown.
     */
    public void showErrorDialog(CTHTTPError p) {
        if (PatchProxy.proxy(new Object[]{p}, this, changeQuickRedirect, false, 1506, new Class[]{CTHTTPError.class}).isSupported) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        if (p != null && p.exception != null) {

            // errorCode -103 selects the network-error text; every other code selects the
            // service-error text.
            int error = p.exception.errorCode == -103 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error;
            new AlertDialog
                    .Builder(getContext2())
                    .setTitle(R.string.atom_uc_notice)
                    .setMessage(error)
                    .setPositiveButton(R.string.atom_uc_retry, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (PatchProxy.proxy(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1517, new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
                                return;
                            }
                            dialog.dismiss();
                            // retry the failed request
                            if (model != null) {
                                // Re-runs the model's request after the dialog has been dismissed.
                                model.restartRequest();
                                ToastMaker.showDebugToast("should override CFBaseModel#restartRequest() method");
                            }
                        }
                    })
                    .setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (PatchProxy.proxy(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1516, new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
                                return;
                            }
                            dialog.dismiss();
                            // Hands the cancel to the callCancel2 hook, which is empty unless a
                            // subclass overrides it.
                            callCancel2();
                            ToastMaker.showDebugToast("should override #callCancel() method");
                        }
                    })
                    .show();
        }
    }

    /**
     * Hook for the cancel button of showErrorDialog; does nothing by default.
     */
    public void callCancel2() {
    }

    /**
     * An Activity view must not be finishing, and a Fragment view needs a non-null Activity that
     * is not finishing. Any other non-null view type counts as attached.
     */
    @Override
    public boolean isViewAttached() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1508, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        V view = getView();
        if (view != null) {
            if (view instanceof Activity) {
                return !((Activity) view).isFinishing();
            }
            if (view instanceof Fragment) {
                Activity activity = ((Fragment) view).getActivity();
                return activity != null && !activity.isFinishing();
            }
            return true;
        }
        return false;
    }

    /**
     * Forwards to the view only while isViewAttached holds, so calls made after the page finishes
     * are dropped.
     */
    public void showLoading2(String title, String content) {
        if (PatchProxy.proxy(new Object[]{title, content}, this, changeQuickRedirect, false, 1504, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (isViewAttached()) {
            view.showLoading(title, content);
        }

    }

    public void hideLoading2(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 1505, new Class[]{String.class}).isSupported) {
            return;
        }
        if (isViewAttached()) {
            view.hideLoading(title);
        }
    }

    @Nullable
    public V getView() {
        return view;
    }

    /**
     * Final sink for onError and onRequestError; empty by default.
     */
    public void onHttpError(CTHTTPError p) {
    }

    /**
     * Final sink of the response chain that starts at onResponse; empty by default.
     */
    public void onResponse2(UCBaseHttpResponse response) {
    }

    /** A model's reply, as the models name it; goes to onHttpResponse unless overridden. */
    public void onResponse(UCBaseHttpResponse response) {
        onHttpResponse(response);
    }

    /** A reply routed through onHttpResponse, or through onResponse; goes to onResponse2 unless overridden. */
    public void onHttpResponse(UCBaseHttpResponse response) {
        onResponse2(response);
    }

    /** A model's request failure, as the models name it; goes to onHttpError. */
    public void onError(CTHTTPError error) {
        onHttpError(error);
    }

    /**
     * Same as onError; also ends in onHttpError.
     */
    public void onRequestError(CTHTTPError error) {
        onHttpError(error);
    }

    /** Loading indicator shown by CFBaseModel for a request; see showLoading2. */
    public void showLoading(String title, String content) {
        showLoading2(title, content);
    }

    /**
     * Counterpart of showLoading; goes through hideLoading2, which drops the call once the view is
     * detached.
     */
    public void hideLoading(String title) {
        hideLoading2(title);
    }

    /** Called by a {@link UCBasePresenterFragment} once its view and data holder are attached. */
    public void init() {
    }

    /** A patch-network request sent by the page finished; results are read from {@code param.result}. */
    public void onMsgSearchComplete(NetworkParam param) {
    }

    /** The page is destroyed: the view reference is dropped. */
    public void onDestroy() {
        detachView();
    }

    /** A page result bundle carrying only {@code statusCode} (as buildStatusBundle, usable before a presenter exists). */
    public static Bundle createStatusBundle(int statusCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("statusCode", statusCode);
        return bundle;
    }

    /** Same as {@link #createStatusBundle(int)}; the name the result-returning pages use. */
    public static Bundle createResultBundle(int statusCode) {
        return createStatusBundle(statusCode);
    }
}
