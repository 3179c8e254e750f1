package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

/**
 * Where {@link CtripViewDataHandler} looks up the stored result of a send by its token.
 */
public interface CtripSOTPProvider {

    ResponseModel getResponseModel(String token);
}
