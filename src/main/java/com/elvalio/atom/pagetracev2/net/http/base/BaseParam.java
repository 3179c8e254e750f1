package com.elvalio.atom.pagetracev2.net.http.base;

import java.io.Serializable;

/**
 * Base of the page-trace request bodies; they are sent as their JSON form.
 */
public class BaseParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
