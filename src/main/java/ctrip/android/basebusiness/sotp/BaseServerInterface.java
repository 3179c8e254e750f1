package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * A page element (dialog, loading layout) that follows an SOTP business send: its start, then
 * success, failure or cancel.
 */
public interface BaseServerInterface {

    void bussinessStar(SenderResultModel resultModel);

    void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoBack);

    void bussinessFail(String token, ResponseModel responseModel, boolean isGoBack);

    void bussinessCancel(String token, ResponseModel responseModel);
}
