package com.elvalio.base.router;

import android.app.Activity;

import com.elvalio.base.util.DataUtils;
import com.elvalio.base.util.PrivacyStateManager;

import org.junit.rules.ExternalResource;

import java.util.List;
import java.util.Map;

/**
 * The dispatcher as AppInitHelper leaves it once the splash has shown and the privacy notice is agreed.
 * As a @Rule it puts back, after each test, the splash flag, the component map and the privacy state
 * that open() changed.
 */
public class DispatcherPastSplash extends ExternalResource {

    private boolean opened;
    private boolean splashDisplayed;
    private Map<String, List<String>> components;
    private boolean privacyPending;

    /**
     * Registers splash as the splash page (the dispatcher keeps the first one it is given), sets the
     * component map (page class to the scheme hosts it takes) unless components is null, and marks the
     * splash shown and the privacy notice agreed.
     */
    public void open(Class<? extends Activity> splash, Map<String, List<String>> components) {
        DispatcherManager dispatcher = DispatcherManager.getInstance();
        if (!opened) {
            splashDisplayed = dispatcher.isSplashDisplayed();
            this.components = dispatcher.getDefaultComponentsActivityMap();
            privacyPending = PrivacyStateManager.getInstance().isNeedShowPrivacy();
            opened = true;
        }
        DispatcherManager.Params params = new DispatcherManager.Params();
        params.setSplashCls(splash);
        dispatcher.init(params);
        if (components != null) {
            dispatcher.setDefaultComponentsActivityMap(components);
        }
        dispatcher.setSplashDisplayed(true);
        PrivacyStateManager.getInstance().setPrivacyAgreed();
    }

    @Override
    protected void after() {
        if (opened) {
            DispatcherManager.getInstance().setSplashDisplayed(splashDisplayed);
            DispatcherManager.getInstance().setDefaultComponentsActivityMap(components);
            if (privacyPending) {
                DataUtils.putPreferences(PrivacyStateManager.UC_NEED_SHOW_PRIVACY, true);
            }
            opened = false;
        }
    }
}
