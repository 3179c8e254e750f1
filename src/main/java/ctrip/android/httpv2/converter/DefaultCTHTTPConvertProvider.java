/*
 * Chooses how an HTTP request body is turned into bytes and how response bytes become objects,
 * based on the runtime type of the body or on the requested model class. serializer and
 * deserializer each hand back one of the policy objects held as fields of a single shared
 * instance. Raw byte arrays pass through untouched, org.json objects are written as UTF-8 text,
 * and everything else goes through fastjson. Deserializers return a pair of the parsed body and
 * the ResponseStatus object read from the JSON, or null in its place where none is found.
 */
package ctrip.android.httpv2.converter;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;

import ctrip.android.httpv2.CTSOAReponseBean;
import ctrip.foundation.ProguardKeep;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

@ProguardKeep
public class DefaultCTHTTPConvertProvider implements ICTHTTPConvertProvider {

  /**
   * The instance is created when InstanceHolder is first loaded, which happens on the first call
   * here.
   */
  public static DefaultCTHTTPConvertProvider getInstance() {
    return InstanceHolder.instance;
  }

  public static class InstanceHolder {
    public final static DefaultCTHTTPConvertProvider instance = new DefaultCTHTTPConvertProvider();

    private InstanceHolder() {
    }
  }

  public ICTHTTPRequestSerializePolicy fastJSONRequestSerializer = new ICTHTTPRequestSerializePolicy() {
    @Override
    public byte[] serializeRequest(Object request, MediaType mediaType) {
      return JSON.toJSONBytes(request);
    }
  };

  public ICTHTTPRequestSerializePolicy orgJSONRequestSerializer = new ICTHTTPRequestSerializePolicy() {
    @Override
    public byte[] serializeRequest(Object request, MediaType mediaType) {
      try {
        // The cast is unchecked; serializer selects this policy only when the body is an org.json
        // JSONObject.
        return ((JSONObject) request).toString().getBytes("utf-8");
      } catch (UnsupportedEncodingException e) {
        throw new IllegalArgumentException("Error when serialize request for org json:" + e.getMessage(), e);
      }

    }
  };


  public ICTHTTPRequestSerializePolicy byteRequestSerializer = new ICTHTTPRequestSerializePolicy() {
    @Override
    public byte[] serializeRequest(Object request, MediaType mediaType) {
      // The cast is unchecked; serializer selects this policy only for a body whose class is
      // exactly byte[].
      return (byte[]) request;
    }
  };

  public ICTHTTPResponseDeserializePolicy byteResponseDeserializer = new ICTHTTPResponseDeserializePolicy() {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public Pair<Object, CTSOAReponseBean> deserializeResponse(byte[] responseBytes, Map<String, String> responseHeaders, Class modelClass) throws Exception {
      return new Pair<>(responseBytes, null);
    }
  };

  public ICTHTTPResponseDeserializePolicy fastJSONResponseDeserializer = new ICTHTTPResponseDeserializePolicy() {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public Pair<Object, CTSOAReponseBean> deserializeResponse(byte[] responseBytes, Map<String, String> responseHeaders, Class modelClass) throws Exception {
      // Decodes with the platform default charset; responseHeaders is not consulted.
      String jsonString = new String(responseBytes);
      com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);

      // A null parse result is replaced by an empty object, so the status lookup below still runs
      // and simply yields null.
      if (jsonObject == null) {
        jsonObject = new com.alibaba.fastjson.JSONObject();
      }

      CTSOAReponseBean crtipReponseBean = jsonObject.getObject("ResponseStatus", CTSOAReponseBean.class);
      Object obj = jsonObject;
      // For a specific model class, the parsed object is written back to JSON text and parsed
      // again into that class. A null class or the fastjson JSONObject class keeps the generic
      // object.
      if (modelClass != com.alibaba.fastjson.JSONObject.class && modelClass != null) {
        obj = JSON.parseObject(jsonObject.toJSONString(), modelClass);
      }

      return new Pair(obj, crtipReponseBean);
    }
  };


  public ICTHTTPResponseDeserializePolicy orgJSONResponseDeserializer = new ICTHTTPResponseDeserializePolicy() {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public Pair<Object, CTSOAReponseBean> deserializeResponse(byte[] responseBytes, Map<String, String> responseHeaders, Class modelClass) throws Exception {
      String jsonString = new String(responseBytes);
      // Malformed text throws here and the exception propagates to the caller.
      JSONObject entity = new JSONObject(jsonString);
      // ResponseStatus is read in its string form and reparsed with fastjson. A missing key gives
      // an empty string and therefore a null status.
      String statusString = entity.optString("ResponseStatus", "");
      CTSOAReponseBean reponseBean = !TextUtils.isEmpty(statusString) ? JSON.parseObject(statusString, CTSOAReponseBean.class) : null;
      return new Pair(entity, reponseBean);
    }
  };


  @Override
  public ICTHTTPResponseDeserializePolicy deserializer(byte[] responseBytes, Map<String, String> responseHeaders, Class modelClass) {
    // Checked in this order: byte[], then org.json JSONObject. Any other class, including null and
    // fastjson's JSONObject, falls through to fastjson.
    if (modelClass == byte[].class) {
      return byteResponseDeserializer;
    } else if (modelClass == JSONObject.class) {
      return orgJSONResponseDeserializer;
    }
    return fastJSONResponseDeserializer;
  }

  @Override
  public ICTHTTPRequestSerializePolicy serializer(Object requestBody, MediaType mediaType) {
    // A null body or a body of any other type falls through to the fastjson serializer.
    if (requestBody != null && requestBody.getClass() == byte[].class) {
      return byteRequestSerializer;
    } else if (requestBody instanceof JSONObject) {
      return orgJSONRequestSerializer;
    }
    return fastJSONRequestSerializer;
  }
}
