/*
 * Sends a batch of analytics events in one request and wraps the common request parameters in
 * traced accessors. requestExec stores the event list in the caller's parameter object and starts
 * a request on the given url through the factory. It attaches four identifying values as params
 * and the whole parameter object as a JSON body, then executes with the caller's callback, which
 * is typed on sendEventResponse. RequestParam overrides the getters and setters it lists only to
 * bracket each inherited call with AppMethodBeat entry and exit marks. requestExec keeps nothing
 * between calls; what persists is the batch written into the caller's object.
 */
package com.webank.simple.wbanalytics;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.mbank.wehttp2.f_2;

import java.io.Serializable;
import java.util.List;

public class EventSender {
    private static final String TAG        = "EventSender";

    /**
     * commonParam must be non-null, since its batch is written before anything else. eventList is
     * stored as given and not checked, so a null or empty list goes out unchanged, and callback is
     * handed straight to execute.
     */
    public static void requestExec(f_2 requestFactory, final j commonParam, String event, List<WBSAEvent> eventList, WeReq.Callback<sendEventResponse> callback){
        // The entry mark is the first statement, so every call records entry 21764, including one
        // that later throws.
        AppMethodBeat.i(21764);
        // This mutates the caller's object, and the list stays attached after the call; when two
        // sends share one commonParam, the second list replaces the first before bodyJson reads
        // it.
        commonParam.batch = eventList;
        // The event argument is used directly as the request url, with nothing appended or
        // checked.
        String url =  event;
        // The four param values are read from commonParam's fields, not through getters, so when
        // commonParam is a RequestParam its traced overrides do not run here. bodyJson then
        // receives the whole object with batch already set, and execute reports through callback.
        requestFactory.d(url)
                .param("app_id", commonParam.app_id)
                .param("sub_app_id", commonParam.sub_app_id)
                .param("wa_version", commonParam.wa_version)
                .param("metrics_os", commonParam.metrics_os)
                .bodyJson(commonParam).execute(callback);
        // The exit mark follows execute directly; work done later in the callback carries no mark
        // from this method.
        AppMethodBeat.o(21764);
    }

    // Delegates every accessor to j, wrapped in method tracing.
    public static class RequestParam extends j{
        /**
         * Every override has the same shape: AppMethodBeat.i with an id, the inherited call, then
         * AppMethodBeat.o with the same id. The getter and setter of one property use different
         * ids; for example, getAndroid_id uses 21509 and setAndroid_id uses 21504, so reads and
         * writes show up as separate entries.
         */
        @Override
        public String getAndroid_id() {
            AppMethodBeat.i(21509);
            // The result is held in a local so AppMethodBeat.o can run between the inherited call
            // and the return; returning the call directly would skip the exit mark. If the
            // inherited getter throws, o is never reached and the entry mark stays unmatched.
            String android_id = super.getAndroid_id();
            AppMethodBeat.o(21509);
            return android_id;
        }

        @Override
        public String getAppBundleId() {
            AppMethodBeat.i(21606);
            String appBundleId = super.getAppBundleId();
            AppMethodBeat.o(21606);
            return appBundleId;
        }

        @Override
        public String getAppId() {
            AppMethodBeat.i(21631);
            // requestExec's app_id param is read from the field, not through this getter, so this
            // trace does not fire on the send path.
            String appId = super.getAppId();
            AppMethodBeat.o(21631);
            return appId;
        }

        @Override
        public String getAppVersion() {
            AppMethodBeat.i(21601);
            String appVersion = super.getAppVersion();
            AppMethodBeat.o(21601);
            return appVersion;
        }

        @Override
        public String getDeviceId() {
            AppMethodBeat.i(21596);
            // Values pass through unchanged, null included; no override here caches, trims or
            // supplies a default.
            String deviceId = super.getDeviceId();
            AppMethodBeat.o(21596);
            return deviceId;
        }

        @Override
        public String getEcifNo() {
            AppMethodBeat.i(21566);
            String ecifNo = super.getEcifNo();
            AppMethodBeat.o(21566);
            return ecifNo;
        }

