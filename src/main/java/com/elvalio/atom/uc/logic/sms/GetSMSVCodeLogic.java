/*
 * Builds one SendVCodeRequest per getSMSVCode call from the presenter's GetSMSVCodeDao and sends
 * it with CTHTTPClient. The parsed reply goes to the BaseSMSVCodeLogic callback, and HTTP errors
 * go to the presenter's onHttpError. The class keeps no state beyond its two constructor
 * references. The dao's captcha fields are read as they stand at call time, so an answer
 * PicVerifyLogic stored is sent with the next call.
 */
package com.elvalio.atom.uc.logic.sms;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.dataholder.GetSMSVCodeDao;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeRequest;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.utils.EncryptionUtils;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

/**
 * Sends the "send SMS code" request for the page's data holder (a GetSMSVCodeDao: scene, phone,
 * picture-code answer) and hands the reply to the page's SMS logic.
 */
public class GetSMSVCodeLogic {

    private final BasePresenter presenter;
    private final BaseSMSVCodeLogic callback;

    public GetSMSVCodeLogic(BasePresenter presenter, BaseSMSVCodeLogic callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    public void getSMSVCode() {
        Object holder = presenter == null ? null : presenter.getDataHolder();
        // With a null presenter or any other data holder, nothing is sent and neither the callback
        // nor the presenter is told.
        if (!(holder instanceof GetSMSVCodeDao)) {
            return;
        }
        GetSMSVCodeDao dao = (GetSMSVCodeDao) holder;
        SendVCodeRequest request = new SendVCodeRequest();
        request.scene = dao.getSendVCodeScene();
        // The phone number is not sent as typed; it passes through EncryptionUtils.confusionXOR
        // first.
        request.encryptMobile = EncryptionUtils.confusionXOR(dao.phone);
        request.mobileArea = dao.country;
        request.capAnswerId = dao.capAnswerId;
        request.capAnswer = dao.capAnswer;
        // Picks the device token the same way BaseSMSVCodeLogic.saveRsaTokenAndRsaPK picks where
        // to save: the temporary user when the presenter has one, else the current user.
        request.devToken = presenter instanceof TemporaryCache.ITemporaryUserInfo
                ? ((TemporaryCache.ITemporaryUserInfo) presenter).getDevToken()
                : UCDataCache.getCurUserDevToken();
        CTHTTPRequest<SendVCodeResponse> httpRequest =
                CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, SendVCodeResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<SendVCodeResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<SendVCodeResponse> response) {
                // A null response, a null bean or a null callback drops the reply silently.
                if (response != null && response.responseBean != null && callback != null) {
                    callback.onSendVCodeResponse(response.responseBean);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                // Errors reach only the presenter; the SMS logic callback hears nothing of a
                // failed request.
                if (presenter != null) {
                    presenter.onHttpError(error);
                }
            }
        });
    }
}
