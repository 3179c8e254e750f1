/*
 * Exposes native actions to web page JavaScript for a filter page hosted by CFHyFilterController.
 * Page scripts can close the page, read the original URL and send a remote request. requestRemote
 * parses the JSON, fills in service fields and hands the request to a lazily created
 * FilterConfigFetcher. handleFilterConfig turns a filter response into a page load, a routed jump
 * or a fallback jump to a failure URL.
 */
package hybrid;

import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.hytive.filter.CFHyFilterController;
import com.elvalio.atom.uc.hytive.model.CFHyCommonRequest;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.crouter.CTRouter;
import app.filter.FilterConfigFetcher;

public class HybridCommonBridge {


    public static ChangeQuickRedirect changeQuickRedirect;
    private CFHyFilterController filterController;

    /**
     * 关联页面的 Activity，用于页面跳转
     */
    protected Context context;

    /**
     * 原始 URL，供 JS 读取
     */
    private String originUrl;
    /**
     * 负责网络通信
     */
    private FilterConfigFetcher requestDispatcher;

    /**
     * The context is read once from the controller's activity and used for every CTRouter jump
     * made by this bridge.
     */
    public HybridCommonBridge(CFHyFilterController filterController) {
        this.context = filterController.getFragmentActivity();
        this.filterController = filterController;
    }

    private void ensureRequestDispatcher() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1998, new Class[0]).isSupported) {
            return;
        }
        if (requestDispatcher == null) {
            requestDispatcher = new FilterConfigFetcher(this);
        }
    }

    public String getBizName() {
        return "cfhycommon";
    }

    @JavascriptInterface
    public void closeCurrentPage() {
        // Does nothing when the hook handles the call or when there is no controller or activity
        // to finish.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1999, new Class[0]).isSupported || this.filterController == null || this.filterController.getFragmentActivity() == null) {
            return;
        }
        this.filterController.getFragmentActivity().finish();
    }

    @JavascriptInterface
    public void requestRemote(String paramsJson) {
        if (PatchProxy.proxy(new Object[]{paramsJson}, this, changeQuickRedirect, false, 2000, new Class[]{String.class}).isSupported) {
            return;
        }
        CFHyCommonRequest request = JSON.parseObject(paramsJson, CFHyCommonRequest.class);
        if (request == null) {
            return;
        }
        // An invalid request is not sent; the page is redirected to the request's own failJumpUrl
        // instead.
        if (request.ifCommonParamsValid()) {
            ensureRequestDispatcher();
            request.serviceCode = "00004";
            // Only the path of remoteUrl becomes the operation, so the scheme, host and query
            // string are dropped.
            request.operation = Uri.parse(request.remoteUrl).getPath();
            requestDispatcher.fetchFilterConfig(request);
        } else {
            openUrl(request.failJumpUrl);
        }
    }

    @JavascriptInterface
    public String getOriginUrl() {
        return originUrl;
    }

    /**
     * Set by the hosting code so getOriginUrl has a value for scripts; it is null until then.
     */
    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
    public void handleFilterConfig(CFHyFilterConfigResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2001, new Class[]{CFHyFilterConfigResponse.class}).isSupported) {
            return;
        }
        if (response.ifCommonResultValid()) {
            CFHyFilterConfigResponse.InterceptAction data = response.data;
            String type = data.type;
            String actionUrl = data.actionUrl;
            // Type is matched ignoring case; any type other than load or jump leaves the page
            // unchanged.
            if (type.equalsIgnoreCase("load")) {
                filterController.loadUrl(actionUrl,null);
            } else if (type.equalsIgnoreCase("jump")) {
                CTRouter.openUri(context,actionUrl);
            }

        } else {
            openUrl(response.failJumpUrl);
        }
    }

    public void openUrl(String url) {
        if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2002, new Class[] { String.class }).isSupported) {
            return;
        }
        CTRouter.openUri(context,url);
    }

}
