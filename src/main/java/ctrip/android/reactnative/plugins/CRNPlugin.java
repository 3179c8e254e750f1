package ctrip.android.reactnative.plugins;

/**
 * A native plugin JS calls by name: CRNPluginManager registers each public method marked
 * {@link CRNPluginMethod} under "pluginName.functionName".
 */
public interface CRNPlugin {

    /** The name JS calls the plugin by. */
    String getPluginName();
}
