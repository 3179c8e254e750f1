package ctrip.android.adlib.nativead.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.android.adlib.nativead.listener.ViewPagerCurrentListener;

/**
 * Auto rotation of a banner: message 1 moves the pager to the next item, message 2 (user dragging
 * or rotation off) holds it, message 3 records the item now shown (arg1). The banner re-arms
 * message 1 each time its pager comes to rest.
 */
public class ADBannerHandlerUtil extends Handler {
    public static final int MSG_NEXT = 1;
    public static final int MSG_HOLD = 2;
    public static final int MSG_PAGE_CHANGED = 3;

    private final ViewPagerCurrentListener listener;
    private int current;
    private int delayTime = 3000;

    public ADBannerHandlerUtil(ViewPagerCurrentListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NEXT:
                current++;
                if (listener != null) {
                    listener.setCurrentItem(current);
                }
                break;
            case MSG_HOLD:
                removeMessages(MSG_NEXT);
                break;
            case MSG_PAGE_CHANGED:
                current = msg.arg1;
                break;
            default:
                break;
        }
    }
}
