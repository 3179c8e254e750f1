// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/** Makes the OkHttp client of the networking module. */
public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
