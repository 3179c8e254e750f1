/*
 * Describes the browse-history lookup: a request body built from a user id, business types, one
 * product and city ids, the service path it is sent to, and a response holding a result code and a
 * list of history entries.
 */
package ctrip.android.view.h5.view.history.services;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

import java.util.Arrays;
import java.util.List;

public class GetBrowseHistory {

    @ProguardKeep public static class GetBrowseHistoryRequest {
        public static ChangeQuickRedirect changeQuickRedirect;

        public GetBrowseHistoryRequest(String uid, List<String> bizTypes, String productId, int saleCityId,
                                       int departCityId, String sailingId) {
            this.uid = uid;
            this.bizTypes = bizTypes;
            // The single product id is wrapped as a one-element fixed-size list, so productIds
            // always holds exactly one entry, which may be null.
            this.productIds = Arrays.asList(productId);
            this.saleCityId = saleCityId;
            this.departCityId = departCityId;
            this.sailingId = sailingId;
        }
        public String getPath() {
            return "11298/getBrowseHistory.json";
        }
        /**
         * Channel, page type, paging and service version are fixed defaults that the constructor
         * never changes: every request asks for page 1 with up to 100 entries.
         */
        private String channel = "App";
        private int pageIndex = 1;
        private int pageSize = 100;
        private String pageType = "Detail";
        private List<String> productIds;//商品id列表
        private double serviceVersion = 3.00;
        private String uid;
        private int saleCityId;
        private int departCityId;
        private List<String> bizTypes;
        private String sailingId;
    }


    @ProguardKeep public static class GetBrowseHistoryResponse{
        public Result result;
        public List<HistoryInfo> historyInfos;
    }

    @ProguardKeep public static class Result{
        public int resultCode;
        public String resultMsg;
    }

}
