/*
 * Serves HTTP over a plain ServerSocket. start binds the address and runs an accept loop on a
 * daemon thread, handing each accepted socket to its own daemon worker thread. A worker parses the
 * request line and headers, wraps the rest of the input in a stream capped at Content-Length, and
 * asks the subclass's serve for a Response. It then sends that response and closes the socket.
 * stop only closes the server socket, which ends the accept loop; stop and isAlive share the
 * volatile serverSocket field, so both can be called from other threads.
 */
package ctrip.android.devtools.webdav.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small HTTP/1.1 server for the developer WebDAV tool: one thread accepts connections, each
 * connection is served on its own thread, one request per connection ("Connection: close").
 * Subclasses answer requests in {@link #serve(Request)}.
 */
public abstract class NanoHTTPD {

    /**
     * Read timeout per client socket in milliseconds; a client silent for 30 s makes the next read
     * throw, and the connection is closed without a response.
     */
    private static final int SOCKET_READ_TIMEOUT = 30000;
    /**
     * Cap on the summed length of header lines, CR and LF not counted; a request past 16 KiB of
     * headers counts as malformed and gets 400.
     */
    private static final int MAX_HEADER_SIZE = 16 * 1024;

    /**
     * Null binds on every local address for the port.
     */
    private final String hostname;
    private final int port;
    private volatile ServerSocket serverSocket;
    private Thread listenThread;

    public NanoHTTPD(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
    }

    /** Answers one request; the request body can be read from {@link Request#getBody()}. */
    public abstract Response serve(Request request);

    /** Binds the port and starts accepting connections on a daemon thread. */
    public void start() throws IOException {
        final ServerSocket socket = new ServerSocket();
        // Lets a restarted server bind the same port again while the old socket's connections are
        // still in TIME_WAIT.
        socket.setReuseAddress(true);
        socket.bind(hostname != null ? new InetSocketAddress(hostname, port) : new InetSocketAddress(port));
        serverSocket = socket;
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Tests the local socket, not the field, because stop clears the field before
                // closing; once closed, accept throws and this check ends the loop.
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handle(client);
                            }
                        }, "WebDAV-request");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // accept fails once the socket is closed by stop()
                    }
                }
            }
        }, "WebDAV-listen");
        listenThread.setDaemon(true);
        listenThread.start();
    }

    /** Closes the server socket; requests already being served finish on their threads. */
    public void stop() {
        // The field is read once and cleared before closing, so a second stop finds null and does
        // nothing.
        ServerSocket socket = serverSocket;
        serverSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean isAlive() {
        ServerSocket socket = serverSocket;
        return socket != null && !socket.isClosed();
    }

    private void handle(Socket client) {
        try {
            client.setSoTimeout(SOCKET_READ_TIMEOUT);
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            Request request = readRequest(in);
            Response response;
            // A malformed request line, oversized headers, a non-numeric Content-Length or an
            // empty stream all yield null here and a 400, without calling serve.
            if (request == null) {
                response = new Response(400, "text/plain", "Bad Request");
            } else {
                try {
                    response = serve(request);
                } catch (Exception e) {
                    response = new Response(500, "text/plain", "Internal Server Error: " + e.getMessage());
                }
                if (response == null) {
                    response = new Response(500, "text/plain", "No response");
                }
                // For HEAD, send writes the status line and headers, including the full
                // Content-Length, but skips the body.
                if ("HEAD".equals(request.getMethod())) {
                    response.headOnly = true;
                }
            }
            // An IOException while reading or sending is dropped; in every case the finally block
            // closes the client socket.
            response.send(out);
        } catch (IOException ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the request line and headers; returns null for a malformed request. */
    private static Request readRequest(InputStream in) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.length() == 0) {
            return null;
        }
        // "GET /a HTTP/1.1" splits into method GET and target /a; the protocol version is not
        // checked.
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Map<String, String> headers = new LinkedHashMap<String, String>();
        int headerBytes = 0;
        String line;
        // Headers end at the first blank line or at end of stream. Lines without a colon, or
        // starting with one, are skipped, and a repeated name keeps its last value.
        while ((line = readLine(in)) != null && line.length() > 0) {
            headerBytes += line.length();
            if (headerBytes > MAX_HEADER_SIZE) {
                return null;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        // The query string is cut off before decoding, so "/dir/a%20b.txt?x=1" becomes "/dir/a
        // b.txt".
        String rawUri = parts[1];
        int query = rawUri.indexOf('?');
        if (query >= 0) {
            rawUri = rawUri.substring(0, query);
        }
        // Without Content-Length the body is empty; a value that does not parse as a long rejects
        // the whole request.
        long length = 0;
        String lengthHeader = headers.get("content-length");
        if (lengthHeader != null) {
            try {
                length = Long.parseLong(lengthHeader);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return new Request(parts[0].toUpperCase(Locale.US), decodePath(rawUri), headers,
                new LimitedInputStream(in, length), length);
    }

    /**
     * Collects bytes up to LF, dropping every CR, and decodes them as ISO-8859-1 so each byte
     * becomes one char.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buf.write(c);
            }
        }
        // Only end of stream with nothing read gives null; a blank line gives "", which ends the
        // header loop.
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        return buf.toString("ISO-8859-1");
    }

    private static String decodePath(String uri) {
        try {
            // "+" is first escaped to %2B so URLDecoder keeps it as a plus instead of a space:
            // "/a+b%20c" decodes to "/a+b c". A malformed escape returns the path undecoded.
            return URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return uri;
        }
    }

    /** One parsed request: method, decoded path, lower-case header names and the body stream. */
    public static class Request {
        private final String method;
        private final String uri;
        /**
         * Names were lower-cased when parsed, which is why getHeader lower-cases its argument
         * before the lookup.
         */
        private final Map<String, String> headers;
        private final InputStream body;
        private final long contentLength;

        Request(String method, String uri, Map<String, String> headers, InputStream body, long contentLength) {
            this.method = method;
            this.uri = uri;
            this.headers = headers;
            this.body = body;
            this.contentLength = contentLength;
        }

        public String getMethod() {
            return method;
        }

        public String getUri() {
            return uri;
        }

        /** Header value by case-insensitive name, or null. */
        public String getHeader(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        public InputStream getBody() {
            return body;
        }

        public long getContentLength() {
            return contentLength;
        }
    }

    /** Status, headers and a body given as bytes or as a stream of known length. */
    public static class Response {
        private int status;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private InputStream data;
        private long length;
        /**
         * Set by handle for HEAD requests and read by send.
         */
        boolean headOnly;

        /**
         * Text is encoded as UTF-8 and its length counted in bytes, so "é" counts 2; null text
         * gives an empty body.
         */
        public Response(int status, String mimeType, String text) {
            this.status = status;
            byte[] bytes;
            try {
                bytes = text == null ? new byte[0] : text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = new byte[0];
            }
            setData(mimeType, new ByteArrayInputStream(bytes), bytes.length);
        }

        public Response(int status, String mimeType, InputStream data, long length) {
            this.status = status;
            setData(mimeType, data, length);
        }

        private void setData(String mimeType, InputStream data, long length) {
            this.data = data;
            this.length = length;
            // A null mimeType sends no Content-Type header.
            if (mimeType != null) {
                headers.put("Content-Type", mimeType);
            }
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * put replaces an earlier value under exactly the same name. send writes these headers and
         * then always appends its own Content-Length and Connection lines.
         */
        public void addHeader(String name, String value) {
            headers.put(name, value);
        }

        void send(OutputStream out) throws IOException {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
            for (Map.Entry<String, String> e : headers.entrySet()) {
                sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            // Advertises the declared length, not a count of the bytes the stream actually holds.
            sb.append("Content-Length: ").append(length).append("\r\n");
            sb.append("Connection: close\r\n\r\n");
            out.write(sb.toString().getBytes("UTF-8"));
            if (!headOnly && data != null) {
                byte[] buf = new byte[16 * 1024];
                long left = length;
                int n;
                // Copies in 16 KiB chunks and stops after length bytes or at end of stream,
                // whichever comes first. The int cast cannot overflow because the minimum is at
                // most the buffer size.
                while (left > 0 && (n = data.read(buf, 0, (int) Math.min(buf.length, left))) != -1) {
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
            // The body stream is closed even when a HEAD request skipped writing it.
            if (data != null) {
                data.close();
            }
            out.flush();
        }

        /**
         * Codes not listed get the phrase "Status": 201 gives "Created", 423 gives "Status".
         */
        private static String reason(int status) {
            switch (status) {
                case 200: return "OK";
                case 201: return "Created";
                case 204: return "No Content";
                case 207: return "Multi-Status";
                case 304: return "Not Modified";
                case 400: return "Bad Request";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                case 405: return "Method Not Allowed";
                case 409: return "Conflict";
                case 412: return "Precondition Failed";
                case 415: return "Unsupported Media Type";
                case 500: return "Internal Server Error";
                default: return "Status";
            }
        }
    }

    /** Lets a handler read exactly Content-Length bytes of the body and no further. */
    private static class LimitedInputStream extends InputStream {
        private final InputStream in;
        private long left;

        LimitedInputStream(InputStream in, long length) {
            this.in = in;
            this.left = length;
        }

        @Override
        public int read() throws IOException {
            // Once Content-Length bytes are consumed, this reports end of stream without touching
            // the socket. A handler reading to the end therefore does not block waiting on a
            // client that is itself waiting for the response.
            if (left <= 0) {
                return -1;
            }
            int c = in.read();
            if (c != -1) {
                left--;
            }
            return c;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (left <= 0) {
                return -1;
            }
            // The read is capped at what remains: with a 16384-byte buffer and 100 bytes left, at
            // most 100 are read.
            int n = in.read(b, off, (int) Math.min(len, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }

        /**
         * Closing a socket's input stream closes the socket too, so a handler that closes the body
         * must not end the connection before the response is sent.
         */
        @Override
        public void close() {
            // the socket stream is closed with the connection
        }
    }
}
