/*
 * Abstract base for MVP models that send typed HTTP requests and pass results back to a
 * caller-supplied callback. request turns a CFBaseHTTPRequest into a CTHTTPRequest with
 * CFHTTPRequestUtil and sends it through the shared CTHTTPClient. It drives the presenter's
 * loading indicator and error dialog when the request asks for loading. Each call stores the
 * request in mRequest until a response arrives, and restartRequest is left to subclasses.
 */
package com.elvalio.atom.uc.model;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

/**
 * 基础Model(MVP).<br>
 */
public abstract class CFBaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set on every request call and reset to null only in onResponse, so after an error it still
     * holds the failed request.
     */
    protected CFBaseHTTPRequest mRequest;
    protected BasePresenter mPresenter;

    /**
     * Result contract for request: either onError with the transport error or onResponse with the
     * parsed bean of the requested type.
     */
    public interface CFHttpCallback<F> {
        // 失败回调
        void onError(CTHTTPError error);

        // 成功回调
        void onResponse(F f);
    }

    public CFBaseModel(BasePresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * restart request
     */
    public abstract void restartRequest();

    /**
     * http request
     *
     * @param request       请求体
     * @param responseClass 返回类
     * @param callback      回调
     * @param <C>           class
     */
    public <C extends UCBaseHttpResponse> void request(final CFBaseHTTPRequest request, Class<C> responseClass, final CFHttpCallback<C> callback) {
        // If PatchProxy reports that a patch handles this call, the patch has done the work and
        // the body is skipped; the same check opens the other methods in these files.
        if (PatchProxy.proxy(new Object[]{request, responseClass, callback}, this, changeQuickRedirect, false, 2270, new Class[]{CFBaseHTTPRequest.class, Class.class, CFHttpCallback.class}).isSupported) {
            return;
        }
        mRequest = request;
        // The tag of the built request is what pairs showLoading with the matching hideLoading
        // calls in both callbacks.
        final CTHTTPRequest cthttpRequest = CFHTTPRequestUtil.buildHTTPRequest(
                request.getUrl(),
                request,
                responseClass);
        if (request.needShowLoading) { // 是否需要展示菊花
            mPresenter.showLoading(request.progressMsg, cthttpRequest.getRequestTag());
        }
        CTHTTPClient.getInstance().sendRequest(cthttpRequest, new CTHTTPCallback<C>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2272, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                // The dialog appears only for requests that showed loading, but the caller's
                // callback gets the error in every case.
                if (request.needShowLoading) {
                    mPresenter.hideLoading(cthttpRequest.getRequestTag());
                    mPresenter.showErrorDialog(error);
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(CTHTTPResponse<C> cthttpResponse) {
                if (PatchProxy.proxy(new Object[]{cthttpResponse}, this, changeQuickRedirect, false, 2271, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                mRequest = null;
                if (request.needShowLoading) {
                    mPresenter.hideLoading(cthttpRequest.getRequestTag());
                }
                // A null response or a null bean reaches neither onResponse nor onError, so the
                // caller hears nothing back.
                if (cthttpResponse != null && cthttpResponse.responseBean != null) {
                    callback.onResponse(cthttpResponse.responseBean);
                }
            }
        });
    }


}
