/*
 * Rotates a semi-planar 4:2:0 frame clockwise by 90, 180 or 270 degrees into a new array of
 * width*height*3/2 bytes. The luma plane is remapped pixel by pixel, then the chroma plane pair by
 * pair, with each two-byte pair kept in its own byte order. width should be even so the chroma
 * loops step over whole pairs.
 */
package app.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Rotates YUV 4:2:0 semi-planar frames (a Y plane followed by interleaved chroma pairs).
 */
public class YuvRotator {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static byte[] rotate(byte[] data, int width, int height, int degree) {
        Object[] args = {data, new Integer(width), new Integer(height), new Integer(degree)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class intType = Integer.TYPE;
        Class[] paramTypes = {byte[].class, intType, intType, intType};
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 1062, paramTypes);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Any other degree, including 0, returns the input array itself, not a copy.
        if (degree == 90) {
            return rotate90(data, width, height);
        }
        return degree == 180 ? rotate180(data, width, height) : degree == 270 ? rotate270(data, width, height) : data;
    }

    public static byte[] rotate180(byte[] data, int width, int height) {
        int frameSize = width * height;
        // For a 4x2 frame, frameSize is 8 and the output is 12 bytes: 8 luma bytes, then 2 chroma
        // pairs.
        byte[] rotated = new byte[frameSize * 3 / 2];
        int srcIndex = frameSize - 1;
        int outIndex = 0;
        while (srcIndex >= 0) {
            rotated[outIndex] = data[srcIndex];
            srcIndex--;
            outIndex++;
        }
        int length = rotated.length - 1;
        // Walks the chroma plane from its end two bytes at a time and writes each pair forward in
        // its original order: with 12 bytes, data[10] and data[11] land at 8 and 9.
        while (length >= frameSize) {
            int next = outIndex + 1;
            rotated[outIndex] = data[length - 1];
            outIndex += 2;
            rotated[next] = data[length];
            length -= 2;
        }
        return rotated;
    }

    public static byte[] rotate270(byte[] data, int width, int height) {
        int frameSize = width * height;
        byte[] rotated = new byte[frameSize * 3 / 2];
        int outIndex = 0;
        // Output row i is source column width-1-i read top to bottom; for a 4x2 frame the output
        // starts data[3], data[7].
        for (int x = width - 1; x >= 0; x--) {
            int rowOffset = 0;
            for (int y = 0; y < height; y++) {
                rotated[outIndex] = data[rowOffset + x];
                outIndex++;
                rowOffset += width;
            }
        }
        int uvOut = frameSize;
        // x steps over the second byte of each chroma pair from the right, so (x-1, x) is one
        // pair; rows of the chroma plane are width bytes apart.
        for (int x = width - 1; x > 0; x -= 2) {
            int rowOffset = frameSize;
            for (int y = 0; y < height / 2; y++) {
                rotated[uvOut] = data[(x - 1) + rowOffset];
                rotated[uvOut + 1] = data[rowOffset + x];
                uvOut += 2;
                rowOffset += width;
            }
        }
        return rotated;
    }

    public static byte[] rotate90(byte[] data, int width, int height) {
        int frameSize = width * height;
        byte[] rotated = new byte[frameSize * 3 / 2];
        int outIndex = 0;
        // Output row x is source column x read bottom to top; for a 4x2 frame the output starts
        // data[4], data[0].
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                rotated[outIndex] = data[(y * width) + x];
                outIndex++;
            }
        }
        // Chroma pairs are written from the output's end backwards, the rightmost pair column
        // first, with each pair stored in its original byte order.
        int length = rotated.length - 1;
        for (int x = width - 1; x > 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                int rowOffset = frameSize + (y * width);
                rotated[length] = data[rowOffset + x];
                rotated[length - 1] = data[rowOffset + (x - 1)];
                length -= 2;
            }
        }
        return rotated;
    }
}
