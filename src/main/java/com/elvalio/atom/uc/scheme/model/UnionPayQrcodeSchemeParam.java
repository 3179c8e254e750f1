package com.elvalio.atom.uc.scheme.model;

import java.io.Serializable;

/**
 * Parameters of the UnionPay QR code password check scheme: scene, business type id, and hiddenFindPswd (any non-empty value hides "find password").
 */
public class UnionPayQrcodeSchemeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String scene;
    public String busiTypeId;
    public String hiddenFindPswd;
}
