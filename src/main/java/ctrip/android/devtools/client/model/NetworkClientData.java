package ctrip.android.devtools.client.model;

import ctrip.flipper.format.CTNetworkReporter;

import org.json.JSONArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One network exchange shown by the dev client's floating debug view: the reported request and,
 * once it arrives, its response, with headers as [{name, value}] and bodies as UTF-8 text.
 */
public class NetworkClientData {
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** Running number of the exchange in this app session, shown in the list. */
    public final int baseSeqID = SEQ.incrementAndGet();
    public String requestID;
    public CTNetworkReporter.RequestInfo requestClientData;
    public JSONArray requestHeaders;
    public String requestBody;
    public CTNetworkReporter.ResponseInfo responseClientData;
    public JSONArray responseHeaders;
    public String responseBody;
}
