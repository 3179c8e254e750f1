package com.elvalio.atom.uc.scheme.model;

import java.io.Serializable;

/**
 * Parameters of the verify-password scheme: the business scene and type id, and hiddenFindPswd (any non-empty value hides "find password").
 */
public class AuthUserSchemeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String scene;
    public String busiTypeId;
    public String hiddenFindPswd;
}