        /**
         * The getField_y_ overrides cover indexes 0 to 19 and are listed in string order (0, 1, 10
         * to 19, then 2 to 9). Each has an id distinct from its setter's, as 21747 here against
         * 21746 for setField_y_0.
         */
        @Override
        public String getField_y_0() {
            AppMethodBeat.i(21747);
            String field_y_0 = super.getField_y_0();
            AppMethodBeat.o(21747);
            return field_y_0;
        }

        @Override
        public String getField_y_1() {
            AppMethodBeat.i(21742);
            String field_y_1 = super.getField_y_1();
            AppMethodBeat.o(21742);
            return field_y_1;
        }

        @Override
        public String getField_y_10() {
            AppMethodBeat.i(21695);
            String field_y_10 = super.getField_y_10();
            AppMethodBeat.o(21695);
            return field_y_10;
        }

        @Override
        public String getField_y_11() {
            AppMethodBeat.i(21687);
            String field_y_11 = super.getField_y_11();
            AppMethodBeat.o(21687);
            return field_y_11;
        }

        @Override
        public String getField_y_12() {
            AppMethodBeat.i(21676);
            String field_y_12 = super.getField_y_12();
            AppMethodBeat.o(21676);
            return field_y_12;
        }

        @Override
        public String getField_y_13() {
            AppMethodBeat.i(21673);
            String field_y_13 = super.getField_y_13();
            AppMethodBeat.o(21673);
            return field_y_13;
        }

        @Override
        public String getField_y_14() {
            AppMethodBeat.i(21664);
            String field_y_14 = super.getField_y_14();
            AppMethodBeat.o(21664);
            return field_y_14;
        }

        @Override
        public String getField_y_15() {
            AppMethodBeat.i(21658);
            String field_y_15 = super.getField_y_15();
            AppMethodBeat.o(21658);
            return field_y_15;
        }

        @Override
        public String getField_y_16() {
            AppMethodBeat.i(21653);
            String field_y_16 = super.getField_y_16();
            AppMethodBeat.o(21653);
            return field_y_16;
        }

        @Override
        public String getField_y_17() {
            AppMethodBeat.i(21646);
            String field_y_17 = super.getField_y_17();
            AppMethodBeat.o(21646);
            return field_y_17;
        }

        @Override
        public String getField_y_18() {
            AppMethodBeat.i(21641);
            String field_y_18 = super.getField_y_18();
            AppMethodBeat.o(21641);
            return field_y_18;
        }

        @Override
        public String getField_y_19() {
            AppMethodBeat.i(21636);
            String field_y_19 = super.getField_y_19();
            AppMethodBeat.o(21636);
            return field_y_19;
        }

        @Override
        public String getField_y_2() {
            AppMethodBeat.i(21739);
            String field_y_2 = super.getField_y_2();
            AppMethodBeat.o(21739);
            return field_y_2;
        }

        @Override
        public String getField_y_3() {
            AppMethodBeat.i(21736);
            String field_y_3 = super.getField_y_3();
            AppMethodBeat.o(21736);
            return field_y_3;
        }

        @Override
        public String getField_y_4() {
            AppMethodBeat.i(21731);
            String field_y_4 = super.getField_y_4();
            AppMethodBeat.o(21731);
            return field_y_4;
        }

        @Override
        public String getField_y_5() {
            AppMethodBeat.i(21726);
            String field_y_5 = super.getField_y_5();
            AppMethodBeat.o(21726);
            return field_y_5;
        }

        @Override
        public String getField_y_6() {
            AppMethodBeat.i(21717);
            String field_y_6 = super.getField_y_6();
            AppMethodBeat.o(21717);
            return field_y_6;
        }

        @Override
        public String getField_y_7() {
            AppMethodBeat.i(21714);
            String field_y_7 = super.getField_y_7();
            AppMethodBeat.o(21714);
            return field_y_7;
        }

