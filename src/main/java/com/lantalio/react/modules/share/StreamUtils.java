/*
 * Static helpers that fetch a URL over an instrumented HttpURLConnection, either as a raw stream
 * or as a decoded Bitmap. They also drain a stream into a byte array and read a byte range from a
 * local file. None of them throws checked exceptions to the caller; failures come back as null, so
 * every caller must null-check. The methods share no state and can be called in any order.
 */
package com.lantalio.react.modules.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantalio.qapm.network.instrumentation.HttpInstrumentation;
import com.lantalio.qapm.network.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

@Instrumented
public class StreamUtils {

    /**
     * Returns the open response stream only for HTTP 200; any other status or any exception yields
     * null, and this method never closes the stream it returns.
     */
    public static InputStream getInputStreamFromNet(String str) {
        InputStream inputStream = null;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(str).openConnection());
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
            }
        } catch (Exception e) {
        }
        return inputStream;
    }

    public static Bitmap getBitmapFromNet(String str) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(str).openConnection());
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
                // BitmapFactory returns null when the body is not a decodable image, so a 200
                // response can still give a null bitmap.
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        } catch (Exception e2) {
            e2.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static byte[] inputStreamToByte(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                // Reads one byte per call until -1 marks the end of the stream. An empty stream
                // yields a zero-length array, a read failure yields null, and the input stream is
                // left open.
                int read = inputStream.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
            byte[] toByteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return toByteArray;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] readFromFile(String str, int offset, int size) {
        int length;
        if (str == null) {
            return null;
        }
        File file = new File(str);
        if (!file.exists()) {
            return null;
        }
        // -1 means read from offset to the end of the file
        if (size == -1) {
            // The size is derived before the offset is checked, e.g. a 10-byte file with offset 4
            // gives size 6; a negative offset is still rejected just below.
            length = (int) file.length();
            size = length - offset;
        }
        if (offset < 0) {
            return null;
        }
        if (size <= 0) {
            return null;
        }
        // Rejects ranges that run past the end: for a 10-byte file, offset 4 with size 6 ends at
        // 10 and passes, while size 7 ends at 11 and returns null.
        if (offset + size > ((int) file.length())) {
            return null;
        }
        RandomAccessFile randomAccessFile;
        byte[] data = null;
        try {
            randomAccessFile = new RandomAccessFile(str, "r");
            byte[] buffer = new byte[size];
            try {
                randomAccessFile.seek((long) offset);
                randomAccessFile.readFully(buffer);
                randomAccessFile.close();
                data = buffer;
            } catch (Exception e) {
                // If seeking or reading fails after the buffer is allocated, that buffer is still
                // returned, so part of it may hold zeros instead of file data.
                data = buffer;
                Exception exception = e;
                exception.printStackTrace();
                return data;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return data;
        }
        return data;
    }
}
