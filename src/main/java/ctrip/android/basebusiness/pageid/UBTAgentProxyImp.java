/*
 * Links each metric and trace to the page view that was open when it was emitted, so events sent
 * without an explicit page identity still carry that page's name and pvid. Page-view identities
 * are pushed into a queue, limited to 5, as pages start and are removed as they end; the last
 * entry counts as the current page. When a page view is sent, its model is stored under its
 * identity, and any cached metrics or traces with an equal or numerically smaller identity are
 * stamped with its page and pvid and sent. Events that arrive before their page view is mapped
 * wait in a list of at most 50 items, and the whole list is sent as it is once it fills. Every
 * public path first checks disableProxy, which reads the PageIdTest switch once and then keeps
 * that answer.
 */
package ctrip.android.basebusiness.pageid;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.CacheMsgDataModel;
import com.ctrip.ubt.mobile.common.UBTCacheLRU;
import com.ctrip.ubt.mobile.common.UBTCachePVModel;
import com.ctrip.ubt.mobile.common.UBTDataType;
import com.ctrip.ubt.mobile.util.LimitedQueue;
import com.ctrip.ubt.mobile.util.TypeConvertUtil;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;
import com.ctrip.ubt.proxy.IUBTAgentProxy;
import com.ctrip.ubt.proxy.UBTProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class UBTAgentProxyImp implements IUBTAgentProxy {
    private static final String tag = "UBTAgentProxyImp";
    /**
     * Limit on the pending list: once it holds this many items, the next uncached event flushes
     * the list instead of being added to it.
     */
    private static final int defaultTopicDataCacheSize = 50; //default topic data cache size
    private static final String CRN_TAG = "crn";
    private static final String HYBRID_TAG = "hybrid";
    private static final String FLUTTER_TAG = "flutter";

    /**
     * Stays null until disableProxy first runs, then stays fixed for this instance, so later
     * changes to the PageIdTest switch are not seen.
     */
    private Boolean proxyDisable = null; //for disable code below by config
    /**
     * Open page identities in start order; getLast is read as the current page everywhere, and the
     * queue is built with a limit of 5.
     */
    private LimitedQueue<Integer> cachedPVIdentifyQueue = new LimitedQueue<>(5); //the last cached pv identity,default is 5
    /**
     * Keys are identity strings, normally String.valueOf of the integer identity;
     * getMappedCachePVModel and mappedCachePVModelExist compare against that decimal form, so keys
     * stored in any other form are never found by number.
     */
    private UBTCacheLRU<String, UBTCachePVModel> pvIdentityMapping = new UBTCacheLRU<>(5, 5); //the latest cached pv mapping models,mapping the sendpageview caller
    /**
     * Metrics and traces waiting for their page view, each tagged with the identity that was
     * current when it arrived.
     */
    private List<CacheMsgDataModel> topicDataCacheList = Collections.synchronizedList(new ArrayList<CacheMsgDataModel>(defaultTopicDataCacheSize)); //cache topic data
    /**
     * Customer page id to integer identity, for Flutter and CRN pages, so later calls that know
     * only the customer id can find the queued identity.
     */
    private UBTCacheLRU<String, Integer> customerIdentityMapping = new UBTCacheLRU<>(5, 5);//the mapping of customer_page_id and foundation pv_identity
    /**
     * Filled by setBlackListKeysForProxyImp; metrics or traces whose name appears here skip the
     * proxy and are sent normally.
     */
    private List<String> blackListKeys = new ArrayList<>();

    @Override
    public AtomicInteger createPageViewIdentifyProxy(AtomicInteger ubtId) {
        LogUtil.d("PageIdTest", "createPageViewIdentifyProxy>" + ubtId);
        if (disableProxy()) { //back to normal
            return ubtId;
        }

        cachedPVIdentifyQueue.add(ubtId.get());
        return ubtId;
    }

    @Override
    public String createPageViewIdentifyWithID(String customerID, int ubtID, String logFrom) {
        LogUtil.d("PageIdTest", "createPageViewIdentifyWithID>" + customerID + ";ubtID:" + ubtID + ";from:" + logFrom);
        if (disableProxy() || TextUtils.isEmpty(customerID)) { //back to normal
            return customerID;
        }

        try {
            if (FLUTTER_TAG.equals(logFrom) || CRN_TAG.equals(logFrom)) {
                customerIdentityMapping.put(customerID, ubtID);
                cachedPVIdentifyQueue.add(ubtID);
                return String.valueOf(ubtID);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "createPageViewIdentifyWithID exception", e);
        }

        return customerID;
    }

    @Override
    public void endPageViewProxy() {
        try {
            // The log line runs before the disable check; the isEmpty guard keeps getLast from
            // being called on an empty queue.
            LogUtil.d("PageIdTest", "endPageViewProxy>" + (cachedPVIdentifyQueue.isEmpty() ? "null" : cachedPVIdentifyQueue.getLast()));
            if (disableProxy()) { //back to normal
                return;
            }
            // Drops the newest identity, which assumes pages end in the reverse order they
            // started; nothing happens on an empty queue.
            if (!cachedPVIdentifyQueue.isEmpty()) {
                cachedPVIdentifyQueue.removeLast();
            }
            printQueue();
        } catch (Exception e) {
            LogUtil.e(tag, "endPageViewProxy exception", e);
        }
    }

    @Override
    public void endPageViewWithIDProxy(int ubtId) {
        LogUtil.d("PageIdTest", "endPageViewWithIDProxy>" + ubtId);
        if (disableProxy()) { //back to normal
            return;
        }

        removePvIdentify(ubtId);
        printQueue();
    }

    @Override
    public void endPageViewWithIDProxy(String customerID, String logFrom) {
        LogUtil.d("PageIdTest", "endPageViewWithIDProxy>" + customerID + ";from:" + logFrom);
        if (disableProxy() || TextUtils.isEmpty(customerID)) { //back to normal
            return;
        }

        try {
            Integer id = null;
            // Flutter ids resolve only through the mapping, so an unmapped Flutter id removes
            // nothing; any logFrom other than Flutter or CRN also leaves id null.
            if (FLUTTER_TAG.equals(logFrom) && customerIdentityMapping.containsKey(customerID)) {
                id = customerIdentityMapping.get(customerID);
            } else if (CRN_TAG.equals(logFrom)) {
                if (customerIdentityMapping.containsKey(customerID)) {
                    id = customerIdentityMapping.get(customerID);
                } else {
                    // CRN ids that are not in the mapping are taken to be the identity itself;
                    // parseToInteger returns 0 for text such as "abc", so that case tries to
                    // remove 0.
                    id = parseToInteger(customerID);
                }
            }

            if (id != null) {
                removePvIdentify(id);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "endPageViewWithIDProxy exception, customerID:" + customerID, e);
        }
    }

    @Override
    public UBTProxyResult sendMetricProxy(UserMetric.Builder dataBuilder, String specifyValue, short priority, String routingKey, Map<String, String> dataMap) {
        // Bypass covers a disabled proxy, a null builder, a log_from of hybrid and blacklisted
        // metric names; in each case the single-false result tells the caller to send the metric
        // normally.
        if (disableProxy() || dataBuilder == null || disableRelationProxyByLogFrom(dataMap) || isInBlackList(dataBuilder.metric_name)) { //back to normal
            return new UBTProxyResult(false);
        }

        try {
            LogUtil.d("PageIdTest", "sendMetricProxy> specifyValue" + specifyValue + " metricName>" + dataBuilder.metric_name);

            // The caller already named its identity, so only the __ubt_identify tag is added (a
            // null status writes no status tag) and the metric goes out normally.
            if (!TextUtils.isEmpty(specifyValue)) {
                addRelationsStatus(dataBuilder, null, specifyValue);
                return new UBTProxyResult(false);
            }

            // No page is open yet: the metric gets status 5, and the identity tag gets the empty
            // specifyValue.
            if (cachedPVIdentifyQueue.isEmpty()) { // not exist yet
                addRelationsStatus(dataBuilder, "5", specifyValue);
                return new UBTProxyResult(false);
            }

            // The most recently started page is the one the metric is attributed to.
            String requestValue = String.valueOf(cachedPVIdentifyQueue.getLast());
            UBTCachePVModel model = getMappedCachePVModel(requestValue);

            // That page view has already been sent, so the metric is stamped at once and the
            // caller gets (true, true).
            if (model != null) {
                dataBuilder.page(model.getPage());
                dataBuilder.pvid(model.getPvid());
                addRelationsStatus(dataBuilder, "1", requestValue);

                return new UBTProxyResult(true, true);
            }

            // Page view not yet sent: the builder is kept so that processTopicDataCacheListProxy
            // can stamp it once sendPageViewProxy maps this identity.
            CacheMsgDataModel dataModel = new CacheMsgDataModel(UBTDataType.m_metric, requestValue, dataBuilder, priority, routingKey);
            // Cache full: this metric is tagged with status 3 but not added, the pending list is
            // sent without page data, and the caller gets (true, true).
            if (topicDataCacheList.size() >= defaultTopicDataCacheSize) {
                addRelationsStatus(dataBuilder, "3", requestValue);
                sendAllCachedTopicData();

                return new UBTProxyResult(true, true);
            }

            // Otherwise the metric is tagged with status 2 and waits; (true, false) is returned.
            addRelationsStatus(dataBuilder, "2", requestValue);
            topicDataCacheList.add(dataModel);
            return new UBTProxyResult(true, false);
        } catch (Exception e) {
            LogUtil.e(tag, "sendMetricProxy exception", e);
        }
        return new UBTProxyResult(false);
    }

    @Override
    public void sendPageViewProxy(String specifyValue, UBTCachePVModel model) {
        try {
            LogUtil.d("PageIdTest", "PageView$_sendPageViewProxy> specifyValue:" + specifyValue + ";pv>" + ((model == null) ? "null" : model.getPage()));
            // An empty specifyValue leaves nothing to map, so neither the mapping nor the cache is
            // touched.
            if (disableProxy() || TextUtils.isEmpty(specifyValue)) { //back to normal
                return;
            }

            if (model != null) {
                // Flutter and CRN pass their customer page id here; translating it through the
                // mapping gives the identity that events were cached under, for example "home"
                // becomes 42 and then "42". An unmapped id is kept as it is.
                if (FLUTTER_TAG.equals(model.getLogFrom()) && customerIdentityMapping.containsKey(specifyValue)) { //specifyValue here is customer_page_id
                    Integer id = customerIdentityMapping.get(specifyValue);
                    specifyValue = String.valueOf(id);
                } else if (HYBRID_TAG.equals(model.getLogFrom()) && cachedPVIdentifyQueue.getLast() != null) {
                    specifyValue = String.valueOf(cachedPVIdentifyQueue.getLast()); //use the last cached pv identity
                } else if (CRN_TAG.equals(model.getLogFrom()) && customerIdentityMapping.containsKey(specifyValue)) {
                    Integer id = customerIdentityMapping.get(specifyValue);
                    specifyValue = String.valueOf(id);
                }
            }

            // The model is stored before the flush, so later sends find it through
            // getMappedCachePVModel rather than being cached.
            synchronized (pvIdentityMapping) {
                pvIdentityMapping.put(specifyValue, model);
            }

            // Sends cached events for this identity and for any numerically smaller one, stamped
            // with this model.
            processTopicDataCacheListProxy(specifyValue, model);
        } catch (Exception e) {
            LogUtil.e("PageIdTest", "sendPageViewProxy exception. specifyValue:" + specifyValue, e);
        }
    }

    public void setBlackListKeysForProxyImp(List<String> blackListKeys) {
        // Keys are added to the existing list, never replacing it; null or empty input changes
        // nothing.
        if (blackListKeys == null || blackListKeys.size() < 1) {
            return;
        }
        try {
            this.blackListKeys.addAll(blackListKeys);
        } catch (Exception e) {
            LogUtil.e(tag, "setBlackListKeysForProxyImp exception", e);
        }
    }

    @Override
    public UBTProxyResult sendTraceProxy(UserTrace.Builder dataBuilder, String specifyValue, short priority, String routingKey, Map<String, String> dataMap) {
        // Starts as specifyValue and is replaced by the queued identity later, so the exception
        // log shows whichever identity was in use.
        String requestValue = specifyValue;
        try {
            LogUtil.d("PageIdTest", "sendTraceProxy> specifyValue" + specifyValue + " traceName>" + (dataBuilder == null ? "" : dataBuilder.trace_code));
            // Same bypass rules as sendMetricProxy, checked against the trace code; the log line
            // above runs first, even when the proxy is off.
            if (disableProxy() || dataBuilder == null || disableRelationProxyByLogFrom(dataMap) || isInBlackList(dataBuilder.trace_code)) { //back to normal
                return new UBTProxyResult(false);
            }

            // Unlike metrics, an explicit identity on a trace is tagged with status 4.
            if (!TextUtils.isEmpty(specifyValue)) {
                addRelationsStatusToTrace(dataBuilder, "4", specifyValue);
                return new UBTProxyResult(false);
            }

            if (cachedPVIdentifyQueue.isEmpty()) { //the last pv identify is Empty //pvIdentify 本身是空
                addRelationsStatusToTrace(dataBuilder, "5", specifyValue);
                return new UBTProxyResult(false);
            }

            // The current page is read as the last queued identity, just as in sendMetricProxy.
            requestValue = String.valueOf(cachedPVIdentifyQueue.getLast()); //pvIdentifyQueue中有值
            UBTCachePVModel model = getMappedCachePVModel(requestValue);
            if (model != null) { //pvIdentify is mapped
                dataBuilder.page(model.getPage());
                dataBuilder.pvid(model.getPvid());
                addRelationsStatusToTrace(dataBuilder, "1", requestValue);
                return new UBTProxyResult(true, true);
            }

            //cache it
            CacheMsgDataModel dataModel = new CacheMsgDataModel(UBTDataType.m_trace, requestValue, dataBuilder, priority, routingKey);
            // Cache full: as for metrics, the trace is tagged with status 3 and not kept, and
            // every pending item is sent without page data.
            if (topicDataCacheList.size() >= defaultTopicDataCacheSize) {
                addRelationsStatusToTrace(dataBuilder, "3", requestValue);
                //quick send them
                sendAllCachedTopicData();
                return new UBTProxyResult(true, true);
            }

            addRelationsStatusToTrace(dataBuilder, "2", requestValue);
            topicDataCacheList.add(dataModel);
            return new UBTProxyResult(true, false); // NOPMD
        } catch (Exception e) {
            LogUtil.e("PageIdTest", "sendTraceProxy exception. specifyValue:" + requestValue, e);
        }

        return new UBTProxyResult(false);
    }

    /*get the latest mapped pv identity*/
    public String getLatestMappedPageID() {
        if (cachedPVIdentifyQueue.isEmpty()) {
            return "";
        }
        UBTCachePVModel model = getMappedCachePVModel(String.valueOf(cachedPVIdentifyQueue.getLast()));
        return (model != null) ? model.getPage() : "";
    }

    /*whether the pv model is exist or not*/
    public boolean pvModelExist(String startPVIdentify, String endPVIdentify) {
        // Checks the inclusive range between the two identities, in either order. With an empty
        // end, only start is checked: ("40","") checks 40, and ("44","40") checks 40 to 44. Text
        // that does not parse, or a value of 0 or less, returns false because parseToLong yields
        // 0.
        if (TextUtils.isEmpty(startPVIdentify)) {
            return false;
        }

        long start = 0;
        long end = 0;

        if (!TextUtils.isEmpty(endPVIdentify)) {
            start = parseToLong(startPVIdentify);
            end = parseToLong(endPVIdentify);
        } else {
            start = parseToLong(startPVIdentify);
            end = start;
        }

        if (start <= 0 || end <= 0) {
            return false;
        }

        return mappedCachePVModelExist(makeList(start, end));
    }

    public void sendAllCachedTopicData() {
        // Sends each pending item through the agent without page or pvid. Null entries and entries
        // that are neither trace nor metric are removed without being sent.
        try {
            Iterator<CacheMsgDataModel> iterator = topicDataCacheList.iterator();

            while (iterator.hasNext()) {
                CacheMsgDataModel model = iterator.next();
                if (model != null) {
                    if (UBTDataType.m_trace == model.getDataType()) {
                        UserTrace.Builder builder = (UserTrace.Builder) model.getDataBuilder();
                        UBTMobileAgent.getInstance().sendTraceFromProxy(builder, model.getPriority(), model.getRouting_key());
                    } else if (UBTDataType.m_metric == model.getDataType()) {
                        UserMetric.Builder builder = (UserMetric.Builder) model.getDataBuilder();
                        UBTMobileAgent.getInstance().sendMetricFromProxy(builder, model.getPriority(), model.getRouting_key());
                    }
                }

                // Each item is removed right after its send, so this loop never sends an item
                // twice. If a send throws, the loop stops and the remaining items stay cached.
                iterator.remove(); //remove the current item
            }
        } catch (Exception e) {
            LogUtil.e("UBTMobileAgent", "sendAllTopicDataCache exception", e);
        }
    }

    private boolean disableRelationProxyByLogFrom(Map<String, String> dataMap) {
        // Only a log_from value of "hybrid" turns the proxy off; a missing key gives null, which
        // fails the equals check.
        String logFrom = "";
        if (dataMap != null && !dataMap.isEmpty()) {
            logFrom = dataMap.get("log_from");
        }
        return HYBRID_TAG.equals(logFrom);
    }

    private Integer parseToInteger(String value) {
        // Returns 0 for empty or unparsable text instead of null, so a real "0" and bad input give
        // the same result.
        Integer id = 0;

        try {
            if (!TextUtils.isEmpty(value)) {
                id = Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "parseToInteger exception", e);
        }
        return id;
    }

    private long parseToLong(String value) {
        // Same rule as parseToInteger: 0 stands for empty or bad input, and pvModelExist and
        // needSendTopicDataCache depend on this.
        long id = 0;

        try {
            if (!TextUtils.isEmpty(value)) {
                id = Long.parseLong(value);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "parseToLong exception", e);
        }
        return id;
    }

    //if the metric or trace name is in blackList, it won't be proxied
    private boolean isInBlackList(String pvIdentify) {
        // The match is exact and case-sensitive; an empty name never matches.
        if (blackListKeys == null || blackListKeys.size() < 1) {
            return false;
        }

        boolean isEqual = false;
        try {
            if (!TextUtils.isEmpty(pvIdentify)) {
                isEqual = blackListKeys.contains(pvIdentify);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "isInBlackList exception", e);
        }
        return isEqual;
    }

    private void addRelationsStatus(UserMetric.Builder builder, String relationStatus, String pvIdentify) {
        if (builder == null) {
            return;
        }

        try {
            // The status tag is added only when a status is given, but the identity tag is always
            // added, even with an empty value. A builder without a tag list is left as it is.
            if (builder.tags != null) {
                if (!TextUtils.isEmpty(relationStatus)) {
                    builder.tags.add(new MapFieldEntry("__ubt_relation_Status", relationStatus));
                }

                //here pvIdentify maybe is not the pvIdentify mapped to page_id
                builder.tags.add(new MapFieldEntry("__ubt_identify", pvIdentify));
            }
        } catch (Exception e) {
            LogUtil.e(tag, "addRelationsStatus exception", e);
        }

    }

    private void addRelationsStatusToTrace(UserTrace.Builder builder, String relationStatus, String pvIdentify) {
        if (builder == null) {
            return;
        }

        try {
            // Trace extras carry their payload as JSON under "ubt-json": that JSON is parsed, the
            // two keys are added, and extra_data is rebuilt from the result.
            List<MapFieldEntry> extra_data = builder.extra_data;
            if (extra_data != null) {
                Map<String, String> tempMap = null;

                if (extra_data != null && extra_data.size() > 0) {
                    for (int i = 0; i < extra_data.size(); i++) {
                        MapFieldEntry entry = extra_data.get(i);
                        if ("ubt-json".equals(entry.key)) {
                            tempMap = updateTraceJsonData(entry.value);
                            if (tempMap != null) {
                                if (!TextUtils.isEmpty(relationStatus)) {
                                    tempMap.put("__ubt_relation_Status", relationStatus);
                                }

                                tempMap.put("__ubt_identify", pvIdentify);
                            }
                            // Only the first "ubt-json" entry is used.
                            break;
                        }
                    }
                } else {
                    // If extra_data is empty, the new list holds just the status and identity
                    // keys.
                    tempMap = new HashMap<>();
                    if (!TextUtils.isEmpty(relationStatus)) {
                        tempMap.put("__ubt_relation_Status", relationStatus);
                    }

                    tempMap.put("__ubt_identify", pvIdentify);
                }

                // Reached when extra_data has entries but none is "ubt-json", or when its JSON
                // could not be parsed; the trace is then left unchanged.
                if (tempMap == null) {
                    return;
                }

                // The merged map is passed through TypeConvertUtil.objectConvertToJsonFix, and
                // each resulting entry becomes a MapFieldEntry.
                Map<String, String> map = TypeConvertUtil.objectConvertToJsonFix(tempMap);
                List<MapFieldEntry> data = new ArrayList<>();
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    data.add(new MapFieldEntry(next.getKey(), next.getValue()));
                }

                // Replaces the whole extra_data list with the converted entries.
                builder.extra_data(data);
            }
        } catch (Throwable e) {
            LogUtil.e("PageIdTest", "addRelationsStatusToTrace exception", e);
        }

    }

    /*whether is proxy disable*/
    private boolean disableProxy() {
        // PageIdTest.enable() is consulted only on the first call; its inverse is cached.
        if (proxyDisable == null) {
            proxyDisable = !PageIdTest.enable();
        }
        return proxyDisable;
    }

    private void printQueue() {
        try {
            // Debug output only: it is skipped entirely unless xlg logging is enabled, and it
            // prints in iteration order, for example "40>41>42>".
            if (!LogUtil.xlgEnabled()) {
                return;
            }

            if (cachedPVIdentifyQueue.isEmpty()) {
                LogUtil.d("PageIdTest", "printQueue> null");
                return;
            }

            StringBuilder builder = new StringBuilder("printQueue:");
            Iterator<Integer> iterator = cachedPVIdentifyQueue.iterator();
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                builder.append(id + ">");
            }
            LogUtil.d("PageIdTest", "printQueue> " + builder);
        } catch (Exception e) {
            LogUtil.e("PageIdTest", "printQueue exception", e);
        }
    }

    /*whether the UBTCachePVModel instance is exist, param value maybe like "111,112,114..."*/
    private boolean mappedCachePVModelExist(List<Long> longList) {
        try {
            // An empty range returns false; otherwise the method returns true at the first
            // identity that has a mapped model.
            if (longList == null || longList.size() < 1) {
                return false;
            }

            for (int i = 0; i < longList.size(); i++) {
                long value = longList.get(i);
                UBTCachePVModel model = pvIdentityMapping.get(String.valueOf(value));
                if (model != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("PageIdTest", "mappedCachePVModelExist exception", e);
        }
        return false;
    }

    private List<Long> makeList(long start, long end) {
        List<Long> list = new ArrayList<>();

        // The bounds are swapped when reversed, so (44, 40) gives [40, 41, 42, 43, 44], including
        // both ends.
        if (start > end) {
            long tempValue = start;
            start = end;
            end = tempValue;
        }

        for (long i = start; i <= end; i++) {
            list.add(i);
        }

        return list;
    }

    private UBTCachePVModel getMappedCachePVModel(String pvIdentify) {
        try {
            // A linear scan compares string keys while holding the same lock that
            // sendPageViewProxy takes to write. No match, or an exception, gives null.
            synchronized (pvIdentityMapping) {
                Set<Map.Entry<String, UBTCachePVModel>> entrySet = pvIdentityMapping.entrySet();

                Iterator<Map.Entry<String, UBTCachePVModel>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, UBTCachePVModel> entry = iterator.next();
                    if (pvIdentify.equals(entry.getKey())) {
                        return entry.getValue();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("PageIdTest", "getMappedCachePVModel exception", e);
        }

        return null;
    }

    /*
     * send the cached topic data whose identify is not newer than requestValue,
     * assigning the page and pvid of the pv model to it
     */
    private boolean processTopicDataCacheListProxy(String requestValue, UBTCachePVModel model) {
        try {
            Iterator<CacheMsgDataModel> iterator = topicDataCacheList.iterator();

            while (iterator.hasNext()) {
                CacheMsgDataModel dataModel = iterator.next();

                // An item is sent when its identity equals requestValue or is numerically not
                // greater. For example, "42" flushes items cached under 40 and 42 but keeps those
                // under 43.
                if (!needSendTopicDataCache(requestValue, dataModel.getIdentify())) {
                    continue;
                }

                if (UBTDataType.m_trace == dataModel.getDataType()) {
                    UserTrace.Builder builder = (UserTrace.Builder) dataModel.getDataBuilder();
                    builder.page(model.getPage());
                    builder.pvid(model.getPvid());

                    //send them
                    UBTMobileAgent.getInstance().sendTraceFromProxy(builder, dataModel.getPriority(), dataModel.getRouting_key());
                    iterator.remove(); //remove current item
                } else if (UBTDataType.m_metric == dataModel.getDataType()) {
                    UserMetric.Builder builder = (UserMetric.Builder) dataModel.getDataBuilder();
                    builder.page(model.getPage());
                    builder.pvid(model.getPvid());

                    //send it
                    UBTMobileAgent.getInstance().sendMetricFromProxy(builder, dataModel.getPriority(), dataModel.getRouting_key());
                    iterator.remove(); //remove current item
                }
            }
        } catch (Throwable throwable) {
            LogUtil.e(tag, "processTopicDataCacheList", throwable);
        }

        // Always returns true; the only caller ignores the result.
        return true;
    }

    private void removePvIdentify(Integer id) {
        try {
            // Passing an Integer selects remove(Object), so the value is removed and not the
            // element at that index.
            if (!cachedPVIdentifyQueue.isEmpty() && cachedPVIdentifyQueue.contains(id)) {
                cachedPVIdentifyQueue.remove(id);
            }
        } catch (Exception e) {
            LogUtil.e("PageIdTest", "removePvIdentify exception. id:" + id, e);
        }
    }

    private Map<String, String> updateTraceJsonData(String json) {
        // Returns the parsed map, or null for empty text, bad JSON or a JSON null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Map<String, String> map = JSON.parseObject(json, new TypeReference<Map<String, String>>() {
            });
            if (map != null) {
                return map;
            }
        } catch (Throwable e) {
            LogUtil.e("PageIdTest", "updateTraceJsonData exception", e);
        }

        return null;
    }

    private boolean needSendTopicDataCache(String requestValue, String cachedIdentify) {
        // The equality check comes first so that non-numeric identities can still match exactly.
        // When requestValue does not parse, it becomes 0, so only items that equal it or whose
        // identity also parses to 0 are sent.
        if (requestValue.equals(cachedIdentify)) {
            return true;
        }

        long targetValue = parseToLong(requestValue);
        long cachedValue = parseToLong(cachedIdentify);
        return cachedValue <= targetValue;
    }
}
