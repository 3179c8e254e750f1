package ctrip.base.ui.videoplayer.player.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Receives connectivity broadcasts for the video player and tells its listener; the listener
 * works out what the network changed to.
 */
public class CTVideoPlayerNetWorkChangeReceiver extends BroadcastReceiver {
    private OnNetWorkChangListener mListener;

    public void setNetWorkChangListener(OnNetWorkChangListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        OnNetWorkChangListener listener = mListener;
        if (listener != null) {
            listener.onChange();
        }
    }

    public interface OnNetWorkChangListener {
        void onChange();
    }
}
