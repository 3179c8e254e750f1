/*
 * Builds one multipart/form-data POST by hand over HttpURLConnection: text parts from params
 * first, then one file part streamed from disk, then the closing boundary. It then reads the whole
 * response body, from the error stream for status 400 and above, and returns the status code with
 * the body as UTF-8 text. It blocks the calling thread, so callers run it in a background task.
 */
package com.lantalio.hy.plugin.uploadpic;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts one local file as multipart/form-data (field fieldName, plus the text fields of params)
 * and gives back {statusCode, data: response text}. Runs on the calling thread.
 */
final class MultipartUploader {
    private static final String LINE = "\r\n";

    private MultipartUploader() {
    }

    static JSONObject upload(String url, File file, String fieldName, JSONObject params) throws IOException {
        // The boundary changes with each call's clock time.
        String boundary = "----HyUpload" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            if (params != null) {
                for (String key : params.keySet()) {
                    out.writeBytes("--" + boundary + LINE);
                    out.write(("Content-Disposition: form-data; name=\"" + key + "\"" + LINE + LINE).getBytes("UTF-8"));
                    // Each value becomes text through String.valueOf, so a nested object is sent
                    // as its JSON text and null as null.
                    out.write(String.valueOf(params.get(key)).getBytes("UTF-8"));
                    out.writeBytes(LINE);
                }
            }
            // The part's content type is guessed from the file extension, e.g. .jpg gives
            // image/jpeg; an unknown one falls back to application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            out.writeBytes("--" + boundary + LINE);
            out.write(("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE).getBytes("UTF-8"));
            out.writeBytes("Content-Type: " + (mime == null ? "application/octet-stream" : mime) + LINE + LINE);
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The closing delimiter, the boundary with two trailing dashes, ends the multipart
            // body.
            out.writeBytes(LINE + "--" + boundary + "--" + LINE);
        }
        int code = conn.getResponseCode();
        // For status 400 and above getInputStream throws, so the error stream is read instead; it
        // can be null, and then data is an empty string.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
        }
        conn.disconnect();
        JSONObject result = new JSONObject();
        result.put("statusCode", code);
        result.put("data", body.toString("UTF-8"));
        return result;
    }
}
