/*
 * NetworkResponse subclass that adds its own integer statusCode field.
 */
package com.lantalio.faceverify.net;

public final class ExtendedNetworkResponse extends NetworkResponse {

    public int statusCode;

}
