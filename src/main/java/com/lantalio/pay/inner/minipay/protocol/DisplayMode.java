package com.lantalio.pay.inner.minipay.protocol;

/**
 * How tall a frame is laid out: as tall as its content, the whole container, or a fixed share of the screen.
 */
public enum DisplayMode {
	WRAP_CONTENT, MATCH_PARENT, EXACTLY_HEIGHT
}