        @Override
        public String getField_y_8() {
            AppMethodBeat.i(21707);
            String field_y_8 = super.getField_y_8();
            AppMethodBeat.o(21707);
            return field_y_8;
        }

        @Override
        public String getField_y_9() {
            AppMethodBeat.i(21701);
            String field_y_9 = super.getField_y_9();
            AppMethodBeat.o(21701);
            return field_y_9;
        }

        /**
         * After the field_y block the getters continue in alphabetical order through
         * getWbaDeviceId; the listing order has no effect on behavior.
         */
        @Override
        public String getImei() {
            AppMethodBeat.i(21587);
            String imei = super.getImei();
            AppMethodBeat.o(21587);
            return imei;
        }

        @Override
        public String getMetricsCarrier() {
            AppMethodBeat.i(21547);
            String metricsCarrier = super.getMetricsCarrier();
            AppMethodBeat.o(21547);
            return metricsCarrier;
        }

        @Override
        public String getMetricsDensity() {
            AppMethodBeat.i(21534);
            String metricsDensity = super.getMetricsDensity();
            AppMethodBeat.o(21534);
            return metricsDensity;
        }

        @Override
        public String getMetricsDevice() {
            AppMethodBeat.i(21551);
            String metricsDevice = super.getMetricsDevice();
            AppMethodBeat.o(21551);
            return metricsDevice;
        }

        @Override
        public String getMetricsLocale() {
            AppMethodBeat.i(21525);
            String metricsLocale = super.getMetricsLocale();
            AppMethodBeat.o(21525);
            return metricsLocale;
        }

        @Override
        public String getMetricsOs() {
            // requestExec reads the metrics_os field directly, so its send path does not pass
            // through this override.
            AppMethodBeat.i(21561);
            String metricsOs = super.getMetricsOs();
            AppMethodBeat.o(21561);
            return metricsOs;
        }

        @Override
        public String getMetricsOsVersion() {
            AppMethodBeat.i(21555);
            String metricsOsVersion = super.getMetricsOsVersion();
            AppMethodBeat.o(21555);
            return metricsOsVersion;
        }

        @Override
        public String getMetricsResolution() {
            AppMethodBeat.i(21539);
            String metricsResolution = super.getMetricsResolution();
            AppMethodBeat.o(21539);
            return metricsResolution;
        }

        @Override
        public String getOpenId() {
            // Like every getter here, this one adds nothing beyond the two trace marks, so using
            // the parent type instead of RequestParam changes only the trace output, not the
            // values read.
            AppMethodBeat.i(21581);
            String openId = super.getOpenId();
            AppMethodBeat.o(21581);
            return openId;
        }

        @Override
        public String getSubAppId() {
            AppMethodBeat.i(21624);
            String subAppId = super.getSubAppId();
            AppMethodBeat.o(21624);
            return subAppId;
        }

        @Override
        public String getTimezone() {
            AppMethodBeat.i(21502);
            String timezone = super.getTimezone();
            AppMethodBeat.o(21502);
            return timezone;
        }

        @Override
        public String getUnionId() {
            AppMethodBeat.i(21571);
            String unionId = super.getUnionId();
            AppMethodBeat.o(21571);
            return unionId;
        }

        @Override
        public String getWaName() {
            AppMethodBeat.i(21611);
            String waName = super.getWaName();
            AppMethodBeat.o(21611);
            return waName;
        }

        @Override
        public String getWaVersion() {
            AppMethodBeat.i(21619);
            String waVersion = super.getWaVersion();
            AppMethodBeat.o(21619);
            return waVersion;
        }

        @Override
        public String getWbaDeviceId() {
            AppMethodBeat.i(21516);
            String wbaDeviceId = super.getWbaDeviceId();
            AppMethodBeat.o(21516);
            return wbaDeviceId;
        }

        /**
         * The 41 setters from here mirror the 41 getters above, one per property name. Each
         * returns nothing and passes value to the inherited setter unchanged, so any null or
         * format checking is left to the inherited setter.
         */
        @Override
        public void setAndroid_id(String value) {
            AppMethodBeat.i(21504);
            super.setAndroid_id(value);
            AppMethodBeat.o(21504);
        }

