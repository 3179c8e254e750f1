// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

/** The shadow node of views laid out with the common layout props. */
public class LayoutShadowNode extends ReactShadowNode {
}
