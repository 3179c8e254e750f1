/*
 * Holds one pending tracking record, with its data type, priority and the protobuf builder for
 * that type, and turns it into a Message on demand. Each constructor fills exactly one builder,
 * and makeMessage picks the builder by dataType, so the type passed in must match the constructor
 * used or the chosen builder is null. Before building, makeMessage copies page and pvid from the
 * supplied page view into the builder, except for page views themselves; exposures follow a
 * target-page rule. The hasAddCache flag is only stored and returned here.
 */
package com.ctrip.ubt.mobile.common;

import android.text.TextUtils;

import com.ctrip.ubt.protobuf.Exposure;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.Malfunction;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.Payload;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

public class MsgDataModel {
    private String routing_key;
    private UBTDataType dataType; //数据类型
    private short priority;
    private PageView.Builder pvBulider;
    private UserAction.Builder actionBuilder;
    private UserTrace.Builder traceBuilder;
    private UserMetric.Builder metricBuilder;
    private Monitor.Builder monitorBuilder;
    private Exposure.Builder exposureBuilder;
    private Hybrid.Builder hybridBuilder;
    /**
     * Empty unless set by the exposure constructor, and read only in the exposure branch of
     * makeMessage.
     */
    private String customerTargetPage = "";
    //标记已经存储了
    private boolean hasAddCache = false;
    private String customerTargetPvID = "";
    private Malfunction.Builder malfunctionBuilder;

    /**
     * Used for m_pv; the page view builder's own page and pvid are sent unchanged because
     * makeMessage never applies a page view to it.
     */
    public MsgDataModel(UBTDataType dataType,
                        short priority,
                        PageView.Builder pvBulider,
                        String routing_key) {
        this.dataType = dataType;
        this.priority = priority;
        this.pvBulider = pvBulider;
        this.routing_key = routing_key;
    }

    public MsgDataModel(UBTDataType dataType,
                        short priority,
                        UserAction.Builder actionBuilder,
                        String routing_key) {
        this.dataType = dataType;
        this.priority = priority;
        this.actionBuilder = actionBuilder;
        this.routing_key = routing_key;
    }

    /**
     * Serves both m_trace and m_private, since both branches of makeMessage read traceBuilder.
     */
    public MsgDataModel(UBTDataType dataType,
                        short priority,
                        UserTrace.Builder traceBuilder, String routing_key) {
        this.dataType = dataType;
        this.priority = priority;
        this.traceBuilder = traceBuilder;
        this.routing_key = routing_key;
    }

    public MsgDataModel(UBTDataType dataType,
                        short priority,
                        UserMetric.Builder metricBuilder, String routing_key) {
        this.dataType = dataType;
        this.priority = priority;
        this.metricBuilder = metricBuilder;
        this.routing_key = routing_key;
    }

    public MsgDataModel(UBTDataType dataType,
                        short priority,
                        Monitor.Builder monitorBuilder, String routing_key) {
        this.dataType = dataType;
        this.priority = priority;
        this.monitorBuilder = monitorBuilder;
        this.routing_key = routing_key;
    }

    /**
     * The only constructor that sets customerTargetPage; a null target_page falls under the
     * TextUtils.isEmpty checks in makeMessage.
     */
    public MsgDataModel(UBTDataType dataType,
                        short priority,
                        Exposure.Builder exposureBuilder, String routing_key,
                        String target_page) {
        this.dataType = dataType;
        this.priority = priority;
        this.exposureBuilder = exposureBuilder;
        this.routing_key = routing_key;
        this.customerTargetPage = target_page;
    }

    public MsgDataModel(UBTDataType dataType,
                        short priority,
                        Hybrid.Builder hybridBuilder, String routing_key) {
        this.dataType = dataType;
        this.priority = priority;
        this.hybridBuilder = hybridBuilder;
        this.routing_key = routing_key;
    }

    public MsgDataModel(UBTDataType dataType,
                        short priority,
                        Malfunction.Builder malfunctionBuilder, String routing_key) {
        this.dataType = dataType;
        this.priority = priority;
        this.malfunctionBuilder = malfunctionBuilder;
        this.routing_key = routing_key;
    }

    public boolean isHasAddCache() {
        return hasAddCache;
    }

