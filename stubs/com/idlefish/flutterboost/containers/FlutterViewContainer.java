/* Stand-in for FlutterBoost (com.idlefish.flutterboost), not on Central: called members only. */
package com.idlefish.flutterboost.containers;

import android.app.Activity;

import io.flutter.embedding.android.FlutterView;

/** A page of FlutterBoost: its Flutter view and the activity hosting it. */
public interface FlutterViewContainer {
    FlutterView getFlutterView();

    Activity getContextActivity();
}
