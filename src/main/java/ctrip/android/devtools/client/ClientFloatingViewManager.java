/*
 * Shows and hides a floating network debug view over the current activity's content and keeps it
 * fed with captured requests. One view is created lazily, seeded from DevClientManager's queue,
 * and refreshed on the UI thread whenever that manager reports new data. Whether it appears
 * depends on two switches: the phone client flag in DevClientManager and an on/off value persisted
 * in key-value storage, which showOrClose toggles. isShowing records whether the view is attached,
 * so show and hide do nothing when it is already in the requested state.
 */
package ctrip.android.devtools.client;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.devtools.client.model.DevClientDataQueue;
import ctrip.android.devtools.client.model.NetworkClientData;
import ctrip.android.devtools.client.view.CtripFloatingDebugView;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class ClientFloatingViewManager {

    private static final String TripDevClientToolDomain = "TripDevClientToolDomain";
    private static final String TripDevClientToolStatusKey = "show";

    private CtripFloatingDebugView ctripFloatingDebugView;
    /**
     * Cached copy of the stored switch; devToolsIsEnable() overwrites it from storage on every
     * call.
     */
    private boolean devToolsIsEnable = false;

    private View devView;

    private boolean isShowing = false;
    private Activity activity;

    /**
     * Holder idiom: the instance is created when the holder class is first loaded, which the JVM
     * does once and thread-safely.
     */
    public static ClientFloatingViewManager getInstance() {
        return ClientFloatingViewManagerHolder.INSTANCE;
    }

    public static class ClientFloatingViewManagerHolder {
        private static final ClientFloatingViewManager INSTANCE = new ClientFloatingViewManager();

        private ClientFloatingViewManagerHolder() {
        }
    }

    public CtripFloatingDebugView getFloatingDebugViewInstance(final Activity activity) {
        // Unlike getCtripFloatingDebugView, this builds a new view on every call, passes the
        // manager's queue itself rather than a snapshot, and registers no update listener.
        CtripFloatingDebugView ctripFloatingDebugView = new CtripFloatingDebugView(activity, DevClientManager.getInstance().getDevClientData());
        return ctripFloatingDebugView;
    }

    public CtripFloatingDebugView getCtripFloatingDebugView(final Activity activity) {
        if (ctripFloatingDebugView == null) {
            // The first call copies the current entries into a separate queue. The listener below
            // is registered only once because it sits inside the null check.
            DevClientDataQueue<NetworkClientData> queue = new DevClientDataQueue<>(DevClientManager.MAX_DEV_CLIENT_DATA_COUNT);
            queue.addAll(DevClientManager.getInstance().getDevClientData());
            ctripFloatingDebugView = new CtripFloatingDebugView(activity, queue);
            DevClientManager.getInstance().registerDataUpdateListener(new DevClientManager.OnDevClientDataUpdateListener() {
                @Override
                public void onDataUpdate(final DevClientDataQueue<NetworkClientData> devDataQueue) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(ctripFloatingDebugView != null){
                                // Later updates pass the manager's own queue, not the snapshot, so
                                // after the first refresh the view reads the shared data.
                                ctripFloatingDebugView.refreshData(devDataQueue);
                            }
                        }
                    });
                }
            });
        }
        return ctripFloatingDebugView;
    }

    public void show(Activity activity) {
        // show needs both the phone client flag and the stored switch, while showOrClose checks
        // only the stored switch.
        if (!DevClientManager.getInstance().isDevPhoneClientEnable()) {
            return;
        }

        if (devToolsIsEnable()) {
            innerShow(activity);
        }
    }

    public void hide() {
        if (!isShowing) {
            return;
        }
        removeDevToolsViewsFromParent(ctripFloatingDebugView);
        isShowing = false;
    }

    public void refreshDevClientData(){
        if(ctripFloatingDebugView != null){
            ctripFloatingDebugView.refreshData(DevClientManager.getInstance().getDevClientData());
        }
    }

    public void showOrClose(Activity activity) {
        // Example: stored false and not showing, so the flag becomes true, is saved, a toast
        // reports it open, and innerShow attaches the view. Pressed again while showing, the flag
        // becomes false, is saved, and hide detaches the view.
        devToolsIsEnable = !devToolsIsEnable;
        CTKVStorage.getInstance().setBoolean(TripDevClientToolDomain, TripDevClientToolStatusKey, devToolsIsEnable);
        CommonUtil.showToast("DevTools 悬浮窗" + (devToolsIsEnable ? "已开启" : "已关闭"));
        if (isShowing) {
            hide();
        } else if (devToolsIsEnable) {
            innerShow(activity);
        }
    }

    private void innerShow(Activity activity) {
        if (activity == null || isShowing) {
            return;
        }
        if (!devToolsIsEnable()) {
            return;
        }
        this.activity = activity;
        ViewGroup rootView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        CtripFloatingDebugView ctripFloatingDebugView = getCtripFloatingDebugView(activity);
        // The single view is reused across activities, so it may still be attached to an earlier
        // activity's content; removing it first avoids the exception addView throws for a child
        // that already has a parent.
        removeDevToolsViewsFromParent(ctripFloatingDebugView); //保证只能有一个加进去
        // An index equal to the child count puts the view last, so it is drawn over the existing
        // content.
        rootView.addView(ctripFloatingDebugView, rootView.getChildCount());//添加到调试窗口，显示事件
        isShowing = true;
    }

    private void removeDevToolsViewsFromParent(View devView) {
        if (devView != null) {
            ViewGroup p = (ViewGroup) devView.getParent();
            if (p != null) {
                p.removeView(devView);
            }
        }
    }

    public boolean devToolsIsEnable() {
        devToolsIsEnable = CTKVStorage.getInstance().getBoolean(TripDevClientToolDomain, TripDevClientToolStatusKey, false);
        return devToolsIsEnable;
    }

}
