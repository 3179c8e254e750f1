/*
 * Parses the raw header text of an HTTP GET sent to the local proxy. read collects header lines up
 * to the first empty line or the end of the stream. The constructor then pulls three things out of
 * that whole text, each with a regular expression: the path after "GET /", the start of any Range
 * header and the preload flag.
 */
package ctrip.base.ui.videoplayer.cache;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTTP GET request the player (or the preloader) sent to the local proxy: the requested path,
 * the start of its byte range and whether it is a preload.
 */
class GetRequest {
    /**
     * Captures the digits after "bytes=" up to the dash; any range end is ignored. "bytes=-500"
     * captures an empty group, which is read as offset 0.
     */
    private static final Pattern RANGE_HEADER_PATTERN = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    /**
     * Captures everything between "GET /" and " HTTP", so the leading slash is dropped and any
     * query text stays in uri.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("GET /(.*) HTTP");
    private static final Pattern PRELOAD_HEADER_PATTERN = Pattern.compile("request-type-proload:[ ]?true", Pattern.CASE_INSENSITIVE);

    public final String uri;
    public final long rangeOffset;
    public final boolean partial;
    public final boolean preload;

    GetRequest(String request) {
        // -1 means there was no Range header: the request is then not partial and rangeOffset
        // becomes 0. "Range: bytes=1000-" gives offset 1000 and partial true.
        long offset = findRangeOffset(request);
        this.rangeOffset = Math.max(0, offset);
        this.partial = offset >= 0;
        this.uri = findUri(request);
        this.preload = PRELOAD_HEADER_PATTERN.matcher(request).find();
    }

    static GetRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder stringRequest = new StringBuilder();
        String line;
        // Stops at the blank line that ends the headers; readLine returns null at the end of the
        // stream, which isEmpty also treats as empty. Any body is left unread.
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            stringRequest.append(line).append('\n');
        }
        return new GetRequest(stringRequest.toString());
    }

    private long findRangeOffset(String request) {
        Matcher matcher = RANGE_HEADER_PATTERN.matcher(request);
        if (matcher.find()) {
            String rangeValue = matcher.group(1);
            // A digit string too long for a long makes parseLong throw NumberFormatException.
            return TextUtils.isEmpty(rangeValue) ? 0 : Long.parseLong(rangeValue);
        }
        return -1;
    }

    private String findUri(String request) {
        Matcher matcher = URL_PATTERN.matcher(request);
        if (matcher.find()) {
            return matcher.group(1);
        }
        // A first line without "GET /... HTTP", such as another method, makes construction fail.
        throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
    }

    @Override
    public String toString() {
        return "GetRequest{rangeOffset=" + rangeOffset + ", partial=" + partial + ", preload=" + preload + ", uri='" + uri + "'}";
    }
}
