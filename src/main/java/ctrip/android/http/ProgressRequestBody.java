/*
 * Wraps an OkHttp request body so its upload can be watched. writeTo sends the wrapped body's
 * bytes through a counting sink, which reports a running total to the listener after each chunk it
 * passes on. Content type and length come unchanged from the wrapped body.
 */
package ctrip.android.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the upload progress to a {@link ProgressRequestListener}.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressRequestListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long contentLength = contentLength();
        // Each write adds its byteCount to the total, and done turns true when the total equals
        // the length. For example, 4096 then 1904 bytes of a 6000-byte body gives done on the
        // second call. With an unknown length (-1), done stays false.
        Sink counting = new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (progressListener != null) {
                    progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(counting);
        requestBody.writeTo(bufferedSink);
        // The flush pushes bytes still held in the buffer through the counting sink; without it,
        // the last chunk would be neither written nor reported before writeTo returns.
        bufferedSink.flush();
    }
}
