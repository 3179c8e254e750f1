package com.lantalio.spider.common.result;

/**
 * The engine-page result handling under the name the service pages use; the same as
 * {@link com.lantalio.spider.core.result.SpiderResultHelper}, whose static handleResult it
 * inherits.
 */
public class SpiderResultHelper extends com.lantalio.spider.core.result.SpiderResultHelper {
}
