/* Stand-in for FlutterBoost (com.idlefish.flutterboost), not on Central: called members only. */
package com.idlefish.flutterboost;

import com.idlefish.flutterboost.containers.FlutterViewContainer;

/** Entry of FlutterBoost; this app runs no Flutter engine, so there is no top container (null). */
public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public FlutterViewContainer getTopContainer() {
        return null;
    }
}
