package com.mirazo.sdk.net;

import java.io.Serializable;

/**
 * Base of the parsed reply of an SDK API.
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
