/*
 * Turns face verification callbacks into single result codes passed to the abstract reportResult,
 * which subclasses implement to deliver them.
 */
package app.face2;

import android.text.TextUtils;
import android.util.Pair;

import com.dtf.face.log.RecordService;

import app.calbevo.AppHolder;

import face.verify.VerifyTask;

import java.util.List;

/**
 * 将verifyTask的回调统一聚合，包括业务结果、错误码、人脸识别过程状态等。
 *
 * @see VerifyTask.VerifyListener
 */
public abstract class VerifyResultHandler extends VerifyTask.VerifyListener {

    /**
     * @param code    错误码
     * @param message 错误描述
     */
    @Override
    public void onError(String code, String message) {
        // Codes "Z1028" and "Z6003" pass through unchanged; any other code, such as "Z2000", is
        // reported as "Z1027" with the original message.
        if ("Z1028".equals(code)) {
            reportResult(code, message);
        } else if ("Z6003".equals(code)) {
            reportResult(code, message);
        } else {
            //fallback, 统一失败
            reportResult("Z1027", message);
        }
    }

    /**
     * 下一步验证回调, processCode 作为结果码上报
     *
     * @param processCode 动作编号
     * @param message     提示语
     */
    @Override
    public void onNextVerify(int processCode, String message) {
        // The numeric code becomes its decimal string, so 3 is reported as "3".
        reportResult("" + processCode, message);
    }

    /**
     * 服务端返回错误
     */
    @Override
    public void onServerError(String code, String message) {
        reportResult(code, message);
    }

    @Override
    public boolean shouldAbort(VerifyTask task, List<Pair<Integer, String>> errorData) {
        return super.shouldAbort(task, errorData);
    }

    /**
     * 人脸识别结束回调 (识别通过）
     */
    @Override
    public void onSuccess() {
        // 认证成功
        reportResult("Z5120", null);
    }


    /**
     * @param reason    无效原因
     * @param variation 无效动作编号
     * @param message   无效消息
     */
    @Override
    public void onValidateFail(String reason, String variation, String message) {
        // Records the stored preview trace, or the text "NULL" when it is null or empty, before
        // reporting. The reason is prefixed, so "abc" is reported as "VerifyError|abc".
        final String existTraceStr = AppHolder.getInstance().getPreviewTrace();
        RecordService.getInstance().recordEvent(2, "previewTrace", "msg", TextUtils.isEmpty(existTraceStr) ? "NULL" : existTraceStr);

        reportResult("VerifyError|" + reason, message);
    }

    @Override
    public void onUploadComplete() {
        super.onUploadComplete();
    }

    public abstract void reportResult(String nativeCode, String nativeMsg);

}
