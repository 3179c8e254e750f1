// Stand-in for Yoga (React Native layout engine) (as the private React Native fork uses it), not the real thing: only the members the app calls.
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED,
    EXACTLY,
    AT_MOST
}
