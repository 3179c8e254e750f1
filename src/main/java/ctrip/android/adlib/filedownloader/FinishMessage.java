package ctrip.android.adlib.filedownloader;

/**
 * Message a download task sends when its part is completely downloaded.
 */
final class FinishMessage extends Message {

    FinishMessage(String taskId) {
        mTaskId = taskId;
    }

    @Override
    int getType() {
        return Type.FINISH;
    }
}
