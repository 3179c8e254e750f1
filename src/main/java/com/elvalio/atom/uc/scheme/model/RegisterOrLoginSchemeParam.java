package com.elvalio.atom.uc.scheme.model;

import java.io.Serializable;

/**
 * Parameters of the login/register scheme (pcenter/...): the phone number and its area code to pre-fill.
 */
public class RegisterOrLoginSchemeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mobile;
    public String mobileArea;
}
