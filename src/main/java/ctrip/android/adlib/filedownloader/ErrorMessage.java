package ctrip.android.adlib.filedownloader;

/**
 * Message a download task sends when its part failed; carries the failure.
 */
final class ErrorMessage extends Message {

    private final HttpException mHttpException;

    ErrorMessage(String taskId, HttpException exception) {
        mTaskId = taskId;
        mHttpException = exception;
    }

    HttpException getHttpException() {
        return mHttpException;
    }

    @Override
    int getType() {
        return Type.ERROR;
    }

    @Override
    public String toString() {
        return "ErrorMessage{" + mHttpException + "} " + super.toString();
    }
}
