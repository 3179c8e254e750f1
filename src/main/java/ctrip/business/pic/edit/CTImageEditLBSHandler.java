/*
 * Callback-based lookup: requestLBSInfo reports its result as a string through Callback.onResult.
 */
package ctrip.business.pic.edit;

public interface CTImageEditLBSHandler {

    void requestLBSInfo(Callback callback);

    interface Callback {
        void onResult(String info);
    }
}
