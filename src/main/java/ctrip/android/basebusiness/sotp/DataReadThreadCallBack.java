package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

/**
 * Told by {@link DataReadThread} the result it read for its token.
 */
public interface DataReadThreadCallBack {

    void onBusinessFinish(ResponseModel responseModel);
}
