package ctrip.base.ui.loadinglayout;

import ctrip.android.basebusiness.sender.model.BusinessResultCallback;

/**
 * Told by a CtripLoadingLayout what became of the request it shows: retry asked, failed (error view
 * hidden) or error (error view shown).
 */
public interface LoadingCallBackListener {
    void onRetry(String operatorId, BusinessResultCallback resultModel);

    void onFailed(String operatorId, BusinessResultCallback resultModel, boolean showAlertView);

    void onError(String operatorId, BusinessResultCallback resultModel, boolean showAlertView);
}
