/*
 * Carries the Serializable params that RequestBodyBuilder reads in its constructor.
 */
package com.lantalio.faceverify.net;

import java.io.Serializable;

public final class RequestParams {

    public Serializable params;

}
