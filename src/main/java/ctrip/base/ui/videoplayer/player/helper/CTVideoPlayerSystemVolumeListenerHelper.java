/*
 * Watches the system volume-change broadcast and passes changes to the music or system stream to
 * one callback on the UI thread. registerSystemVolumeListener stores the callback and creates and
 * registers the receiver only once. unRegisterSystemVolumeListener unregisters the receiver and
 * clears both fields, so the next register starts fresh; by Android rules it should get the same
 * context that was used to register.
 */
package ctrip.base.ui.videoplayer.player.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CTVideoPlayerSystemVolumeListenerHelper {// 系统音量变化监听
    public static ChangeQuickRedirect changeQuickRedirect;

    private MyVolumeReceiver mVolumeReceiver;
    private String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private OnSystemVolumeChangeListener mVolumeChangeListener;// 回调接口

    public void registerSystemVolumeListener(Context context,OnSystemVolumeChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{context,listener}, this, changeQuickRedirect, false, 36497, new Class[]{Context.class,OnSystemVolumeChangeListener.class}).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        // The callback is replaced on every call, even when the receiver already exists, so a
        // second register swaps the callback without registering a second receiver.
        mVolumeChangeListener = listener;
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new MyVolumeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(VOLUME_CHANGE_ACTION);
            context.registerReceiver(mVolumeReceiver, filter);
        }
    }

    /**
     * An inner class, so it reads the helper's action strings and current callback. Its private
     * constructor means only the helper creates it.
     */
    public class MyVolumeReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        private MyVolumeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 36499, new Class[]{Context.class, Intent.class}).isSupported) {
                return;
            }
            // The default is -1 when the extra is missing; -1 matches neither stream below, so
            // that broadcast is ignored.
            int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1); // 音量类型
            if (intent.getAction().equals(VOLUME_CHANGE_ACTION)) {
                if (streamType == AudioManager.STREAM_MUSIC || streamType == AudioManager.STREAM_SYSTEM) {// 当前是媒体音量或系统音量
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36500, new Class[]{}).isSupported) {
                                return;
                            }
                            // The callback is read when the Runnable runs, so a change posted just
                            // before unregistering finds null and does nothing.
                            if(mVolumeChangeListener!=null) {
                                mVolumeChangeListener.onSystemVolumeChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    public void unRegisterSystemVolumeListener(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 36498, new Class[]{Context.class}).isSupported) {
            return;
        }
        if (mVolumeReceiver != null && context != null) {
            context.unregisterReceiver(mVolumeReceiver);
        }
        // Both fields are cleared in every case, including a null context, so a later register
        // builds a new receiver.
        mVolumeReceiver = null;
        mVolumeChangeListener = null;
    }

    /**
     * The callback carries no volume value; it only signals that a change happened.
     */
    public interface OnSystemVolumeChangeListener {
        void onSystemVolumeChanged();
    }

}
