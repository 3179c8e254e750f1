package ctrip.wireless.android.nqelib.api;

import ctrip.wireless.android.nqelib.INQEUpdateHandler;
import ctrip.wireless.android.nqelib.NQEMetrics;

import java.util.Map;

/**
 * The network quality estimator: takes network samples and gives the estimated quality type,
 * weighted round trips and success rate.
 */
public interface INQE {

    void addMetrics(NQEMetrics metrics);

    void addUpdateHandler(INQEUpdateHandler handler);

    void removeUpdateHandler(INQEUpdateHandler handler);

    int getCacheNetQuality();

    int getCalcNetQuality();

    double getHttpRttByWeight();

    long getQualityTypeUpdateReason();

    double getSuccessRateByWeight();

    double getTcpRttByWeight();

    void updateConfig(Map<String, Object> config);

    void updateNetworkReachabilityStatus(int status);

    void updateQualityTypeIfNeed();
}
