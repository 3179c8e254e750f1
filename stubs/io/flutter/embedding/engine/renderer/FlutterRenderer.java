/* Stand-in for the Flutter embedding (io.flutter), not on Central: called members only. */
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

/** Draws Flutter frames; without the native engine there is no frame to copy (null). */
public class FlutterRenderer {
    public Bitmap getBitmap() {
        return null;
    }
}
