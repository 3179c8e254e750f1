// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.fabric;

/** Registers the core React Native components with a {@link ComponentFactory}. */
public class CoreComponentsRegistry {

    private static final String[] CORE_COMPONENTS = {
            "View", "Text", "RawText", "Paragraph", "Image", "ScrollView", "AndroidTextInput",
            "AndroidSwitch", "AndroidProgressBar", "AndroidDrawerLayout", "AndroidSwipeRefreshLayout",
            "ActivityIndicatorView", "UnimplementedNativeView"};

    public static CoreComponentsRegistry register(ComponentFactory componentFactory) {
        for (String name : CORE_COMPONENTS) {
            componentFactory.registerComponent(name);
        }
        return new CoreComponentsRegistry();
    }
}
