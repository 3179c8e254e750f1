/*
 * Declares what an agent proxy must provide: creating and ending page-view ids, and taking metric,
 * trace and page-view records before they are sent.
 */
package com.ctrip.ubt.proxy;

import com.ctrip.ubt.mobile.common.UBTCachePVModel;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hook through which the app re-links tracking records to the page views they belong to
 * (installed with UBTMobileAgent.setUbtAgentProxy).
 */
public interface IUBTAgentProxy {

    AtomicInteger createPageViewIdentifyProxy(AtomicInteger ubtId);

    String createPageViewIdentifyWithID(String customerID, int ubtID, String logFrom);

    void endPageViewProxy();

    void endPageViewWithIDProxy(int ubtId);

    void endPageViewWithIDProxy(String customerID, String logFrom);

    UBTProxyResult sendMetricProxy(UserMetric.Builder dataBuilder, String specifyValue, short priority, String routingKey, Map<String, String> dataMap);

    void sendPageViewProxy(String specifyValue, UBTCachePVModel model);

    /**
     * Gets the trace while it is still a builder; the returned result says whether the proxy took
     * it and whether it may be sent now or is held back.
     */
    UBTProxyResult sendTraceProxy(UserTrace.Builder dataBuilder, String specifyValue, short priority, String routingKey, Map<String, String> dataMap);
}
