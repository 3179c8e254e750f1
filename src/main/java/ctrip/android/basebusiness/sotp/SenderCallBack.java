package ctrip.android.basebusiness.sotp;

/**
 * Told by {@link SenderTask} how request {@code index} went; the return value says whether the
 * task goes on with the next request.
 */
public interface SenderCallBack {

    boolean senderSuccess(SenderTask senderTask, int index);

    boolean senderFail(SenderTask senderTask, int index);
}
