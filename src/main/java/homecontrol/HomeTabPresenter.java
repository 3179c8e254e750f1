/*
 * Drives the home tab screen: it asks for tab red-dot data and shows it, and it applies a
 * press-back-twice-to-exit rule. refreshTabs lazily creates one TabRefreshClient bound to this
 * presenter. That client calls back into showRedTips when a response arrives, and showRedTips
 * passes the tab list to the shared TabViewManager.
 */
package homecontrol;

import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.home.model.RefreshTabRequest;
import com.elvalio.atom.home.model.RefreshTabResponse;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import home.TabRefreshClient;

public class HomeTabPresenter extends BasePresenter {

    public static ChangeQuickRedirect changeQuickRedirect;
    private TabRefreshClient tabRefreshClient;
    /**
     * 上一次点击返回键的时刻
     */
    public long lastBackPressTime = 0;


    /**
     * Creates the client at most once per presenter, so repeated refreshes reuse the same
     * instance.
     */
    private void ensureTabRefreshClient() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 768, new Class[0]).isSupported) {
            return;
        }
        if (tabRefreshClient == null) {
            tabRefreshClient = new TabRefreshClient(this);
        }
    }

    /**
     * 处理返回键，2秒内再次点击才返回 true
     */
    public boolean handleBackPress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 771, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        long currentTime = System.currentTimeMillis();
        //2秒内没有再次点击back键，则提示
        if (currentTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentTime;
            ToastMaker.showToast(FoundationContextHolder.getContext().getString(R.string.atom_uc_press_again_to_exit_app));
            return false;
        }
        return true;
    }

    public void showRedTips(RefreshTabResponse response) {
        if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 770, new Class[] { RefreshTabResponse.class }).isSupported) {
            return;
        }
        if (response.errorCode == 200 && response.data != null) {
            TabViewManager.getInstance().showTabRedTips(response.data.tipsTabs);
        }
    }

    /**
     * 请求 tab 的小红点数据
     */
    public void refreshTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 769, new Class[0]).isSupported) {
            return;
        }
        ensureTabRefreshClient();
        RefreshTabRequest tabRequest = new RefreshTabRequest();
        this.tabRefreshClient.refreshTabs(tabRequest);
    }

}
