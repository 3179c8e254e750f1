/*
 * Renders a rectangle filled with a linear gradient as a native UI component. The manager turns
 * each JS prop array into plain Java values and hands them to GradientView. GradientView stores
 * colors, stops and start/end fractions, and rebuilds its Paint's shader after every setter and
 * every size change, since the shader works in pixel coordinates. Drawing then fills the view's
 * bounds with that paint.
 */
package com.lantalio.react.views.lineargradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The "QRCTLinearGradient" view: fills its bounds with a linear gradient of the given colors, at
 * the given stops (locations), from start to end (fractions of width and height; top to bottom by
 * default).
 */
public class QRCTLinearGradientManager extends SimpleViewManager<QRCTLinearGradientManager.GradientView> {

    private static final String REACT_CLASS = "QRCTLinearGradient";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected GradientView createViewInstance(ThemedReactContext reactContext) {
        return new GradientView(reactContext);
    }

    @ReactProp(name = "colors")
    public void setColors(GradientView view, ReadableArray colors) {
        // A null prop yields an empty array; getInt reads each entry as a packed ARGB int.
        int[] values = new int[colors == null ? 0 : colors.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = colors.getInt(i);
        }
        view.setColors(values);
    }

    @ReactProp(name = "locations")
    public void setLocations(GradientView view, ReadableArray locations) {
        // Null stays null, which later makes the gradient spread its colors evenly.
        float[] values = null;
        if (locations != null) {
            values = new float[locations.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = (float) locations.getDouble(i);
            }
        }
        view.setLocations(values);
    }

    @ReactProp(name = "start")
    public void setStart(GradientView view, ReadableArray start) {
        // With fewer than two entries the previous start is kept; e.g. start [0, 0] with end [1,
        // 0] gives a left-to-right gradient.
        if (start != null && start.size() >= 2) {
            view.setStart((float) start.getDouble(0), (float) start.getDouble(1));
        }
    }

    @ReactProp(name = "end")
    public void setEnd(GradientView view, ReadableArray end) {
        if (end != null && end.size() >= 2) {
            view.setEnd((float) end.getDouble(0), (float) end.getDouble(1));
        }
    }

    /** Draws the gradient. */
    public static class GradientView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int[] colors;
        private float[] locations;
        /**
         * Defaults run from top-center (0.5, 0) to bottom-center (0.5, 1), a vertical gradient.
         */
        private float startX = 0.5f;
        private float startY = 0f;
        private float endX = 0.5f;
        private float endY = 1f;

        public GradientView(Context context) {
            super(context);
        }

        void setColors(int[] colors) {
            this.colors = colors;
            updateShader();
        }

        void setLocations(float[] locations) {
            this.locations = locations;
            updateShader();
        }

        void setStart(float x, float y) {
            startX = x;
            startY = y;
            updateShader();
        }

        void setEnd(float x, float y) {
            endX = x;
            endY = y;
            updateShader();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateShader();
        }

        private void updateShader() {
            // LinearGradient with a color array needs two or more colors, and pixel coordinates
            // need a laid-out size; otherwise no shader is used, and a single color becomes the
            // plain paint color.
            if (colors == null || colors.length < 2 || getWidth() == 0 || getHeight() == 0) {
                paint.setShader(null);
                if (colors != null && colors.length == 1) {
                    paint.setColor(colors[0]);
                }
            } else {
                // Stops are passed only when there is exactly one per color; otherwise null lets
                // LinearGradient space the colors evenly.
                float[] stops = locations != null && locations.length == colors.length ? locations : null;
                // Fractions become pixels: on a 200x100 view, start (0.5, 0) and end (0.5, 1) give
                // (100, 0) to (100, 100); CLAMP extends the edge colors beyond the ends.
                paint.setShader(new LinearGradient(startX * getWidth(), startY * getHeight(),
                        endX * getWidth(), endY * getHeight(), colors, stops, Shader.TileMode.CLAMP));
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // An empty color array draws nothing, leaving the view transparent.
            if (colors != null && colors.length > 0) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
    }
}
