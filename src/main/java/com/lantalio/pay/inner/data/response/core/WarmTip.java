package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * A tip shown above the bank card fields: an icon url, the text, and character ranges [start, end) of
 * the text to show in red.
 */
public class WarmTip implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ico;
    public String text;
    public int[][] colorSpan;
}
