package com.lantalio.hy.browser.view;

/**
 * A hy browser page view whose url is set up front and loaded later, when
 * {@link com.lantalio.hy.browser.util.ListenerQpUtil} lets the first-page load start.
 */
public interface HyView {

    /** Starts loading the view's url. */
    void loadUrl();
}
