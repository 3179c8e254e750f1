/*
 * Receives the response of the error-code mapping fetch. A valid mapping list is stored in
 * ErrorCodeMappingCache and saved through PreferenceStore when the server allows caching. Success,
 * parse failure and network error are each reported as events. Unlike the other activity
 * callbacks, it neither checks whether the activity is finishing nor shows or hides progress.
 */
package com.lantalio.faceverify.ui;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.data.res.ErrorCodeMappingsResult;
import com.lantalio.faceverify.net.NetworkResponse;
import com.lantalio.faceverify.net.PatchCallbackBase;
import com.lantalio.faceverify.utils.TalneLioSender;
import com.lantalio.faceverify.utils.PreferenceStore;

/**
 *
 * 客户端错误码表拉取回调
 */
public final class ErrorCodeMappingsCallback extends PatchCallbackBase {
    public final DetectActivity activity;

    public ErrorCodeMappingsCallback(DetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoading(String key) {

    }

    @Override
    public final void onSuccess(NetworkResponse response) {

        final String key = response.key;
        // Responses with any other key are ignored.
        if (key.equals("result_fetch_error_code_mappings")) {
            try {
                // The success event is sent before parsing, so it is recorded even when the body
                // then proves invalid.
                TalneLioSender.trackEventSimple(activity, "o_face_req_errorCodeMappings_success", "获取错误码映射成功");
                ErrorCodeMappingsResult errorCodeMappingsResult = JSON.parseObject(response.result, ErrorCodeMappingsResult.class);
                // A null parse, a failed result, or a missing or empty mapping list leaves both
                // the cache and the saved copy untouched.
                if (errorCodeMappingsResult == null || !errorCodeMappingsResult.isSuccess()
                        || errorCodeMappingsResult.data == null
                        || errorCodeMappingsResult.data.errorMapping == null
                        || errorCodeMappingsResult.data.errorMapping.isEmpty()) {
                    return;
                }
                ErrorCodeMappingCache.getInstance().errorMappings = errorCodeMappingsResult.data.errorMapping;
                // lastFetchTime is stamped before serializing, so the saved JSON holds the fetch
                // time alongside cacheMinutes.
                errorCodeMappingsResult.data.lastFetchTime = System.currentTimeMillis();
                // A cacheMinutes of zero or less saves an empty string instead, replacing any
                // earlier saved mappings.
                if (errorCodeMappingsResult.data.cacheMinutes > 0) {
                    PreferenceStore.getInstance(activity).saveErrorCodeMappings(JSON.toJSONString(errorCodeMappingsResult.data));
                } else {
                    PreferenceStore.getInstance(activity).saveErrorCodeMappings("");
                }
            } catch (Exception e) {
                // Any exception from parsing or saving is caught here and reported with its
                // message.
                TalneLioSender.trackEventSimple(activity, "o_face_parse_errorCodeMappings_error", e.getLocalizedMessage());
            }
        }
    }

    @Override
    public final void onFinish(NetworkResponse response) {

    }

    @Override
    public final void onError(NetworkResponse response) {
        TalneLioSender.trackEventSimple(activity, "o_face_req_errorCodeMappings_error", "获取错误码映射失败");
    }
}
