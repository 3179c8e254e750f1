/*
 * Posts a questionnaire submission over HTTP. submitQuestionnaire builds a CTHTTPRequest from the
 * request's own URL, passing the request object and UCBaseHttpResponse as the response type, then
 * hands it to the shared CTHTTPClient along with a callback. The method returns void, so neither
 * the response nor an error reaches the caller.
 */
package app.questionnaire;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.questionnaire.model.UCQuestionnaireSubmitRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class QuestionnaireSubmitter {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 提交问卷
     * @param request UCQuestionnaireSubmitRequest
     */
    public void submitQuestionnaire(UCQuestionnaireSubmitRequest request) {

        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 3242, new Class[]{UCQuestionnaireSubmitRequest.class}).isSupported) {
            return;
        }

        // request must not be null, because getUrl() is called on it before anything is sent.
        CTHTTPRequest<UCBaseHttpResponse> httpRequest = CFHTTPRequestUtil.buildHTTPRequest(
                request.getUrl(),
                request,
                UCBaseHttpResponse.class
        );
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<UCBaseHttpResponse>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(CTHTTPResponse<UCBaseHttpResponse> response) {

            }

            @Override
            public void onError(CTHTTPError error) {

            }
        });
    }
}
