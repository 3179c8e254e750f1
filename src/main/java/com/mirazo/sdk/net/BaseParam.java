package com.mirazo.sdk.net;

import java.io.Serializable;

/**
 * Base of the request fields of an SDK API; its public fields are sent as the form body.
 */
public class BaseParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
