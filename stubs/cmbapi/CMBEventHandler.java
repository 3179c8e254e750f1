// Stand-in for the China Merchants Bank (CMB) pay SDK (cmbapi, not served by a registry): called members only.
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
