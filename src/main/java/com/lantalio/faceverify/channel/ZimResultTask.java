/*
 * Classifies a ZIMResponse on the executor thread and forwards it to handleAliResult. Codes 1000
 * and 2006 both count as success and are reported as "1000". A null response becomes "-99999" with
 * an empty message, and any other code is forwarded with the SDK's reason. An exception thrown
 * during handling is logged and reported as failure "905" with a null response.
 */
package com.lantalio.faceverify.channel;

import com.alipay.face.api.ZIMResponse;
import com.lantalio.faceverify.utils.TalneLioSender;

/**
 * 阿里云回调结果处理
 */
public final class ZimResultTask implements Runnable {
    public final ZimCallbackImpl callback;
    public final ZIMResponse response;

    public ZimResultTask(ZimCallbackImpl callback, ZIMResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // 判断活体检测成功或失败
            if (response != null && (1000 == response.code || 2006 == response.code)) {
                callback.channel.handleAliResult(true, "1000", "", response);
            } else {
                // For a non-null response the numeric code becomes its string, so 2003 becomes
                // "2003".
                String errorCode = String.valueOf(response != null ? response.code : "-99999");
                String errorMessage = response != null ? response.reason : "";
                callback.channel.handleAliResult(false, errorCode, errorMessage, response);
            }

        } catch (Exception e) {
            TalneLioSender.trackEventSimple(callback.channel.activity, "o_face_aliFace_result_exception", "发生异常:" + e.getLocalizedMessage());
            // handleAliResult accepts the null response here because its failure branch does not
            // read it and the videoFilePath read is guarded.
            callback.channel.handleAliResult(false, "905", "", null);
        }

    }
}
