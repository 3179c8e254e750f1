package com.elvalio.base.hy;

/**
 * Receives the messages the personal-center H5 pages send when a flow ends (e.g.
 * "pcenter.bindPhoneFinishHandler"), with the page's JSON payload as text (may be empty).
 * Registered through H5PCenterPlugin / H5PCenterPluginV2.addHyListener.
 */
public interface HyListener {

    void onReceiveHyMsg(String action, String msg);
}
