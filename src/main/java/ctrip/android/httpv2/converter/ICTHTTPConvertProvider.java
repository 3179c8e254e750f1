package ctrip.android.httpv2.converter;

import java.util.Map;

import okhttp3.MediaType;

/**
 * Chooses the request serializer and response deserializer for a request.
 */
public interface ICTHTTPConvertProvider {

    ICTHTTPRequestSerializePolicy serializer(Object requestBody, MediaType mediaType);

    ICTHTTPResponseDeserializePolicy deserializer(byte[] responseBytes, Map<String, String> responseHeaders, Class modelClass);
}
