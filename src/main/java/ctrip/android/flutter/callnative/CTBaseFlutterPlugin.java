package ctrip.android.flutter.callnative;

/**
 * Base of the native plugins that Flutter pages call by plugin name: each public method marked
 * {@link CTFlutterPluginMethod} is one callable method, taking the current activity, the Flutter
 * engine, the call's JSON parameters and the method channel result to reply on.
 */
public abstract class CTBaseFlutterPlugin {

    /** The name Flutter uses to address this plugin. */
    public abstract String getPluginName();
}
