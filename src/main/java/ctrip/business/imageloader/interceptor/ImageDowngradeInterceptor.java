/*
 * An OkHttp interceptor that retries failed image requests against alternate hosts supplied by
 * ImageHostMapUtil. It does this only when recovery is enabled and the request carries a
 * JSONObject tag. It allows at most sRetryMax retries. Each attempt's URL, timing, result code and
 * error, and the overall status, are written into that tag. When recovery is disabled or no tag is
 * present, the request passes through unchanged.
 */
package ctrip.business.imageloader.interceptor;

import android.util.Pair;

import androidx.annotation.NonNull;

import ctrip.android.service.staticres.AppStaticResRecoveryStatus;
import ctrip.business.imageloader.util.ImageHostMapUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDowngradeInterceptor implements Interceptor {
    private static final String TAG = "HostDowngradeInterceptor";
    private static final int sRetryMax = 2;

    /**
     * index is a one-element array used as an in/out cursor: the lookup starts at index[0], and a
     * match moves it past the matched rule, so the next call returns the following rule. Only the
     * host of the original URL is replaced; null means there is no further rule.
     */
    private HttpUrl findDowngradeHost(HttpUrl oriUrl, Integer[] index) {
        Pair<String, Integer> downgradeRule = ImageHostMapUtil.findDowngradeRuleV2(oriUrl.host(), index[0]);
        if (downgradeRule != null && downgradeRule.first != null) {
            String first = downgradeRule.first;
            index[0] = downgradeRule.second + 1;
            return oriUrl.newBuilder().host(first).build();
        }
        return null;
    }

    /**
     * A null tag is skipped, and JSON errors are only logged, so recording never interrupts the
     * request.
     */
    private void putJson(JSONObject obj, String key, Object v) {
        if (obj == null) return;
        LogUtil.e(TAG, key + ":" + v);
        try {
            obj.put(key, v);
        } catch (JSONException e) {
            LogUtil.e(TAG, "putJson error", e);
        }
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oriUrl = request.url();
        // The caller-attached tag both switches on downgrading and receives every recorded field.
        JSONObject jsonFormat = request.tag(JSONObject.class);
        //降级逻辑
        if (ImageHostMapUtil.getImageRecoverEnable() && jsonFormat != null) {
            putJson(jsonFormat, "__downgrade_origin_url", oriUrl.toString());
            putJson(jsonFormat, "__downgrade_intercept_enter_time", "" + System.currentTimeMillis());
            AppStaticResRecoveryStatus status = AppStaticResRecoveryStatus.Default;
            int retry = 0;
            Response response;
            // A failure of the first attempt is not rethrown; a null response counts as failure,
            // so the loop below tries an alternate host.
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                response = null;
                putJson(jsonFormat, "__downgrade_origin_error", e.getMessage());
            }
            Integer idx[] = {0};
            List<String> targetHosts = new ArrayList<>(sRetryMax);
            // The loop retries while the response is missing or unsuccessful and fewer than
            // sRetryMax retries have run. For example, original 404, first alternate 500, second
            // alternate 200: the loop exits with retry = 2 and the 200 response.
            while (true) {
                if ((response == null || !response.isSuccessful()) && retry < sRetryMax) {
                    long st = System.currentTimeMillis();
                    HttpUrl downgradeUrl = findDowngradeHost(oriUrl, idx);
                    if (downgradeUrl != null) {
                        // Success here means an alternate host was found, not that the retried
                        // request succeeded.
                        status = AppStaticResRecoveryStatus.Success;
                        String url = downgradeUrl.toString();
                        targetHosts.add(downgradeUrl.host());
                        retry++;
                        putJson(jsonFormat, "__downgrade_final_url", url);
                        //上报时的最后访问域名字段
                        putJson(jsonFormat, "__final_url", url);
                        // Per-attempt keys carry the retry number so attempts don't overwrite each
                        // other; "__downgrade_retry_success" has no suffix, so only the last
                        // attempt's value remains.
                        putJson(jsonFormat, "__downgrade_start_time" + "-" + retry, st);
                        boolean success = false;
                        int code = -1000;
                        try {
                            Request newRequest = request.newBuilder().url(downgradeUrl).build();
                            // The earlier response's body is closed before it is replaced,
                            // releasing it.
                            if (response != null && response.body() != null) {
                                response.body().close();
                            }
                            response = chain.proceed(newRequest);
                            success = response.isSuccessful();
                            code = response.code();
                        } catch (Exception e) {
                            putJson(jsonFormat, "__downgrade_retry_error" + "-" + retry, e.getMessage());
                        } finally {
                            putJson(jsonFormat, "__downgrade_retry_success", success);
                            long et = System.currentTimeMillis();
                            putJson(jsonFormat, "__downgrade_resultCode" + "-" + retry, code);
                            putJson(jsonFormat, "__downgrade_retry_cost" + "-" + retry, et - st);
                        }
                    } else {
                        // No alternate host remains; the status comes from updateDowngradeStatus
                        // and retrying stops.
                        status = ImageHostMapUtil.updateDowngradeStatus(AppStaticResRecoveryStatus.HostNotExistInList);
                        putJson(jsonFormat, "__downgrade_success", false);
                        break;
                    }
                } else {
                    break;
                }
            }
            putJson(jsonFormat, "__downgrade_count", retry);
            putJson(jsonFormat, "__downgrade_target_hosts", targetHosts);
            putJson(jsonFormat, "__downgrade_status", String.valueOf(status.getStatusCode()));

            // Null is only possible when the first attempt threw and no retry returned a response;
            // it is reported as an IOException, as the interceptor contract permits.
            if (response == null) {
                throw new IOException("ImageDowngradeInterceptor response is null,retry:" + retry);
            }
            return response;
        } else {
            return chain.proceed(request);
        }
    }
}
