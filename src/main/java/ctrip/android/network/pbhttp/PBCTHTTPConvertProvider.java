/*
 * Supplies the two policies used for protobuf bodies, a serializer and a deserializer. Both are
 * fixed per provider and returned whatever arguments come in. Each delegates to
 * Serialize.writeMessage or Serialize.readMessage.
 */
package ctrip.android.network.pbhttp;

import android.util.Pair;

import androidx.annotation.RequiresApi;

import ctrip.android.httpv2.CTSOAReponseBean;
import ctrip.android.httpv2.converter.ICTHTTPConvertProvider;
import ctrip.android.httpv2.converter.ICTHTTPRequestSerializePolicy;
import ctrip.android.httpv2.converter.ICTHTTPResponseDeserializePolicy;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.Serialize;
import ctrip.foundation.ProguardKeep;

import java.util.Map;

import okhttp3.MediaType;

@ProguardKeep
public class PBCTHTTPConvertProvider implements ICTHTTPConvertProvider {
    public ICTHTTPRequestSerializePolicy pbRequestSerializer = new ICTHTTPRequestSerializePolicy() {
        @Override
        public byte[] serializeRequest(Object requestObj, MediaType mediaType) {
            // Only CtripBusinessBean bodies are encoded. Any other object, including null, yields
            // an empty array, so an empty body is sent rather than an error.
            if(requestObj instanceof CtripBusinessBean) {
                byte[] bodyBytes =Serialize.writeMessage((CtripBusinessBean) requestObj);
                return bodyBytes;
            }

            return new byte[0];
        }
    };



    public ICTHTTPResponseDeserializePolicy pbResponseDeserializer = new ICTHTTPResponseDeserializePolicy() {
        @RequiresApi(api = 5)
        @Override
        public Pair<Object, CTSOAReponseBean> deserializeResponse(byte[] response,Map<String,String> extentionInfo, Class responseClass) throws Exception {
            // The message is decoded into responseClass, and any exception from readMessage
            // propagates to the caller. The second element of the Pair is always null because no
            // SOA response bean is built for PB.
            Object readObject =  Serialize.readMessage(response,responseClass);
            CTSOAReponseBean ctsoaReponseBean = null;
            return new Pair<>(readObject,ctsoaReponseBean);
        }
    };

    /**
     * 请求序列化策略
     */
    @Override
    public ICTHTTPRequestSerializePolicy serializer(Object requestObject, MediaType mediaType) {
        // The arguments are ignored, so every call returns the same serializer instance.
        return pbRequestSerializer;
    }

    /**
     * 返回结果deserialize 策略
     */
    @Override
    public ICTHTTPResponseDeserializePolicy deserializer(byte[] pageContent,Map<String,String> extentionInfo, Class responseClass) {
        return pbResponseDeserializer;
    }


}
