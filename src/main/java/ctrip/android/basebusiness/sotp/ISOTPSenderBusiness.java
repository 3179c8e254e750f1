package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

/**
 * The business layer that {@link SenderTask} and {@link DataReadThread} use (set with
 * {@link SOTPSenderConfig#config}): sends one request and stores the result for the page.
 */
public interface ISOTPSenderBusiness {

    BusinessResponseEntity excuteData(BusinessRequestEntity requestEntity);

    void putResponseModel(String token, ResponseModel responseModel);
}
