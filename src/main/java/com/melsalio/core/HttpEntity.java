package com.melsalio.core;

import java.io.IOException;
import java.io.InputStream;

/** A request body that can be read as a stream and knows its size (see MultipartBody). */
public interface HttpEntity {
    void close() throws IOException, UnsupportedOperationException;

    InputStream openStream();

    long size();
}
