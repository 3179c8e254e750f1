// Stand-in for the CRN React Native fork (com.trip.crn), not the real thing: only the members the app calls.
package com.trip.crn.components;

import com.facebook.react.fabric.ComponentFactory;

/** Registers the CRN core Fabric components with a {@link ComponentFactory}. */
public class CRNCoreComponentsRegistry {

    private static final String[] CRN_COMPONENTS = {"CRNScrollView", "CRNRecyclerView", "CRNTabBar"};

    public static CRNCoreComponentsRegistry register(ComponentFactory componentFactory) {
        for (String name : CRN_COMPONENTS) {
            componentFactory.registerComponent(name);
        }
        return new CRNCoreComponentsRegistry();
    }
}
