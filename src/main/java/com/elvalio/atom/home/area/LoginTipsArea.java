/*
 * Shows a login prompt banner on the home page while no valid user is cached and the remote config
 * allows it. initView inflates the banner, wires its button to the login route and builds a login
 * listener. The listener is added on attach and removed on detach, and each login or logout reruns
 * doRefresh. doRefresh sets visibility on the UI thread. It first checks isNeedShow, which reads
 * the showTips flag of the HomeLoginTipsConfig category and defaults to true, then checks whether
 * the cached user info is valid, logging a show or hide event.
 */
package com.elvalio.atom.home.area;

import android.view.View;
import android.widget.TextView;

import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.protocol.LoginEventListener;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class LoginTipsArea extends BaseArea {
    public static ChangeQuickRedirect changeQuickRedirect;
    // Set by initView, which runs in the super constructor, so it has no initializer here.
    private LoginEventListener mLoginEventListener;

    public LoginTipsArea(HomeContext homeContext) {
        super(homeContext);
    }

    @Override
    public void doRefresh() {
        // When PatchProxy reports the call as handled, the rest of the body is skipped; the same
        // guard opens most methods in this file.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 670, new Class[0]).isSupported) {
            return;
        }
        super.doRefresh();
        // Visibility is changed on the UI thread because doRefresh is also reached from the login
        // listener callbacks made in initView.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 676, new Class[0]).isSupported) {
                    return;
                }
                // The config switch is checked first, so with showTips false the banner stays
                // hidden even for a logged-out user, and no show or hide event is logged.
                if (!LoginTipsArea.this.isNeedShow()) {
                    LoginTipsArea.this.setVisibility(GONE);
                    return;
                }
                // A valid cached user counts as logged in. The hide event is logged on every
                // doRefresh that finds one, not only on the change from shown to hidden.
                if (UCDataCache.getUserInfo().ifValidate()) {
                    LogEngine.getInstance().logCustom("Home_Login_GuideTips_Hide", null, "finapp_home");
                    LoginTipsArea.this.setVisibility(GONE);
                    return;
                }
                LogEngine.getInstance().logCustom("Home_Login_GuideTips_Show", null, "finapp_home");
                LoginTipsArea.this.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 669, new Class[0]).isSupported) {
            return;
        }
        // With attachToRoot set to true, the layout is added directly under this FrameLayout,
        // which is why findViewById on this view reaches the button.
        mInflater.inflate(R.layout.atom_uc_login_banner, this, true);
        ((TextView) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 673, new Class[]{View.class}).isSupported) {
                    return;
                }
                LogEngine.getInstance().logAction("Home_Login_GuideTips_Click", "finapp_home");
                // Only opens the login route; the banner itself is not changed here and follows
                // the later login callback.
                CTRouter.openUri(LoginTipsArea.this.getContext(), "pcenter/userlogin");
            }
        });
        // Login and logout both rerun doRefresh, so the banner follows the session without the
        // page having to refresh. The listener is registered only while the area is attached.
        mLoginEventListener = new LoginEventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.elvalio.atom.uc.manager.protocol.LoginEventListener
            public void onLoginSuccess(UserInfo userInfo, boolean z) {
                if (PatchProxy.proxy(new Object[]{userInfo, Byte.valueOf(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 674, new Class[]{UserInfo.class, Boolean.TYPE}).isSupported) {
                    return;
                }
                LoginTipsArea.this.doRefresh();
            }

            @Override // com.elvalio.atom.uc.manager.protocol.LoginEventListener
            public void onLogout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 675, new Class[0]).isSupported) {
                    return;
                }
                LoginTipsArea.this.doRefresh();
            }
        };
        // Starts hidden, so nothing shows before the first doRefresh has checked the login state
        // and the config.
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mLoginEventListener is already set at this point because initView ran in the
        // constructor, before the view could be attached.
        LoginHelper.getInstance().addLoginEventListener(mLoginEventListener);
    }

    // The helper outlives the home page, so an area whose page is gone leaves it.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoginHelper.getInstance().removeLoginEventListener(mLoginEventListener);
    }

    @Override // com.elvalio.atom.home.area.BaseArea
    public boolean isNeedShow() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 671, new Class[0]);
        // A handled result from PatchProxy wins; otherwise the remote config flag decides.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : isShowLogTips();
    }

    public boolean isShowLogTips() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 672, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("HomeLoginTipsConfig");
        // A missing category, a missing JSON body or a JSON body without showTips all fall back to
        // true, so the banner is shown by default and only a false value hides it.
        return (mobileConfigModelByCategory == null || mobileConfigModelByCategory.configJSON() == null) ? true : mobileConfigModelByCategory.configJSON().optBoolean("showTips", true);
    }
}
