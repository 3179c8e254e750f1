// Stand-in for Yoga (React Native layout engine) (as the private React Native fork uses it), not the real thing: only the members the app calls.
package com.facebook.yoga;

/** Measures a leaf node for Yoga. */
public interface YogaMeasureFunction {
    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
