/*
 * Hook that receives a new Intent and returns a boolean to its caller.
 */
package ctrip.android.pay.foundation.listener;

import android.content.Intent;

public interface NewIntentListener {
	boolean onNewIntentHandle(Intent intent);
}
