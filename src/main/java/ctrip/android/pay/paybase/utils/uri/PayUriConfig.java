package ctrip.android.pay.paybase.utils.uri;

import android.content.Context;

/**
 * The full URI config of the wallet: opening pages with a title and loading options, the wallet
 * hybrid module, and a default URI interceptor.
 */
public interface PayUriConfig extends IPayUriConfig {

    Boolean openUri(Context activity, String url, String title, String pageName, Boolean isHideNavBar,
                    Boolean isShowLoading, String loadingTips);

    String walletHybirdPath();

    String walletMoudleName();

    PayUriInterceptor initDefaultUriInterceptor();
}
