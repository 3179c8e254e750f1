/* Stand-in for the vivo push SDK (com.vivo.push), not served by a registry: called members only; on this build no vivo push service exists. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
