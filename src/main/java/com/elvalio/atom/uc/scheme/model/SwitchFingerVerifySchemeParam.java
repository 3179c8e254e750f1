package com.elvalio.atom.uc.scheme.model;

import java.io.Serializable;

/**
 * Parameters of the openbiometricid scheme: the biometry type and the switch status to set ("OPEN"/"CLOSE").
 */
public class SwitchFingerVerifySchemeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String biomertryType;
    public String switchStatus;
}
