package com.cyvabex.core.base;

import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.ForwardingCookieHandler;

/**
 * App hooks into how a YCore's instance starts: initial props conversion, when root views attach,
 * the cookie handler and Fresco initialisation.
 */
public interface YPatch {

    WritableMap convertInitialProps(Bundle initialProps);

    boolean hasCustomizeInitialPropsConverter();

    boolean shouleInterceptMeasuredRootViewToInstanceWhenReactContextSetup();

    boolean hasCustomizeForwardingCookieHandler();

    ForwardingCookieHandler getCustomizeForwardingCookieHandler(ReactContext context);

    boolean shouldInterceptFrescoInitOperation();
}
