// Stand-in for Yoga (React Native layout engine) (as the private React Native fork uses it), not the real thing: only the members the app calls.
package com.facebook.yoga;

/** A node of the Yoga layout tree. */
public class YogaNode {

    private YogaMeasureFunction mMeasureFunction;

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        mMeasureFunction = measureFunction;
    }

    public boolean isMeasureDefined() {
        return mMeasureFunction != null;
    }
}
