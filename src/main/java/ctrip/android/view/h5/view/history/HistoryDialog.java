package ctrip.android.view.h5.view.history;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.view.h5.view.history.services.GetBrowserHistoryEvent;
import ctrip.android.view.h5.view.history.services.HistoryInfosManager;
import ctrip.foundation.util.DeviceUtil;

/**
 * The history cards shown when the user pulls an H5 page down far enough: asks the browse-history
 * service for the product and shows the answer in a HistoryViewPager at the top of the screen,
 * topMarginDp below the top edge. Tapping the current card goes to the HistoryInfoListener.
 */
public class HistoryDialog extends Dialog {
    private final int topMarginDp;
    private final HistoryViewPager viewPager;
    private boolean registered;

    public HistoryDialog(Context context, int topMarginDp) {
        super(context);
        this.topMarginDp = topMarginDp;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewPager = new HistoryViewPager(context);
        FrameLayout root = new FrameLayout(context);
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.getPixelFromDip(160)));
        setContentView(root);
        setCanceledOnTouchOutside(true);
        modifyDialogStyle();
    }

    public void setHistoryInfoListener(HistoryInfoListener listener) {
        viewPager.setHistoryInfoListener(listener);
    }

    /** Fits the window to the current screen width, at the top. */
    public void modifyDialogStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        lp.y = DeviceUtil.getPixelFromDip(topMarginDp);
        window.setAttributes(lp);
    }

    /** Asks for the history of the product; the dialog opens when the answer has cards. */
    public void show(String bizType, String productId, int saleCityId, int departCityId, String sailingId) {
        if (!registered) {
            CtripEventBus.register(this);
            registered = true;
        }
        HistoryInfosManager.getBrowerHistorys(Collections.singletonList(bizType), productId, saleCityId, departCityId, sailingId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetBrowserHistoryEvent event) {
        if (registered) {
            CtripEventBus.unregister(this);
            registered = false;
        }
        if (event == null || !event.success || event.response == null
                || event.response.historyInfos == null || event.response.historyInfos.isEmpty()) {
            return;
        }
        viewPager.setHistoryInfos(event.response.historyInfos);
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (registered) {
            CtripEventBus.unregister(this);
            registered = false;
        }
        super.dismiss();
    }
}
