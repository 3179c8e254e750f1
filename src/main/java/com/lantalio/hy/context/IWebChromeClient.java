/*
 * Contract for components that accept a QWebChromeClientEx permission handler.
 */
package com.lantalio.hy.context;

public interface IWebChromeClient {

    void setWebChromeClient(QWebChromeClientEx qWebChromeClientEx);
}
