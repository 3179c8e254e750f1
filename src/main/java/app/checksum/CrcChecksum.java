/*
 * Builds a reflected CRC-32 lookup table once per class and keeps three ints of key state.
 * hashChars resets the state to fixed seeds and feeds in each char. updateByte mixes a byte
 * through all three ints in order, each step reading the one before. nextByte derives an output
 * byte from the third int without changing it.
 */
package app.checksum;

/** Key state seeded from a char sequence and updated byte by byte through a CRC-32 table. */
public class CrcChecksum {
    private static final int[]CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; ++i) {
            int c = i;
            for (int k = 0; k < 8; ++k) {
                if ((c & 1) == 1) {
                    // 0xEDB88320 is the reflected CRC-32 polynomial; eight shift steps per entry
                    // give the table value for byte i.
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c = c >>> 1;
                }
            }
            CRC_TABLE[i] = c;
        }
    }

    private int updateCrc(int crc, byte b) {
        return CRC_TABLE[(crc ^ b) & 0xff] ^ (crc >>> 8);
    }

    private final int[] state = new int[3];

    public byte nextByte() {
        int s = state[2] | 2;
        // The product is computed in 32-bit int arithmetic, and the byte cast keeps bits 8 to 15
        // after the shift.
        return (byte)((s * (s ^ 1)) >>> 8);
    }

    public void hashChars(char[] chars) {
        state[0] = 0x12345678;
        state[1] = 0x23456789;
        state[2] = 0x34567890;
        for (int i = 0; i < chars.length; ++i) {
            // Only the low 8 bits of each char are used, so chars above 0xFF lose their high byte.
            updateByte((byte) (chars[i] & 0xff));
        }
    }

    public void updateByte(byte b) {
        state[0] = updateCrc(state[0], b);
        state[1] = (state[1] + (state[0] & 0xff)) * 0x08088405 + 1;
        state[2] = updateCrc(state[2], (byte)(state[1] >> 24));
    }
}
