// Stand-in for the China Merchants Bank (CMB) pay SDK (cmbapi, not served by a registry): called members only.
package cmbapi;

import android.content.Intent;

public interface CMBApi {
    /** Reads a CMB result carried by the intent and hands it to the handler. */
    boolean handleIntent(Intent intent, CMBEventHandler handler);
}