        @Override
        public void setAppBundleId(String value) {
            AppMethodBeat.i(21604);
            super.setAppBundleId(value);
            AppMethodBeat.o(21604);
        }

        @Override
        public void setAppId(String value) {
            AppMethodBeat.i(21627);
            super.setAppId(value);
            AppMethodBeat.o(21627);
        }

        @Override
        public void setAppVersion(String value) {
            AppMethodBeat.i(21598);
            super.setAppVersion(value);
            AppMethodBeat.o(21598);
        }

        @Override
        public void setDeviceId(String value) {
            AppMethodBeat.i(21590);
            super.setDeviceId(value);
            AppMethodBeat.o(21590);
        }

        @Override
        public void setEcifNo(String value) {
            AppMethodBeat.i(21565);
            super.setEcifNo(value);
            AppMethodBeat.o(21565);
        }

        /**
         * setField_y_0 to setField_y_19 each wrap exactly one inherited call; no local is needed
         * because there is no value to return after the exit mark.
         */
        @Override
        public void setField_y_0(String value) {
            AppMethodBeat.i(21746);
            super.setField_y_0(value);
            AppMethodBeat.o(21746);
        }

        @Override
        public void setField_y_1(String value) {
            AppMethodBeat.i(21740);
            super.setField_y_1(value);
            AppMethodBeat.o(21740);
        }

        @Override
        public void setField_y_10(String value) {
            AppMethodBeat.i(21691);
            super.setField_y_10(value);
            AppMethodBeat.o(21691);
        }

        @Override
        public void setField_y_11(String value) {
            AppMethodBeat.i(21683);
            super.setField_y_11(value);
            AppMethodBeat.o(21683);
        }

        @Override
        public void setField_y_12(String value) {
            AppMethodBeat.i(21674);
            super.setField_y_12(value);
            AppMethodBeat.o(21674);
        }

        @Override
        public void setField_y_13(String value) {
            AppMethodBeat.i(21671);
            super.setField_y_13(value);
            AppMethodBeat.o(21671);
        }

        @Override
        public void setField_y_14(String value) {
            AppMethodBeat.i(21661);
            super.setField_y_14(value);
            AppMethodBeat.o(21661);
        }

        @Override
        public void setField_y_15(String value) {
            AppMethodBeat.i(21655);
            super.setField_y_15(value);
            AppMethodBeat.o(21655);
        }

        @Override
        public void setField_y_16(String value) {
            AppMethodBeat.i(21650);
            super.setField_y_16(value);
            AppMethodBeat.o(21650);
        }

        @Override
        public void setField_y_17(String value) {
            AppMethodBeat.i(21643);
            super.setField_y_17(value);
            AppMethodBeat.o(21643);
        }

        @Override
        public void setField_y_18(String value) {
            AppMethodBeat.i(21637);
            super.setField_y_18(value);
            AppMethodBeat.o(21637);
        }

        @Override
        public void setField_y_19(String value) {
            AppMethodBeat.i(21633);
            super.setField_y_19(value);
            AppMethodBeat.o(21633);
        }

        @Override
        public void setField_y_2(String value) {
            AppMethodBeat.i(21737);
            super.setField_y_2(value);
            AppMethodBeat.o(21737);
        }

        @Override
        public void setField_y_3(String value) {
            AppMethodBeat.i(21733);
            super.setField_y_3(value);
            AppMethodBeat.o(21733);
        }

        @Override
        public void setField_y_4(String value) {
            AppMethodBeat.i(21730);
            super.setField_y_4(value);
            AppMethodBeat.o(21730);
        }

        @Override
        public void setField_y_5(String value) {
            AppMethodBeat.i(21724);
            super.setField_y_5(value);
            AppMethodBeat.o(21724);
        }

