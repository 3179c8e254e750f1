/*
 * Converts BigDecimal values to and from ClientDecimal through a 16-byte decimal layout with a
 * sign, a scale from 0 to 28 and a 96-bit unsigned magnitude. Encoding builds that array, then
 * packs bytes 8-15 into low, bytes 4-7 into high, and the sign and scale into signScale. Decoding
 * spreads the three fields back over 16 bytes and rebuilds the value from them.
 */
package ctrip.business.handle.protobuf;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigDecimalSerializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    // Layout: byte 0 holds the sign, byte 1 the scale, bytes 4-15 the 96-bit magnitude (big-endian).
    private static byte[] bigDecimalToNetDecimal(BigDecimal bigDecimal) throws IllegalArgumentException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bigDecimal}, null, changeQuickRedirect, true, 38412, new Class[]{BigDecimal.class});
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] bytes = new byte[16];
        BigInteger unscaledValue = bigDecimal.abs().unscaledValue();
        int scale;
        // A negative scale is folded into the magnitude, because the layout has no negative scale:
        // 5E+2 (unscaled 5, scale -2) becomes 500 with scale 0.
        for (scale = bigDecimal.scale(); scale < 0; scale++) {
            unscaledValue = unscaledValue.multiply(BigInteger.TEN);
        }
        int bitLength = unscaledValue.bitLength();
        // A magnitude over 96 bits drops one trailing decimal digit per step, truncating toward
        // zero and lowering the scale; a scale pushed below 0 is rejected by the check below.
        while (bitLength > 96) {
            unscaledValue = unscaledValue.divide(BigInteger.TEN);
            bitLength = unscaledValue.bitLength();
            scale--;
        }
        byte[] byteArray = unscaledValue.toByteArray();
        // toByteArray is big-endian two's complement, so a non-negative value whose top bit is set
        // gets a leading zero byte, which is skipped here.
        int start = byteArray[0] == 0 ? 1 : 0;
        if (scale > 28 || scale < 0) {
            throw new IllegalArgumentException(String.format("BigDecimal %s with scale %s exceeds .Net Decimal range of [0, 28]", bigDecimal, Integer.valueOf(scale)));
        }
        bytes[1] = (byte) scale;
        int length = byteArray.length - 1;
        int target = 15;
        // Bytes are copied from the least significant end into bytes[15] and downward, and unused
        // high bytes stay zero. For -1.5 (unscaled 15, scale 1) this gives bytes[15]=15,
        // bytes[1]=1 and bytes[0]=0x80.
        while (length >= start && target >= 4) {
            bytes[target] = byteArray[length];
            length--;
            target--;
        }
        if (bigDecimal.signum() < 0) {
            bytes[0] = -128;
        }
        return bytes;
    }

    public static ClientDecimal convertDecimalToSerialize(BigDecimal bigDecimal) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bigDecimal}, null, changeQuickRedirect, true, 38410, new Class[]{BigDecimal.class});
        if (proxy.isSupported) {
            return (ClientDecimal) proxy.result;
        }
        byte[] bytes = bigDecimalToNetDecimal(bigDecimal);
        // Bytes sign-extend when widened, so each shifted term is masked to its own eight bits;
        // when bytes[8] is 0x80 or above, the long is negative in Java even though the field is
        // marked UINT64.
        long low = (long) bytes[8] << 56 & ~0xffffffffffffffL | (long) bytes[9] << 48 & 0xff000000000000L
                | (long) bytes[10] << 40 & 0xff0000000000L | (long) bytes[11] << 32 & 0xff00000000L
                | (long) bytes[12] << 24 & 0xff000000L | (long) bytes[13] << 16 & 0xff0000L | (long) bytes[14] << 8 & 0xff00L
                | bytes[15] & 0xffL;
        int high = bytes[4] << 24 & ~0xffffff | bytes[5] << 16 & 0xff0000 | bytes[6] << 8 & 0xff00 | bytes[7] & 0xff;
        int signAndScale = ~0xffffff & bytes[0] << 24 | bytes[1] << 16 & 0xff0000;
        signAndScale = bytes[2] << 8 & 0xff00 | signAndScale;
        signAndScale = bytes[3] & 0xff | signAndScale;
        ClientDecimal clientDecimal = new ClientDecimal();
        clientDecimal.low = low;
        clientDecimal.high = high;
        // Sign goes to bit 0, scale to bits 1-8.
        clientDecimal.signScale = signAndScale >> 31 & 1 | signAndScale >> 15 & 0x1fe;
        return clientDecimal;
    }

    public static BigDecimal convertDeserializedToActualFieldValue(ClientDecimal clientDecimal) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clientDecimal}, null, changeQuickRedirect, true, 38411, new Class[]{ClientDecimal.class});
        if (proxy.isSupported) {
            return (BigDecimal) proxy.result;
        }
        byte[] bytes = new byte[16];
        long low = clientDecimal.low;
        int high = clientDecimal.high;
        int signScale = clientDecimal.signScale;
        // Bytes 0-3 take signScale itself, so the sign bit ends up in bit 0 of bytes[3], where
        // netDecimalToBigDecimal reads it.
        bytes[0] = (byte) ((signScale & ~0xffffff) >> 24);
        bytes[1] = (byte) ((signScale & 16711680) >> 16);
        bytes[2] = (byte) ((signScale & 65280) >> 8);
        bytes[3] = (byte) (signScale & 255);
        bytes[4] = (byte) ((high & ~0xffffff) >> 24);
        bytes[5] = (byte) ((high & 16711680) >> 16);
        bytes[6] = (byte) ((high & 65280) >> 8);
        bytes[7] = (byte) (high & 255);
        bytes[8] = (byte) ((-72057594037927936L & low) >> 56);
        bytes[9] = (byte) ((71776119061217280L & low) >> 48);
        bytes[10] = (byte) ((280375465082880L & low) >> 40);
        bytes[11] = (byte) ((low & 1095216660480L) >> 32);
        bytes[12] = (byte) ((low & 4278190080L) >> 24);
        bytes[13] = (byte) ((low & 16711680) >> 16);
        bytes[14] = (byte) ((low & 65280) >> 8);
        bytes[15] = (byte) (low & 255);
        return netDecimalToBigDecimal(signScale, bytes);
    }

    private static BigDecimal netDecimalToBigDecimal(int signScale, byte[] bytes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(signScale), bytes}, null, changeQuickRedirect, true, 38413, new Class[]{Integer.TYPE, byte[].class});
        if (proxy.isSupported) {
            return (BigDecimal) proxy.result;
        }
        // The scale comes from bits 1-8. For example, signScale 3 gives scale 1 and, through bit 0
        // of bytes[3], signum -1, so a magnitude of 15 becomes -1.5.
        byte scale = (byte) ((signScale & 0x1fe) >> 1);
        byte signum = (bytes[3] & 1) == 1 ? -1 : (byte) 1;
        byte[] magnitude = new byte[12];
        for (int index = 0; index < magnitude.length; index++) {
            magnitude[index] = bytes[index + 4];
        }
        // BigInteger reads the 12 bytes as an unsigned big-endian magnitude; a zero magnitude
        // gives zero whatever the sign bit is.
        return new BigDecimal(new BigInteger(signum, magnitude), scale);
    }
}
