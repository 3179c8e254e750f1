// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.fabric;

import java.util.ArrayList;
import java.util.List;

/** The registry of Fabric components; component registries add their names to it. */
public class ComponentFactory {

    private final List<String> mComponentNames = new ArrayList<>();

    public void registerComponent(String componentName) {
        mComponentNames.add(componentName);
    }

    public List<String> getComponentNames() {
        return mComponentNames;
    }
}
