/*
 * Router action that opens a web page. It splits the routed URI's query into a map, decrypts it
 * when needed, and passes the url and title values to H5PageOpener with the real context.
 */
package com.elvalio.atom.uc.scheme;

import com.elvalio.atom.uc.utils.IntentUtils;
import com.elvalio.atom.uc.utils.SchemeEncryptionUtils;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;
import com.lantalio.tools.log.QLog;

import ctrip.android.view.h5.H5PageOpener;

import java.util.Map;

public class CThyOpenAction implements RouterAction {
    
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        // A missing url or title key gives null from the map, and that null is passed on as is.
        // The result callback is not invoked here.
        Map<String, String> params = SchemeEncryptionUtils.decryptIfNeeded(IntentUtils.splitParams1(routerParams.getUri()));
        String url = params.get("url");
        String title = params.get("title");
        QLog.d("url:" + url);
        H5PageOpener.openUrl(routerContext.getRealContext(), url, title);
    }
}
