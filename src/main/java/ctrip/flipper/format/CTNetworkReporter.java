package ctrip.flipper.format;

import java.util.List;

/**
 * The records of one HTTP exchange that the network layer hands to the debug tools (in the form
 * of Flipper's network plugin): the request, the response, their headers, and the part of a
 * request that a mock is looked up by.
 */
public class CTNetworkReporter {

    public static class Header {
        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class RequestInfo {
        public String requestId;
        public long timeStamp;
        public List<Header> headers;
        public String method;
        public String uri;
        public byte[] body;
        /** Kind of request (e.g. SOA, HTTP, image). */
        public String type;
    }

    public static class ResponseInfo {
        public String requestId;
        public long timeStamp;
        public int statusCode;
        public String reasonPhrase;
        public List<Header> headers;
        public byte[] body;
        public boolean isMock;
    }

    /** What a mocked response is matched on. */
    public static class PartialRequestInfo {
        public final String url;
        public final String method;

        public PartialRequestInfo(String url, String method) {
            this.url = url;
            this.method = method;
        }
    }
}
