/*
 * Fetches a client ID from the server through CTHTTPClient, using an overseas or a regular
 * endpoint, and reports the outcome to the caller's callback and to listeners registered with
 * addClientIDCallback. Unless a new ID is forced, a valid stored ID with a callback is returned
 * without a request. Failed requests are retried on a background thread after 3 seconds, counted
 * in a static retryCount shared by all callers, until it reaches 15; then failure is reported and
 * the counter reset. On success the ID goes to key-value storage when a context was given, new IDs
 * are reported to usage statistics, and listeners are notified once and cleared.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.business.CTUsageStatistics;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientIDManager {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Copy-on-write, so listeners can be added while a notify loop iterates; each list is cleared
   * after one outcome, so a listener hears at most one result.
   */
  private static List<OnGetClientResult> clientResults = new CopyOnWriteArrayList<>();
  private static String CLIENT_ID;
  /**
   * Shared by all in-flight requests: starting from 0, failures 1 to 15 each schedule a retry and
   * the 16th reports failure.
   */
  private static int retryCount = 0;
  private static String APP_ID;


  /**
   * 向服务端请求ClientID
   *
   * @param context 上下文
   * @param appId 应用ID
   */
  public static void sendCreateClientID(final Context context, final String appId, final OnGetClientResult result,
                                        final boolean forceUpdate) {
      // Passes a null global flag, leaving the endpoint choice to AppInfoUtil.isInIBUApp.
      if (PatchProxy.proxy(new Object[]{context, appId, result, new Byte(forceUpdate ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28256, new Class[]{Context.class, String.class, OnGetClientResult.class, Boolean.TYPE}).isSupported) {
          return;
      }
    sendCreateClientID(context, appId, result, forceUpdate, null);
  }

  /**
   * 向服务端请求ClientID
   *
   * @param context 上下文
   * @param appId 应用ID
   */
  public static void sendCreateClientID(final Context context, final String appId, final OnGetClientResult result,
                                        final boolean forceNew, Boolean isGlobalClientId) {
    if (PatchProxy.proxy(new Object[]{context, appId, result, new Byte(forceNew ? (byte) 1 : (byte) 0), isGlobalClientId}, null, changeQuickRedirect, true, 28257, new Class[]{Context.class, String.class, OnGetClientResult.class, Boolean.TYPE, Boolean.class}).isSupported)
          return;
    APP_ID = appId;

    // 已有有效缓存且有回调时，直接返回，不重新去拿
    if (!forceNew && ClientID.isClientIDValid() && result != null) {
      result.onSuccess(ClientID.getClientID());
      return;
    }
    // Start time used to report the request duration in seconds on success.
    final long serviceStartTimestamp = System.currentTimeMillis();
    if (isGlobalClientId == null) {
      // Default behavior
      isGlobalClientId = AppInfoUtil.isInIBUApp();
    }
    // Final copy so the retry closure reuses the endpoint choice of this call.
    final Boolean retryGlobalClientId = isGlobalClientId;
    // The flag only selects the URL path in getPath; it is not sent in the body.
    final GetClientIdRequest GetClientIdRequest = new GetClientIdRequest(appId, isGlobalClientId);
    CTHTTPRequest request =
      CTHTTPRequest.buildHTTPRequest(GetClientIdRequest.getPath(), GetClientIdRequest, GetClientIdResponse.class);
    CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<GetClientIdResponse>() {
      @Override
      public void onError(CTHTTPError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 28264, new Class[]{CTHTTPError.class}).isSupported) {
          return;
        }
        LogUtil.d("get client id from server failed");
        // The per-call result and the registered listeners hear of the final failure.
        if (retryCount >= 15) {
          if (result != null) {
            result.onFailed();
          }
          notifyFaild();
          // Resetting lets the next request get its own full set of 15 retries.
          retryCount = 0;
        } else {
          // Incremented before the retry is scheduled, so the check sees the count of retries
          // already made.
          retryCount++;
          ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
              if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28265, new Class[0]).isSupported) {
                return;
              }
              // The retry keeps the global flag of the first request. Without forceNew, it returns
              // early once a valid ID exists and a result is given.
              sendCreateClientID(context, appId, result, forceNew, retryGlobalClientId);
            }
          }, 3000);
        }
      }

      @Override
      public void onResponse(CTHTTPResponse<GetClientIdResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28263, new Class[]{CTHTTPResponse.class}).isSupported) {
          return;
        }
        // A response whose ID fails the 20-character check is reported as failure at once, with no
        // retry and retryCount left unchanged.
        if (!ClientID.isClientIDValid(response.responseBean.clientId)) {
          LogUtil.d("client id from server is empty or invalid");
          if (result != null) {
            result.onFailed();
          }
          notifyFaild();
        } else {
          CLIENT_ID = response.responseBean.clientId;
          LogUtil.d("get client id from server success");
          // Written under a separate CLIENT_ID_SP namespace, not through ClientID's store.
          if (context != null) CTKVStorage.getInstance().setString("CLIENT_ID_SP", "clientId", CLIENT_ID);
          if (result != null) {
            result.onSuccess(response.responseBean.clientId);
          }
          // Float division gives fractional seconds, for example 1500 ms becomes 1.5.
          double endTimestamp = (System.currentTimeMillis() - serviceStartTimestamp) / 1000f;
          HashMap props = new HashMap<>();
          props.put("newClientID", CLIENT_ID);
          props.put("deviceID", GetClientIdRequest.deviceId);
          props.put("bundleId", "NEW_BUNDLE_ID");
          if (response.responseBean != null) {
            props.put("isNewClientID", response.responseBean.isNew ? "1" : "0");
            if (response.responseBean.isNew) {
              // Only IDs the server marks as newly created trigger the usage event.
              CTUsageStatistics.getInstance().sendNewCid(endTimestamp, props);
            }
          }
          // Registered listeners are told after the caller's own callback.
          notifySuccess(response.responseBean.clientId);
        }
      }
    });
  }

  /**
   * 添加自己的结果监听
   *
   * @param result
   */
  public static void addClientIDCallback(OnGetClientResult result) {
      if (PatchProxy.proxy(new Object[]{result}, null, changeQuickRedirect, true, 28255, new Class[]{OnGetClientResult.class}).isSupported) {
          return;
      }
    // No duplicate check, so a listener added twice is called twice; null entries are skipped when
    // notifying.
    clientResults.add(result);
  }


  private static void notifyFaild() {
      if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28258, new Class[0]).isSupported) {
          return;
      }
    if (clientResults != null) {
      for (OnGetClientResult clientResult : clientResults) {
        if (clientResult != null) {
          clientResult.onFailed();
        }
      }
      // Clearing makes registration one-shot; listeners must re-register to hear a later request.
      clientResults.clear();
    }
  }

  private static void notifySuccess(String clientId) {
      if (PatchProxy.proxy(new Object[]{clientId}, null, changeQuickRedirect, true, 28259, new Class[]{String.class}).isSupported) {
          return;
      }
    if (clientResults != null) {
      for (OnGetClientResult clientResult : clientResults) {
        if (clientResult != null) {
          clientResult.onSuccess(clientId);
        }
      }
      clientResults.clear();
    }
  }

  public interface OnGetClientResult {
    void onSuccess(String clientId);

    void onFailed();
  }

  /**
   * Uses forceNew false, so a valid stored ID and a non-null callback answer immediately without a
   * request.
   */
  public static void sendCreateClientId(Context context, String appId, OnGetClientResult callback) {
      if (PatchProxy.proxy(new Object[]{context, appId, callback}, null, changeQuickRedirect, true, 28260, new Class[]{Context.class, String.class, OnGetClientResult.class}).isSupported) {
          return;
      }
    sendCreateClientID(context, appId, callback, false);
  }

  @ProguardKeep
  public static class GetClientIdRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String appId;
    public String platformCode = "2";
    /**
     * Read when the request is built; the same value is also put into the statistics properties on
     * success.
     */
    public String deviceId = AppInfoConfig.getDeviceId();
    /**
     * Excluded from JSON so the request body carries only appId, platformCode and deviceId.
     */
    @JSONField(serialize = false)
    public boolean overSeaClientId = false;

    public GetClientIdRequest(String appId) {
      this.appId = appId;
    }

    public GetClientIdRequest(String appId, boolean overSeaClientId) {
      this.appId = appId;
      this.overSeaClientId = overSeaClientId;
    }

    public String getPath() {
      if (overSeaClientId) {
        return "26953/json/createClientIdForOversea";
      }
      return "12538/createclientid.json";
    }
  }

  @ProguardKeep
  public static class GetClientIdResponse {
    public String clientId;

    /**
     * Set by the server when it created the ID for this request; it decides the isNewClientID
     * property and the new-ID event.
     */
    public boolean isNew;
  }
}
