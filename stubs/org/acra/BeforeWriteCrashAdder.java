// Stand-in for ACRA (private fork of ch.acra:acra); called members only.
package org.acra;

import android.content.Context;

/** Adds custom data to a crash report just before it is written. */
public interface BeforeWriteCrashAdder {
    void add(Context context, Throwable throwable);
}