    /**
     * Builds a Payload that holds one record and wraps it in a Message with the type name, the
     * type's ordinal, a per-type string code, the priority, the builder's timestamp and the
     * routing key. Page and pvid are written into the builder itself, so they remain after the
     * call, and a later call with a null page view builds with those earlier values. Data types
     * without a branch give null.
     */
    public Message makeMessage(PageView bulidPageView) {
        Message ret = null;

        // The page view record is built as it stands, and bulidPageView is not used in this
        // branch.
        if (UBTDataType.m_pv == dataType) {
            Payload p = new Payload.Builder().pv(pvBulider.build()).build();
            ret = new Message("m_pv",
                    UBTDataType.m_pv.ordinal(),
                    "2",
                    priority, pvBulider.ts, p, routing_key);

        } else if (UBTDataType.m_action == dataType) {//用户行为

            // A null page view leaves whatever page and pvid the builder already holds.
            if (bulidPageView != null) {
                actionBuilder.page(bulidPageView.page);
                actionBuilder.pvid(bulidPageView.pvid);
            }

            Payload p = new Payload.Builder().action(actionBuilder.build()).build();
            ret = new Message("m_action",
                    UBTDataType.m_action.ordinal(),
                    "3",
                    priority,
                    actionBuilder.ts,
                    p,
                    routing_key);

        } else if (UBTDataType.m_metric == dataType) {
            if (bulidPageView != null) {
                metricBuilder.page(bulidPageView.page);
                metricBuilder.pvid(bulidPageView.pvid);
            }

            Payload p = new Payload.Builder().metric(metricBuilder.build()).build();
            ret = new Message("m_metric",
                    UBTDataType.m_metric.ordinal(),
                    "3",
                    priority,
                    metricBuilder.ts,
                    p,
                    routing_key);

        } else if (UBTDataType.m_monitor == dataType) {
            if (bulidPageView != null) {
                monitorBuilder.page(bulidPageView.page);
                monitorBuilder.pvid(bulidPageView.pvid);
            }

            Payload p = new Payload.Builder().monitor(monitorBuilder.build()).build();
            ret = new Message("m_monitor",
                    UBTDataType.m_monitor.ordinal(),
                    "1",
                    priority,
                    monitorBuilder.ts,
                    p,
                    routing_key);

        } else if (UBTDataType.m_trace == dataType) {
            if (bulidPageView != null) {
                traceBuilder.page(bulidPageView.page);
                traceBuilder.pvid(bulidPageView.pvid);
            }

            Payload p = new Payload.Builder().trace(traceBuilder.build()).build();
            ret = new Message("m_trace",
                    UBTDataType.m_trace.ordinal(),
                    "3",
                    priority,
                    traceBuilder.ts,
                    p, routing_key);

        } else if (UBTDataType.m_private == dataType) {
            if (bulidPageView != null) {
                traceBuilder.page(bulidPageView.page);
                traceBuilder.pvid(bulidPageView.pvid);
            }

            // Unlike the m_trace branch, the record goes into the privateTrace payload slot. The
            // Message name is still "m_trace" while the ordinal is that of m_private, so the two
            // differ only by ordinal and payload field.
            Payload p = new Payload.Builder().privateTrace(traceBuilder.build()).build();
            ret = new Message("m_trace",
                    UBTDataType.m_private.ordinal(),
                    "3",
                    priority,
                    traceBuilder.ts,
                    p, routing_key);

        } else if (UBTDataType.m_hybrid == dataType) {
            if (bulidPageView != null) {
                hybridBuilder.page(bulidPageView.page);
                hybridBuilder.pvid(bulidPageView.pvid);
            }

            Payload p = new Payload.Builder().hybrid(hybridBuilder.build()).build();
            ret = new Message("m_hybrid",
                    UBTDataType.m_hybrid.ordinal(),
                    "1",
                    priority,
                    hybridBuilder.ts,
                    p, routing_key);

        } else if (UBTDataType.m_malfunction == dataType) {
            if (bulidPageView != null) {
                malfunctionBuilder.page(bulidPageView.page);
                malfunctionBuilder.pvid(bulidPageView.pvid);
            }

            Payload p = new Payload.Builder().malfunction(malfunctionBuilder.build()).build();
            ret = new Message("m_malfunction",
                    UBTDataType.m_malfunction.ordinal(),
                    "1",
                    priority,
                    malfunctionBuilder.ts,
                    p, routing_key);

        } else if (UBTDataType.m_exposure == dataType) {
            if (bulidPageView != null) {
                // The page view replaces the exposure's page and pvid only when the exposure
                // already has a page that differs from customerTargetPage, and either no target is
                // set or the target equals the page view's page. For example, exposure page A with
                // no target takes the page view's values. With page A and target B, a page view on
                // B is applied and a page view on C keeps A. A null exposure page is never
                // replaced.
                if (this.exposureBuilder.page != null && !this.exposureBuilder.page.equals(customerTargetPage)) {
                    if (TextUtils.isEmpty(customerTargetPage) ||
                            (!TextUtils.isEmpty(customerTargetPage) && customerTargetPage.equals(bulidPageView.page))) {
                        exposureBuilder.page(bulidPageView.page);
                        exposureBuilder.pvid(bulidPageView.pvid);
                    }
                }
            }

            Payload p = new Payload.Builder().exposure(exposureBuilder.build()).build();
            ret = new Message("m_exposure",
                    UBTDataType.m_exposure.ordinal(),
                    "1",
                    priority,
                    exposureBuilder.ts,
                    p, routing_key);

        } else {
            // Reached for any data type without a branch above, so callers must handle a null
            // Message.
            ret = null;
        }

        return ret;
    }

    /**
     * Plain setter; within this class the flag is read only through isHasAddCache.
     */
    public void setHasAddCache(boolean hasAddCache) {
        this.hasAddCache = hasAddCache;
    }

}
