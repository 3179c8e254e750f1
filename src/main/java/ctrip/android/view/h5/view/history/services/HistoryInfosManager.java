/*
 * Fetches the signed-in user's browse history and reports the outcome only through the event bus,
 * never by return value. getBrowerHistorys builds a GetBrowseHistoryRequest and sends it through
 * the shared HTTP client. Apart from the patch redirect, every path posts one
 * GetBrowserHistoryEvent: a failure with no data when there is no user id or the request errors,
 * and otherwise a success carrying the response, trimmed if long. Callers therefore get the result
 * by subscribing to that event.
 */
package ctrip.android.view.h5.view.history.services;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class HistoryInfosManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void getBrowerHistorys(List<String> bizType, String pId, int saleCityId, int departCityId, String sailingId) {

        // When a hot patch takes over this call, the patch has already done the work, so the
        // method returns without sending anything.
        if (PatchProxy.proxy(new Object[]{bizType, pId, new Integer(saleCityId), new Integer(departCityId), sailingId}, null, changeQuickRedirect, true, 29447, new Class[]{List.class, String.class, Integer.TYPE, Integer.TYPE, String.class}).isSupported) {
            return;
        }
        String uid = AppInfoConfig.getUserId();
        // Without a user id, no request is sent, but the failure event is still posted so that
        // subscribers get an answer.
        if(StringUtil.isEmpty(uid)){
            LogUtil.e("uid is null!");
            CtripEventBus.post(new GetBrowserHistoryEvent(false, null));
            return;
        }
        GetBrowseHistory.GetBrowseHistoryRequest request = new GetBrowseHistory.GetBrowseHistoryRequest(uid,bizType,pId,saleCityId,departCityId,sailingId);
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(),request, GetBrowseHistory.GetBrowseHistoryResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<GetBrowseHistory.GetBrowseHistoryResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 29449, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                CtripEventBus.post(new GetBrowserHistoryEvent(false, null));
            }

            @Override
            public void onResponse(CTHTTPResponse<GetBrowseHistory.GetBrowseHistoryResponse> response) {
                if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 29448, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                if(response != null) {
                    // Lists longer than 20 are replaced by subList(0, 19), a view of the first 19
                    // entries. For example, with 25 entries, indices 0 to 18 remain, while a list
                    // of exactly 20 is kept whole.
                    if (response.responseBean.historyInfos != null && response.responseBean.historyInfos.size() > 20) {
                        response.responseBean.historyInfos = response.responseBean.historyInfos.subList(0, 19);
                    }
                }
                // A null response still counts as success here; the event then carries a null
                // bean.
                CtripEventBus.post(new GetBrowserHistoryEvent(true, response != null ? response.responseBean : null));
            }
        });

    }
}
