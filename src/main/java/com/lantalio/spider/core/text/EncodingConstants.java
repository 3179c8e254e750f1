package com.lantalio.spider.core.text;

import com.lantalio.spider.core.encoding.CharsetConstants;

import java.nio.charset.Charset;

/**
 * Text encoding defaults; the same default charset as CharsetConstants.
 */
public final class EncodingConstants {

    public static final Charset DEFAULT_CHARSET = CharsetConstants.DEFAULT_CHARSET;

    private EncodingConstants() {
    }
}
