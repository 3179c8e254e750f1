package com.elvalio.atom.pagetracev2.net.http.base;

import java.io.Serializable;

/**
 * Base of the page-trace upload replies parsed from JSON; responseCode is the HTTP status, set
 * after parsing.
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int responseCode;
}
