package ctrip.android.httpv2.converter;

import okhttp3.MediaType;

/**
 * Turns a request body object into the bytes sent for the given media type.
 */
public interface ICTHTTPRequestSerializePolicy {

    byte[] serializeRequest(Object request, MediaType mediaType);
}