        @Override
        public void setField_y_6(String value) {
            AppMethodBeat.i(21715);
            super.setField_y_6(value);
            AppMethodBeat.o(21715);
        }

        @Override
        public void setField_y_7(String value) {
            AppMethodBeat.i(21710);
            super.setField_y_7(value);
            AppMethodBeat.o(21710);
        }

        @Override
        public void setField_y_8(String value) {
            AppMethodBeat.i(21704);
            super.setField_y_8(value);
            AppMethodBeat.o(21704);
        }

        @Override
        public void setField_y_9(String value) {
            AppMethodBeat.i(21698);
            super.setField_y_9(value);
            AppMethodBeat.o(21698);
        }

        @Override
        public void setImei(String value) {
            AppMethodBeat.i(21585);
            super.setImei(value);
            AppMethodBeat.o(21585);
        }

        /**
         * Ids follow no fixed offset between pairs; setMetricsCarrier uses 21541 against 21547 for
         * getMetricsCarrier, so a new override needs its own id and cannot derive one from its
         * partner.
         */
        @Override
        public void setMetricsCarrier(String value) {
            AppMethodBeat.i(21541);
            super.setMetricsCarrier(value);
            AppMethodBeat.o(21541);
        }

        @Override
        public void setMetricsDensity(String value) {
            AppMethodBeat.i(21528);
            super.setMetricsDensity(value);
            AppMethodBeat.o(21528);
        }

        @Override
        public void setMetricsDevice(String value) {
            AppMethodBeat.i(21548);
            super.setMetricsDevice(value);
            AppMethodBeat.o(21548);
        }

        @Override
        public void setMetricsLocale(String value) {
            AppMethodBeat.i(21523);
            super.setMetricsLocale(value);
            AppMethodBeat.o(21523);
        }

        @Override
        public void setMetricsOs(String value) {
            AppMethodBeat.i(21559);
            super.setMetricsOs(value);
            AppMethodBeat.o(21559);
        }

        @Override
        public void setMetricsOsVersion(String value) {
            AppMethodBeat.i(21554);
            super.setMetricsOsVersion(value);
            AppMethodBeat.o(21554);
        }

        @Override
        public void setMetricsResolution(String value) {
            AppMethodBeat.i(21536);
            super.setMetricsResolution(value);
            AppMethodBeat.o(21536);
        }

        @Override
        public void setOpenId(String value) {
            AppMethodBeat.i(21576);
            super.setOpenId(value);
            AppMethodBeat.o(21576);
        }

        @Override
        public void setSubAppId(String value) {
            AppMethodBeat.i(21623);
            super.setSubAppId(value);
            AppMethodBeat.o(21623);
        }

        @Override
        public void setTimezone(String value) {
            AppMethodBeat.i(21501);
            super.setTimezone(value);
            AppMethodBeat.o(21501);
        }

        /**
         * A property added to the parent is read and written without tracing until a matching
         * getter and setter pair is added here.
         */
        @Override
        public void setUnionId(String value) {
            AppMethodBeat.i(21568);
            super.setUnionId(value);
            AppMethodBeat.o(21568);
        }

        @Override
        public void setWaName(String value) {
            AppMethodBeat.i(21609);
            super.setWaName(value);
            AppMethodBeat.o(21609);
        }

        @Override
        public void setWaVersion(String value) {
            AppMethodBeat.i(21614);
            super.setWaVersion(value);
            AppMethodBeat.o(21614);
        }

        @Override
        public void setWbaDeviceId(String value) {
            AppMethodBeat.i(21514);
            super.setWbaDeviceId(value);
            AppMethodBeat.o(21514);
        }
    }

    /**
     * Result type of requestExec's callback. It has three public String fields and no methods, so
     * whatever fills an instance writes these fields directly.
     */
    public static class sendEventResponse implements Serializable {
        public String status;
        /**
         * erorcd is used under this exact spelling and is a separate field from errortx; nothing
         * here ties the two together or derives one from the other.
         */
        public String errortx;
        public String erorcd;
    }
}
