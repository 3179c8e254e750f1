package ctrip.android.pay.foundation.init;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;

import ctrip.android.pay.foundation.viewmodel.CTPayLocation;

/**
 * What the host app gives the pay module: its context, network extension headers, the cached
 * location, and how to open URIs and URLs.
 */
public interface CtripPayConfig {

    LinkedHashMap<String, String> getNetWorkExtension();

    Context getApplication();

    CTPayLocation getCacheLocation();

    void initWalletCallback();

    Boolean openUri(Context context, String uri);

    boolean openUri(Context context, String uri, String title);

    void openUrl(Fragment fragment, String url);

    boolean openUriForRN(Context context, String uri, String type);
}
