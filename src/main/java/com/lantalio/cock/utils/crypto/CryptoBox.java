/*
 * Maps a protocol version number to a ServerCrypto implementation and routes encode and decode
 * calls to it. The table is filled once when the class loads, with versions 0 and 1.
 */
package com.lantalio.cock.utils.crypto;

import java.util.HashMap;
import java.util.Map;

public class CryptoBox {

    private static final Map<Short, ServerCrypto> cryptosByVersion = new HashMap<Short, ServerCrypto>();

    static {
        cryptosByVersion.put((short)0, new ClearTextCryptoImp()); // 明文
        cryptosByVersion.put((short)1, new DefaultServerCryptoImp()); // 1 -- default
    }

    /**
     * An unknown version returns null here, whereas decode throws IllegalArgumentException for the
     * same case.
     */
    public static byte[] encode(short protoVersion,byte[] src) {
        ServerCrypto crypto = cryptosByVersion.get(protoVersion);

        if(crypto != null){
	        return crypto.encode(src);
        } else {
        	return null;
        }
    }

    public static byte[] decode(short protoVersion,byte[] src, int offset, int length) {
        ServerCrypto crypto = cryptosByVersion.get(protoVersion);

        if(crypto==null){
            throw new IllegalArgumentException(" proto version "+protoVersion+" is not exist! ");
        }

        return crypto.decode(src, offset, length);
    }
}
