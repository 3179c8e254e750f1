package ctrip.business.filedownloader.http;

/**
 * description: HTTP请求body体，用来表示请求的参数
 */
public final class RequestBody {
}
