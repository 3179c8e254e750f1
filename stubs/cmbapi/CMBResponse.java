// Stand-in for the China Merchants Bank (CMB) pay SDK (cmbapi, not served by a registry): called members only.
package cmbapi;

public class CMBResponse {
    public int respCode;
    public String respMsg;
}
