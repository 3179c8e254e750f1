/*
 * Shows a mask layout when the home page refreshes and hides it 800 ms later, provided HomeConfig
 * allows the loading mask. Each doRefresh builds a new hideTask, and that task records startTime
 * at the moment it hides the view. dismissImmediately cancels the pending task and hides the mask
 * through a post without recording startTime. sendDevTrace reports the time since that hide, plus
 * the time since application onCreate ended minus permission-handling time, then resets startTime.
 */
package com.elvalio.atom.home.area;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.LogEngine;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

public class MaskArea extends BaseArea {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * removeCallbacks matches this exact instance, so only the task created by the latest
     * doRefresh can be cancelled.
     */
    private Runnable hideTask;
    /**
     * Wall-clock time at which hideTask hid the mask; 0 means no hide has been recorded since the
     * last sendDevTrace.
     */
    private long startTime = 0;

    public MaskArea(HomeContext homeContext) {
        super(homeContext);
    }

    public void dismissImmediately() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 680, new Class[0]).isSupported) {
            return;
        }
        // Acts only while the mask is visible; when it is already hidden, no pending task is
        // cancelled.
        if (this.getVisibility() == VISIBLE) {
            this.removeCallbacks(hideTask);
            // The hide is posted to the view's queue instead of being set at once. startTime stays
            // unchanged on this path, so a following sendDevTrace reports a duration of 0.
            this.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 683, new Class[0]).isSupported) {
                        return;
                    }
                    MaskArea.this.setVisibility(GONE);
                }
            });
        }
    }

    @Override // com.elvalio.atom.home.area.BaseArea
    public void doRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 678, new Class[0]).isSupported) {
            return;
        }
        super.doRefresh();
        hideTask = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 682, new Class[0]).isSupported) {
                    return;
                }
                startTime = System.currentTimeMillis();
                setVisibility(GONE);
            }
        };
        // Example: the mask shows at time t, and hideTask hides it at about t + 800 ms and stores
        // that moment in startTime.
        if (isNeedShow()) {
            setVisibility(VISIBLE);
            this.postDelayed(hideTask, 800L);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 677, new Class[0]).isSupported) {
            return;
        }
        mInflater.inflate(R.layout.atom_uc_layout_mask_area, this, true);
        setVisibility(GONE);
    }

    @Override // com.elvalio.atom.home.area.BaseArea
    public boolean isNeedShow() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 679, new Class[0]);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : HomeConfig.shouldDisplayCrnLoadingMask();
    }

    public void sendDevTrace() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 681, new Class[0]).isSupported) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        HashMap hashMap = new HashMap();
        // The duration is forced to 0 when no hide was recorded or the difference is not positive;
        // for example, startTime 1000 and now 1450 give 450.
        if (this.startTime <= 0 || currentTimeMillis <= 0) {
            currentTimeMillis = 0;
        }
        hashMap.put("duration", Long.valueOf(currentTimeMillis));
        // Example: now 5000, onCreate end 2000 and permission handling 500 give 2500; a result of
        // zero or below becomes 0.
        long currentTimeMillis2 = ((System.currentTimeMillis() - HomeConfig.getApplicationOnCreateEndTimeTime()) - AppBootUtil.sHandlePermissionTime);
        if (currentTimeMillis2 <= 0) {
            currentTimeMillis2 = 0;
        }
        hashMap.put("splashTime", Long.valueOf(currentTimeMillis2));
        // Reset so that a second call without a new hide reports a duration of 0.
        this.startTime = 0;
        UBTLogUtil.logDevTrace("finance_home_page_tti", hashMap);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("duration", (Object) Long.valueOf(currentTimeMillis));
        jSONObject.put("splashTime", (Object) Long.valueOf(currentTimeMillis2));
        // The same two values go to both the dev trace and the custom log event.
        LogEngine.getInstance().logCustom("finance_home_page_tti", jSONObject, "finapp_home");
    }
}
