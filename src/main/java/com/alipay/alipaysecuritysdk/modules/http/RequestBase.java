package com.alipay.alipaysecuritysdk.modules.http;

/**
 * Base of the requests the security SDK's HTTP transport carries (see HttpRequest2).
 */
public abstract class RequestBase {
}
