/*
 * Serializable holder of a token and a username, with a token type that defaults to 8.
 */
package com.elvalio.atom.uc.qupush;

import java.io.Serializable;

public class PushRTokenParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public int tokenType = 8;
    public String token;
    public String username;
}
