// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Told of the host activity's results and new intents. */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
