/*
 * Pluggable executor that turns an HttpRequest into an HttpResponse and reports failures as
 * HttpException.
 */
package ctrip.business.filedownloader;

/**
 * description:负责执行HTTP请求的实现
 */
public interface HttpAdapter {

  ctrip.business.filedownloader.http.HttpResponse performRequest(
      ctrip.business.filedownloader.http.HttpRequest request) throws ctrip.business.filedownloader.HttpException;
}
