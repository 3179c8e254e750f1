/*
 * Registers a plugin named Share with no methods of its own.
 */
package com.elvalio.atom.crn.plugin;

import ctrip.android.reactnative.plugins.CRNPlugin;

public class CRNSharePlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Share";
    }
}
