/*
 * Registers the four auth bridge plugins with the hybrid PluginManager as global plugins, by class
 * name, so that their annotated handlers can receive messages from web pages.
 */
package com.lantalio.pay.inner.auth.hytive;

import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.pay.inner.auth.hytive.plugin.BindCardPlugin;
import com.lantalio.pay.inner.auth.hytive.plugin.NaquhuaAuthPlugin;
import com.lantalio.pay.inner.auth.hytive.plugin.NaquhuaCommonPlugin;
import com.lantalio.pay.inner.auth.hytive.plugin.RealNamePlugin;

public class AuthHyUtils {
    /**
     * Plugins are registered by class name string, so renaming or moving a plugin class changes
     * what gets registered.
     */
    public static void createHyProject(){
        PluginManager.addGlobalPlugin(BindCardPlugin.class.getName());
        PluginManager.addGlobalPlugin(RealNamePlugin.class.getName());
        PluginManager.addGlobalPlugin(NaquhuaAuthPlugin.class.getName());
        PluginManager.addGlobalPlugin(NaquhuaCommonPlugin.class.getName());
    }
}
