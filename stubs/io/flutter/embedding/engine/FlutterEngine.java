/* Stand-in for the Flutter embedding (io.flutter), not on Central: called members only. */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

/** A Flutter engine; holds its renderer. */
public class FlutterEngine {
    private final FlutterRenderer renderer = new FlutterRenderer();

    public FlutterRenderer getRenderer() {
        return renderer;
    }
}
