/*
 * Performs one blocking POST. openConnection creates the connection with fixed timeouts. request
 * applies the headers, picks the body encoding from the Content-Type header, writes the body, and
 * wraps the status, length and streams in a NetworkResponse. Any exception is caught and returned
 * in the response's exception field instead of being thrown, so callers must check that field.
 * RequestTask calls it from a worker thread.
 */
package com.lantalio.faceverify.net;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * http client2
 */
public abstract class HttpClient2 {

    /**
     * http请求
     * @param url 请求url
     * @param paramBuilder 请求参数
     * @param headerMap 请求头
     * @return Http返回
     */
    public static NetworkResponse request( String url, RequestBodyBuilder paramBuilder, HashMap headerMap) {

        HttpURLConnection connection = null;
        try {

            //打开网络连接
            connection = openConnection(url);

            //连接配置(设置可以输出)(设置可以输入)(禁止缓存)
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            // headerMap must be non-null, and its keys and values are cast to String.
            for (Object o : headerMap.keySet()) {
                connection.setRequestProperty((String) o, (String) headerMap.get(o));
            }
            String contentType = connection.getRequestProperty("Content-Type");

            String content = "";

            // Form requests get the signed form string and JSON requests the JSON text; any other
            // content type leaves the body empty and nothing is written.
            if ("application/x-www-form-urlencoded".equals(contentType)) {
                content = paramBuilder.toSignedForm();
            } else if ("application/json".equals(contentType)) {
                content = paramBuilder.toJsonBody();
            }

            //连接
            connection.connect();

            //写入请求体
            if (!TextUtils.isEmpty(content)) {
                // Written as UTF-8; closing the writer also closes the connection's output stream.
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(content);
                writer.close();
            }

            //返回结果
            NetworkResponse response = new NetworkResponse();
            // Holds the HTTP status, e.g. 200; this call waits for the server's response.
            response.errorCode = connection.getResponseCode();
            response.contentLength = connection.getContentLength();
            // HttpURLConnection throws here for statuses of 400 and above, so such replies reach
            // the catch block and come back with only the exception set and errorCode 0.
            response.inputStream = new BufferedInputStream((connection.getInputStream()));
            response.errorStream = new BufferedInputStream(connection.getErrorStream());
            return response;
        } catch (Exception e) {
            // Disconnects only on failure; on success the connection stays open so that the
            // returned streams can still be read.
            if (connection != null) {
                connection.disconnect();
            }
            e.printStackTrace();
            NetworkResponse response = new NetworkResponse();
            response.exception = e;
            return response;
        }
    }

    /**
     * 打开POST连接
     * @param url
     * @return
     * @throws IOException
     */
    public static HttpURLConnection openConnection( String url ) throws IOException {

        HttpURLConnection connection;

        //url转换
        URL url2 = new URL(url);

        //https使用HttpsURLConnection, http使用HttpURLConnection.
        if (url.startsWith("https")) {
            // Chosen by a case-sensitive "https" prefix; both branches use the same connection
            // object, only the cast differs.
            HttpsURLConnection httpsConnection = (HttpsURLConnection) url2.openConnection();
            connection = httpsConnection;
        } else {
            HttpURLConnection httpConnection = (HttpURLConnection) url2.openConnection();
            connection = httpConnection;
        }

        //连接时间与读取时间
        connection.setConnectTimeout(10 * 1000);//10秒
        // Connect timeout is 10 seconds and read timeout 15 seconds.
        connection.setReadTimeout(15 * 1000);//15秒
        connection.setRequestMethod("POST");

        return connection;
    }
}
