package ctrip.android.basebusiness.sender;

import ctrip.android.basebusiness.sender.model.BusinessResultCallback;
import ctrip.android.basebusiness.sender.model.SenderResultModel;

/**
 * A view that shows the state of a business send: loading while it runs, then failure or error
 * (optionally with its own error layout), and loading again on retry.
 */
public interface LoadingLayoutInterface {

    void startLoading(SenderResultModel resultModel);

    void retryLoading(String operatorId, BusinessResultCallback resultModel);

    void loadingFailed(String operatorId, BusinessResultCallback resultModel, boolean showCtripErrorLayout);

    void loadingError(String operatorId, BusinessResultCallback resultModel, boolean showCtripErrorLayout);
}
