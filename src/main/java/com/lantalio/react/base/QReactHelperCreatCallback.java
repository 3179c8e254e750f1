package com.lantalio.react.base;

import com.facebook.react.ReactRootView;

/**
 * Follows the creation of a React page by QReactHelper: started, root view attached, root view
 * shown (fully rendered) or failed.
 */
public interface QReactHelperCreatCallback {

    void onCreateStarted();

    void onReactRootViewAttached(ReactRootView reactRootView);

    void onReactRootViewShown(ReactRootView reactRootView);

    void onError(String msg);
}
