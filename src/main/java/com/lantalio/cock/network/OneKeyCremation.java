package com.lantalio.cock.network;

import com.lantalio.cock.utils.JsonProcessorBasedFastJson;

/**
 * Serializer of outgoing push messages. serializeWithoutImp gives the bare JSON bytes, without
 * the protocol header and payload encoding (CryptoBox) that the TCP channel adds.
 */
public class OneKeyCremation {
    private static final OneKeyCremation INSTANCE = new OneKeyCremation();

    public static OneKeyCremation getInstance() {
        return INSTANCE;
    }

    public byte[] serializeWithoutImp(Object message) {
        return JsonProcessorBasedFastJson.serializeStatic(message);
    }
}
